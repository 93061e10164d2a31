/*
 * Shows the comments for the item named by the "key" intent extra and lets the local user post
 * top-level comments, reply to a tapped comment, and like or unlike comments. Each server call
 * runs in its own DataLoadingAsyncTask2 subclass. A successful post or reply reloads the whole
 * list through QueryCommentDataAsyncTask, while a like only patches the tapped row's count in
 * place. The shared fields curClickItem and curClickPos decide whether the send button posts a
 * top-level comment or a reply; an item tap sets them, and a hidden keyboard or a successful reply
 * clears them. Users whose type is "1" get no input bar, and their taps do nothing.
 */
package com.alrerix.yyim.logic.chat_root;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.CommentListAdapter;
import com.alrerix.yyim.bean.CommentListBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.logic.SoftKeyBoardListener;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.im.ChatMessageEventProcessor;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Objects;

public class LookImgCommentActivity extends AppCompatActivity {
    /**
     * Item id taken from the "key" intent extra; it is the first argument of every server request
     * made here.
     */
    private String key;
    public ImageView ivClose;
    private TextView tvTitle,tvNoComment;
    private RecyclerView rvData;
    private Context context;
    private Button btnRelease;
    private EditText etInput;
    private LinearLayout llBottomInput;
    private CommentListAdapter commentListAdapter;
    /**
     * Comment whose like request is in flight; the like task's post step reads it to adjust its
     * count and preference.
     */
    private CommentListBean curGoodItem;
    private CommentListBean curClickItem;//当前点击单个品论item
    /**
     * Adapter position of curGoodItem, or -1 when none; used to redraw just that row after a like.
     */
    private int curDoGoodPos=-1;
    /**
     * Paired with curClickItem and reset to -1 together with it.
     */
    private int curClickPos=-1;
    private boolean mIsSoftKeyboardShowing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        XToolKits.setStatusBarTextColorDark(this);// 修改状态栏颜色为一个深色调
        setContentView(R.layout.activity_look_img_comment);
        key = getIntent().getStringExtra("key");
        tvNoComment = findViewById(R.id.tv_no_comment);
        llBottomInput = findViewById(R.id.ll_bottom_input);
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        btnRelease = findViewById(R.id.btn_release);
        etInput = findViewById(R.id.et_input);
        rvData = findViewById(R.id.rv_comment_list);
        RosterElementEntity2 localUserInfo = ChatMessageEventProcessor.lu();
        // Users of type "1" lose the input bar here; the tap handlers below repeat the same check
        // so they cannot like or reply either.
        if(localUserInfo!=null){
            if ("1".equals(localUserInfo.getUserType())) {
                llBottomInput.setVisibility(View.GONE);
            }
        }
        commentListAdapter = new CommentListAdapter();
        // Right after this, change animations on the default item animator are turned off, so
        // notifyItemChanged after a like redraws the row without a cross-fade; requireNonNull
        // throws if the view has no item animator.
        rvData.setAdapter(commentListAdapter);
        ((SimpleItemAnimator) Objects.requireNonNull(rvData.getItemAnimator())).setSupportsChangeAnimations(false);

        // First load of the comment list; later reloads happen only after a successful post or
        // reply.
        getImgCommentList();

        ivClose.setOnClickListener(v -> finish());

        // BaseQuickAdapter delivers onItemChildClick only for view ids registered here, so the
        // like button must be added before the listener can fire.
        commentListAdapter.addChildClickViewIds(R.id.tv_good);
        commentListAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if(view.getId()==R.id.tv_good){
                    RosterElementEntity2 localUserInfo = ChatMessageEventProcessor.lu();
                    if(localUserInfo==null||"1".equals(localUserInfo.getUserType())){
                        return;
                    }
                    // getItem can return null for a position outside the current list, hence the
                    // check below.
                    curGoodItem = commentListAdapter.getItem(position);
                    if(curGoodItem!=null){
                        curDoGoodPos = position;
                        // The flag comes from preferences: no stored value for this comment id
                        // means not yet liked, so 1 (like); any stored value means 2 (unlike). For
                        // a comment id "42" with a stored "5", the task gets (key, "42", "2").
                        int f=1;//1:点赞，2：取消点赞
                        String s = PreferencesToolkits.get(LookImgCommentActivity.this, "img_comment_list_" + curGoodItem.commonId, "");
                        if(!TextUtils.isEmpty(s)){
                            f=2;
                        }
                        // The preference is not changed here; it is flipped only in the task's
                        // post step, after the server answers with "true".
                        new DoCommentGoodDataAsyncTask().execute(key,curGoodItem.commonId,String.valueOf(f));
                    }
                }
            }
        });
        commentListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                RosterElementEntity2 localUserInfo = ChatMessageEventProcessor.lu();
                if(localUserInfo==null||"1".equals(localUserInfo.getUserType())){
                    return;
                }
                // A tap makes this comment the reply target; releaseComment then sends a
                // second-level reply instead of a new comment.
                curClickItem = commentListAdapter.getItem(position);
                if(curClickItem!=null){//item的点击事件用于一级回复
                    curClickPos = position;
                    etInput.setHint("回复："+curClickItem.content);
                    etInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Focusing the field and showing the soft keyboard also triggers keyBoardShow,
                    // which sets the same reply hint again.
                    imm.showSoftInput(etInput, 0);
                }
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the field has text, so clearing the field
                // after a send hides it again.
                if (!TextUtils.isEmpty(etInput.getText().toString())) {
                    btnRelease.setVisibility(View.VISIBLE);
                } else {
                    btnRelease.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnRelease.setOnClickListener(v -> releaseComment());
        // Tapping the root layout outside the list closes the screen, the same as the close icon.
        findViewById(R.id.fl_root).setOnClickListener(v -> finish());
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Keeps the reply hint while a target is set, even if the hint was reset in the
                // meantime.
                if(curClickItem!=null){
                    etInput.setHint("回复："+curClickItem.content);
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Hiding the keyboard drops the reply target, so the next send becomes a top-level
                // comment.
                curClickItem=null;
                curClickPos=-1;
                Log.d("FFFF","输入法隐藏");
                etInput.setHint("说点悄悄话…");
            }
        });
    }

    /**
     * Uses the IM client's local user, not lu(), and returns without sending when there is no user
     * or the text is empty. The reply target picks the task: four arguments (key, uid, nickname,
     * text) for a comment, or five with the target's commonId inserted after key for a reply.
     */
    private void releaseComment() {
        RosterElementEntity2 userInfo = getUserInfo();
        if (null == userInfo) return;
        String content = etInput.getText().toString();
        if (TextUtils.isEmpty(content)) return;
        if(curClickItem==null){//一级评论
            new DoImgCommentDataAsyncTask().execute(key,userInfo.getUser_uid(),userInfo.getNickname(),content);
        }else {//二级回复
            new DoSecondCommentDataAsyncTask().execute(key,curClickItem.commonId,userInfo.getUser_uid(),userInfo.getNickname(),content);
        }
    }

    /**
     * Returns null when either the YYIMManager instance or its IM client is missing, which
     * releaseComment treats as "do not send".
     */
    protected RosterElementEntity2 getUserInfo() {
        if (YYIMManager.getInstance() != null) {
            IMClientManager imClientManager = YYIMManager.getIMClientManager();
            if (imClientManager != null) {
                return imClientManager.getLocalUserInfo();
            }
        }
        return null;
    }

    //获取评论列表
    private void getImgCommentList() {
        // Starts a new task on each call; its post step replaces the whole adapter list.
        new QueryCommentDataAsyncTask().execute(key);
    }

    /**
     * 发表评论----------------------------------------------------------------------------------
     */
    protected class DoImgCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        public DoImgCommentDataAsyncTask() {
            super(LookImgCommentActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // The arguments arrive in the order releaseComment passes them: item key, user uid,
            // nickname, comment text.
            return HttpRestHelper.doImgComment(params[0], params[1], params[2],params[3]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            try {
                // Success is judged by the response text containing "true"; clearing the input
                // also hides the send button through the text watcher before the list reloads.
                if(result!=null&&((String)result).contains("true")){
                    etInput.setText("");
                    getImgCommentList();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 回复评论----------------------------------------------------------------------------------
     */
    protected class DoSecondCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        public DoSecondCommentDataAsyncTask() {
            super(LookImgCommentActivity.this, "数据载入中...");
        }
        @Override
        protected DataFromServer doInBackground(String... params) {
            // Argument order: item key, commonId of the comment being replied to, user uid,
            // nickname, reply text.
            return HttpRestHelper.doSecondComment(params[0], params[1], params[2],params[3],params[4]);
        }
        @Override
        protected void onPostExecuteImpl(Object result) {
            try {
                // On success the reply state is reset the same way a keyboard hide resets it, so
                // the next send defaults to a top-level comment.
                if(result!=null&&((String)result).contains("true")){
                    etInput.setText("");
                    etInput.setHint("说点悄悄话…");
                    curClickItem=null;
                    curClickPos=-1;
                    getImgCommentList();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 获取评论列表----------------------------------------------------------------------------------
     */
    protected class QueryCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        public QueryCommentDataAsyncTask() {
            super(LookImgCommentActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // The response is expected to be a JSON array that Gson maps onto CommentListBean
            // objects.
            return HttpRestHelper.getImgCommentList(params[0]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // A null or empty response leaves the current list and labels unchanged.
            if (result != null) {
                String response = (String) result;
                if (!TextUtils.isEmpty(response)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<CommentListBean>>() {
                    }.getType();
                    List<CommentListBean> realDataBeans = gson.fromJson(response, type);
                    if (realDataBeans != null) {
                        // With three comments the title reads "共3条评论"; an empty array hides the
                        // title and shows the no-comment label, and the adapter is still set to
                        // the empty list.
                        if(realDataBeans.size()>0){
                            tvNoComment.setVisibility(View.GONE);
                            tvTitle.setVisibility(View.VISIBLE);
                            tvTitle.setText(String.format("共%d条评论",realDataBeans.size()));
                        }else {
                            tvTitle.setVisibility(View.GONE);
                            tvNoComment.setVisibility(View.VISIBLE);
                        }
                        commentListAdapter.setList(realDataBeans);
                    }
                }
            }
        }
    }

    /**
     * 对评论点赞----------------------------------------------------------------------------------
     */
    protected class DoCommentGoodDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {
        public DoCommentGoodDataAsyncTask() {
            super(LookImgCommentActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            // Argument order: item key, comment commonId, and the flag chosen at tap time (1 like,
            // 2 unlike).
            return HttpRestHelper.doCommentGood(params[0], params[1], params[2]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String response = (String) result;
                // A stored preference means this success was an unlike: for goodNum "8" the count
                // drops to "7" and the key is removed. Without one it was a like: "7" becomes "8"
                // and the new count is stored. Only the key's presence is read back.
                if (!TextUtils.isEmpty(response)&&response.contains("true")) {
                    if (curGoodItem != null) {
                        String goodNum = curGoodItem.goodNum;
                        if(!TextUtils.isEmpty(goodNum)){
                            long l = Long.parseLong(goodNum);
                            String s = PreferencesToolkits.get(LookImgCommentActivity.this, "img_comment_list_" + curGoodItem.commonId, "");
                            if(!TextUtils.isEmpty(s)){
                                curGoodItem.goodNum = String.valueOf(l - 1);//取消点赞
                                PreferencesToolkits.remove(LookImgCommentActivity.this,"img_comment_list_"+curGoodItem.commonId);
                            }else {
                                curGoodItem.goodNum = String.valueOf(l + 1);//确认点赞
                                PreferencesToolkits.set(LookImgCommentActivity.this,"img_comment_list_"+curGoodItem.commonId,curGoodItem.goodNum);
                            }
                            // Redraws only the liked row, without reloading the list from the
                            // server.
                            if(curDoGoodPos!=-1){
                                commentListAdapter.notifyItemChanged(curDoGoodPos);
                            }
                        }
                    }
                }
            }
        }
    }
}
