/*
 * Runs the one-to-one chat screen for the friend whose uid arrives in the launch intent. The
 * screen loads that friend's history from the local message provider into an observable list, and
 * the list adapter reads it. Older pages are prefetched and newer pages are appended as the user
 * scrolls. Sending goes through MessageHelper: text, replies, voice, emoji, pictures, and
 * plus-panel actions that return through request codes in onActivityResult. Pinned messages are
 * fetched, set and cancelled by background tasks keyed by the sorted pair of user ids, and appear
 * in a banner that cycles on each tap. Observers are attached in onResume and initToFriend and
 * detached in onPause, deInitToFriend and onDestroy; initViews already reads friendUIDForInit, so
 * initDataFromIntent must have filled it first.
 */
package com.alrerix.yyim.logic.chat_friend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONArray;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.luck.lib.camerax.utils.DensityUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.GlideEngine;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.FaceEmojiBean;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.bean.TopMsgBean;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsToolsPopupWindow;
import com.alrerix.yyim.logic.chat_friend.impl.MoreUIWrapperX;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_friend.utils.ObserverFactory;
import com.alrerix.yyim.logic.chat_friend.utils.ReSendHelper;
import com.alrerix.yyim.logic.chat_root.AbstractChattingActivity;
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter;
import com.alrerix.yyim.logic.chat_root.ReRedPakActivity;
import com.alrerix.yyim.logic.chat_root.SendMultiImgActivity;
import com.alrerix.yyim.logic.chat_root.TopMsgListActivity;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.logic.chat_root.face.FaceBoardView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.alrerix.yyim.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileHelper;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.im.ChatMessageEventListener;
import com.alrerix.yyim.permission2.PermissionManager;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.BroadcastToolKits;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.SystemUtil;
import com.alrerix.yyim.widgt.SendChatVoicePopup;
import com.alrerix.yyim.utils.ActivityResultCode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面（单聊即私聊）。
 */
public class FriendChattingActivity extends AbstractChattingActivity {

    private static final String TAG = FriendChattingActivity.class.getSimpleName();

    /** 标题栏中的返回好友列表. */
    private Button btnBackToFriends = null;
    /** 标题栏中的查看更多信息按钮. */
    private Button btnSeeMore = null;
    /** 标题栏中的 发送红包按钮. */
    private Button btnRedPak = null;
    /**
     * Pinned-message banner: rlTopMsg's tag holds the index into topMsgList of the entry being
     * shown, or null once the list is cleared or about to be refetched.
     */
    private ViewGroup rlTopMsg = null;
    private TextView tvTopMsgTitle = null;
    private TextView tvTopMsgContent = null;
    /**置顶消息图标*/
    private ImageView ivTopPinIco = null;
    /** 文本输入框左侧"发送语音消息"按钮. */
    private Button btnSendVoice=null;

    /**
     * Adapter created in initListViewAndAdapter; it reads this activity's chattingDatas field on
     * every call, so it follows the list when initToFriend swaps it.
     */
    private FriendChattingListAdapter listAdapter;
    /** "未读消息"提成按钮包裹对象. */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
    private ListView listView;
    private Button btnOpenFace;
    private Button btnOpenPlusFunctions;
    private Button btnSend;
    private TextView viewNickName;
    private ImageView viewSilentIco;
    private TextView viewLiveStatus;
    private SendChatVoicePopup sendChatVoicePopup;
    private FaceBoardView faceBoardView;

    /**点击发送图片出来的选项*/
    private SendImageWrapper menuWindowForSendPic = null;
    /** 说话弹出框. */
    private SendVoiceDialog sendVoiceDialog = null;

    /** 聊天界面中不包含"标题栏"的最底层容器对象 */
    private LinearLayout layoutChattingRoot = null;

    /**
     * Uid of the chat partner, taken from the first entry of the parsed launch intent. It also
     * keys the input draft, the alarm flags, the pinned-message pair key and every
     * message-provider query.
     */
    private String friendUIDForInit;
    /**
     * Taken from the second and third entries of the parsed launch intent by initDataFromIntent.
     */
    private boolean startupRealTimeVoiceBeCallingForInit=false;
    private long startupRealTimeVoiceBeCallingTimeForInit=0;

    /**
     * Observable message list shown by the adapter; initToFriend replaces it with the provider's
     * list for this friend, and paging adds older pages at index 0 and newer pages at the end of
     * its data list.
     */
    private ArrayListObservable<Message2> chattingDatas = null;
    /**
     * Created afresh by each initToFriend call and detached again in deInitToFriend during
     * onDestroy.
     */
    private ObserverMain chattingDatasObserver = null;
    /**
     * Set while an older-page load is running, so autoLoadPrePageData never starts a second one;
     * onPostExecute clears it.
     */
    private boolean isStartPrePage=false;

    /**
     * Built while the activity is constructed and attached to RosterElementEntity2 in every
     * onResume; deInitToFriend removes it.
     */
    private final ObserverMain friendsLiveStatusChangeObs = createFriendsLiveStatusChangeObs();

    private BroadcastReceiver friendRemarkChangedBR = null;

    private FrameLayout layoutbottomContent=null;
    private AbstractMoreUIWrapper moreUIWrapper = null;

    private GiftsToolsPopupWindow giftsToolsPopupWindow=null;
    /**
     * Handed to the IM transfer listener in onCreate and replaced with null in onDestroy, so gift
     * events stop reaching this screen once it is gone.
     */
    private Observer receivedGiftObserverForCommonUI = new ObserverFactory.ReceivedGiftObserverForCommonUI(this);
    private Observer realTimeVoiceChatRequestObserver = null;
    private final Observer viodeoChatRequestObserver = new ObserverFactory.ViodeoChatRequestObserver(this);
    /**
     * Installed on the big-file upload manager in onResume and cleared in onPause, so upload
     * progress only refreshes the list while the screen is in front.
     */
    private ObserverMain fileStatusChangedObserver = createFileStatusChangedObserver();

    /**
     * Pinned messages from the server, keeping only entries whose fingerprint is found in the
     * local database; the banner index in rlTopMsg's tag points into this list.
     */
    private List<TopMsgBean> topMsgList=new ArrayList<>();
    /**
     * Older page fetched in the background and held here until the next downward scroll inserts it
     * at the top of the list; the insert step sets it to null until the next fetch assigns a new
     * list.
     */
    private ArrayList<Message2> curPagePreData=new ArrayList<>();
    /**
     * Guard for autoLoadNextPageData; isHasNextPageData turns false as soon as a newer page
     * arrives with fewer than 150 messages, which stops further newer-page loads.
     */
    private boolean isAutoLoadNextData = false;
    private boolean isHasNextPageData = true;
    /**
     * True while the list holds a database page jumped to from the pinned banner instead of the
     * normal history; the back-to-latest button then rebuilds the list through initToFriend.
     */
    private boolean isLoadTopMsg = false;
    /**
     * First visible row captured on each downward scroll, used to keep the viewport steady after
     * an older page is inserted above it.
     */
    private int scrollPos = 0;
    /**
     * Only ever compared with -1; autoLoadPrePageData sets -1 when an older page comes back short,
     * empty or null, and that permanently stops further older-page loads.
     */
    private int curPage=0;
    /**
     * Last-visible row recorded when the previous older-page load started; a load only starts
     * again after this value changes, so scroll callbacks at the same row do not repeat it.
     */
    private int preScrollLastShowPos=0;
    /**
     * Message chosen for the set-top or cancel-top action; it is stored before the task runs
     * because the background task reads it from this field.
     */
    private Message curOptionMessage=null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of chatType during the base class's creation
        // already sees 0.
        this.chatType = 0;

        super.onCreate(savedInstanceState);

        // Loads the applet list on a plain background thread; nothing here waits for it.
        new Thread(AppletUtils::getAppList).start();

        // The gift observer is only registered when the IM client and its transfer listener both
        // exist; otherwise received gifts are not forwarded to this screen.
        if(imc() != null) {
            ChatMessageEventListener transDataListener = imc().getTransDataListener();
            if(transDataListener != null)
                transDataListener.setReceivedGiftObserverForCommonUI(receivedGiftObserverForCommonUI);
        }

        if(giftsToolsPopupWindow != null) {
            giftsToolsPopupWindow.forParentResume();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pinned-message list is refetched on every resume, so pins changed on another screen
        // appear on return.
        new GetTopMsgListAsyncTask().execute();
        if(this.friendUIDForInit != null) {
            // The silent icon is shown exactly when the message tone is switched off for this
            // friend.
            this.viewSilentIco.setVisibility(PreferencesToolkits.isChatMsgToneOpen(this, this.friendUIDForInit)?View.GONE:View.VISIBLE);

            if(imc() != null) {
                // Marks this friend as the partner of the chat in front; onPause sets it back to
                // null. The video and voice call observers are reinstalled here on each resume.
                imc().setCurrentFrontChattingUserUID(this.friendUIDForInit);
                imc().getTransDataListener().setViodeoChatRequestObserver(viodeoChatRequestObserver);
                imc().getTransDataListener().setRealTimeVoiceChatRequestObserver(realTimeVoiceChatRequestObserver);
                RosterElementEntity2.addLiveStatusChangeObs(friendsLiveStatusChangeObs);
                imc().getBigFileUploadManager().setFileStatusChangedObserver(this.fileStatusChangedObserver);

                // 重置该好友的提醒标记
                imc().getAlarmsProvider().resetFlagNum(4, this.friendUIDForInit, 0, true);
                imc().getAlarmsProvider().resetFlagNum(8, this.friendUIDForInit, 0, true);
                // Live status is re-read from the friends list on resume, because status changes
                // made while paused may not have reached the observer.
                refreshLiveStatusUIAuto();
            }
            // Refreshes the face board's collected-face column on every resume.
            if(this.faceBoardView != null)
                this.faceBoardView.refreshColFace();
        }

    }

    /**
     * EventBus handler for map payloads: only a map carrying both a non-empty url and a non-empty
     * appletId opens the applet confirmation; anything else is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map<String, String> extraMap) {
        if (extraMap != null) {
            String url = extraMap.get("url");
            String appletId = extraMap.get("appletId");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(appletId)) {
                openUrl(url, appletId);
            }
        }
    }

    /**
     * Asks for confirmation before leaving for the browser. The jump URL is built only after the
     * positive button is pressed. If the result contains the app's network-failure string, it is
     * treated as an error and nothing opens.
     */
    private void openUrl(String url, String appletId) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您所选小程序将跳转至浏览器打开")
                .setPositiveButton("立即打开", (dialog, which) -> {
                    String openUrl = AppletUtils.getAppletJumpToUrl(AppletUtils.getAppletJumpUrl(), url, appletId);
                    if (openUrl.contains(YYIMManager.contextSDK.getResources().getString(R.string.general_network_faild))) {
                        return;
                    }
                    Uri uri = Uri.parse(openUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                })
                .setNegativeButton(getResources().getString(R.string.general_cancel), null)
                .show();
    }

    /**
     * EventBus handler for string keys, matched by prefix or exact value; every key except
     * reLoadChatMsg only refreshes the list or refetches pins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String eventKey) {
        if (!TextUtils.isEmpty(eventKey)) {
            if (eventKey.startsWith("set_has_read_msg_")) {
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if ("refresh_scroll_to_bottom".equals(eventKey)) {
                // 此事件在私聊界面中不处理
            } else if(eventKey.startsWith("refreshTopMsgList")){
                new GetTopMsgListAsyncTask().execute();
            } else if(eventKey.startsWith("refreshAllMsg")){
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else if("reLoadChatMsg".equals(eventKey)) {
                // Reload recounts the @-mentions over the current list before scrolling to the
                // newest message, so the badge matches what is shown.
                filterChatMsg();
                listAdapter.showLastItem();
            }
        }
    }

    /**
     * Handles faces picked for private chat only; group faces are ignored. doSendLogic runs for
     * every non-empty key, and an emoji key is also sent as an image message under a fresh
     * protocol fingerprint.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FaceEmojiBean faceEmojiBean) {
        if (faceEmojiBean != null) {
            String key = faceEmojiBean.getKey();
            if (!TextUtils.isEmpty(key)) {
                if(!faceEmojiBean.isGroup()) {
                    PreviewAndSendActivity.doSendLogic(FriendChattingActivity.this,friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT,key);
                    if(faceEmojiBean.isEmoji()) {
                        MessageHelper.sendImageMessageAsync(this, friendUIDForInit, key, Protocal.genFingerPrint(),null);
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(imc() != null) {
            // Clearing the front-chat uid lets messages from this friend be treated as not
            // currently viewed while the screen is paused.
            imc().setCurrentFrontChattingUserUID(null);

            imc().getBigFileUploadManager().setFileStatusChangedObserver(null);
        }

        if (this.sendVoiceDialog != null) {
            this.sendVoiceDialog.hide();
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown order: the message database is closed, EventBus is unregistered (it was
        // registered in initViews), the voice dialog and adapter are released, the observers are
        // detached, and then super.onDestroy runs last.
        if (imc() != null) {
            MessagesProvider messagesProvider = imc().getMessagesProvider();
            if (messagesProvider != null) {
                messagesProvider.closeDb();
            }
        }
        EventBus.getDefault().unregister(this);

        if (this.sendVoiceDialog != null) {
            this.sendVoiceDialog.dismiss();
        }
        if(this.listAdapter != null)
            this.listAdapter.forParentDestraoy();

        // Detaches the chat-data and live-status observers; it uses friendUIDForInit, so that
        // field must still be set here.
        deInitToFriend(this.friendUIDForInit);

        if(imc() != null)
            imc().getTransDataListener().setReceivedGiftObserverForCommonUI(null);
        if(giftsToolsPopupWindow != null) {
            giftsToolsPopupWindow.forParentPause();
        }

        // Pairs with the register call in initBroadCastReciever.
        BroadcastToolKits.friendRemarkChanged_UNREGISTER(this, friendRemarkChangedBR);

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * The parsed intent list is read by position: index 0 is the friend uid, 1 a boolean and 2 a
     * long. A different type at any index throws ClassCastException at the cast.
     */
    @Override
    protected void initDataFromIntent() {
        super.initDataFromIntent();
        // 通过启动参数传进来的被聊天对像uid
        ArrayList<Object> intentData = IntentFactory.parseChatIntent(getIntent());
        this.friendUIDForInit = (String)intentData.get(0);
        this.startupRealTimeVoiceBeCallingForInit = (boolean)intentData.get(1);
        this.startupRealTimeVoiceBeCallingTimeForInit = (long)intentData.get(2);

        // The base class's target id is the friend uid; toName stays null, and the title is filled
        // from the friends list in initToFriend.
        this.toId = this.friendUIDForInit;
        this.toName = null;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // Registration must precede any posts meant for this screen; onDestroy unregisters.
        EventBus.getDefault().register(this);

        setContentView(R.layout.chatting_list_view);

        btnUnLoginTip = findViewById(R.id.btn_un_login_tip);
        llBottomAllContent = findViewById(R.id.ll_bottom_all_content);

        //@我的背景标记
        flAtCount = findViewById(R.id.fl_at_count);
        //@我的数量
        tvAtCount = findViewById(R.id.tv_at_count);
        //快速定位到最底部
        ivBackLastMsg = findViewById(R.id.iv_back_last_msg);
        ivTopPinIco = findViewById(R.id.iv_pin_top_msg);
        //回复消息的UI
        llReplyUi = findViewById(R.id.ll_reply_ui);

        this.txtMsg = findViewById(R.id.chatting_list_view_msgEdit);
        this.btnSendVoice = findViewById(R.id.chatting_list_view_voiceRecordBtn);
        this.btnSend = findViewById(R.id.chatting_list_view_sendBtn);
        this.btnOpenPlusFunctions = findViewById(R.id.chatting_list_view_plusBtn);
        this.viewNickName = findViewById(R.id.chatting_list_view_nickNameView);
        this.viewSilentIco = findViewById(R.id.chatting_list_view_silentIconView);
        this.viewLiveStatus = findViewById(R.id.chatting_list_view_liveStatusView);

        this.btnBackToFriends = findViewById(R.id.chatting_list_view_backToFriendsBtn);
        this.btnSeeMore = findViewById(R.id.chatting_list_view_seeMoreBtn);
        this.btnRedPak = findViewById(R.id.chatting_list_view_red_pak_Btn);
        this.rlTopMsg = findViewById(R.id.multi_chatting_list_view_top_msg);
        this.tvTopMsgTitle = findViewById(R.id.tv_top_msg_title);
        this.tvTopMsgContent = findViewById(R.id.tv_top_msg_content);

        this.layoutChattingRoot = findViewById(R.id.chatting_list_view_rootLL);
        this.layoutbottomContent = findViewById(R.id.chatting_list_view_bottomContentFL);
        this.listView = findViewById(R.id.chatting_list_view_listView);
        // A draft left under key chat_draft_ plus the friend uid is restored into the input; the
        // text watcher below keeps that key up to date.
        String draft = PreferencesToolkits.get(this,"chat_draft_" + this.friendUIDForInit,"");// 获得上次未发送的草稿
        if (!TextUtils.isEmpty(draft)){
            this.txtMsg.setText(draft);
        }
        initReplyUI();
        initListViewAndAdapter();
        // Must come after initListViewAndAdapter, because initToFriend hands the loaded list to
        // listAdapter and scrolls it.
        initToFriend();

        // The picture menu is bound to this friend and to the private-chat type, and it returns
        // its results through request codes 1001, 1002 and 1101.
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);

        initChatFunctionsUI();
        initFaceUI();
        RosterElementEntity2 localUser = lu();
        // For a local user whose type is "1", the bottom input area is hidden, and a tip button is
        // shown that posts clickUnLoginToLogin on EventBus.
        if (localUser != null && "1".equals(localUser.getUserType())) {
            if (btnUnLoginTip != null){
                btnUnLoginTip.setVisibility(View.VISIBLE);
                btnUnLoginTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post("clickUnLoginToLogin");
                    }
                });
            }
            if (llBottomAllContent != null){
                llBottomAllContent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListeners() {

        // The pin icon opens the full pinned list with SINGLE_TOP, passing the friend uid under
        // friendUIDForInit.
        ivTopPinIco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendChattingActivity.this, TopMsgListActivity.class);
                intent.putExtra("friendUIDForInit", friendUIDForInit);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
        // Each tap on the banner jumps to the shown pin and then advances to the next one. The
        // fingerprint comes from the pin's JSON content and is looked up in the loaded rows first,
        // then in the local database. With three pins, tag 0 jumps and shows #2 next; tag 2 jumps
        // and wraps to #1.
        rlTopMsg.setOnClickListener(view -> {
            Object tag = rlTopMsg.getTag();
            if (tag != null) {
                int index = (int) tag;
                String msgContent = topMsgList.get(index).getMsgContent();
                if (!TextUtils.isEmpty(msgContent)) {
                    String fp = null;
                    try {
                        // If the content is not valid JSON, fp stays null: no row matches, the
                        // database lookup is skipped, and the banner still advances.
                        JSONObject jsonObject = new JSONObject(msgContent);
                        fp = jsonObject.optString("fingerprint");
                    } catch (Exception e) {
                    }
                    ArrayList<Message2> chattingData = listAdapter.getListData();
                    int pos = -1;
                    if (chattingData != null && chattingData.size() > 0) {
                        for (int i = 0; i < chattingData.size(); i++) {
                            Message message = chattingData.get(i);
                            String fpOfProtocal = message.getFingerPrintOfProtocal();
                            if (!TextUtils.isEmpty(fpOfProtocal) && !TextUtils.isEmpty(fp)) {
                                if (fpOfProtocal.equals(fp)) {
                                    pos = i;
                                    break;
                                }
                            }
                        }
                    }
                    // When the pin is not loaded, the page from the pinned message's row id up to
                    // the current first row id is read, and the list is replaced with it.
                    if (pos == -1) { // 说明缓存中无当前 Fp 的消息，从本地db查
                        if (!TextUtils.isEmpty(fp)) {
                            if (imc() != null) {
                                MessagesProvider messagesProvider = imc().getMessagesProvider();
                                if (messagesProvider != null) {
                                    Message2 findOne = messagesProvider.findMessageDBByFp(friendUIDForInit, fp);
                                    if (findOne != null && !TextUtils.isEmpty(findOne.getIdStr())) {
                                        ArrayList<Message2> findPageList = (ArrayList<Message2>) messagesProvider.findHisFpAfter(friendUIDForInit, findOne.getIdStr(), getFirstRid());
                                        if (findPageList != null && findPageList.size() > 0) {
                                            isLoadTopMsg = true;
                                            // The data list is cleared and refilled in place
                                            // rather than swapped, so chattingDatas and its
                                            // observer stay attached; isLoadTopMsg makes the
                                            // back-to-latest button restore the normal history.
                                            chattingDatas.getDataList().clear();
                                            chattingDatas.getDataList().addAll(findPageList);
                                            Log.d("topMsg", "点击置顶消息 从DB查到的数据大小是:" + findPageList.size());
                                            if (listAdapter != null) {
                                                listAdapter.notifyDataSetChanged();
                                                ArrayList<Message2> chattingDatasNew = listAdapter.getListData();
                                                int pos1 = -1;
                                                if (chattingDatasNew != null && chattingDatasNew.size() > 0) {
                                                    // After the refresh the adapter's rows are scanned
                                                    // again for the fingerprint, since the new page
                                                    // starts at a different index than the old list.
                                                    Log.d("topMsg", "点击置顶消息 从DB查到的数据 刷新列表后的数据大小:" + chattingDatasNew.size());
                                                    for (int i = 0; i < chattingDatasNew.size(); i++) {
                                                        String fpOfProtocalNew = chattingDatasNew.get(i).getFingerPrintOfProtocal();
                                                        if (!TextUtils.isEmpty(fpOfProtocalNew) && !TextUtils.isEmpty(fp)) {
                                                            if (fpOfProtocalNew.equals(fp)) {
                                                                pos1 = i;
                                                                break;
                                                            }
                                                        }
                                                    }

                                                }
                                                if (pos1 != -1) {
                                                    scrollPos(pos1);
                                                }
                                            }
                                        }

                                    }

                                }

                            }

                        }

                    } else {
                        scrollPos(pos);
                    }
                }
                // Moves to the next pin, wrapping to 0 after the last. The title is 1-based, so
                // position 0 reads as #1.
                int position = 0;
                if (index < topMsgList.size() - 1) {
                    position = index + 1;
                }
                rlTopMsg.setTag(position);
                tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", position + 1));
                setTopMsgItemContent(topMsgList.get(position));
            }
        });

        // A tap on a quoted source scrolls to that message only if it is among the loaded rows;
        // there is no database fallback here.
        listAdapter.setOnReplySrcClickListener(new AbstractChattingListAdapter.OnReplySrcClickListener() {
            @Override
            public void onReplyListener(String replySourceMsgFp) {
                if (!TextUtils.isEmpty(replySourceMsgFp)) {
                    ArrayList<Message2> chattingData = listAdapter.getChattingDatas().getDataList();
                    if (chattingData != null && chattingData.size() > 0) {
                        int pos = -1;
                        for (int i = 0; i < chattingData.size(); i++) {
                            Message message = chattingData.get(i);
                            if (message != null) {
                                String fp = message.getFingerPrintOfProtocal();
                                if (!TextUtils.isEmpty(fp)) {
                                    if (replySourceMsgFp.equals(fp)) {
                                        pos = i;
                                        break;
                                    }
                                }
                            }

                        }

                        if (pos != -1) {
                            // The jump position is stored under reply_scroller_pos and the row is
                            // redrawn through notifyDataSetChanged(listView, pos).
                            PreferencesToolkits.set(YYIMManager.contextSDK, "reply_scroller_pos", pos);
                            listView.smoothScrollToPosition(pos);
                            listAdapter.notifyDataSetChanged(listView, pos);
                        }
                    }
                }

            }

            @Override
            public void onReplyLongListener(int fatherPos) {
                // A long press on a quoted block opens the same long-press menu as the parent
                // message at fatherPos.
                showLongPressMenu(FriendChattingActivity.this, listAdapter, fatherPos);
            }
        });


        // From a pinned-message page this rebuilds the normal history through initToFriend;
        // otherwise it only scrolls to the newest row.
        this.ivBackLastMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadTopMsg) {
                    isLoadTopMsg = false;
                    initToFriend();
                } else {

                    if (listAdapter != null)
                        listAdapter.showLastItem();
                }
            }
        });

        // The live-status text, nickname and see-more button share one listener, which opens the
        // friend's profile with request code 1015.
        View.OnClickListener onSeeProfileListener = new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // 跳到好友简介界面
                FriendChattingActivity.gotoChatInfoActivity(self(), friendUIDForInit, viewNickName.getText().toString());
            }
        };
        this.viewLiveStatus.setOnClickListener(onSeeProfileListener);
        this.viewNickName.setOnClickListener(onSeeProfileListener);
        this.btnSeeMore.setOnClickListener(onSeeProfileListener);

        // Registers btnSend with the base class as the current send view before its click handler
        // is set.
        this.setCurSendView(this.btnSend);
        this.btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendTextMessage();
            }
        });

        this.btnRedPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSendRedPak();
            }
        });

        this.btnBackToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A long press asks for microphone permission; the recording popup is built inside the
        // permission callback, so nothing opens without the permission.
        this.btnSendVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showRecordUI();
                return true;
            }
        });

        // Every touch is forwarded to the popup's wave view once the popup exists, so movement and
        // release after the long press reach the recorder. Returning false leaves the button's own
        // long-click and click handling in place.
        this.btnSendVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (sendChatVoicePopup != null && sendChatVoicePopup.waveView != null) {
                    sendChatVoicePopup.waveView.onTouchEvent(event);
                }

                return false;//放开后，系统仍会回调btnSendVoice自己的click事件
            }
        });

        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // 加载聊天功能列表相关的事件监听处理
        initChatFunctionsLisnter();

        // 常用聊天 和 群聊天共用的事件listener设置
        super.initListViewListenersImpl(this, this.listView, this.listAdapter);
    }

    /**
     * Each call creates a new SendChatVoicePopup for this friend and the private-chat type, shown
     * without a shadow background, after first scrolling to the newest row.
     */
    private void showRecordUI() {
        Observer observer = (observable, data) -> {
            listAdapter.showLastItem();
            sendChatVoicePopup = new SendChatVoicePopup(FriendChattingActivity.this, FriendChattingActivity.this, friendUIDForInit, Const.CHAT_TYPE_FREIDN$CHAT);
            XPopup.Builder builder = new XPopup.Builder(FriendChattingActivity.this);
            BasePopupView basePopupView = builder.hasShadowBg(false).asCustom(sendChatVoicePopup);
            basePopupView.show();
        };
        PermissionManager.requestPermission_RECORD_AUDIO(self(), observer, null);
    }

    /**
     * setSelection is posted so that it runs after any pending layout from a data change. The
     * position is also stored under top_msg_high_pos, and the row is redrawn.
     */
    private void scrollPos(int pos) {
        listView.post(() -> listView.setSelection(pos));
        PreferencesToolkits.set(YYIMManager.contextSDK, "top_msg_high_pos", pos);
        listAdapter.notifyDataSetChanged(listView, pos);
    }

    /**
     * Opens the red-packet screen with no extras; the friend uid is not passed in the intent.
     */
    private void doSendRedPak() {
        startActivity(new Intent(this, ReRedPakActivity.class));
    }

    /**
     * An existing chattingDatas is reused; a new empty one is only created when none exists yet,
     * so the adapter never starts with a null list.
     */
    private void initListViewAndAdapter() {
        if (this.chattingDatas == null) {
            this.chattingDatas = new ArrayListObservable<>();
        }
        // Tapping the unread balloon scrolls to the newest row; onScrollToBottom in the adapter
        // then resets its count.
        this.unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.chatting_list_view_unreadBallonBtn) {
            @Override
            protected void fireOnClickBallon() {
                if (listAdapter != null)
                    listAdapter.showLastItem();
            }
        };

        this.listAdapter = new FriendChattingListAdapter(this, this.listView, this.friendUIDForInit);
        listAdapter.setOnListViewScrollListener(new AbstractChattingListAdapter.OnListViewScrollListener() {

            @Override
            public void onScroll(int curPos) {
                // The back-to-latest arrow shows when more than five rows lie below curPos and
                // hides when one to five remain. With 100 rows, curPos 90 leaves 10 and shows it,
                // while curPos 97 leaves 3 and hides it. A gap below 1 changes nothing.
                if (listAdapter.getCount() - curPos > 5) {
                    //快速定位到最底部
                    ivBackLastMsg.setVisibility(View.VISIBLE);
                } else if (listAdapter.getCount() - curPos >= 1) {
                    ivBackLastMsg.setVisibility(View.GONE);
                }

            }

            @Override
            public void onUpScroll(int firstVisibleItem) {
                // A newer page is requested once the first visible row is within 20 of the end:
                // with 200 rows, row 185 (gap 15) triggers it, row 170 (gap 30) does not.
                if (listAdapter != null && listAdapter.getCount() - firstVisibleItem <= 20) {
                    if (!isAutoLoadNextData) {
                        Log.d("friend----", "【加载下一页了】" + firstVisibleItem);
                        autoLoadNextPageData();
                    }
                }
            }

            @Override
            public void onDownScroll(int lastVisibleItemPosition) {
                // The first visible index and its pixel offset are captured before any insert, so
                // the viewport can be restored afterwards.
                scrollPos = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                int top = (v == null) ? 0 : v.getTop();
                // A prefetched older page is inserted only when the last visible row changed and
                // is at most 40; the fetch for the page after it (below) uses a looser limit of
                // 50.
                if (preScrollLastShowPos != lastVisibleItemPosition && lastVisibleItemPosition <= 40) {
                    if (curPagePreData != null && curPagePreData.size() > 0) {
                        Log.d("group----", "【预加载上一页了】数据大小是：" + curPagePreData.size());
                        chattingDatas.getDataList().addAll(0, curPagePreData);
                        int finalTop = top;
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The restored index moves past the inserted rows plus one: with
                                // scrollPos 3 and 150 rows inserted, the list is set back to row
                                // 154 at the same top offset.
                                // notifyDataSetChangedNotSelectLastLine keeps the refresh from
                                // jumping to the bottom.
                                scrollPos = scrollPos + curPagePreData.size() + 1;
                                curPagePreData.clear();
                                curPagePreData = null;
                                listAdapter.notifyDataSetChangedNotSelectLastLine();

                                listView.setSelectionFromTop(scrollPos, finalTop);
                            }
                        });
                    }
                }
                // After an insert, the next older page is fetched in the background, unless
                // curPage is -1, meaning no older rows remain.
                if (curPage != -1 && preScrollLastShowPos != lastVisibleItemPosition && lastVisibleItemPosition <= 50) {
                    Log.d("group----", "【加载上一页了】" + lastVisibleItemPosition);
                    preScrollLastShowPos = lastVisibleItemPosition;
                    autoLoadPrePageData();
                }
            }
        });
        this.listView.setAdapter(listAdapter);
        // Tripling the scroll friction shortens flings, which keeps the paging thresholds above
        // from being skipped past.
        this.listView.setFriction(ViewConfiguration.getScrollFriction() * 3);
    }

    /**
     * 初始化底部消息输入框的右侧的显示图片按钮（表情按钮）.
     */
    private void initFaceUI() {
        // The face board writes into txtMsg, and the shared face listeners of the base class are
        // attached before the show/hide listener.
        btnOpenFace = findViewById(R.id.chatting_list_view_openFaceBtn);

        this.faceBoardView = findViewById(R.id.i_faceboard);
        this.faceBoardView.setInputEt(txtMsg);

        this.faceBoardView.setOnImgResult(null, false);
        // 添加表情功能预设置
        super.initFaceListenersImpl(this, this.faceBoardView, this.txtMsg);
        // Showing faces hides the plus panel and switches the face button to the keyboard icon;
        // hiding switches it back. Both scroll to the newest row.
        this.faceBoardView.setOnToolBoxListener(new FaceBoardView.OnToolBoxListener() {
            @Override
            public void onShowFace() {
                moreUIWrapper.hide();
                listAdapter.showLastItem();

                btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_keyboard_btn);
            }

            @Override
            public void onHideFace() {
                listAdapter.showLastItem();

                btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_face_btn);
            }
        });
        btnOpenFace.setOnClickListener(this.faceBoardView.getFunctionBtnListener(1));

        // The image button opens an image-only gallery styled below. The selection is stored in
        // the manager's multiImgSelectList field, not in the intent, and SendMultiImgActivity gets
        // only friendId. Cancelling does nothing.
        findViewById(R.id.chatting_list_view_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreUIWrapper != null) {
                    moreUIWrapper.hide();
                }
                SelectMainStyle mainStyle = new SelectMainStyle();
                mainStyle.setSelectNumberStyle(true);
                mainStyle.setPreviewSelectNumberStyle(false);
                mainStyle.setPreviewDisplaySelectGallery(true);
                mainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
                mainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
                mainStyle.setSelectNormalBackgroundResources(R.drawable.common_btn_lightgreen_2019);
                mainStyle.setSelectNormalTextColor(getResources().getColor(R.color.ps_color_53575e));
                mainStyle.setSelectNormalText("发送");
                mainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
                mainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(FriendChattingActivity.this, 52));
                mainStyle.setPreviewSelectText(R.string.ps_select);
                mainStyle.setPreviewSelectTextSize(14);
                mainStyle.setPreviewSelectTextColor(getResources().getColor(R.color.ps_color_white));
                mainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(FriendChattingActivity.this, 6));
                mainStyle.setSelectBackgroundResources(R.drawable.common_btn_lightgreen_2019);
                // The button text carries two integer placeholders that the picture selector
                // fills.
                mainStyle.setSelectText("发送(%1$d/%2$d)");
                mainStyle.setSelectTextColor(getResources().getColor(R.color.ps_color_white));
                mainStyle.setMainListBackgroundColor(getResources().getColor(R.color.ps_color_black));
                mainStyle.setCompleteSelectRelativeTop(true);
                mainStyle.setPreviewSelectRelativeBottom(true);
                mainStyle.setAdapterItemIncludeEdge(false);

                // 头部TitleBar 风格
                TitleBarStyle titleBarStyle = new TitleBarStyle();
                titleBarStyle.setHideCancelButton(true);
                titleBarStyle.setAlbumTitleRelativeLeft(true);
                titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
                titleBarStyle.setTitleDrawableRightResource(R.drawable.common_mall_layout_entrance_arrow_down);
                titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.common_title_btn_back);

                // 底部NavBar 风格
                BottomNavBarStyle bottomNavBarStyle = new BottomNavBarStyle();
                bottomNavBarStyle.setBottomPreviewNarBarBackgroundColor(getResources().getColor(R.color.ps_color_half_grey));
                bottomNavBarStyle.setBottomPreviewNormalText(R.string.ps_preview);
                bottomNavBarStyle.setBottomPreviewNormalTextColor(getResources().getColor(R.color.ps_color_9b));
                bottomNavBarStyle.setBottomPreviewNormalTextSize(16);
                bottomNavBarStyle.setCompleteCountTips(false);
                bottomNavBarStyle.setBottomPreviewSelectText(R.string.ps_preview_num);
                bottomNavBarStyle.setBottomPreviewSelectTextColor(getResources().getColor(R.color.ps_color_white));

                PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                selectorStyle.setTitleBarStyle(titleBarStyle);
                selectorStyle.setBottomBarStyle(bottomNavBarStyle);
                selectorStyle.setSelectMainStyle(mainStyle);

                PictureSelector.create(FriendChattingActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .setSelectorUIStyle(selectorStyle)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {

                            @Override
                            public void onResult(ArrayList<LocalMedia> multiImgSelectList) {
                                YYIMManager.getInstance().multiImgSelectList = multiImgSelectList;
                                Intent intent = new Intent(FriendChattingActivity.this, SendMultiImgActivity.class);
                                intent.putExtra("friendId", friendUIDForInit);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }

    /**
     * 初始化聊天工具箱功能.
     */
    private void initChatFunctionsUI() {
        // Plus-panel action ids map to features, and every branch hides the panel. Voice call,
        // video call and short video go through a camera-and-microphone permission request first.
        // Request codes 1006, 1011 and 1013 match branches in onActivityResult.
        this.moreUIWrapper = new MoreUIWrapperX(this, layoutbottomContent) {
            @Override
            protected void fireChatFunctionsAction(int actionID) {
                switch (actionID) {
                    // 从相册选择图片
                    case 1:
                        FriendChattingActivity.this.menuWindowForSendPic.doChoosePhoto();
                        this.hide();
                        break;

                    // 拍照
                    case 2:
                        FriendChattingActivity.this.menuWindowForSendPic.doTakePhoto();
                        this.hide();
                        break;

                    // 实时语音聊天
                    case 3: {
                        Observer observer = new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                FriendChattingActivity.this.doRealtimeVoiceChat();
                            }
                        };
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, observer, null);

                        this.hide();
                        break;
                    }

                    // 实时视频聊天
                    case 4: {
                        Observer observer = new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                FriendChattingActivity.this.doRealtimeVideoChat();
                            }
                        };
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, observer, null);
                        this.hide();
                        break;
                    }

                    // 礼物
                    case 5: {
                        FriendChattingActivity.this.doShowGiftsToolsPopupWindow();
                        this.hide();
                        break;
                    }

                    // 发送文件
                    case 6:
                        SendFileHelper.openFileChooser(FriendChattingActivity.this);
                        this.hide();
                        break;

                    // 短视频
                    case 7:
                        Observer observerVideo = new Observer() {
                            @Override
                            public void update(Observable observable, Object data) {
                                ActivityCompat.startActivityForResult(FriendChattingActivity.this.self(),
                                        IntentFactory.createShortVideoRecordActivityIntent(FriendChattingActivity.this),
                                        1006, null);
                            }
                        };
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(FriendChattingActivity.this, observerVideo, null);

                        this.hide();
                        break;

                    // 个人名片
                    case 8: {
                        final Intent theIntent = IntentFactory.createUserChooseActivityIntent(FriendChattingActivity.this, 0,
                                Const.CHAT_TYPE_FREIDN$CHAT, FriendChattingActivity.this.friendUIDForInit);
                        ActivityCompat.startActivityForResult(FriendChattingActivity.this.self(), theIntent, 1011, null);
                        this.hide();
                        break;
                    }

                    // 位置
                    case 9: {
                        final Intent thelocationIntent = IntentFactory.createGetLocationActivityIntent(FriendChattingActivity.this);
                        ActivityCompat.startActivityForResult(FriendChattingActivity.this.self(), thelocationIntent, 1013, null);
                        this.hide();
                        break;
                    }

                    // 系统信息
                    case 10: {
                        FriendChattingActivity.this.sendSystemInfo();
                        this.hide();
                        break;
                    }
                }
            }
        };
    }

    /**
     * Calls the two-argument overload directly, so device info always goes out as plain text, even
     * while the reply bar is open.
     */
    private void sendSystemInfo() {
        // 直接把当前系统手机的信息内容发送给好友
        sendPlainTextMessageImpl(SystemUtil.getCurEquipment(), (observable, data) -> {
        });
    }

    private void initChatFunctionsLisnter() {
        // The plus button closes the keyboard and the face board and toggles the tool panel, so
        // only one input surface is open at a time.
        btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                moreUIWrapper.auto();
                faceBoardView.hideLayout();
                listAdapter.showLastItem();
            }
        });
        txtMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listAdapter.showLastItem();
                moreUIWrapper.hide();// 隐藏更多工具条

            }
        });
        // Focus on the input hides the tool panel even without a tap, for example when focus comes
        // from the keyboard.
        txtMsg.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus)
                moreUIWrapper.hide();
        });

        // All three callbacks run the same check, so the draft and the send button track every
        // edit.
        txtMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                autoSwitchSendAndPlusBtn();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                autoSwitchSendAndPlusBtn();
            }

            /**
             * 自动聊天输入文件框中检测到有输入文字时将“发送”按钮展示来。
             */
            private void autoSwitchSendAndPlusBtn() {
                Editable txt = txtMsg.getText();
                String curTxt = txt.toString();
                // Non-empty text saves the draft and shows Send; empty text deletes the draft and
                // hides Send. A successful send clears the input with setText(""), so it also
                // drops the draft.
                if (curTxt != null && curTxt.length() > 0){
                    PreferencesToolkits.set(FriendChattingActivity.this,"chat_draft_" + friendUIDForInit,curTxt);// 缓存草稿
                    FriendChattingActivity.this.btnSend.setVisibility(View.VISIBLE);
                }else{
                    PreferencesToolkits.remove(FriendChattingActivity.this, "chat_draft_" + friendUIDForInit); // 删除草稿
                    FriendChattingActivity.this.btnSend.setVisibility(View.GONE);
                }
            }
        });

        // Any down, move or up on the list closes the keyboard, panel and face board. Returning
        // false lets the list still scroll and dispatch item clicks.
        this.listView.setOnTouchListener((view, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    ToolKits.hideInputMethod(FriendChattingActivity.this, txtMsg);
                    moreUIWrapper.hide();
                    faceBoardView.hideLayout();
                    break;
            }
            return false;
        });

    }


    @Override
    protected void initBroadCastReciever() {
        super.initBroadCastReciever();

        // The remark-changed broadcast only retitles this screen when its friend_uid equals this
        // chat's friend; other uids are only logged.
        this.friendRemarkChangedBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String theFriendUid = intent.getStringExtra("friend_uid");
                String theFriendNicknameWithRemark = intent.getStringExtra("friend_nickname_with_remark");
                Log.i(TAG, "【好友备注更新】收到 (friendUid=" + theFriendUid + "，friendNicknameWithRemark=" + theFriendNicknameWithRemark + ") 已修改完成的广播通知！");

                if (theFriendUid != null && theFriendUid.equals(friendUIDForInit)) {
                    FriendChattingActivity.this.updateTitle(theFriendNicknameWithRemark);
                    Log.i(TAG, "【好友备注更新】当前聊天界面标题更新成功！");
                }
            }
        };
        BroadcastToolKits.friendRemarkChanged_REGISTER(this, this.friendRemarkChangedBR);
    }

    private ObserverMain createFriendsLiveStatusChangeObs() {
        // Online and offline events pass through refreshLiveStatusUI, which ignores every uid
        // except this chat's friend.
        return new ObserverFactory.FriendLiveStatusChangeObs() {
            @Override
            protected void fireOnline(String friendNickname, String friendUID) {
                FriendChattingActivity.this.refreshLiveStatusUI(friendUID, true);
                Log.i(FriendChattingActivity.TAG, MessageFormat.format(FriendChattingActivity.this.$$(R.string.chat_friend_on_line), friendNickname));
            }

            @Override
            protected void fireOffline(String friendNickname, String friendUID) {
                FriendChattingActivity.this.refreshLiveStatusUI(friendUID, false);
                Log.d(FriendChattingActivity.TAG, MessageFormat.format(FriendChattingActivity.this.$$(R.string.chat_friend_off_line), friendNickname));
            }
        };
    }

    private ObserverMain createFileStatusChangedObserver() {
        return new ObserverMain() {
            @Override
            public void updateInMain(Observable o, Object arg) {
                // Any upload status change redraws the whole list, not just the affected row.
                FriendChattingActivity.this.listAdapter.notifyDataSetChanged();
            }
        };
    }

    private void doRealtimeVoiceChat() {
        FriendsListProvider friendsListProvider = imc().getFriendsListProvider();
        RosterElementEntity2 theFriendInfo = friendsListProvider.getFriendInfoByUid2(this.friendUIDForInit);
        // Only warns when the friend is missing from the friends list or offline; for an online
        // friend this method does nothing else.
        if (theFriendInfo == null || !theFriendInfo.isOnline()) {
            WidgetUtils.showToast(self(), MessageFormat.format($$(R.string.general_lover_offline), String.valueOf(this.viewNickName.getText())), WidgetUtils.ToastType.WARN);
        }
    }

    private void doRealtimeVideoChat() {
    }

    public static void gotoRealtimeVideoChatCall(Activity activity, String friendUid, String friendNickname) {
    }

    private void doSendTextMessage() {
        // The hook clears the input whatever the send result.
        sendPlainTextMessageImpl((observable, data) -> {
            // 不管成功还是失败：清空掉输入框中的文字
            txtMsg.setText("");
        });
    }

    public void doShowGiftsToolsPopupWindow() {
        // The gifts popup is created, resumed and loaded only once, then reused on every later
        // call; it is anchored bottom-centre relative to the plus button.
        if (this.giftsToolsPopupWindow == null) {
            this.giftsToolsPopupWindow = new GiftsToolsPopupWindow(false, this, this.friendUIDForInit);
            this.giftsToolsPopupWindow.forParentResume();
            this.giftsToolsPopupWindow.loadGiftsData();
        }

        this.giftsToolsPopupWindow.showAtLocation(this.btnOpenPlusFunctions, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 真正意义上的文本信息发送实现（使用空参数的sendPlainTextMessageImpl()方法即可）.
     */
    protected void sendPlainTextMessageImpl(final Observer sendHook) {
        // While the reply bar is visible, the input becomes a reply: its tag holds the quoted
        // message, and an empty CMessage is used if the tag is null.
        if (llReplyUi.getVisibility() == View.VISIBLE) {
            CMessage replyMsg = new CMessage();
            Object tag = llReplyUi.getTag();
            if (tag != null) {
                replyMsg = (CMessage) tag;
            }

            try {
                Gson gson = new Gson();
                // A quoted message of type 11 is itself a reply whose text is JSON; it is
                // unwrapped, so the new reply quotes the inner text and original sender, not the
                // wrapper.
                if (replyMsg.getMsgType() == 11) {
                    CMessage replyEntity = gson.fromJson(replyMsg.getText(), CMessage.class);
                    replyMsg.setText(replyEntity.getText());
                    replyMsg.setUid(replyEntity.getSenderId());
                } else {
                    replyMsg.setUid(replyMsg.getSenderId());
                }
                String replyContent = txtMsg.getText().toString();
                CMessage replyNewMsg = new CMessage();
                replyNewMsg.setText(replyContent);
                // An empty string is passed as the sender uid when no local user is available.
                String localUid = "";
                if (lu() != null) {
                    localUid = lu().getUser_uid();
                }
                ReplyMeta replyMeta = new ReplyMeta(replyMsg, replyNewMsg, localUid);
                String replyMsgContent = gson.toJson(replyMeta);
                Log.d("reply_msg_content", replyMsgContent);
                // The reply bar is hidden and the input cleared only after the send call returns;
                // if parsing or sending throws, both stay as they were and a toast reports the
                // failure.
                MessageHelper.sendReplyMessageAsync(this, this.friendUIDForInit, replyMeta, sendHook);

                llReplyUi.setVisibility(View.GONE);
                txtMsg.setText("");
            } catch (Exception e) {
                Log.w(TAG, "reply message not sent", e);
                WidgetUtils.showToast(this, "回复消息发送失败");
            }

        } else {
            // Without the reply bar, the input text is sent as a plain message by the overload
            // below.
            String txt = this.txtMsg.getText().toString();
            sendPlainTextMessageImpl(txt, sendHook);
        }
    }

    /**
     * 收到集合，过滤出@自己的消息和被自己引用的消息
     */
    private void filterChatMsg() {
        // Counts unread mentions and replies to the local user in the loaded list, then drives the
        // @ badge. Only messages dated after the friend_chat_lastSeeAtMsgTime preference count.
        // Each hit records its list index, so badge taps can jump to it.
        if (chattingDatas != null) {
            ArrayList<Message2> listData = chattingDatas.getDataList();
            if (listData != null) {
                List<GroupMemberEntity2> atMsgList = new ArrayList<>();
                int pos = 0;
                // Only these two message types are inspected; every other type is skipped but
                // still advances pos.
                int type_text = 12;
                int type_reply_text = 11;
                RosterElementEntity2 localUser = lu();
                String uid = "";
                if (localUser != null) {
                    uid = localUser.getUser_uid();
                }
                for (Message message : listData) {
                    int msg_type = message.getMsgType();
                    if (msg_type == type_text) {
                        String msgText = message.getText();
                        if (!TextUtils.isEmpty(msgText)) {
                            ATMeta atMeta = ATMeta.fromJSON(msgText);
                            if (atMeta != null) {
                                List<GroupMemberEntity2> selectObj = atMeta.getSelect_obj();
                                if (selectObj != null) {
                                    // The last-seen time defaults to 0, so before the first badge
                                    // tap every matching message counts.
                                    long curTimeStamp = PreferencesToolkits.get(FriendChattingActivity.this, "friend_chat_lastSeeAtMsgTime", 0L);
                                    for (GroupMemberEntity2 entity : selectObj) {
                                        // A mention counts when its selected uid is a fixed uid
                                        // string or the local user's uid.
                                        if ("333333".equals(entity.getUser_uid()) || uid.equals(entity.getUser_uid())) {
                                            long msgTime = message.getDate();
                                            if (msgTime > curTimeStamp) {
                                                entity.setAtMsgPos(pos);
                                                atMsgList.add(entity);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (msg_type == type_reply_text) {
                        String text = message.getText();
                        if (!TextUtils.isEmpty(text)) {
                            ReplyMeta replyMeta = ReplyMeta.fromJSON(text);
                            if (replyMeta != null) {
                                // A reply counts when the message it quotes was sent by the local
                                // user; an empty uid or missing local user never matches.
                                String fromUid = replyMeta.getFrom().getUid();
                                if (localUser != null && !TextUtils.isEmpty(fromUid) && fromUid.equals(uid)) {
                                    long curTimeStamp = PreferencesToolkits.get(FriendChattingActivity.this, "friend_chat_lastSeeAtMsgTime", 0L);
                                    long msgTime = message.getDate();
                                    if (msgTime > curTimeStamp) {
                                        GroupMemberEntity2 entity = new GroupMemberEntity2();
                                        entity.setAtMsgPos(pos);
                                        atMsgList.add(entity);
                                    }
                                }
                            }
                        }
                    }
                    // pos is incremented for every message, so it equals the message's index in
                    // listData.
                    pos++;
                }
                if (atMsgList.size() > 0) {
                    flAtCount.setVisibility(View.VISIBLE);
                    // The badge is capped: 120 pending mentions read "99+", and 42 read "42".
                    String tip = atMsgList.size() > 99 ? "99+" : String.valueOf(atMsgList.size());
                    tvAtCount.setText(tip);
                    flAtCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click records the current time as last seen, so any later
                            // filterChatMsg pass drops every message dated at or before this
                            // moment. The entries still in atMsgList keep stepping until the badge
                            // is empty.
                            PreferencesToolkits.set(FriendChattingActivity.this, "friend_chat_lastSeeAtMsgTime", System.currentTimeMillis());
                            GroupMemberEntity2 entity = atMsgList.get(0);
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(entity.getAtMsgPos());
                                }
                            });
                            listAdapter.setAtSeePos(entity.getAtMsgPos());
                            listAdapter.notifyDataSetChanged(listView, entity.getAtMsgPos());
                            // Removing the head makes the next tap go to the following mention in
                            // list order; the badge hides when none remain.
                            atMsgList.remove(0);
                            String tip = atMsgList.size() > 99 ? "99+" : String.valueOf(atMsgList.size());
                            tvAtCount.setText(tip);
                            if (atMsgList.size() > 0) {
                                flAtCount.setVisibility(View.VISIBLE);
                            } else {
                                flAtCount.setVisibility(View.GONE);
                            }

                        }
                    });
                } else {
                    flAtCount.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 真正意义上的文本信息发送实现.
     *
     * @param txt               文件框里输入的文本内容
     * @param sendFailObserver  发送结果观察者
     */
    public void sendPlainTextMessageImpl(final String txt, final Observer sendFailObserver) {
        //构造一个实际的消息对象并添加到消息列表中并显示到UI上
        MessageHelper.sendPlainTextMessageAsync(this,
                this.friendUIDForInit,
                txt,
                null,
                sendFailObserver, false
        );

        // 清空输入
        this.txtMsg.setText("");
    }

    private void autoLoadNextPageData() {
        // Newer history after the last loaded row id is read on a worker thread; at most one load
        // runs at a time.
        if (!isAutoLoadNextData && isHasNextPageData) {
            isAutoLoadNextData = true;
            new AsyncTask<String, Object, ArrayList<Message2>>() {
                @Override
                protected ArrayList<Message2> doInBackground(String... strings) {
                    if (imc() != null) {
                        MessagesProvider messagesProvider = imc().getMessagesProvider();
                        if (messagesProvider != null) {
                            // A last row id of "-1" means there is no usable id to page from, so
                            // nothing is loaded.
                            if ("-1".equals(getLastRid())) return null;
                            Log.d("group----", "自动加载下一页的ID:" + getLastRid());
                            ArrayList<Message2> nextData = messagesProvider.loadNextPageHistory(FriendChattingActivity.this, friendUIDForInit, getLastRid());
                            return nextData;
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(ArrayList<Message2> data) {
                    super.onPostExecute(data);
                    if (data != null) {
                        if (data.size() > 0) {
                            // A full page is 150: 150 rows keep paging enabled, while 149 or fewer
                            // mark the end of newer data. isAutoLoadNextData is cleared in every
                            // case, including a null or empty result.
                            if (data.size() < 150) {
                                isHasNextPageData = false;
                            }
                            Log.d("group----", "自动加载下一页拿到的数据:" + data.size());
                            chattingDatas.getDataList().addAll(data);
                            listAdapter.notifyDataSetChangedNotSelectLastLine();
                        }
                    }
                    isAutoLoadNextData = false;
                }
            }.execute();
        }
    }

    private void autoLoadPrePageData() {
        // Only one older-page load runs at a time; the flag is cleared in onPostExecute.
        if (isStartPrePage) return;
        isStartPrePage = true;
        new AsyncTask<String, Object, ArrayList<Message2>>() {
            @Override
            protected ArrayList<Message2> doInBackground(String... strings) {
                //更新界面标题（名称）
                if (imc() != null) {
                    // The background pass also refreshes the title and live status on the UI
                    // thread. If the friend is gone from the friends list, it shows the
                    // not-a-friend dialog, which finishes the screen.
                    FriendsListProvider flp = imc().getFriendsListProvider();
                    if (flp != null) {
                        final RosterElementEntity2 ree = flp.getFriendInfoByUid2(friendUIDForInit);
                        // A missing friend returns null from the background, which sets curPage to
                        // -1 and stops older paging.
                        if (ree == null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        new com.alrerix.yyim.eva.widget.alert.AlertDialog.Builder(FriendChattingActivity.this.self())
                                                .setTitle($$(R.string.general_prompt))
                                                .setMessage(ToolKits.i18n(FriendChattingActivity.this, R.string.chat_has_been_not_lover_hint, friendUIDForInit))
                                                .setPositiveButton($$(R.string.general_got_it),
                                                        (dialog, which) -> finish()
                                                ).show();
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        FriendChattingActivity.this.updateTitle(ree.getNickNameWithRemark());
                                        FriendChattingActivity.this.refreshLiveStatusUI(friendUIDForInit, ree.isOnline());
                                    }
                                }
                            });

                            // The page before the first loaded row id is fetched but not inserted.
                            // It is parked in curPagePreData until the next downward scroll
                            // inserts it.
                            MessagesProvider messagesProvider = imc().getMessagesProvider();
                            if (messagesProvider != null) {
                                if ("-1".equals(getFirstRid())) return null;
                                Log.d("friend----", "【加载上一页的ID是】----" + getFirstRid());
                                ArrayList<Message2> data = messagesProvider.getPageMessages2(FriendChattingActivity.this, ree.getUser_uid(), getFirstRid());
                                return data;
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Message2> data) {
                super.onPostExecute(data);
                if (data != null) {
                    if (data.size() > 0) {

                        // A short page (fewer than 150), an empty page or a null result sets
                        // curPage to -1, so no further older page is requested.
                        if (data.size() < 150) {
                            curPage = -1;
                        }
                        Log.d("friend----", "【加载上一页拿到的数据是】----" + data.size());
                        curPagePreData = data;
                    } else {
                        curPage = -1;
                    }
                } else {
                    curPage = -1;
                }
                isStartPrePage = false;
            }
        }.execute();
    }

    private void initToFriend() {
        // Called from initViews and from the back-to-latest button; it rebuilds the list from
        // scratch for this friend.
        setIsShowSetTop(true);
        if (imc() != null) {
            FriendsListProvider flp = imc().getFriendsListProvider();
            if (flp != null) {
                final RosterElementEntity2 ree = flp.getFriendInfoByUid2(this.friendUIDForInit);
                // A friend missing from the friends list gets a dialog whose button finishes the
                // screen; nothing is loaded.
                if (ree == null) {
                    if (!isFinishing()) {
                        new com.alrerix.yyim.eva.widget.alert.AlertDialog.Builder(FriendChattingActivity.this.self())
                                .setTitle($$(R.string.general_prompt))
                                .setMessage(ToolKits.i18n(this, R.string.chat_has_been_not_lover_hint, this.friendUIDForInit))
                                .setPositiveButton($$(R.string.general_got_it),
                                        (dialog, which) -> finish()
                                ).show();

                    }
                    return;
                }

                //更新界面标题（名称）
                this.updateTitle(ree.getNickNameWithRemark());
                this.refreshLiveStatusUI(this.friendUIDForInit, ree.isOnline());
                // A new observer is created on every call, and the one created here is the one
                // attached to the new list below.
                this.chattingDatasObserver = this.createChattingDatasObserver();

                MessagesProvider messagesProvider = imc().getMessagesProvider();
                if (messagesProvider != null) {
                    // 之前的数据（如果有）在此清空
                    if (this.chattingDatas != null) {
                        // 清空数据内存中的数据
                        this.chattingDatas.getDataList().clear();
                    }
                    //根据目标 friend 的 uid 来获得相关的聊天记录数据
                    messagesProvider.removeMessagesById(ree.getUser_uid());
                    // The provider's entry for this uid is removed before getMessages, and the
                    // list it returns becomes chattingDatas.
                    this.chattingDatas = messagesProvider.getMessages(this, ree.getUser_uid());
                    this.chattingDatas.addObserver(this.chattingDatasObserver);

                    // Hands the data to the adapter, counts mentions, then either highlights a
                    // requested message or scrolls to the newest. The older page is prefetched
                    // last.
                    this.listAdapter.setListData(this.chattingDatas.getDataList());
                    // 刷新列表以显示新的(外界更新的)数据
                    this.listAdapter.notifyDataSetChanged();

                    filterChatMsg(); // 过滤@消息

                    // 是否要高亮显示某条消息
                    if (!doHighlightOnceMessage(this.listView)) {
                        this.listAdapter.showLastItem();
                    }

                    autoLoadPrePageData();

                }
            }
        }
    }

    /**
     * 创建聊天数据变动时刷新列表的Observer（运行于主线程）.
     */
    private ObserverMain createChattingDatasObserver() {
        // Each data change redraws the list. An outgoing message always scrolls to the newest row.
        // An incoming add while the user is reading older rows only bumps the unread balloon;
        // otherwise the list follows the newest row. A null payload only redraws.
        return new ObserverMain() {
            @Override
            protected void updateInMain(Observable o, Object msgPara) {
                // 数据更新通知到界面最直是要操作的地方
                FriendChattingActivity.this.listAdapter.notifyDataSetChanged();

                if (msgPara != null) {
                    @SuppressWarnings("unchecked")
                    ArrayListObservable.UpdateDataToObserver utdo = (ArrayListObservable.UpdateDataToObserver) msgPara;
                    // The extra data is cast to Message, so whatever the list reports as extra
                    // data must be a Message or null.
                    if (utdo.getExtraData() != null && ((Message) utdo.getExtraData()).isOutgoing()) {
                        if (listAdapter != null) {
                            listAdapter.showLastItem();
                        }
                    } else {
                        // Only add updates count toward the balloon; removals and edits out of
                        // view change nothing.
                        if (!listAdapter.isLastItemVisible()) {
                            if (msgPara != null && utdo.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add &&
                                    unreadMessageBallonWrapper != null) {
                                unreadMessageBallonWrapper.addUnreadCount(1);
                            }
                        } else {
                            if (listAdapter != null) {
                                listAdapter.showLastItem();
                            }
                        }
                    }
                    // 消息接收（加载）后，重新过滤@消息
                    filterChatMsg();
                }
            }
        };
    }

    private void updateTitle(String title) {
        this.viewNickName.setText(title);
    }

    private void deInitToFriend(String friendUid) {
        // The list is fetched from the provider again by uid, and this activity's observer is
        // removed from it. The live-status observer is detached even when no uid is set.
        if (imc() != null && !TextUtils.isEmpty(friendUid)) {
            MessagesProvider messagesProvider = imc().getMessagesProvider();
            if (messagesProvider != null) {
                this.chattingDatas = messagesProvider.getMessages(this, friendUid);
                if (this.chattingDatas != null && this.chattingDatasObserver != null) {
                    this.chattingDatas.removeObserver(this.chattingDatasObserver);
                }
            }
        }
        if (this.friendsLiveStatusChangeObs != null)
            RosterElementEntity2.removeLiveStatusChangeObs(this.friendsLiveStatusChangeObs);
    }

    private void refreshLiveStatusUIAuto() {
        // A friend missing from the friends list is shown as offline, not left at the previous
        // state.
        FriendsListProvider flp = imc().getFriendsListProvider();
        RosterElementEntity2 ree = flp.getFriendInfoByUid2(this.friendUIDForInit);
        if (ree != null)
            this.refreshLiveStatusUI(this.friendUIDForInit, ree.isOnline());
        else
            this.refreshLiveStatusUI(this.friendUIDForInit, false);
    }

    private void refreshLiveStatusUI(String friendUID, boolean isOnline) {
        if (friendUID != null && friendUID.equals(this.friendUIDForInit)) {
            // Events for other uids are ignored. Two fixed uid strings are always shown as online,
            // whatever the flag says.
            if (isOnline || "401462".equals(friendUID) || "400178".equals(friendUID)) {
                this.viewLiveStatus.setText(R.string.chat_activity_livestatus_onlie_desc);
                WidgetUtils.setDrawLeft(self(), R.drawable.sns_friend_list_form_item_status_online_ico2, this.viewLiveStatus);
            } else {
                this.viewLiveStatus.setText(R.string.chat_activity_livestatus_offline_desc);
                WidgetUtils.setDrawLeft(self(), R.drawable.sns_friend_list_form_item_status_offline_ico2, this.viewLiveStatus);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are routed to their source: 1001, 1002 and 1101 go to the picture menu;
        // 1003 gifts; 1004 files; 1006 short video; 1011 contact card; 1013 location; 1015 the
        // profile screen.
        super.onActivityResult(requestCode, resultCode, data);

        // 选择/拍摄图片后要发送时的处理
        if (requestCode == 1001
                || requestCode == 1002
                ||requestCode == 1101){
            if (this.menuWindowForSendPic != null) {
                this.menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == 1003) {
            if (this.giftsToolsPopupWindow != null) {
                this.giftsToolsPopupWindow.forParentAvtivityResult();
            }
        } else if (requestCode == 1004) {
            SendFileHelper.onParantActivityResult(this, requestCode, resultCode, data
                    , Const.CHAT_TYPE_FREIDN$CHAT, this.friendUIDForInit, null);
        } else if (requestCode == 1006) {
            super.onActivityResult_shortVideoRecordComplete(data);
        } else if (requestCode == 1011) {
            //发送的联系人被保存到本地会话后，要执行的UI刷新提示
            onActivityResult_contactSelectedComplete(this, this.listAdapter, data);
        }else if (requestCode == 1013) {
            super.onActivityResult_locationSelectedComplete(this, data);
       }else if (requestCode == 1015) {
            // From the profile screen, only the group-created result closes this chat; other
            // results keep it open.
            switch (resultCode) {
                case ActivityResultCode.RESULT_CODE_FOR_CREATE_GROUP_SUCESS:
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void notifyListDataSetChanged() {
        this.listAdapter.notifyDataSetChanged();
    }

    /**
     * Static so other screens can open the same profile page; the result comes back with request
     * code 1015.
     */
    public static void gotoChatInfoActivity(final Activity self, String friendUid, String friendNickname) {
        // 跳到好友简介界面
        self.startActivityForResult(
                IntentFactory.createChatInfoIntent(self, friendUid, friendNickname, null)
                , 1015);
    }

    @Override
    public void doCancelTopMessage(String friendUid, Message curOptionMessage) {
        // The message is kept in curOptionMessage because the cancel task reads it from there; the
        // friendUid argument is not passed along.
        this.curOptionMessage = curOptionMessage;
        new CancelTopMsgAsyncTask().execute();
    }

    @Override
    public void doSetTopMessage(Message curOptionMessage) {
        super.doSetTopMessage(curOptionMessage);
        // After the base handling, the same message is stored for the set-top task, which
        // refetches the pinned list on success.
        this.curOptionMessage = curOptionMessage;
        new setTopMsgAsyncTask().execute();
    }

    private void setTopListList() {
        // Shows pin #1 and then tries to bring a pinned message into the list. It stops at the
        // first pin already loaded, or at the first pin whose database page was inserted at the
        // top. A pin not found in the database moves the loop to the next one.
        if (topMsgList != null && topMsgList.size() > 0) {
            rlTopMsg.setVisibility(View.VISIBLE);
            tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", 1));
            rlTopMsg.setTag(0);
            setTopMsgItemContent(topMsgList.get(0));
            //设置滚动列表到置顶消息的位置
            for (TopMsgBean bean : topMsgList) {
                String msgFp = bean.getMsgFp();
                if (!TextUtils.isEmpty(msgFp)) {
                    boolean isContains = false;
                    if (chattingDatas != null) {
                        ArrayList<Message2> chatDatas = chattingDatas.getDataList();
                        if (chatDatas != null && chatDatas.size() > 0) {
                            for (Message message : chatDatas) {
                                String fp = message.getFingerPrintOfProtocal();
                                if (!TextUtils.isEmpty(fp)) {
                                    if (fp.equals(msgFp)) {
                                        isContains = true;
                                        break;
                                    }
                                }
                            }
                        }

                        // One loaded pin ends the method early, so later pins are not checked.
                        if (isContains) { // 当前加载页面已包含, 无须在加载上一页
                            return;
                        }
                        //去最前面之前查找、插入
                        if (imc() != null) {
                            MessagesProvider messagesProvider = imc().getMessagesProvider();
                            if (messagesProvider != null) {
                                Message2 findOne = messagesProvider.findMessageDBByFp(friendUIDForInit, msgFp);
                                if (findOne != null && !TextUtils.isEmpty(findOne.getIdStr())) {
                                    List<Message2> findPageList = messagesProvider.findHisFpAfter(friendUIDForInit, findOne.getIdStr(), getFirstRid());
                                    if (findPageList != null && findPageList.size() > 0) {
                                        // The database page is inserted at index 0, ahead of the
                                        // current rows, and the adapter is refreshed without
                                        // scrolling.
                                        this.chattingDatas.getDataList().addAll(0, findPageList);
                                        if (listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }

                                }

                            }

                        }
                    }
                }
            }
        } else {
            rlTopMsg.setVisibility(View.GONE);
        }
    }

    private String getFirstRid() {
        if (chattingDatas != null) {
            ArrayList<Message2> messages = chattingDatas.getDataList();
            if (messages != null && messages.size() != 0) {
                Message2 message = messages.get(0);
                // "-1" marks no usable id: null list, empty list or blank id. Paging callers treat
                // "-1" as the end of data.
                if (TextUtils.isEmpty(message.getIdStr())) return "-1";
                return message.getIdStr();
            }
        } else {
            return "-1";
        }
        return "-1";
    }

    private String getLastRid() {
        if (chattingDatas != null) {
            ArrayList<Message2> messages = chattingDatas.getDataList();
            if (messages != null && messages.size() != 0) {
                Message2 message = messages.get(messages.size() - 1);
                // Same rule as getFirstRid, applied to the last row, which newer-page loading
                // pages from.
                if (TextUtils.isEmpty(message.getIdStr())) return "-1";
                return message.getIdStr();
            }
        } else {
            return "-1";
        }
        return "-1";
    }

    private void setTopMsgItemContent(TopMsgBean bean) {
        // Passes the whole pinned list to the base class before the banner text is filled.
        setTopListMsg(topMsgList); //设置置顶消息列表
        String msgContent = bean.getMsgContent();
        if (!TextUtils.isEmpty(msgContent)) {
            try {
                JSONObject jsonObject = new JSONObject(msgContent);
                String msgType = jsonObject.optString("msgType");
                // The msgType in the pin's JSON selects the banner text. Plain text has its line
                // breaks removed; most other types show a bracketed label. An unknown type or
                // unparseable JSON leaves the previous text in place.
                switch (msgType) {
                    case "0":
                        String content = jsonObject.optString("msgContent");
                        if (!TextUtils.isEmpty(content)) {
                            content = content.replace("\n", "");
                        }
                        tvTopMsgContent.setText(content);
                        break;
                    case "1":
                        tvTopMsgContent.setText("[图片消息]");
                        break;
                    case "2":
                        tvTopMsgContent.setText("[语音消息]");
                        break;
                    case "5":
                        tvTopMsgContent.setText("[文件消息]");
                        break;
                    case "6":
                        tvTopMsgContent.setText("[短视频消息]");
                        break;
                    case "7":
                        tvTopMsgContent.setText("[个人名片]");
                        break;
                    case "91":
                        tvTopMsgContent.setText("[撤回消息]");
                        break;
                    case "90":
                        tvTopMsgContent.setText("[系统消息]");
                        break;
                    case "11":
                        tvTopMsgContent.setText("[回复消息]");
                        break;
                    case "12":
                        // @消息：显示原文（带表情）
                        String atContent = jsonObject.optString("msgContent");
                        if (!TextUtils.isEmpty(atContent)) {
                            ATMeta atMeta = ATMeta.fromJSON(atContent);
                            if (atMeta != null) {
                            // Emoji are drawn at 1.2 times the banner's text size: a 40 px font
                            // gives 48 px emoji.
                            int emojiSize = (int) (tvTopMsgContent.getTextSize() * 1.2);
                            String originText = atMeta.getOrigin_text();
                            SpannableString spannableString = EmojiUtil.replaceEmoticons(this,
                                    !TextUtils.isEmpty(originText) ? originText.replace("\n", "") : originText,
                                    emojiSize, emojiSize, 0);
                            tvTopMsgContent.setText(spannableString);
                            }
                        }
                        break;
                    case "10":
                        tvTopMsgContent.setText("[红包消息]");
                        break;
                    case "9":
                        tvTopMsgContent.setText("[小程序消息]");
                        break;
                    case "13":
                        tvTopMsgContent.setText("[图文消息]");
                        break;
                }
            } catch (JSONException e) {
            }
        }
    }

    private class FriendChattingListAdapter extends AbstractChattingListAdapter {
        public FriendChattingListAdapter(Activity context, ListView listView, String friendUID) {
            super(context, listView, friendUID, true);
        }

        @Override
        protected ArrayListObservable<Message2> getChattingDatas() {
            // Returns the activity's current field, not a copy taken at construction, so the
            // adapter sees the list that initToFriend installed.
            return FriendChattingActivity.this.chattingDatas;
        }

        /**
         * @see AbstractChattingListAdapter#sendImageOrVoiceMessageAsyncImpl(int, boolean, String, String)
         */
        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(int mediaType, boolean isImage, String resPath, String fileName) {
            // Only isImage calls send anything: media type 1 sends an image and 2 sends voice to
            // this friend; any other combination does nothing.
            if (this.context != null && isImage) {
                if (mediaType == 1) {
                    MessageHelper.sendImageMessageAsync((Activity) this.context, FriendChattingActivity.this.friendUIDForInit, resPath, fileName, null);
                } else if (mediaType == 2) {
                    MessageHelper.sendVoiceMessageAsync((Activity) this.context, FriendChattingActivity.this.friendUIDForInit, resPath, fileName, null);
                }
            }
        }

        /**
         * @see AbstractChattingListAdapter#onScrollToBottom()
         */
        @Override
        protected void onScrollToBottom() {
            // 滚动到底部时重置未读消息数UI界面上的显示，让“马上加载”按钮消失
            if (FriendChattingActivity.this.unreadMessageBallonWrapper != null) {
                FriendChattingActivity.this.unreadMessageBallonWrapper.resetUnreadCount();
            }
        }

        /**
         * @see AbstractChattingListAdapter#reSendImpl(Message, Observer)
         */
        @Override
        protected void reSendImpl(Message msg, final Observer reSendHook) {
            // 重发消息
            ReSendHelper.reSend((Activity) this.context, msg, this.friendUID, reSendHook);
        }

    }

    protected class GetTopMsgListAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {

        public GetTopMsgListAsyncTask() {
            super(FriendChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            DataFromServer returno;
            IMClientManager imClientManager;
            if (YYIMManager.getInstance() != null) {
                imClientManager = YYIMManager.getIMClientManager();
            } else return null;
            if (imClientManager != null) {
                //当前登录用户的信息
                RosterElementEntity2 currentUserInfo = imClientManager.getLocalUserInfo();
                if (currentUserInfo != null && !TextUtils.isEmpty(friendUIDForInit)) {
                    //带着与自己聊天的用户id
                    String pairKey = null;
                    String localUid = friendUIDForInit;
                    String user_uid = currentUserInfo.getUser_uid();
                    // The pair key joins both uids with "_", ordered by String.compareTo, so both
                    // sides build the same key. The order is by character, not by number: local
                    // "200" with friend "1000" gives "1000_200".
                    int compareTo = user_uid.compareTo(friendUIDForInit);
                    if (compareTo > 0) {
                        localUid = localUid + "_" + user_uid;
                    } else {
                        localUid = user_uid + "_" + localUid;
                    }
                    pairKey = localUid;
                    // A missing local user or an empty friend uid returns null without any
                    // request, and the banner is left unchanged.
                    returno = HttpRestHelper.getTopMsgList(pairKey);
                    return returno;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // The server result is read as a JSON array of [topId, fingerprint, content] rows, and
            // a non-null but empty array hides the banner. A pin whose fingerprint is not in the
            // local database is skipped; if no provider is available, every pin is kept.
            if (result != null) {
                String topMsgStr = (String) result;
                Log.d("hhhhh", "置顶消息列表" + topMsgStr);
                JSONArray jsonArray = (JSONArray) JSONArray.parse(topMsgStr);
                if (jsonArray != null && jsonArray.size() > 0) {
                    topMsgList.clear();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONArray arr = (JSONArray) jsonArray.get(i);
                        String topId = (String) arr.get(0);
                        String msgFp = (String) arr.get(1);
                        String msgContent = (String) arr.get(2);
                        boolean isContains = true;
                        if (imc() != null) {
                            MessagesProvider messagesProvider = imc().getMessagesProvider();
                            if (messagesProvider != null) {
                                Message2 findOne = messagesProvider.findMessageDBByFp(friendUIDForInit, msgFp);
                                if (findOne == null || TextUtils.isEmpty(findOne.getIdStr())) {
                                    isContains = false;
                                }
                            }
                        }
                        // Pins for messages the device no longer holds are dropped, so the banner
                        // never offers a jump that cannot be resolved.
                        if (!isContains) continue;
                        TopMsgBean bean = new TopMsgBean(topId, msgFp, msgContent);
                        topMsgList.add(bean);
                    }

                    // If every pin was filtered out, the banner is hidden even though the server
                    // returned entries.
                    if (topMsgList != null && topMsgList.size() > 0) {
                        rlTopMsg.setVisibility(View.VISIBLE);
                        tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", 1));
                        rlTopMsg.setTag(0);
                        TopMsgBean bean = topMsgList.get(0);
                        setTopMsgItemContent(bean);
                    } else {
                        rlTopMsg.setVisibility(View.GONE);
                    }
                } else {
                    topMsgList.clear();
                    rlTopMsg.setVisibility(View.GONE);
                }
            }
        }
    }
    protected class CancelTopMsgAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public CancelTopMsgAsyncTask() {
            super(FriendChattingActivity.this, "数据载入中...");
        }
        @Override
        protected DataFromServer doInBackground(Object... params) {
            // The cancel request needs curOptionMessage; without it, nothing is sent and
            // onPostExecuteImpl sees null.
            if (curOptionMessage == null) return null;
            String pairKey = null;
            String localUid = null;
            if (!TextUtils.isEmpty(friendUIDForInit))
                localUid = friendUIDForInit;
            else if (!TextUtils.isEmpty(friendUIDForInit))
                localUid = friendUIDForInit;
            RosterElementEntity2 localUser = FriendChattingActivity.this.lu();
            if (localUser != null && localUid != null) {
                String user_uid = localUser.getUser_uid();
                // Builds the same ordered pair key as GetTopMsgListAsyncTask; without a local
                // user, pairKey stays null and is sent as null.
                int compareTo = user_uid.compareTo(localUid);
                if (compareTo > 0) {
                    localUid = localUid + "_" + user_uid;
                } else {
                    localUid = user_uid + "_" + localUid;
                }
                pairKey = localUid;
            }

            return HttpRestHelper.cancelTopMsg(curOptionMessage.getTopId(), pairKey);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String msg = (String) result;
                // Success is detected by the substring true anywhere in the response text.
                if (msg.contains("true")) {
                    Iterator<TopMsgBean> iterator = topMsgList.iterator();
                    while (iterator.hasNext()) {
                        TopMsgBean next = iterator.next();
                        String topIdNext = next.getTopId();
                        String topIdCurrent = curOptionMessage.getTopId();
                        // Every pin sharing the cancelled topId is removed, not just the first
                        // match.
                        if (topIdNext.equals(topIdCurrent)) {
                            iterator.remove();
                        }
                    }
                    // After removal the banner restarts at #1, or is hidden with a null tag when
                    // no pins remain.
                    if (topMsgList.size() > 0) {
                        rlTopMsg.setTag(0);
                        tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", 1));
                        setTopMsgItemContent(topMsgList.get(0));
                    } else {
                        rlTopMsg.setTag(null);
                        rlTopMsg.setVisibility(View.GONE);
                    }
                } else {
                    WidgetUtils.showToast(FriendChattingActivity.this, "取消置顶失败");
                }
            }
        }
    }

    protected class setTopMsgAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public setTopMsgAsyncTask() {
            super(FriendChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Nothing is sent without a chosen message or a local user, and nothing is shown in
            // that case.
            if (curOptionMessage == null) return null;
            String friendUid = FriendChattingActivity.this.friendUIDForInit;
            RosterElementEntity2 localUser = FriendChattingActivity.this.lu();
            if (localUser != null && friendUid != null) {
                String localUid = localUser.getUser_uid();
                // Uses the same ordered pair key as the other pin tasks. The receiver passed to
                // setTopMsg is the friend for an outgoing message and the local user for an
                // incoming one.
                if (localUid.compareTo(friendUid) > 0) {
                    friendUid = friendUid + "_" + localUid;
                } else {
                    friendUid = localUid + "_" + friendUid;
                }
                return HttpRestHelper.setTopMsg(localUid, friendUid,
                        curOptionMessage.getSenderId(),
                        curOptionMessage.isOutgoing() ? FriendChattingActivity.this.friendUIDForInit : localUid,
                        curOptionMessage.getFingerPrintOfProtocal());
            }
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String msg = (String) result;
                // On success the banner tag is cleared and the whole pinned list is refetched
                // instead of updated locally.
                if (msg.contains("true")) {
                    try {
                        WidgetUtils.showToast(FriendChattingActivity.this, "置顶消息成功");
                        rlTopMsg.setTag(null);
                        GetTopMsgListAsyncTask task = new GetTopMsgListAsyncTask();
                        task.execute();
                    } catch (Exception e) {

                    }

                } else {
                    WidgetUtils.showToast(FriendChattingActivity.this, "置顶消息失败");
                }

            }
        }
    }
}
