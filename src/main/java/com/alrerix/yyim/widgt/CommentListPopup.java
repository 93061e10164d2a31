/*
 * Shows a bottom popup with the comments for the item identified by key, and lets the user post a
 * new comment, reply to a tapped comment, or toggle a like. Each network call runs in its own
 * DataLoadingAsyncTask2 subclass, whose result handler updates the views and the popup's fields.
 * Tapping a row stores curClickItem, which decides whether releaseComment sends a reply or a new
 * comment, and the keyboard listener clears that choice when the keyboard hides. A successful post
 * or reply reloads the whole list, while a like changes only the tapped row's count in place.
 */
package com.alrerix.yyim.widgt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.KeyboardUtils;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.CommentListAdapter;
import com.alrerix.yyim.bean.CommentListBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.AppManager;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.List;
import java.util.Objects;

public class CommentListPopup extends BottomPopupView {
    private TextView tvTitle;
    private EditText etInput;
    private Button btnRelease;
    private RecyclerView rvData;
    private CommentListAdapter commentListAdapter;

    /**
     * Passed unchanged as the first argument of every HTTP call made here.
     */
    private String key;
    private Context context ;
    /**
     * Set when the like button is tapped and read when that like's task finishes; they hold only
     * the most recent tap.
     */
    private CommentListBean curGoodItem ;
    private int curDoGoodPos = -1;

    /**
     * A non-null value makes the next send a reply to this comment. It is cleared when the
     * keyboard hides or after a reply succeeds.
     */
    private CommentListBean curClickItem ;
    private int curClickPos = -1;
    /**
     * Last keyboard state seen by the layout listener, so the hint changes only when the keyboard
     * opens or closes.
     */
    private boolean  mIsSoftKeyboardShowing ;
    public ImageView ivClose ;

    /**
     * The preference calls cast this context to Activity, so an Activity must be passed or those
     * casts throw ClassCastException.
     */
    public CommentListPopup(Context context,String key) {
        super(context);
        this.context =  context ;
        this.key = key ;
    }
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_comment_list;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the popup window gains focus, the keyboard is hidden; the call is posted to the
        // input view so it runs after the current focus handling finishes.
        if(hasFocus){
            if(etInput != null){
                etInput.post(() -> KeyboardUtils.hideSoftInput(etInput));
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        ivClose = findViewById(R.id.iv_close);
        tvTitle = findViewById(R.id.tv_title);
        btnRelease = findViewById(R.id.btn_release);
        etInput = findViewById(R.id.et_input);
        rvData = findViewById(R.id.rv_comment_list);
        // Lets the input take focus from touch and from requestFocus in the row click handler.
        etInput.setFocusableInTouchMode(true);
        commentListAdapter = new CommentListAdapter();
        rvData.setAdapter(commentListAdapter);
        // The list is requested only after the adapter is attached, so the result handler has an
        // adapter to fill.
        getImgCommentList();

        // Registering tv_good sends taps on it to the child listener below instead of the row
        // listener.
        commentListAdapter.addChildClickViewIds(R.id.tv_good);
        commentListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if(view.getId() == R.id.tv_good){
                // Remembers the comment and row that DoCommentGoodDataAsyncTask updates when it
                // succeeds, and sends the like (1), or its undoing (2) when this device marked
                // the comment as liked.
                curGoodItem = commentListAdapter.getItem(position);
                if(curGoodItem != null){
                    curDoGoodPos = position ;
                    String goodvew = PreferencesToolkits.get((Activity) context, "img_comment_list_" + curGoodItem.commonId, "");
                    new DoCommentGoodDataAsyncTask().execute(key, curGoodItem.commonId, TextUtils.isEmpty(goodvew) ? "1" : "2");
                }
            }
        });

        // Tapping a row makes it the reply target, shows its text in the hint and opens the
        // keyboard; the hint stays only while the keyboard is open.
        commentListAdapter.setOnItemClickListener((adapter, view, position) -> {
            curClickItem = commentListAdapter.getItem(position);
            if(curClickItem != null){
                curClickPos = position ;
                etInput.setHint("回复："+curClickItem.content);
                etInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) etInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInput, 0);
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while the input holds text, so clearing the input
                // after a successful post also hides it.
                if(!TextUtils.isEmpty(etInput.getText().toString())){
                    btnRelease.setVisibility(VISIBLE);
                }else{
                    btnRelease.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnRelease.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseComment();
            }
        });

        // Keyboard visibility is inferred on every layout pass, because the popup gets no direct
        // callback when the keyboard opens or closes.
        final View activityRootView = findViewById(R.id.ll_root);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        // Objects.requireNonNull throws NullPointerException here if no current
                        // activity is reported.
                        Objects.requireNonNull(AppManager.currentActivity()).getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = YYIMManager.contextSDK.getResources().getDisplayMetrics().heightPixels;
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        boolean nowShowing = heightDifference > screenHeight / 3;
                        // Acts only when the state flips. For example, with a screen height of
                        // 1920 and a visible frame of 1100, the difference is 820, which is more
                        // than 640, so the keyboard counts as shown.
                        if (mIsSoftKeyboardShowing && !nowShowing || !mIsSoftKeyboardShowing && nowShowing) {
                            mIsSoftKeyboardShowing = nowShowing;
                            if (mIsSoftKeyboardShowing) {
                                Log.d("FFFF","输入法打开");
                                if(curClickItem != null){
                                    etInput.setHint("回复："+curClickItem.content);
                                }
                            } else {
                                // Closing the keyboard drops the reply target, so the next send
                                // becomes a new top-level comment.
                                curClickItem = null ;
                                curClickPos = -1 ;
                                Log.d("FFFF","输入法隐藏");
                                etInput.setHint("说点悄悄话…");
                            }
                        }
                    }
                });


    }

    /**
     * Sends nothing when there is no local user or the text is empty. Otherwise it picks the reply
     * task when a row was tapped and the new-comment task when none was.
     */
    private void releaseComment() {
        RosterElementEntity2 userInfo = getUserInfo();
        if(userInfo != null){
            String inputText = etInput.getText().toString();
            if(!TextUtils.isEmpty(inputText)){
                if(curClickItem == null){
                    new DoImgCommentDataAsyncTask().execute(key,userInfo.getUser_uid(),userInfo.getNickname(),inputText);
                }else{
                    new DoSecondCommentDataAsyncTask().execute(key,curClickItem.commonId,userInfo.getUser_uid(),userInfo.getNickname(),inputText);
                }
            }
        }
    }

    /**
     * Returns null when either manager is missing, and releaseComment then sends nothing.
     */
    protected RosterElementEntity2 getUserInfo(){
        RosterElementEntity2 re2 = null;
        if(YYIMManager.getInstance() != null){
            IMClientManager imClientManager = YYIMManager.getIMClientManager();
            if(imClientManager != null){
                re2 = imClientManager.getLocalUserInfo();
            }
        }
        return re2 ;
    }

    /**
     * Reloads the whole list; it is called once at creation and again after each successful post
     * or reply.
     */
    private void getImgCommentList() {
        new QueryCommentDataAsyncTask().execute(key);
    }

    protected class QueryCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {

        public QueryCommentDataAsyncTask() {
            super(CommentListPopup.this.context, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            return HttpRestHelper.getImgCommentList(params[0]);
        }

        @Override
        protected void onPostExecuteImpl(Object o) {
           // The result is cast to String and parsed as a JSON array of comments. Three items set
           // the title to 共3条评论; an empty array hides the title and the list; a null or empty
           // string leaves the views unchanged.
           if(o != null){
               String dataStr = (String) o;
               if(!TextUtils.isEmpty(dataStr)){
                   List<CommentListBean> cmlist = new Gson().fromJson(dataStr, new TypeToken<List<CommentListBean>>(){}.getType());
                   if(cmlist != null){
                       if(cmlist.size() > 0){
                           rvData.setVisibility(VISIBLE);
                           tvTitle.setVisibility(VISIBLE);
                           tvTitle.setText(String.format("共%d条评论",cmlist.size()));
                       }else{
                           tvTitle.setVisibility(GONE);
                           rvData.setVisibility(GONE);
                       }
                       // Also called for an empty list, which clears any rows shown before.
                       commentListAdapter.setList(cmlist);
                   }
               }
           }
        }
    }

    /**
     * Its parameters are the key, the comment's commonId and 1 or 2 for like or unlike.
     */
    protected class DoCommentGoodDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {

        public DoCommentGoodDataAsyncTask() {
            super(CommentListPopup.this.context, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            return HttpRestHelper.doCommentGood(params[0],params[1],params[2]);
        }

        @Override
        protected void onPostExecuteImpl(Object o) {
            if(o != null){
                String dataStr = (String) o;
                // Any response containing "true" counts as success; otherwise the count and the
                // stored flag are left unchanged.
                if(!TextUtils.isEmpty(dataStr) && dataStr.contains("true")){
                    if(curGoodItem != null){
                        String goodNum = curGoodItem.goodNum;
                        if(!TextUtils.isEmpty(goodNum)){
                            // goodNum must be a decimal number here, or Long.parseLong throws
                            // NumberFormatException.
                            long num = Long.parseLong(goodNum);
                            // A non-empty preference value marks the comment as liked on this
                            // device. With goodNum 5 and no stored value, the count becomes 6 and
                            // 6 is stored; with a stored value, it becomes 4 and the value is
                            // cleared.
                            String goodvew = PreferencesToolkits.get((Activity) context, "img_comment_list_" + curGoodItem.commonId, "");
                            if(!TextUtils.isEmpty(goodvew)){
                                curGoodItem.goodNum = String.valueOf(num - 1);
                                PreferencesToolkits.set((Activity) context, "img_comment_list_" + curGoodItem.commonId,"");
                            }else{
                                curGoodItem.goodNum = String.valueOf(num + 1);
                                PreferencesToolkits.set((Activity) context, "img_comment_list_" + curGoodItem.commonId,curGoodItem.goodNum);
                            }
                            // Redraws only the tapped row instead of reloading the list.
                            if(curDoGoodPos != -1){
                                commentListAdapter.notifyItemChanged(curDoGoodPos);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Its parameters are the key, the user's uid, the nickname and the comment text.
     */
    protected class DoImgCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {

        public DoImgCommentDataAsyncTask() {
            super(CommentListPopup.this.context, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            return HttpRestHelper.doImgComment(params[0],params[1],params[2],params[3]);
        }

        @Override
        protected void onPostExecuteImpl(Object o) {
            try {
                if(o != null){
                    String dataStr = (String) o;
                    // On success, clearing the input also hides the send button through the text
                    // watcher. Any exception in this handler is caught and ignored.
                    if(!TextUtils.isEmpty(dataStr) && dataStr.contains("true")){
                        etInput.setText("");
                        getImgCommentList();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Its parameters are the key, the parent comment's commonId, the user's uid, the nickname and
     * the reply text.
     */
    protected class DoSecondCommentDataAsyncTask extends DataLoadingAsyncTask2<String, Integer, DataFromServer> {

        public DoSecondCommentDataAsyncTask() {
            super(CommentListPopup.this.context, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(String... params) {
            return HttpRestHelper.doSecondComment(params[0],params[1],params[2],params[3],params[4]);
        }

        @Override
        protected void onPostExecuteImpl(Object o) {
            try {
                if(o != null){
                    String dataStr = (String) o;
                    if(!TextUtils.isEmpty(dataStr) && dataStr.contains("true")){
                        // Besides clearing the input, it restores the default hint and drops the
                        // reply target, so the next send is a top-level comment.
                        etInput.setText("");
                        etInput.setHint("说点悄悄话…");
                        curClickItem = null ;
                        curClickPos = -1 ;
                        getImgCommentList();
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
