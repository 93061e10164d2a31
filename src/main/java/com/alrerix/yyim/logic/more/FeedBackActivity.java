/*
 * Lets the logged-in user write feedback text, attach up to nine images, keep a draft or send it
 * to the server. The image list in feedBackAdapter holds path strings plus, while room remains, a
 * trailing empty string that acts as the add-image cell; restore, onEvent and delete all keep that
 * tail in step. Drafts live in preferences under keys suffixed with the user uid: initViews reads
 * them, save writes them, and a successful submit removes them. New paths enter the list through
 * EventBus String events, so the registration in initViews is paired with the unregistration in
 * onDestroy.
 */
package com.alrerix.yyim.logic.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.FeedBackAdapter;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.PictureHelper;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class FeedBackActivity extends DataLoadableActivity {

    private EditText etInput;
    private TextView tvInputLength;
    private RecyclerView rvImgData;
    private FeedBackAdapter feedBackAdapter;
    private Button btnSave, btnSubmit;

    // 当前登录用户信息
    private RosterElementEntity2 localUser;

    /**
     * Only receives the request-1103 result forwarded from onActivityResult.
     */
    private SendImageWrapper menuWindowForSendPic = null;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        customeTitleBarResId = R.id.user_info_title_bar;
        setContentView(R.layout.activity_feed_back);

        // 注册eventbus
        EventBus.getDefault().register(this);

        setTitle("意见反馈");

        menuWindowForSendPic = new SendImageWrapper(this, null, null , Const.CHAT_TYPE_GROUP$CHAT);

        etInput = findViewById(R.id.et_input);
        tvInputLength = findViewById(R.id.tv_input_length);
        rvImgData = findViewById(R.id.rv_img_data);
        btnSave = findViewById(R.id.btn_save);
        btnSubmit = findViewById(R.id.btn_submit);

        // 初始化适配器
        feedBackAdapter = new FeedBackAdapter();
        // 添加一个默认的项
        feedBackAdapter.addData("");
        rvImgData.setAdapter(feedBackAdapter);


        // 获取当前登录用户信息
        localUser = lu();
        if (localUser != null) {
            // Both draft keys end in the uid, so drafts from different accounts on one device do
            // not mix; an absent key yields an empty string.
            String feedBackContent = PreferencesToolkits.get(this,"feed_back_content_" + localUser.getUser_uid(),"");
            etInput.setText(feedBackContent);
            tvInputLength.setText(String.format("%d/500", feedBackContent.length()));

            String feedBackPicPaths = PreferencesToolkits.get(this,"feed_back_pics_" + localUser.getUser_uid(),"");
            if (!TextUtils.isEmpty(feedBackPicPaths)) {
                // Each saved path is inserted at index 0, so the order is reversed on restore:
                // saved "a,b" becomes [b, a, ""], and the next save writes "b,a".
                String[] feedBackPhotos = feedBackPicPaths.split(",");
                for (String feedBackPhoto : feedBackPhotos) {
                    feedBackAdapter.addData(0,feedBackPhoto);
                }
                // With nine paths plus the placeholder the count is 10, so the last item, the
                // empty add cell, is dropped and no further picking is offered; this check runs
                // once, after the loop.
                if (feedBackAdapter.getItemCount() > 9) {
                    feedBackAdapter.removeAt(feedBackAdapter.getItemCount() - 1);
                }
            }

        }


        // 设置item点击事件
        feedBackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view,
                                    int position) {
                // 最后一项（空项）打开图片选择
                if (position == feedBackAdapter.getItemCount() - 1
                        && TextUtils.isEmpty(feedBackAdapter.getItem(position))) {
                    // Only an empty last cell opens the picker; at the cap the last cell is a real
                    // image, so tapping it does nothing. Request code 1103 must match the check in
                    // onActivityResult.
                    PictureHelper.choosePhoto2(FeedBackActivity.this,1103);
                }
            }
        });

        // 设置删除按钮事件
        feedBackAdapter.addChildClickViewIds(R.id.iv_del);
        feedBackAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view
                    , int position) {
                if (view.getId() == R.id.iv_del) {
                    // 删除按钮
                    feedBackAdapter.removeAt(position);
                    // 判断最后一项是否为空
                    String lastData = feedBackAdapter.getItem(feedBackAdapter.getItemCount() - 1);
                    // A delete at the cap removes an image and leaves a real path last, so the
                    // empty add cell is appended again; below the cap the cell is still there and
                    // nothing is added.
                    if (!TextUtils.isEmpty(lastData)) {
                        // 添加一个默认的项
                        feedBackAdapter.addData("");
                    }
                }
            }
        });

        // 设置按钮点击事件
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // 设置按钮点击事件
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // 设置输入框改变事件
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新输入框长度
                String inputText = etInput.getText().toString();
                // Reads the whole field rather than the change arguments, so pastes and deletions
                // give the same count, shown against 500.
                tvInputLength.setText(String.format("%d/500", inputText.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }


    /**
     * Keeps a draft: the text is written as it stands (an empty field stores an empty string),
     * image paths are joined with commas skipping the placeholder, and the screen closes. Nothing
     * is saved when no user is logged in.
     */
    private void save() {
        if (localUser == null) {
            return;
        }

        // 获取意见反馈内容
        String feedBackText = etInput.getText().toString();
        // 保存到共享首选项
        PreferencesToolkits.set(this, "feed_back_content_" + localUser.getUser_uid(), feedBackText);
        // 保存图片路径
        String imgPaths = "";
        List<String> strings = feedBackAdapter.getData();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                // The first path is added bare and later ones with a leading comma, so [p1, p2,
                // ""] gives "p1,p2" and a list holding only the placeholder gives "".
                if (TextUtils.isEmpty(imgPaths)) {
                    imgPaths += string;
                } else {
                    imgPaths += ("," + string);
                }
            }
        }
        PreferencesToolkits.set(this, "feed_back_pics_" + localUser.getUser_uid(), imgPaths);

        // 关闭当前页面
        finish();
    }


    /**
     * Re-reads the user rather than using the field. Empty text stops with a toast before any
     * network call; the joined path string may be empty when no images are attached.
     */
    private void submit() {
        RosterElementEntity2 localUser = lu();
        if (localUser == null) {
            return;
        }

        String inputText = etInput.getText().toString();

        // 判断是否为空
        if (TextUtils.isEmpty(inputText)) {
            WidgetUtils.showToast(this, "请输入反馈内容", WidgetUtils.ToastType.NONE);
            return;
        }

        // 获取要上传的图片
        String imgPaths = "";
        // Same joining as save, so the server receives the paths in list order, comma separated.
        List<String> strings = feedBackAdapter.getData();
        for (String string : strings) {
            if (!TextUtils.isEmpty(string)) {
                if (TextUtils.isEmpty(imgPaths)) {
                    imgPaths += string;
                } else {
                    imgPaths += ("," + string);
                }
            }
        }
        
        // 提交反馈
        new DoSubmitFeedBackDataAsyncTask().execute(localUser.getUser_uid(), inputText, imgPaths);
    }


    /**
     * 接收eventbus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String content) {
        // Only strings with the feed_back_img: prefix are handled; other String events on the bus
        // are ignored, as is a bare prefix with no path.
        if (!TextUtils.isEmpty(content)) {
            if (content.startsWith("feed_back_img:")) {
                String imgPath = content.substring(("feed_back_img:").length());
                Log.d("feed_back_img","feed_back_img----->" + imgPath);
                if (!TextUtils.isEmpty(imgPath)) {
                    // 添加到列表中
                    feedBackAdapter.addData(0,imgPath);

                    // 判断是否已经达到最大值
                    if (feedBackAdapter.getItemCount() > 9) {
                        // A new image is inserted before the others; then the same cap as in
                        // restore drops the add cell once ten items exist.
                        feedBackAdapter.removeAt(feedBackAdapter.getItemCount() - 1);
                    }
                }
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择照片的结果
        if (requestCode == 1103) {
            // Other request codes are ignored here; the wrapper handles the picked picture.
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
        }
    }

    // 用来执行提交数据
    protected class DoSubmitFeedBackDataAsyncTask extends
            DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        public DoSubmitFeedBackDataAsyncTask() {
            super(FeedBackActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // The arguments are uid, text and joined paths, in the order submit passes them.
            return HttpRestHelper.doSubmitFeedBack(params[0],params[1], params[2]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String dataFromServer = (String) result;
                if (!TextUtils.isEmpty(dataFromServer)) {
                    // Success is judged by the reply text containing "true"; a null reply, an
                    // empty reply and any other text all show the same failure toast and keep the
                    // draft.
                    if (dataFromServer.contains("true")) {
                        // On success both draft keys are removed, so reopening starts blank, and
                        // then the screen closes.
                        WidgetUtils.showToast(FeedBackActivity.this,
                                "反馈成功");

                        // 清除数据
                        PreferencesToolkits.remove(FeedBackActivity.this, "feed_back_content_" + localUser.getUser_uid());
                        PreferencesToolkits.remove(FeedBackActivity.this, "feed_back_pics_" + localUser.getUser_uid());

                        // 关闭当前页面
                        finish();
                    } else {
                        WidgetUtils.showToast(FeedBackActivity.this,
                                "反馈失败");
                    }
                } else {
                    WidgetUtils.showToast(FeedBackActivity.this,
                            "反馈失败");
                }
            } else {
                WidgetUtils.showToast(FeedBackActivity.this, "反馈失败");
            }
        }
    }

    /**
     * No initial load: queryData returns null and refreshToView ignores its value; all server work
     * goes through DoSubmitFeedBackDataAsyncTask.
     */
    @Override
    protected DataFromServer queryData(String... keys) {
        return null;
    }

    @Override
    protected void refreshToView(Object valueObject) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }
}
