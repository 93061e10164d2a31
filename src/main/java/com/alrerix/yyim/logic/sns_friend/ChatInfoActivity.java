/*
 * Shows the chat-info page for a one-to-one chat. It reads a uid and a nickname from the intent,
 * and on every resume it redraws the name, guest flag, avatar and two switches from local stores.
 * The mute switch sends an ADD or CANCEL request to the server on a background thread and saves
 * the inverse of its state locally. The pin switch goes to AlarmsProvider. Group creation needs
 * the uid to be in the roster. Clearing history runs as a background task after a confirmation.
 * The static clearHistory and searhHistory helpers take only a context and ids, so other pages can
 * call them too.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.search.content.MsgSummaryContent;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;
import com.alrerix.yyim.logic.sns_group.GroupsFragment;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.ToolKits;
import com.alrerix.yyim.utils.ActivityResultCode;

import java.util.ArrayList;

/**
 * 单聊的聊天信息页面
 */
public class ChatInfoActivity extends ActivityRoot{
    private static String TAG = ChatInfoActivity.class.getSimpleName();

    private TextView viewNickname = null;
    private ImageView viewAvadar = null;
    private TextView viewGuestFlag = null;
    private ImageView btnCreateGroup = null;
    private Button btnSearchHistory = null, btnClearHistory = null;
    private Button btnClickMsgTone, btnClickAlwaysTop;
    /**
     * msgToneChkBox checked means notifications for this user are muted. alwaysTopChkBox checked
     * means the chat is pinned.
     */
    private CheckBox msgToneChkBox, alwaysTopChkBox;

    /** 本界面获取到的参数 */
    private String uidFromIntent = null, nicknameFromIntent = null;

    @Override
    protected void onResume() {
        super.onResume();

        // The page is redrawn on each resume, so values changed on pages opened from here, such as
        // a remark name or pin state, show up on return.
        this.refreshToView();
    }

    @Override
    protected void initDataFromIntent() {
        // The parsed list holds the uid at index 0 and the nickname at index 1. refreshToView
        // closes the page if either is null.
        ArrayList<String> params = IntentFactory.parseChatInfoIntent(this.getIntent());
        this.uidFromIntent = params.get(0);
        this.nicknameFromIntent = params.get(1);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        customeTitleBarResId = R.id.sns_chat_info_activity_titleBar;
        setContentView(R.layout.sns_chat_info_activity);

        viewNickname = (TextView)findViewById(R.id.sns_chat_info_activity_nickNameView);
        viewAvadar = (ImageView) findViewById(R.id.sns_chat_info_activity_adavarImageView);
        viewGuestFlag = (TextView)findViewById(R.id.sns_chat_info_activity_guestFlagView);
        btnSearchHistory = (Button) findViewById(R.id.sns_chat_info_activity_searhMsgHistoryBtn);
        btnClearHistory = (Button) findViewById(R.id.sns_chat_info_activity_clearMsgHistoryBtn);
        btnCreateGroup = (ImageView) findViewById(R.id.sns_chat_info_activity_createGroupImageView);
        btnClickMsgTone = (Button) findViewById(R.id.sns_chat_info_activity_msgNoPromtBtn);
        msgToneChkBox = (CheckBox) findViewById(R.id.sns_chat_info_activity_msgNoPromt_switch);
        btnClickAlwaysTop = (Button) findViewById(R.id.sns_chat_info_activity_topBtn);
        alwaysTopChkBox = (CheckBox) findViewById(R.id.sns_chat_info_activity_top_switch);

        this.setTitle("聊天信息");
    }

    @Override
    protected void initListeners() {
        this.viewAvadar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QueryFriendInfo.gotoWatchUserInfo(self(), uidFromIntent, null);
            }
        });

        this.btnClickMsgTone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // read before the box toggles below (the thread would read it after)
                String ope = msgToneChkBox.isChecked()?"CANCEL":"ADD";
                // The server call runs on its own thread and its result is not read, while the
                // local switch flips at once. Example: with the box unchecked (tone on), ope is
                // "ADD", the box becomes checked, and the listener below saves tone-open as false.
                new Thread(() -> HttpRestHelper.submitMDRToServer(lu().getUser_uid(), "1", ope, uidFromIntent)).start();
                msgToneChkBox.setChecked(!msgToneChkBox.isChecked()); //TODO not care server result
            }
        });
        // The listener saves the inverse of the box, so checked (muted) stores tone-open false. It
        // also fires when refreshToView changes the box, writing back the value it just read.
        msgToneChkBox.setOnCheckedChangeListener((buttonView, isChecked) -> PreferencesToolkits.setChatMsgToneOpen(self(), !isChecked/**与服务器反过来*/, uidFromIntent));

        this.btnClickAlwaysTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the box runs its change listener, so the row button and the box share
                // one code path to doSetAlwaysTopNow.
                alwaysTopChkBox.setChecked(!alwaysTopChkBox.isChecked());
            }
        });
        this.alwaysTopChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //isChecked - 为true则说明要置顶，否则就是要取消置顶
                AlarmsProvider.doSetAlwaysTopNow(self(), isChecked, isFriend()?4:8, uidFromIntent, viewNickname.getText().toString());
            }
        });

        this.btnCreateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doCreateGroup();
            }
        });

        this.btnClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClearHistory();
            }
        });

        this.btnSearchHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chat type 0 is passed for this one-to-one chat, with the uid as the chat id.
                searhHistory(self(), 0, uidFromIntent);
            }
        });
    }

    /**
     * 刷新界面数据（在{@link #onResume()}中调用）
     */
    protected void refreshToView(){
        // 本页面所需的完整数据
        if(this.uidFromIntent == null
                || this.nicknameFromIntent == null){
            // When intent data is missing, an error dialog is shown and the page closes without
            // drawing anything.
            WidgetUtils.showWithDialog(this, this.$$(R.string.general_error), this.$$(R.string.general_invalid_data));
            Log.w(TAG, "无效的数据：uidFromIntent="+this.uidFromIntent+", nicknameFromIntent="+this.nicknameFromIntent);
            this.finish();
        }
        // 本页面所需的展示数据都齐全了，开始数据展示的流程
        else{
            // A null result means the uid is not a friend or the lookup threw. The page then keeps
            // the nickname from the intent.
            RosterElementEntity2 friend_u = this.getFriendInfo();
            String chat_u_nickname = this.nicknameFromIntent;
            boolean isFriend_u = friend_u != null;

            if(isFriend_u){
                friend_u.getUserAvatarFileName();
                // Friends are shown by their name with remark instead of the intent nickname, and
                // their guest flag is hidden.
                chat_u_nickname = friend_u.getNickNameWithRemark();
                this.viewGuestFlag.setVisibility(View.GONE);
            }
            else{
                imc().getAlarmsProvider().getExtra1String(8, this.uidFromIntent);
                // Non-friends get the guest flag unless ToolKits.isSystemAdmin accepts the uid.
                this.viewGuestFlag.setVisibility(ToolKits.isSystemAdmin(this.uidFromIntent) ? View.GONE : View.VISIBLE);
            }

            this.viewNickname.setText(chat_u_nickname);
            // The mute box is set to the inverse of the stored tone preference, matching the
            // inversion in its listener.
            this.msgToneChkBox.setChecked(!PreferencesToolkits.isChatMsgToneOpen(this, uidFromIntent));
            // CompoundButton.setChecked fires the listener only when the state actually changes,
            // so an unchanged pin state does not call doSetAlwaysTopNow again.
            this.alwaysTopChkBox.setChecked(imc().getAlarmsProvider().isAlwaysTop4Single(this.uidFromIntent));

            if(friend_u!=null){
                String headUrl = friend_u.getHeadUrl();
                // A friend with a non-empty head URL is loaded from that URL through Glide. All
                // other cases load by the file name uid + "_pic.jpg", e.g. uid "1001" gives
                // "1001_pic.jpg". Size 30 and the round default avatar are the same in all three
                // calls.
                if(!TextUtils.isEmpty(headUrl)) {
                    ImageCacheLoader.loadAvatarImgWithGlideUrl(Glide.with(this), uidFromIntent, headUrl, viewAvadar, 30,
                            R.drawable.default_avatar_yuan, true, false, chat_u_nickname);
                }else {
                    ImageCacheLoader.loadAvatarImgWithGlide2(this, this.uidFromIntent, this.uidFromIntent + "_pic.jpg", viewAvadar, 30,
                            R.drawable.default_avatar_yuan, true, false, chat_u_nickname);
                }
            }else{
                ImageCacheLoader.loadAvatarImgWithGlide2(this, this.uidFromIntent, this.uidFromIntent+"_pic.jpg", viewAvadar, 30,
                        R.drawable.default_avatar_yuan, true, false, chat_u_nickname);
            }
        }
    }

    /**
     * Returns null both when the uid is not a friend and when the lookup throws. The exception is
     * only logged.
     */
    private RosterElementEntity2 getFriendInfo(){
        RosterElementEntity2 friend_u = null;
        try {
            friend_u = this.imc().getFriendsListProvider().getFriendInfoByUid2(this.uidFromIntent);
        }
        catch (Exception e){
            Log.w(TAG, e);
        }

        return friend_u;
    }

    /**
     * This roster check is used by pinning, clearing and group creation, and any exception counts
     * as not a friend. refreshToView uses getFriendInfo instead, so the two answers come from
     * different lookups.
     */
    private boolean isFriend(){
        boolean result = false;
        try {
            result = this.imc().getFriendsListProvider().isUserInRoster2(this.uidFromIntent);
        }
        catch (Exception e){
            Log.w(TAG, e);
        }

        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1014 is handled. On RESULT_OK it passes
        // RESULT_CODE_FOR_CREATE_GROUP_SUCESS to this page's caller and closes. Any other result
        // code leaves the page open.
        if(requestCode == 1014){
            if(resultCode == RESULT_OK) {
                this.setResult(ActivityResultCode.RESULT_CODE_FOR_CREATE_GROUP_SUCESS);
                this.finish();
            }
        }else{
            Log.d(TAG, "!!! onActivityResult-> requestCode="+requestCode);
        }
    }

    private void doCreateGroup(){
        // A group can be started only with a roster member. Otherwise a confirm dialog offers the
        // user's profile page, where a friend request can be made, and cancel does nothing.
        if(this.isFriend()){
            GroupsFragment.gotoCreateGroup(self(), this.uidFromIntent);
        }
        else{
            WidgetUtils.areYouSure(self(),"对方还不是你的好友，无法创建群聊。点击\""+this.$$(R.string.general_ok)+"\"按钮进入用户资料页面，可进行加好友操作！",
                    this.$$(R.string.general_prompt), (dialog)->{
                                QueryFriendInfo.gotoWatchUserInfo(self(), uidFromIntent, null);
                    }, (dialog)->{

            });
        }
    }

    private void doClearHistory(){
        // The dialog names the nickname from the intent, not the friend's remark name. Only the
        // positive button runs clearHistory, with type 4 for friends and 8 otherwise.
        new AlertDialog.Builder(self())
                .setTitle($$(R.string.general_are_u_sure))
                .setMessage("确定清空和\""+this.nicknameFromIntent+"\"的所有聊天记录吗？")
                .setPositiveButton($$(R.string.general_clear), (dialog, which) -> {
                    clearHistory(self(), isFriend()?4:8, uidFromIntent);
                })
                .setNegativeButton($$(R.string.general_cancel), null)
                .show();
    }

    /**
     * 清除指定用户的所有聊天内容
     * @param context
     * @param alarmType - 即将要清空聊天记录的用户类型（人或者群组等）
     * @param uidOrGid - 即将要清空聊天记录的用户id或者群聊id
     */
    public static void clearHistory(Context context, int alarmType, String uidOrGid){
        // DataLoadingAsyncTask2 receives the context and a waiting message. The deletion itself
        // runs in doInBackground, off the main thread.
        new DataLoadingAsyncTask2<Object, Integer, Boolean>(context, "处理中，请稍候..") {
            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    AlarmsProvider alarmsProvider = YYIMManager.getIMClientManager().getAlarmsProvider();
                    // The result is true only when the alarms provider exists and both calls
                    // finish without throwing. A null provider or any exception yields false.
                    if (alarmsProvider != null) {
                        // 清除聊天记录
                        AlarmsProvider.clearHistoryMessages(context, alarmType, uidOrGid, true, true);
                        // 将列表项UI上的最后一条聊天内容清空
                        alarmsProvider.updateAlarmContentAndTime(alarmType, uidOrGid, null, -1L, true);
                        return true;
                    }
                } catch (Exception e) {
                    Log.w(TAG, e);
                }
                return false;
            }

            @Override
            protected void onPostExecuteImpl(Object ret) {
                // Any result other than Boolean.TRUE, null included, shows the failure toast.
                if(ret != null && ret == Boolean.TRUE) {
                    WidgetUtils.showToastLong(context, "聊天记录清空成功！", WidgetUtils.ToastType.OK);
                }
                else{
                    WidgetUtils.showToastLong(context, "清空失败，请稍后再试！", WidgetUtils.ToastType.ERROR);
                }
            }
        }.execute();
    }

    /**
     * 聊天消息搜索
     * @param context
     * @param iChatFriend
     * @param chatId
     */
    public static void searhHistory(Context context,int iChatFriend, String chatId) {
        // Builds a search target from the chat type and id, then opens the message-detail search
        // for it, with null passed as the second argument.
        MsgSummarySearchResult mssr = new MsgSummarySearchResult();
        mssr.setChatType(iChatFriend);
        mssr.setDataId(chatId);
        context.startActivity(MsgSummaryContent.createSearhMsgDetailIntent(context,null,mssr));
    }
}
