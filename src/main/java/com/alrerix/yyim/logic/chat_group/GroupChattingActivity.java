/*
 * Runs one group chat screen. It pages the group's stored messages out of the group-message
 * provider into the shared observable list chattingDatas, which the inner adapter reads on each
 * redraw. It sends text, @-mention, reply, red-packet and media messages through GMessageHelper.
 * onCreate starts the member fetch that feeds the @ picker. initViews builds the widgets, the list
 * and the first page of history. initListeners then attaches handlers and needs listAdapter and
 * the views to exist already. onResume refreshes speaking state, pinned messages and group info
 * from the server and registers this group as the front chat; onPause and onDestroy undo those
 * registrations. An observer on chattingDatas keeps the list position, the unread balloon and the
 * @-count badge in step with incoming messages, and EventBus events reach the subscriber methods
 * on the main thread.
 */
package com.alrerix.yyim.logic.chat_group;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.GlideEngine;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.InputEditText;
import com.alrerix.yyim.R;
import com.alrerix.yyim.adapter.GroupPAdapter;
import com.alrerix.yyim.bean.FaceEmojiBean;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.bean.TopMsgBean;
import com.alrerix.yyim.cache.GroupsMessagesProvider;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_group.impl.GroupChattingMoreUIWrapperX;
import com.alrerix.yyim.logic.chat_group.impl.ProhibitSpeechCheckerProvider;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GReSendHelper;
import com.alrerix.yyim.logic.chat_root.AbstractChattingActivity;
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter;
import com.alrerix.yyim.logic.chat_root.ReRedPakActivity;
import com.alrerix.yyim.logic.chat_root.SendMultiImgActivity;
import com.alrerix.yyim.logic.chat_root.TopMsgListActivity;
import com.alrerix.yyim.logic.chat_root.config.GroupConfig;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.logic.chat_root.face.FaceBoardView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.alrerix.yyim.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileHelper;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.QueryGroupInfo;
import com.alrerix.yyim.permission2.PermissionManager;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.SystemUtil;
import com.alrerix.yyim.widgt.SendChatVoicePopup;
import com.alrerix.yyim.widgt.WaveView;
import com.alrerix.yyim.utils.ActivityResultCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;
import net.x52im.mobileimsdk.server.protocal.Protocal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Group chat activity built on the shared chatting base class; the private inner adapter and the
 * async tasks below read and write its fields directly, so they all share one set of state.
 */
public class GroupChattingActivity extends AbstractChattingActivity {
    private Button btnSendVoice;//录音按钮
    private Button btnSend;//发送文字 按钮
    private Button btnSendRedPak;
    private Button btnOpenPlusFunctions;


    private TextView viewTitle;
    private ImageView viewAvatar;
    /**
     * Members chosen for an @-mention in the current draft. It is filled by the candidate list, by
     * a long press on an avatar and by picker result 99, and sendPlainTextMessage sets it back to
     * null after every non-reply send.
     */
    private ArrayList<GroupMemberEntity2> selectATData;
    /**
     * Latest group info parsed by DataAsyncTask; it stays null until that request succeeds, and
     * doSendRedPak only passes a member count when it is set.
     */
    private GroupEntity2 goupInfo;
    private Button btnOpenFace;
    private FaceBoardView faceBoardView;

    private TextView viewProhibit;

    private ListView listView;
    private GroupChattingListAdapter listAdapter;
    /**
     * Adapter of the @ candidate RecyclerView rvAtList; it holds either the full member list or
     * the nickname-filtered subset built by checkIsShowAT.
     */
    private GroupPAdapter groupListAdapter;
    /**
     * A new popup is built on each start of recording; the voice button's touch listener forwards
     * raw events to its wave view while it exists.
     */
    private SendChatVoicePopup sendChatVoicePopup;
    private ImageView viewSilentIco;
    /**
     * True when the local user owns or manages the group, set by DataAsyncTask; it decides the pin
     * option, the manager flag passed to the pinned-list screen and whether
     * QueryGroupDataAsyncTask prepends the all-members entry.
     */
    private boolean isGroupMainOrManager;

    // 群(参数)
    private String gidFromIntent = null;
    // 群(参数)
    private String gnameFromIntent = null;
    //左向头像模式是否显示用户昵称
    private boolean isShowUserNick = true;

    //发言控制条
    private Button btnBack = null;
    private ViewGroup layoutUserHint = null;
    private ViewGroup layoutSilence = null;
    private CheckBox btnSilence = null;

    private ViewGroup layoutViewGroupInfo = null;
    private Button btnViewGroupInfo = null;

    /**
     * Pinned-message bar; its tag holds the Integer index in topMsgList of the pinned message
     * currently shown, or null after a new pin is set.
     */
    private ViewGroup rlTopMsg = null;
    private TextView tvTopMsgTitle = null;
    private TextView tvTopMsgContent = null;
    private ImageView ivTopPinIco = null;

    //当前群的成员列表
    private ArrayList<GroupMemberEntity2> curGroupPData =  new ArrayList<>();

    /**
     * Older page fetched ahead of time by autoLoadPrePageData and held here until the user scrolls
     * near the top; onDownScroll prepends it and then sets this field to null.
     */
    private ArrayList<Message2> curPagePreData = new ArrayList<>();
    /**
     * Keeps autoLoadPrePageData to one database query at a time; it is reset in that task's
     * onPostExecute.
     */
    private boolean isStartPrePage = false;

    /**
     * Balloon showing how many incoming messages arrived while the last row was off screen;
     * tapping it jumps to the bottom and the adapter resets it on reaching the bottom.
     */
    private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;
    //聊天界面根布局
    private LinearLayout layoutChattingRoot = null;
    //发送群聊时的图片处理有关类
    private SendImageWrapper menuWindowForSendPic = null;
    //录音发送实现类
    private SendVoiceDialog sendVoiceDialog = null;
    //底栏内容View群
    private FrameLayout layoutbottomContent = null;
    //底栏View群中的"功能"显示View部分
    private AbstractMoreUIWrapper bbsMoreUIWrapper = null;
    //列表显示所用的数据、观察者对象
    private ArrayListObservable<Message2> chattingDatas = null;
    /**
     * Observer attached to the chattingDatas list; initToGroup replaces it and deInitToGroup
     * detaches it when the screen is destroyed.
     */
    private ObserverMain chattingDatasObserver = null;

    //置顶
    private List<TopMsgBean> topMsgList = new ArrayList<>();

    /**
     * Only two values are used: 0 while older history may exist and -1 once a fetch returns fewer
     * than 150 rows or nothing, which stops onDownScroll from requesting more.
     */
    private int curPage = 0;
    /**
     * Last visible position that triggered an older-page fetch, so repeated scroll callbacks at
     * the same position do not start another one.
     */
    private int preScrollLastShowPos = 0;
    //是否正在自动加载“下一页”中
    private boolean isAutoLoadNextData = false;
    /**
     * Cleared when a newer-page fetch returns fewer than 150 rows; after that autoLoadNextPageData
     * does nothing.
     */
    private boolean isHasNextPageData = true;
    /**
     * True after a pinned-message jump replaced the list with rows read straight from the
     * database; the back-to-latest button then reloads through initToGroup instead of just
     * scrolling.
     */
    private boolean isLoadTopMsg = false;

    /**
     * Created when the activity object is constructed; onResume hands it to the big-file upload
     * manager and onPause removes it again for non-world chats.
     */
    private ObserverMain fileStatusChangedObserver = createFileStatusChangedObserver();
    //记录当前操作的消息对象，供长按菜单操作时使用
    private Message curOptionMessage = null;
    //记录当前输入操作是否为删除
    private boolean curOptionIsDel;

    /**
     * First visible row, captured in onDownScroll and then moved forward by the number of
     * prepended rows so the view stays on the same message.
     */
    int scrollPos=0;
    boolean isAtMsg=false;
    /**
     * Set when the selection includes the local user or the "333333" entry; read together with
     * isAtMsg in the send callback.
     */
    boolean isHasAtMy=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The chat type is recorded before the base class setup runs.
        chatType = 2;
        // 初始化本Activiy中Controls
        super.onCreate(savedInstanceState);
        // The applet list and the member list are fetched off the main thread after a 100 ms
        // delay; the member result is moved back to the main thread inside QueryGroupDataAsyncTask
        // before it touches the @ adapter.
        MBThreadPoolExecutor.runInBackground(()->{
            AppletUtils.getAppList();
            new QueryGroupDataAsyncTask().execute();
        },100);

    }
    /**
     * Handles plain string events by exact value or prefix; an empty event is ignored and unknown
     * strings fall through without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Any event starting with this prefix only redraws rows so red-packet items pick up their
        // new state.
        if (event.startsWith("red_pak_complete_")) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        } else if ("refresh_scroll_to_bottom".equals(event)) {

        } else if (event.startsWith("refresh_scroll_to_pos:")) {
            // The prefix "refresh_scroll_to_pos:" is 22 characters, so substring(22) is the number
            // after the colon; for example "refresh_scroll_to_pos:37" selects row 37, and a
            // malformed number is ignored.
            if (listAdapter != null) {
                try {
                    int curPos = Integer.parseInt(event.substring(22));
                    listView.setSelection(curPos);
                    listAdapter.notifyDataSetChanged();
                } catch (NumberFormatException e) {
                }
            }
        } else if (event.startsWith("refreshTopMsgList")) {
            //置顶消息可能有变化，所以得更新一下置顶消息列表
           new GetTopMsgListAsyncTask().execute();
        }else  if(event.startsWith("refreshAllMsg")){
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }else if("reLoadChatMsg".equals(event)){
            // Reload path: the provider's cached list for this group is dropped and read again,
            // and the existing observer is attached to the new list object.
            if(imc()!=null) {
                GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
                if (dbProvider != null) {
                    dbProvider.removeMessagesById(gidFromIntent);
                    chattingDatas = dbProvider.getMessages(this, gidFromIntent);
                    chattingDatas.addObserver(chattingDatasObserver);
                    ArrayList<Message2> dataList = chattingDatas.getDataList();
                    if (dataList != null && dataList.size() > 0) {
                        // A first page of fewer than 150 rows, or none, means there is no older
                        // history, so curPage becomes -1; for example 80 rows stops paging while
                        // 150 rows keeps it.
                        if(dataList.size()<150){
                            //没有下一页数据了
                            curPage = -1;
                        }
                    } else {
                        //该数据是空的，说明已经无下一页数据了
                        curPage = -1;
                    }
                    // The adapter is pointed at the new list, the @ badge is recounted, the view
                    // jumps to the newest row and the next older page is prefetched.
                    listAdapter.setListData(chattingDatas.getDataList());
                    filterGroupChatMsg();
                    listAdapter.showLastItem();
                    autoLoadPrePageData();
                }
            }
        }
    }
    //小程序跳转
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Map<String, String> url) {
        // Applet jump events carry "url" and "appletId"; both must be non-empty or the event is
        // dropped.
        if (url != null) {
            String webUrl = url.get("url");
            String appId = url.get("appletId");
            if (TextUtils.isEmpty(webUrl)||TextUtils.isEmpty(appId)) {
                return;
            }
            openUrl(webUrl,appId);
        }

    }
    //小程序跳转到浏览器打开
    private void openUrl(String webUrl,String appId){
        // Asks for confirmation first; only the positive button builds the jump URL and opens it
        // with ACTION_VIEW.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您所选小程序将跳转至浏览器打开");
        alertDialog.setPositiveButton("立即打开", (dialog, which) -> {
                String jumpUrl = AppletUtils.getAppletJumpToUrl(AppletUtils.getAppletJumpUrl(), webUrl, appId);
                // A jump URL that contains the network-failure string resource is treated as a
                // failed lookup, so nothing is opened.
                if (jumpUrl.contains(YYIMManager.contextSDK.getResources().getString(R.string.general_network_faild)))return;
                Uri uri = Uri.parse(jumpUrl);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
        });
        alertDialog.setNegativeButton(getResources().getString(R.string.general_cancel), null);
        alertDialog.show();
    }

    //点击表情
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FaceEmojiBean  bean) {
        // Only beans with a non-empty key that are flagged for group chat are handled; other beans
        // belong to another screen.
        if (bean == null) {
            return;
        }
        String emojiKey = bean.getKey();
        if ((TextUtils.isEmpty(emojiKey))) {
            return;
        }
        if (!bean.isGroup()) {
             return;
        }
        // Every accepted key goes through PreviewAndSendActivity.doSendLogic for this group; emoji
        // beans are also sent as an image message with a fresh fingerprint.
        PreviewAndSendActivity.doSendLogic(this, gidFromIntent, Const.CHAT_TYPE_GROUP$CHAT, emojiKey);
        if (bean.isEmoji()) {
            GMessageHelper.sendImageMessageAsync(this, gidFromIntent, emojiKey, Protocal.genFingerPrint(), null);
        }
    }
    @Override
    protected void initDataFromIntent() {
        // The base class reads the intent first; the parsed list holds the group id at index 0 and
        // the group name at index 1.
        super.initDataFromIntent();

        ArrayList s = IntentFactory.parseBBSChatIntent(getIntent());
        gidFromIntent = (String) s.get(0);
        gnameFromIntent = (String) s.get(1);
        // toId and toName mirror the group id and name for code that works with the generic target
        // fields.
        toId=gidFromIntent;
        toName=gnameFromIntent;
    }
    @Override
    protected void onResume() {
        // The base resume runs before the server refreshes are started.
        super.onResume();

        // Refreshes whether the user may speak in this group; the send paths check that stored
        // state through GroupConfig.isUserInGroupNoSay.
        new QueryUserInGroupStateAsyncTask().execute();

        // The pinned list and group info requests are started from a background thread after 50
        // ms, off the resume path.
        MBThreadPoolExecutor.runInBackground(()->{
            new GetTopMsgListAsyncTask().execute();//获取置顶消息
            new DataAsyncTask().execute();
        },50);

        // 根据本地存储的该群偏好，来更新此群的“是否显示用户nickname”这一属性
        boolean newValue = PreferencesToolkits.isGroupShowNick(this, this.gidFromIntent);
        //如果值有变化，则更新界面
        if(this.isShowUserNick != newValue) {
            // The per-group show-nickname preference may change while another screen is open, so
            // the adapter is redrawn only when the value differs.
            this.isShowUserNick = newValue;
            this.listAdapter.notifyDataSetChanged();
        }

        //发言控制...stat
        boolean isSlice = PreferencesToolkits.isChatMsgToneOpen(this, gidFromIntent);
        // The silent icon is visible when the message tone for this group is off and hidden when
        // it is on.
        viewSilentIco.setVisibility(isSlice?View.GONE:View.VISIBLE);
        //发言控制...end

        if(imc() != null) {
            //标识当前最前端正在显示的聊天界面是哪个群聊的id（此ID也间接标识了是群聊界面）
            imc().setCurrentFrontGroupChattingGroupID(this.gidFromIntent);

            //为群文件上传模块设置观察者
            imc().getBigFileUploadManager().setFileStatusChangedObserver(this.fileStatusChangedObserver);

            // For world chat the BBS alarm counter is reset; for a normal group this group's
            // unread count in the dialog list is set to 0 and the title is refreshed from the
            // cached group name.
            if(isWorldChat()){
                imc().getAlarmsProvider().getBBSAlarmData().resetFlagNum(true);
            }else {
                // 聊天界面可见后，应立即更新dialogs界面中对应群的未读消息数（置0）
                imc().getAlarmsProvider().resetFlagNum(9, this.gidFromIntent, 0, true);
                // 立即顺便更新下群名称
                GroupEntity groupInfo = imc().getGroupsProvider().getGroupInfoByGid(gidFromIntent);
                // If no cached group entry exists, the name from the intent stays in the title.
                if(groupInfo!=null) {
                    gnameFromIntent=groupInfo.getG_name();
                    refreshTitle();
                }
            }
        }
        //收红包
        String reRedPakTemp = PreferencesToolkits.get(YYIMManager.contextSDK, "red_pak_get_temp_tag", "");
        // The flag is consumed once: a value of "1" triggers a redraw and is then removed, so
        // later resumes skip it.
        if (!TextUtils.isEmpty(reRedPakTemp) && "1".equals(reRedPakTemp)) {
            listAdapter.notifyDataSetChanged();
            PreferencesToolkits.remove(YYIMManager.contextSDK, "red_pak_get_temp_tag");
        }
        // Refreshes the face board's collected faces, which may have changed while the screen was
        // hidden.
        if (faceBoardView!=null)faceBoardView.refreshColFace();

    }

    @Override
    protected void onPause() {
        // Clears the front-group marker set in onResume, because this screen is no longer in the
        // foreground.
        super.onPause();

        if(imc() != null) {
            //清除本标识，因为当前聊天界面已不再处于前台，正在后台了
            imc().setCurrentFrontGroupChattingGroupID(null);
        }

        // The upload observer is cleared only for non-world chats, although onResume registers it
        // for every chat.
        if(isWorldChat()==false && imc() != null)
            //清除“群文件上传”中的观察者
            imc().getBigFileUploadManager().setFileStatusChangedObserver(null);

        // Hides, but does not dismiss, the voice dialog; onDestroy dismisses it.
        if (sendVoiceDialog != null) {
            sendVoiceDialog.hide();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: close the provider's database connection, stop EventBus delivery, drop
        // this group's cached list, dismiss the voice dialog, release the adapter and detach
        // observers before the base class finishes.
        if (imc() != null) {
            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
            if (dbProvider != null) {
                dbProvider.closeDb();//关闭数据库连接
            }
        }
        // Pairs with the EventBus registration in initViews, so no events arrive after
        // destruction.
        EventBus.getDefault().unregister(this);
        if (imc() != null) {
            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
            if (dbProvider != null) {
                dbProvider.removeCacheId(gidFromIntent);
            }
        }
        if (sendVoiceDialog != null) {
            sendVoiceDialog.dismiss();
        }
        if(listAdapter != null) {
            listAdapter.forParentDestraoy();
        }

        // Detaches the list observer from the provider's list for this group so it stops calling
        // into a destroyed adapter.
        deInitToGroup(this.gidFromIntent);
        // The prohibit checker for this group is obtained from the shared provider, so its
        // observer is cleared here to release this activity.
        ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).setProhibitObserver(null);

        super.onDestroy();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // EventBus is registered here and unregistered in onDestroy; the subscriber methods above
        // start receiving from this point.
        EventBus.getDefault().register(this);
        setContentView(R.layout.groupchat_chatting_list_view);

        flAtCount = findViewById(R.id.fl_at_count);
        btnUnLoginTip= findViewById(R.id.btn_un_login_tip);
        llBottomAllContent= findViewById(R.id.ll_bottom_all_content);
        rvAtList = findViewById(R.id.rv_at_list);
        // The @ candidate list is handed to the base class as well as being kept in rvAtList.
        setRvAtList(rvAtList);

        tvAtCount = findViewById(R.id.tv_at_count);
        llReplyUi = findViewById(R.id.ll_reply_ui);

        viewAvatar = (ImageView) findViewById(R.id.main_more_settings_avatarView);//群头像显示控件
        ivBackLastMsg= findViewById(R.id.iv_back_last_msg);
        viewTitle = (TextView)findViewById(R.id.multi_chatting_list_view_titileView);//群名称
        viewSilentIco = (ImageView) findViewById(R.id.multi_chatting_list_view_silentIconView);//左上角的静音icon
        txtMsg = (InputEditText)findViewById(R.id.multi_chatting_list_view_msgEdit);//消息输入框
        btnSendVoice = (Button)findViewById(R.id.multi_chatting_list_view_sendVoiceBtn);//录音按钮
        btnSend = (Button)findViewById(R.id.multi_chatting_list_view_sendBtn);//发送文字 按钮


        btnSendRedPak=(Button)findViewById(R.id.chatting_list_view_red_pak_Btn);


        btnOpenPlusFunctions = (Button)findViewById(R.id.multi_chatting_list_view_plusBtn);//功能按钮

        btnBack = (Button)findViewById(R.id.multi_chatting_list_view_backBtn);//返回按钮
        viewProhibit = (TextView)findViewById(R.id.multi_chatting_list_view_prohibitText);//下边的禁言时间

        layoutUserHint = (ViewGroup)findViewById(R.id.multi_chatting_list_view_userHintForBBS);//隐藏显示的用户
        layoutSilence = (ViewGroup)findViewById(R.id.multi_chatting_list_view_silenceLayout);//右上角的静音layout
        btnSilence = (CheckBox)findViewById(R.id.multi_chatting_list_view_silenceBtn);//切换静音状态按钮
        layoutViewGroupInfo = (ViewGroup)findViewById(R.id.widget_title_viewGroupInfoLayout);//群信息点击layout
        btnViewGroupInfo = (Button)findViewById(R.id.widget_title_right_viewGroupInfoBtn);//群信息点击button

        rlTopMsg = findViewById(R.id.multi_chatting_list_view_top_msg);//置顶消息
        tvTopMsgTitle = findViewById(R.id.tv_top_msg_title);
        tvTopMsgContent = findViewById(R.id.tv_top_msg_content);
        ivTopPinIco = findViewById(R.id.iv_pin_top_msg);

        //设置草稿
        String draft = PreferencesToolkits.get(this, "chat_draft_"+gidFromIntent, "");
        // Restores the unsent draft saved under "chat_draft_" plus the group id; the text watcher
        // keeps that key updated while typing.
        if(!TextUtils.isEmpty(draft))txtMsg.setText(draft);

        // 设置录音按钮、发送按钮的监听等
        setCurSendView(btnSend);

        initReplyUI();

        // World chat shows the silence toggle and user hint and hides the group-info entry; a
        // normal group does the reverse and shows its name in the title.
        if(isWorldChat()) {
            layoutSilence.setVisibility(View.VISIBLE);
            layoutViewGroupInfo.setVisibility(View.GONE);

            layoutUserHint.setVisibility(View.VISIBLE);
        } else {
            layoutSilence.setVisibility(View.GONE);
            layoutViewGroupInfo.setVisibility(View.VISIBLE);

            layoutUserHint.setVisibility(View.GONE);
            refreshTitle();
        }

        listView = (ListView) this.findViewById(R.id.multi_chatting_list_view_listView);
        // Must run before initToGroup and before the listeners, since both use listAdapter and
        // listView.
        initListViewAndAdapter();//数据初始化

        //群聊的图片处理类
        layoutChattingRoot = (LinearLayout)this.findViewById(R.id.multi_chatting_list_view_rootLL);//底部聊天栏root
        layoutbottomContent = (FrameLayout)this.findViewById(R.id.multi_chatting_list_view_bottomContentFL);//底部聊天栏中间的按钮部分
        // Image selection and capture for this group go through this wrapper; onActivityResult
        // forwards request codes 1001, 1002 and 1101 back to it.
        menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, gidFromIntent, Const.CHAT_TYPE_GROUP$CHAT);

        //“更多”按钮点击要显示出的功能菜单区域
        initChatFunctionsUI();
        //“表情”界面的相关处理
        initFaceUI();//表情布局，

        // Loads the first page of messages into the adapter, then initProhibitSpeechChecker binds
        // the speaking-rate observer for this group.
        initToGroup();//初始化数据加载数据
        initProhibitSpeechChecker();//初始化下边的禁言时间

        // For a local user whose type is "1" the whole bottom input area is hidden and a tip
        // button that posts "clickUnLoginToLogin" is shown instead.
        RosterElementEntity2 entity=lu();
        if(entity!=null&&"1".equals(entity.getUserType())){
            if (btnUnLoginTip!=null){
                btnUnLoginTip.setVisibility(View.VISIBLE);
                btnUnLoginTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post("clickUnLoginToLogin");
                    }
                });
            }
            if (llBottomAllContent!=null)llBottomAllContent.setVisibility(View.GONE);
        }
    }
    @Override
    public void doSetTopMessage(Message message) {
        // The chosen message is stored in curOptionMessage before the task starts, because
        // setTopMsgAsyncTask reads it in the background.
        super.doSetTopMessage(message);
        this.curOptionMessage = message;
        new setTopMsgAsyncTask().execute();
    }

    /**
     * 监听基本事件实现
     */
    @Override
    protected void initListeners() {
        // A tapped candidate is added to selectATData and the text from the last "@" onward is
        // replaced by "@nickname"; for example "hi @al" becomes "hi @alice", the cursor moves to
        // the end and the list is hidden.
        if (groupListAdapter!=null)groupListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                GroupMemberEntity2 data=(GroupMemberEntity2 )groupListAdapter.getItem(position);
                if (data!=null){
                    if ( selectATData==null){
                        selectATData=new ArrayList<>();
                    }
                    selectATData.add(data);
                    String content=txtMsg.getText().toString();
                    // The candidate list is only shown when the text contains "@", so lastIndexOf
                    // finds the "@" being completed.
                    content=content.substring(0,content.lastIndexOf("@"));
                    txtMsg.setText(content+"@"+data.getNickname());
                    txtMsg.setSelection(txtMsg.getText().length());
                    rvAtList.setVisibility(View.GONE);
                }
            }
        });
        // Tapping a quoted source looks for the first loaded row whose parent fingerprint matches,
        // stores its position under "reply_scroller_pos", selects it and redraws that row; nothing
        // happens if the source is not loaded.
        listAdapter.setOnReplySrcClickListener(
                new AbstractChattingListAdapter.OnReplySrcClickListener() {
                    @Override
                    public void onReplyListener(String parentFingerPrint) {
                        if (TextUtils.isEmpty(parentFingerPrint)) return;
                        ArrayList<Message2> l = listAdapter.getChattingDatas().getDataList();
                        if (l != null && l.size() > 0) {
                            int pos = -1;
                            for (int i = 0; i < l.size(); i++) {
                                Message message = l.get(i);
                                if (message != null && (!TextUtils.isEmpty(message.getFingerPrintOfParent()))) {
                                    String fp = message.getFingerPrintOfParent();
                                    if (parentFingerPrint.equals(fp)) {
                                        pos = i;
                                        break;
                                    }
                                }
                            }
                            if (pos != -1) {
                                PreferencesToolkits.set(YYIMManager.contextSDK, "reply_scroller_pos", pos);
                                listView.setSelection(pos);
                                listAdapter.notifyDataSetChanged(listView, pos);
                            }
                        }
                    }

                    @Override
                    public void onReplyLongListener(int pos) {
                        showLongPressMenu(GroupChattingActivity.this, listAdapter, pos);
                    }
                }
        );

        // Opens the pinned-message list for this group and passes the manager flag; SINGLE_TOP
        // reuses that screen if it is already on top.
        ivTopPinIco.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               Intent i = new Intent(GroupChattingActivity.this, TopMsgListActivity.class);
               i.putExtra("gidFromIntent", gidFromIntent);
               i.putExtra("isGroupManager", isGroupMainOrManager);
               i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
               startActivity(i);
           }
       });
        // The tag holds the index of the shown pinned message; the click jumps to that message and
        // then advances the bar to the next pinned entry.
        rlTopMsg.setOnClickListener(view -> {
            Object curIndex = rlTopMsg.getTag();
            if (curIndex != null) {
                int index = (int) curIndex;
                String msgContent = topMsgList.get(index).getMsgContent();
                if (!TextUtils.isEmpty(msgContent)) {
                    JSONObject obj = null;
                    String fp = null;
                    try {
                        // The pinned content is JSON whose "parent_fp" names the target message;
                        // unparsable content leaves fp null, so no row matches and no database
                        // lookup is made.
                        obj = new JSONObject(msgContent);
                        fp = obj.optString("parent_fp");
                    } catch (Exception e) {  }

                    //置顶消息内容 首先查本地页面的数据，如果查不到 则查DB 最后刷新列表
                    ArrayList<Message2> chattingMessages1 = listAdapter.getListData();
                    int msgPosition = -1;
                    // The rows already loaded are searched first, which is cheaper than a database
                    // query.
                    if (chattingMessages1 != null && chattingMessages1.size() > 0) {
                        for (int i = 0; i < chattingMessages1.size(); i++) {
                            Message message = chattingMessages1.get(i);
                            String curParentMsgFp = message.getFingerPrintOfParent();
                            if (!TextUtils.isEmpty(curParentMsgFp) && (!TextUtils.isEmpty(fp))) {
                                if (curParentMsgFp.equals(fp)) {
                                    msgPosition = i;
                                    break;
                                }
                            }
                        }
                    }
                    //page界面有这条数据
                    if (msgPosition != -1) {
                        scrollPos(msgPosition);
                    }else {
                        //page界面没有这条数据，就需要查询DB，然后刷新页面
                        if (!TextUtils.isEmpty(fp) && imc() != null) {
                            // Otherwise the message is looked up by fingerprint; its id and the
                            // current first id bound a database range that replaces the loaded
                            // rows.
                            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
                            if (dbProvider != null) {
                                Message2 msg = dbProvider.findMessageDBByFp(gidFromIntent, fp);
                                if (msg != null && !TextUtils.isEmpty(msg.getIdStr())) {
                                    String firtRid = getFirstRid();
                                    List<Message2> chattingMessages = dbProvider.findHisFpAfter(gidFromIntent, msg.getIdStr(),firtRid);
                                    if (chattingMessages != null && chattingMessages.size() > 0) {
                                        // 直接查询DB替换了当前page页内存的数据，用isLoadTopMsg标识下
                                        isLoadTopMsg = true;
                                        // The shared list is changed in place, not replaced, so
                                        // the adapter and the observer keep working on the same
                                        // object; isLoadTopMsg records that the list no longer
                                        // ends at the newest message.
                                        chattingDatas.getDataList().clear();
                                        chattingDatas.getDataList().addAll(chattingMessages);
                                        Log.d("topMsg", "点击置顶消息 从DB查到的数据大小是:" + chattingMessages.size());
                                        if (listAdapter != null) {
                                            listAdapter.notifyDataSetChanged();
                                            ArrayList<Message2> chattingMessages2 = listAdapter.getListData();
                                            int msgPosition2 = -1;
                                            if (chattingMessages2 != null && chattingMessages2.size() > 0) {
                                                Log.d("topMsg", "点击置顶消息 从DB查到的数据 刷新列表后的数据大小:" + chattingMessages2.size());
                                                for (int i = 0; i < chattingMessages2.size(); i++) {
                                                    Message message = chattingMessages2.get(i);
                                                    String curParentMsgFp = message.getFingerPrintOfParent();
                                                    if (!TextUtils.isEmpty(curParentMsgFp) && (!TextUtils.isEmpty(fp))) {
                                                        if (curParentMsgFp.equals(fp)) {
                                                            msgPosition2 = i;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            if (msgPosition2 != -1) {
                                                scrollPos(msgPosition2);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // 点击置顶消息循环播放的逻辑
                if (index < topMsgList.size() - 1) {
                    index++;
                } else {
                    index = 0;
                }
                rlTopMsg.setTag(index);
                tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", index + 1));
                setTopMsgItemContent(topMsgList.get(index));
            }
        });
        ivBackLastMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a pinned jump the list holds a database slice, so initToGroup rebuilds the
                // normal latest page; otherwise scrolling to the last row is enough.
                if (isLoadTopMsg) {
                    initToGroup();
                } else {
                    if (listAdapter != null) listAdapter.showLastItem();
                }
            }
        });
        // ****************************************************************
        // * 录音
        // ****************************************************************
        btnSendVoice.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecordUI();
                return true;
            }
        });
        // Touch events are forwarded to the popup's wave view; returning false lets the button
        // still detect the long press and the click.
        btnSendVoice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(sendChatVoicePopup != null) {
                    WaveView wv = sendChatVoicePopup.waveView;
                    if (wv != null){
                        wv.onTouchEvent(event);
                    }
                }
                // Not consuming the event keeps the button's own press handling working.
                return false;
            }
        });
        // An empty click listener keeps the button clickable, so a short tap does nothing.
        btnSendVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 发送文字消息
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                    WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                }
                // Both flags are reset before each send, because sendPlainTextMessage only ever
                // sets them to true.
                isAtMsg=false;
                isHasAtMy=false;
                // 立即设置为禁用，防止用户极短时间内重复点击发送按钮
                btnSend.setEnabled(false);
                // The shared speaking-rate checker for this group may block sending; in that case
                // the button is re-enabled and a hint is shown.
                if (!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit()) {
                    GroupChattingActivity.this.sendPlainTextMessage(new ObserverMain() {
                        @Override
                        public void updateInMain(Observable observable, Object data) {
                            //刷新列表
                            listAdapter.notifyDataSetChanged();//刷新
                            btnSend.setEnabled(true);//启用发送按钮
                            txtMsg.setText("");//清空发送框
                            // When an @ message included the local user or the "333333" entry, a
                            // preference keyed by the group id is set to the group id.
                            if(isAtMsg && isHasAtMy){
                                PreferencesToolkits.set(GroupChattingActivity.this, gidFromIntent, gidFromIntent);
                            }
                            ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).updateForSend();
                        }
                    });
                } else {
                    btnSend.setEnabled(true);
                    hintForProhibit();
                }
            }
        });
        // Tapping the prohibit counter repeats the explanation hint.
        viewProhibit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintForProhibit();
            }
        });
        //发送红包
        btnSendRedPak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSendRedPak();
            }
        });
        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 静音模式产生变化时的监听
        if(isWorldChat()) {
            // In world chat the toggle stores the tone preference under key "-1": checked means
            // tone off and the silent icon shifts right, unchecked means tone on and it shifts
            // left.
            btnSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 静音模式时的处理
                    if(isChecked) {
                        PreferencesToolkits.setChatMsgToneOpen(self(), false, "-1");
                        btnSilence.setBackgroundResource(R.drawable.multi_chatting_list_view_silence_on);//图标背景
                        btnSilence.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);//位置
                        WidgetUtils.showToast(self(), "世界频道静音模式已开启！", WidgetUtils.ToastType.OK);
                    }
                    // 非静音模式时的处理
                    else {
                        PreferencesToolkits.setChatMsgToneOpen(self(), true, "-1");
                        btnSilence.setBackgroundResource(R.drawable.multi_chatting_list_view_silence_off);
                        btnSilence.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                        WidgetUtils.showToast(self(), "世界频道静音模式已关闭！", WidgetUtils.ToastType.OK);
                    }
                }
            });
            // The initial state is applied after the listener is attached, so if it differs from
            // the current state the listener runs and shows its toast.
            btnSilence.setChecked(!(PreferencesToolkits.isChatMsgToneOpen(this, "-1")));
        } else {
            // For normal groups the title button opens the group info screen without preloaded
            // info.
            btnViewGroupInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QueryGroupInfo.gotoWatchGroupInfo(self(), gidFromIntent, null/*knownGroupInfo*/);
                }
            });
        }

        initChatFunctionsLisnter();
        // The base class list listeners are attached last, once listAdapter exists.
        super.initListViewListenersImpl(this, listView, listAdapter);
    }
    private void startRecordUI(){
        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!");
            return;
        }
        // After the muted check, the speaking-rate check and the microphone permission, the face
        // and more panels are closed, the list jumps to the bottom and a fresh voice popup opens.
        if (!ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).isProhibit()) {
            PermissionManager.requestPermission_RECORD_AUDIO(this, new Observer() {
                @Override
                public void update(Observable observable, Object o) {
                    // Panels are hidden inside the permission callback, so they stay open if
                    // permission is refused.
                    if (faceBoardView!=null)faceBoardView.hideLayout();
                    if (bbsMoreUIWrapper!=null)bbsMoreUIWrapper.hide();
                    listAdapter.showLastItem();
                    sendChatVoicePopup = new SendChatVoicePopup(GroupChattingActivity.this, GroupChattingActivity.this, gidFromIntent, Const.CHAT_TYPE_GROUP$CHAT);
                    new XPopup.Builder(GroupChattingActivity.this)
                            .hasShadowBg(false)
                            .asCustom(sendChatVoicePopup).show();
                }
            },null);
        } else {
            hintForProhibit();
        }

    }
    private void scrollPos(int msgPosition){//滚动到某个item的位置
        // Selection is posted so it runs after the pending layout pass; the stored
        // "top_msg_high_pos" is cleared again by initToGroup.
        listView.post(() -> listView.setSelection(msgPosition));
        PreferencesToolkits.set(YYIMManager.contextSDK, "top_msg_high_pos", msgPosition);
        listAdapter.notifyDataSetChanged(listView, msgPosition);
    }
    //发送红包
    private void doSendRedPak() {
        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
        if (GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
            WidgetUtils.showToast(this, "您已被禁言，不能发送消息!"); return;
        }
        // Any open voice dialog is closed and released before the red-packet screen opens.
        if (sendVoiceDialog != null) {
            sendVoiceDialog.hide();
            sendVoiceDialog.dismiss();
            sendVoiceDialog = null;
        }

        Intent i = new Intent(this, ReRedPakActivity.class);
        if (goupInfo != null) {
            // The member count is passed as "numPeo" only when group info has loaded.
            i.putExtra("numPeo", goupInfo.getG_member_count());
        }
        // Request code 1099 is matched in onActivityResult, which sends the packet when a walletId
        // comes back with RESULT_OK.
        startActivityForResult(i, 1099);
    }

    /**
     * 聊天信息列表对应的listView数据初始化等
     */
    private void initListViewAndAdapter() {
        // The @ candidate list scrolls vertically and is backed by groupListAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rvAtList.setLayoutManager(linearLayoutManager);
        groupListAdapter = new GroupPAdapter();
        rvAtList.setAdapter(groupListAdapter);
        // The list object may already exist; it is created empty only if missing so the adapter
        // never reads null.
        if ( chattingDatas == null)
            chattingDatas = new ArrayListObservable<Message2>();

        // The balloon sits on its own view id; tapping it jumps to the newest row.
        unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.multi_chatting_list_view_unreadBallonBtn) {
            @Override
            protected void fireOnClickBallon() {
                if (listAdapter != null)listAdapter.showLastItem();
            }
        };

        listAdapter = new GroupChattingListAdapter(this, listView);//实例化聊天消息数据adapter
        // A long press on a sender's avatar appends "@name" and records that sender, unless
        // "@name" is already in the text, which avoids duplicate mentions.
        listAdapter.setOnHeadAvatarLongPressListener(new AbstractChattingListAdapter.OnHeadAvatarLongPressListener() {
            @Override
            public void onUserHeadLongPress(Message dataObj) {
                if (!txtMsg.getText().toString().contains("@" + dataObj.getSenderDisplayName())) {
                    if (selectATData == null) {
                        selectATData = new ArrayList<>();
                    }
                    GroupMemberEntity2 data = new GroupMemberEntity2();
                    data.setNickname(dataObj.getSenderDisplayName());
                    data.setUser_uid(dataObj.getSenderId());
                    selectATData.add(data);
                    txtMsg.append("@" + dataObj.getSenderDisplayName());
                }
            }
        });
        // onScroll shows the back-to-latest button when more than 5 rows lie below the last
        // visible one; for 100 rows, position 90 shows it and 97 hides it, and a difference of 0
        // or less leaves it unchanged.
        listAdapter.setOnListViewScrollListener(new AbstractChattingListAdapter.OnListViewScrollListener() {
            @Override
            public void onScroll(int lastShowPos) {
                if ((listAdapter.getCount() - lastShowPos) > 5) {
                    ivBackLastMsg.setVisibility(View.VISIBLE);
                } else if ((listAdapter.getCount() - lastShowPos) >= 1) {
                    ivBackLastMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onUpScroll(int lastShowPos) {
                // Within 20 rows of the end, a newer page is requested unless one is already
                // loading.
                if (listAdapter != null && listAdapter.getCount() - lastShowPos <= 20) {//判断位置是否够用
                    if (isAutoLoadNextData == true) {
                        //正在加载中，先不做处理
                    } else {
                        Log.d("group----", "【加载下一页了】位置" + lastShowPos);
                        autoLoadNextPageData();//加载下一页
                    }
                }
            }

            @Override
            public void onDownScroll(int lastShowPos) {

                //获取第一个元素位置
                scrollPos = listView.getFirstVisiblePosition();
                // The first child's top offset is kept so the same pixel position can be restored
                // after rows are inserted above.
                View v = listView.getChildAt(0);//获取第一个元素的view
                int top = (v == null) ? 0 : v.getTop();//获取第一个元素的顶部偏移
                // Within 40 rows of the top, the prefetched older page is inserted at index 0; the
                // preload at 50 rows below usually fills the cache before this point.
                if (preScrollLastShowPos != lastShowPos && lastShowPos <= 40) {
                    //有预加载的上一页数据(内存中有数据) 才添加到列表
                    if (curPagePreData != null && curPagePreData.size() > 0) {
                        Log.d("group----", "【预加载上一页了】数据大小是：" + curPagePreData.size());
                        // The cached page is prepended to the shared list, and a local reference
                        // is kept because the field is nulled right away.
                        chattingDatas.getDataList().addAll(0, curPagePreData);//添加缓存数据
                        final ArrayList<Message2> addedPreData = curPagePreData;
                        curPagePreData = null;
                        //延迟以避免跳动
                        listView.post(new Runnable() {
                            @Override
                            public void run() {
                                // Selection moves down by the number of rows inserted; for example
                                // first visible 10 with 150 rows inserted gives 10 + 150 + 1 =
                                // 161.
                                scrollPos = scrollPos + addedPreData.size() + 1;//计算新的位置
                                addedPreData.clear();//清理缓存
                                listAdapter.notifyDataSetChangedNotSelectLastLine();//通知页面刷新
                                listView.setSelectionFromTop(scrollPos, top);//滚动到指定位置
                            }
                        });
                    }
                }
                if (curPage == -1) {
                    //没有上一页了
                } else {
                    // Within 50 rows of the top and with older history left, the next older page
                    // is fetched into the cache.
                    if (preScrollLastShowPos != lastShowPos && lastShowPos <= 50) {//间接性的加载上一页
                        Log.d("group----", "【加载上一页了】" + lastShowPos);
                        preScrollLastShowPos = lastShowPos;
                        autoLoadPrePageData();
                    }
                }
            }
        });
        //设置一下群信息
        listAdapter.setGrouData(gidFromIntent, gnameFromIntent);
        //设置了适配器
        listView.setAdapter(listAdapter);
        //添加滚动阻力
        listView.setFriction(ViewConfiguration.getScrollFriction() * 5);
    }

    /**
     * “表情”功能相关的UI界面初始化。
     */
    private void initFaceUI() {
        // The face board types into txtMsg; its tool-box callbacks swap the face and keyboard
        // icons and keep the newest row visible.
        btnOpenFace = (Button)findViewById(R.id.multi_chatting_list_view_openFaceBtn);

        faceBoardView = (FaceBoardView) findViewById(R.id.i_faceboard);
        faceBoardView.setInputEt(txtMsg);
        faceBoardView.setOnImgResult(null, true);
        super.initFaceListenersImpl(this, faceBoardView, txtMsg);
        // Opening the face board hides the more panel, so only one bottom panel shows at a time.
        faceBoardView.setOnToolBoxListener(new FaceBoardView.OnToolBoxListener() {
            @Override
            public void onShowFace() {
                bbsMoreUIWrapper.hide();
                listAdapter.showLastItem();
                btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_keyboard_btn);
            }

            @Override
            public void onHideFace() {
                listAdapter.showLastItem();
                btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_face_btn);
            }
        });
        // The face button uses the board's own function listener with argument 1.
        btnOpenFace.setOnClickListener(this.faceBoardView.getFunctionBtnListener(1));

        //发图片
        findViewById(R.id.chatting_list_view_imgBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                    WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!");
                    return;
                }
                // The image button checks the muted state, closes the more panel and opens the
                // gallery picker styled below.
                if(bbsMoreUIWrapper != null) {
                    bbsMoreUIWrapper.hide();
                }

                // The style objects only set colors, texts and sizes for the picker;
                // "发送(%1$d/%2$d)" is filled with the selected count and the limit.
                SelectMainStyle selectMainStyle = new SelectMainStyle();
                selectMainStyle.setSelectNumberStyle(true);
                selectMainStyle.setPreviewSelectNumberStyle(false);
                selectMainStyle.setPreviewDisplaySelectGallery(true);
                selectMainStyle.setSelectBackground(R.drawable.ps_default_num_selector);
                selectMainStyle.setPreviewSelectBackground(R.drawable.ps_preview_checkbox_selector);
                selectMainStyle.setSelectNormalBackgroundResources(R.drawable.common_btn_lightgreen_2019);
                selectMainStyle.setSelectNormalTextColor(getResources().getColor(R.color.ps_color_53575e));
                selectMainStyle.setSelectNormalText("发送");
                selectMainStyle.setAdapterPreviewGalleryBackgroundResource(R.drawable.ps_preview_gallery_bg);
                selectMainStyle.setAdapterPreviewGalleryItemSize(DensityUtil.dip2px(GroupChattingActivity.this, 52));
                selectMainStyle.setPreviewSelectText(R.string.ps_select);
                selectMainStyle.setPreviewSelectTextSize(14);
                selectMainStyle.setPreviewSelectTextColor(getResources().getColor(R.color.ps_color_white));
                selectMainStyle.setPreviewSelectMarginRight(DensityUtil.dip2px(GroupChattingActivity.this, 6));
                selectMainStyle.setSelectBackgroundResources(R.drawable.common_btn_lightgreen_2019);
                selectMainStyle.setSelectText("发送(%1$d/%2$d)");
                selectMainStyle.setSelectTextColor(getResources().getColor(R.color.ps_color_white));
                selectMainStyle.setMainListBackgroundColor(getResources().getColor(R.color.ps_color_black));
                selectMainStyle.setCompleteSelectRelativeTop(true);
                selectMainStyle.setPreviewSelectRelativeBottom(true);
                selectMainStyle.setAdapterItemIncludeEdge(false);

                TitleBarStyle titleBarStyle = new TitleBarStyle();
                titleBarStyle.setHideCancelButton(true);
                titleBarStyle.setAlbumTitleRelativeLeft(true);
                titleBarStyle.setTitleAlbumBackgroundResource(R.drawable.ps_album_bg);
                titleBarStyle.setTitleDrawableRightResource(R.drawable.common_mall_layout_entrance_arrow_down);
                titleBarStyle.setPreviewTitleLeftBackResource(R.drawable.common_title_btn_back);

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
                selectorStyle.setSelectMainStyle(selectMainStyle);
                PictureSelector.create(GroupChattingActivity.this)
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(GlideEngine.createGlideEngine())//图片加载引擎
                        .setSelectorUIStyle(selectorStyle)//主题样式
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> multiImgSelectList) {
                                // Selected images pass to SendMultiImgActivity through a field on
                                // the YYIMManager singleton, and only the group id goes in the
                                // intent.
                                YYIMManager.getInstance().multiImgSelectList=multiImgSelectList;
                                Intent i = new Intent(GroupChattingActivity.this, SendMultiImgActivity.class);
                                i.putExtra("gid",gidFromIntent);
                                startActivity(i);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });
    }



    /**
     * “更多”按钮点击后，要显示的功能菜单的UI界面的初始化。
     *
     * @see {@link SendImageWrapper}
     */
    private void initChatFunctionsUI() {
        // The more panel calls fireChatFunctionsAction with an action number; each branch checks
        // the muted state, starts its flow and closes the panel.
        bbsMoreUIWrapper = new GroupChattingMoreUIWrapperX(this, layoutbottomContent) {
            @Override
            protected void fireChatFunctionsAction(int which) {
                // Cases 6, 5 and 4 use request codes 1013, 1011 and 1006, which onActivityResult
                // routes to the base-class handlers.
                switch (which) {
                    //发送位置
                    case 6:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        Intent locationSelectedIntent = IntentFactory.createGetLocationActivityIntent(self());
                        ActivityCompat.startActivityForResult(self() , locationSelectedIntent, 1013, null);
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    //从图库发图片
                    case 1:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        menuWindowForSendPic.doChoosePhoto();
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    //拍摄图片
                    case 2:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        menuWindowForSendPic.doTakePhoto();
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    //名片
                    case 5:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        Intent usersIntent = IntentFactory.createUserChooseActivityIntent(self(), 0, Const.CHAT_TYPE_GROUP$CHAT, gidFromIntent);
                        ActivityCompat.startActivityForResult(self() , usersIntent, 1011, null);
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    //拍摄视频
                    case 4:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        // Video recording needs both the camera and microphone permissions, and
                        // the recorder starts only in the grant callback.
                        PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(GroupChattingActivity.this, (o, arg)-> {
                                    ActivityCompat.startActivityForResult(self(),
                                        IntentFactory.createShortVideoRecordActivityIntent(self()), 1006, null);
                        }, null);
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    // 从图库选择视频
                    case 11:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        menuWindowForSendPic.choiceVideo();
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    // 发送文件
                    case 3:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        SendFileHelper.openFileChooser(GroupChattingActivity.this);
                        hide();  // 功能面板界面应主动消失了
                        break;
                    }
                    // 发送设备信息
                    case 10:
                    {
                        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
                        if(GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
                            WidgetUtils.showToast(GroupChattingActivity.this, "您已被禁言，不能发送消息!"); return;
                        }
                        // Sends the device description as a text message.
                        sendSystemInfo();
                        hide();
                        break;
                    }

                }
            }

            // The panel layout depends on whether this is world chat.
            @Override
            protected boolean isForBBS() {
                return isWorldChat();
            }
        };
    }

    private void sendSystemInfo() {
        // Because this goes through sendPlainTextMessage(String, ...), it also clears the input
        // box and the pending @ selection.
        sendPlainTextMessage(SystemUtil.getCurEquipment(), new ObserverMain() {
            @Override
            protected void updateInMain(Observable observable, Object data) {
            }
        });
    }

    /**
     * “更多”按钮功能相关的事件处理的代码，代码结构上与“表情”分开处理。
     *
     * @see {@link #initFaceUI()}
     */

    private void initChatFunctionsLisnter() {
        // The plus button closes the keyboard, toggles the more panel, hides the face board and
        // keeps the newest row in view.
        btnOpenPlusFunctions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolKits.hideInputMethod(GroupChattingActivity.this, txtMsg);
                // 隐藏或显示"更多面板"界面
                bbsMoreUIWrapper.auto();
                faceBoardView.hideLayout();//隐藏表情
                listAdapter.showLastItem();
            }
        });

        // 点输入框时确保功能按钮为隐藏状态
        txtMsg.setOnClickListener(new View.OnClickListener() {
            // Tapping the input box hides the more panel so the keyboard has the space.
            @Override
            public void onClick(View view) {
                listAdapter.showLastItem();
                bbsMoreUIWrapper.hide();
            }
        });

        // 确保编辑框获得焦点时“更多面板”界面一定消失掉
        txtMsg.setOnFocusChangeListener((view, hasFocus)->{
                // Focus on the input box hides the more panel as well.
                if(hasFocus) {
                    bbsMoreUIWrapper.hide();
                }
        });

        /* 删除事件监听 */
        txtMsg.setOnKeyListener(new View.OnKeyListener() {
            // A delete key-down is recorded in curOptionIsDel; returning false leaves the key to
            // the edit text.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DEL:
                            curOptionIsDel = true;
                            break;
                    }
                }
                return false;
            }
        });

        // Deletes reported by the input view are recorded the same way.
        txtMsg.setDelKeyEventListener(new InputEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick() {
                curOptionIsDel = true;
            }
        });

        /* 自动切换"发送"按钮的事件监听 */
        txtMsg.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框的内容发生改变之前的回调方法
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 根据当前情况自动切换该显示哪个按钮
                autoSwitchSendAndPlusBtn();
            }

            /**
             * 编辑框内容改变的时候会执行该方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 根据当前情况自动切换该显示哪个按钮
                autoSwitchSendAndPlusBtn();
                // Non-empty text is checked for an @ being typed; empty text hides the candidate
                // list.
                String content = txtMsg.getText().toString();
                if(content != null && content.length()>0){
                    checkIsShowAT(content);
                }else {
                    rvAtList.setVisibility(View.GONE);
                }
            }

            /**
             * 编辑框内容改变以后的回调方法
             */
            @Override
            public void afterTextChanged(Editable s) {
                // 根据当前情况自动切换该显示哪个按钮
                autoSwitchSendAndPlusBtn();
            }

            /**
             * 根据当前情况自动切换该显示哪个按钮，并保存草稿
             */
            private void autoSwitchSendAndPlusBtn() {
                // Runs on every text change: non-empty text saves the draft under "chat_draft_"
                // plus the group id and shows Send, empty text removes the draft and hides Send.
                String content = txtMsg.getText().toString();
                if(content != null && content.length()>0) {
                    PreferencesToolkits.set(GroupChattingActivity.this,"chat_draft_"+gidFromIntent , content);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    PreferencesToolkits.remove(GroupChattingActivity.this, "chat_draft_"+gidFromIntent);
                    btnSend.setVisibility(View.GONE);
                }
            }
        });

        // 列表界面
        listView.setOnTouchListener(new View.OnTouchListener() {
            // Any touch on the message list closes the keyboard, the more panel and the face
            // board.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_MOVE:
                    {
                        ToolKits.hideInputMethod(GroupChattingActivity.this, txtMsg);
                        bbsMoreUIWrapper.hide();
                        faceBoardView.hideLayout();
                        break;
                    }
                }

                // Returning false lets the list still scroll and handle clicks.
                return false;
            }
        });
    }

    /**
     * Decides the candidate list from the end of the text: a trailing "@" shows every member, a
     * trailing newline hides the list, and otherwise the text from the last "@" filters members.
     */
    private void checkIsShowAT(String content) {
        if (content.endsWith("@")) {
            if ( curGroupPData !=null&& curGroupPData.size() > 0) {
                groupListAdapter.setList( curGroupPData);
                rvAtList.setVisibility(View.VISIBLE);
            }
        }else if (content.endsWith("\n")){
            // A newline ends the mention being typed.
            rvAtList.setVisibility(View.GONE);
        }else {
            if (content.contains("@")) {
                // For "hi @al" the fragment is "@al", which matches members whose "@nickname"
                // contains it, such as "@alice"; with no match the list is hidden.
                String lastAtUserNickName = content.substring(content.lastIndexOf("@"));
                Log.d("lastAtUserNickName", "最后@的用户昵称：" + lastAtUserNickName);
                if ( !TextUtils.isEmpty(lastAtUserNickName) &&  curGroupPData !=null) {
                    List<GroupMemberEntity2> list = new ArrayList<>();
                    for (GroupMemberEntity2 data :  curGroupPData) {
                        if (("@" + data.getNickname()).contains(lastAtUserNickName)) {
                            list.add(data);
                        }
                    }
                    if (list.size() > 0) {
                        groupListAdapter.setList(list);
                        rvAtList.setVisibility(View.VISIBLE);
                    } else {
                        rvAtList.setVisibility(View.GONE);
                    }
                } else {
                    rvAtList.setVisibility(View.GONE);
                }
            } else {
                rvAtList.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 禁言控制
     */
    private void initProhibitSpeechChecker() {
        // The checker posts an int array of two: [0] is a state code and [1] a value to show; any
        // other shape is ignored.
        ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).setProhibitObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                int[] prohibitObj = (int[]) arg;
                if (prohibitObj == null || prohibitObj.length != 2) {
                    return;
                }
                int message = prohibitObj[0];
                if (message == 0) {
                    viewProhibit.setVisibility(View.VISIBLE);
                    // State 0 shows the counter starting at 10, state 1 hides it with a toast, and
                    // state 2 shows the value from [1].
                    viewProhibit.setText(String.valueOf(10));
                } else if (message == 1) {
                    viewProhibit.setVisibility(View.GONE);
                    WidgetUtils.showToast(GroupChattingActivity.this, "发言限制已经解除，请勿继续刷屏哦！", WidgetUtils.ToastType.OK);
                } else if (message == 2) {
                    if (viewProhibit.getVisibility() != View.VISIBLE) {
                        viewProhibit.setVisibility(View.VISIBLE);
                    }
                    viewProhibit.setText(String.valueOf(prohibitObj[1]));
                }
            }
        });
    }

    /**
     * 加载 下一页数据
     */
    private void autoLoadNextPageData() {
        // Appends rows newer than the last loaded one; isAutoLoadNextData blocks overlapping runs
        // and isHasNextPageData stops runs after a short page.
        if (!isAutoLoadNextData) {
            if (isHasNextPageData) {
                isAutoLoadNextData = true;
                new AsyncTask<String, Object, ArrayList<Message2>>() {
                    @Override
                    protected ArrayList<Message2> doInBackground(String... params) {
                        if (imc() != null) {
                            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
                            if (dbProvider != null) {
                                String lastRid = getLastRid();
                                // "-1" means no last id is known, so nothing is loaded.
                                if ("-1".equals(lastRid))
                                    return null;//没有数据不加载
                                Log.d("group----", "自动加载下一页的ID:" + getLastRid());
                                return dbProvider.loadNextPageHistory(GroupChattingActivity.this,gidFromIntent, lastRid);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<Message2> chattingDatasNext/*下一页的数据*/) {
                        super.onPostExecute(chattingDatasNext);
                        if (chattingDatasNext != null && chattingDatasNext.size() > 0) {
                            // Fewer than 150 rows marks the end; for example 40 rows are appended
                            // and paging forward stops.
                            if(chattingDatasNext.size() < 150) {
                                //没有下一页数据了
                                isHasNextPageData = false;
                            }
                            Log.d("group----", "自动加载下一页拿到的数据:" + chattingDatasNext.size());
                            // New rows go to the end of the shared list, and the redraw does not
                            // jump to the last line.
                            chattingDatas.getDataList().addAll(chattingDatasNext);//添加进数据列表
                            listAdapter.notifyDataSetChangedNotSelectLastLine();
                        }
                        //完成自动加载标记
                        isAutoLoadNextData = false;
                    }

                }.execute();
            }
        }
    }

    private void autoLoadPrePageData() {
        // Fetches the page before the first loaded row into curPagePreData; callers check curPage,
        // and this method only sets it.
        if (isStartPrePage)//防止重复加载
            return;
        isStartPrePage = true;
        new AsyncTask<String, Object, ArrayList<Message2>>() {
            @Override
            protected ArrayList<Message2> doInBackground(String... params) {
                if (imc() != null) {
                    GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
                    if (dbProvider != null) {
                        Log.d("group----", "自动加载上一页的ID:" + getFirstRid());
                        // With no first id there is nothing to page before.
                        if ("-1".equals(getFirstRid())) {//没有页面数据
                            return null;
                        }
                        return dbProvider.getPageMessages2(GroupChattingActivity.this,gidFromIntent, getFirstRid());
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(ArrayList<Message2> chattingDatasPre/*上一页的数据*/) {
                super.onPostExecute(chattingDatasPre);
                if (chattingDatasPre != null && chattingDatasPre.size() > 0) {
                    // A page of fewer than 150 rows is still cached, but it is marked as the last
                    // older page.
                    if(chattingDatasPre.size() < 150) {
                        //没有上一页数据了
                        curPage = -1;
                    }
                    Log.d("group----", "自动加载上一页拿到的数据:" + chattingDatasPre.size());
                    //暂存，滚动时再添加到列表
                    curPagePreData = chattingDatasPre;
                } else {
                    curPage = -1;
                }
                // Cleared even when nothing was found, so the next scroll can try again.
                isStartPrePage = false;
            }

        }.execute();
    }

    /**
     * 初始化 聊天列表
     */
    private void initToGroup() {
        Log.d("DDDDDDD", "initToGroup------------");
        // Rebuilding the normal page ends any pinned-message view and drops its highlight
        // position.
        isLoadTopMsg=false;
        //移除置顶消息高亮位置
        PreferencesToolkits.remove(YYIMManager.contextSDK, "top_msg_high_pos");
        if (imc() != null) {
            Log.d("DDDDDDD", "开始查询消息时间：" + System.currentTimeMillis());
            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
            if (dbProvider != null) {
                // The provider returns this group's list; the old observer is removed first so it
                // is not attached twice.
                chattingDatas = dbProvider.getMessages(this, gidFromIntent);
                if (chattingDatas != null) {
                    if (chattingDatasObserver != null) {
                        chattingDatas.removeObserver(chattingDatasObserver);
                    }
                    chattingDatasObserver = createChattingDatasObserver();
                    chattingDatas.addObserver(chattingDatasObserver);
                    ArrayList<Message2> dataList = chattingDatas.getDataList();
                    // Fewer than 150 rows, or none, means all history is loaded and older paging
                    // stops.
                    if (dataList != null && dataList.size() > 0) {
                        if(dataList.size()<150){
                            //没有上一页数据了
                            curPage = -1;
                        }
                    } else {
                        curPage = -1;
                    }
                    // After binding, the @ badge is recounted; a pending message highlight wins
                    // over jumping to the newest row.
                    listAdapter.setListData(chattingDatas.getDataList());
                    listAdapter.notifyDataSetChanged();
                    filterGroupChatMsg();
                    // 跳转到指定消息后 就不用跳到最新消息了
                    if(!doHighlightOnceMessage(listView)) {
                        listAdapter.showLastItem();
                    }

                    // The next older page is fetched ahead so scrolling up shows it at once.
                    autoLoadPrePageData();//加载上一页可能的数据
                }
            }
        }
    }

    private void deInitToGroup(String toId) {
        // Runs on destroy; it takes the list the provider returns for the group id and removes
        // this screen's observer from it.
        if(imc() != null && !TextUtils.isEmpty(toId)) {
            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
            if (dbProvider != null) {
                chattingDatas = dbProvider.getMessages(this, toId);
                if (chattingDatas != null) {
                    if(this.chattingDatasObserver != null) {
                        chattingDatas.removeObserver(this.chattingDatasObserver);
                    }
                }
            }
        }
    }

    private ObserverMain createChattingDatasObserver() {
        // Runs on the main thread for each list change: it redraws, reacts to mute notices, moves
        // the view or the unread count, and recounts mentions.
        return new ObserverMain() {
            @Override
            public void updateInMain(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();

                if (data != null) {
                    ArrayListObservable.UpdateDataToObserver arg = (ArrayListObservable.UpdateDataToObserver) data;

                    // System notices come from sender id "0"; "群已被禁言" refetches group info to
                    // learn the mute state, and "群禁言已解封" lifts the mute bar at once.
                    if(arg.getExtraData()!=null&&"0".equals(((Message)arg.getExtraData()).getSenderId())){
                       if(("群已被禁言").equals(((Message)arg.getExtraData()).getText())){
                            //重新请求群信息以更新禁言状态
                            new DataAsyncTask().execute();
                       }else if("群禁言已解封".equals(((Message)arg.getExtraData()).getText())){
                           setForbid(false);
                       }
                    }
                    // The user's own outgoing messages always scroll to the bottom.
                    if (arg.getExtraData()!=null&&((Message)arg.getExtraData()).isOutgoing()) {//是自己发消息则应到最后
                        if (listAdapter != null) listAdapter.showLastItem();
                    } else {
                        // An incoming add while the last row is hidden raises the unread balloon
                        // by 1; if the last row is visible the view follows to the bottom.
                        if (!listAdapter.isLastItemVisible()) {
                            // 当有新消息来到且当前最后一条消息不可见时，更新“未读数”view到界面上并显示
                            if (arg != null && arg.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add) {
                                if (unreadMessageBallonWrapper != null) {
                                    unreadMessageBallonWrapper.addUnreadCount(1);
                                }
                            }
                        }else if(listAdapter != null) listAdapter.showLastItem();
                    }
                   filterGroupChatMsg();
                }
            }
        };
    }
    /**
     * Counts unseen @ messages and replies aimed at the local user and shows them on the badge,
     * with their row positions recorded for jumping.
     */
    private void filterGroupChatMsg(){
        //统计@我的消息和回复我的消息
        if (chattingDatas!=null){
            ArrayList<Message2> l=chattingDatas.getDataList();
                if(l!=null) {
                    // The list is captured by the badge click listener, which consumes it from the
                    // head.
                    CopyOnWriteArrayList<GroupMemberEntity2> atMsgList = new CopyOnWriteArrayList<>();
                    int index = 0;
                    String user_uid = "";
                    // Without a logged-in entry the uid stays empty, and reply matching is
                    // skipped.
                    RosterElementEntity2 entity = lu();
                    if(entity != null)
                        user_uid = entity.getUser_uid();
                    for(Message message : l) {
                        int msgType = message.getMsgType();
                        // Type 12 rows carry ATMeta JSON; a row counts when a mentioned uid is the
                        // local user's or "333333".
                        if (msgType == 12) {
                            String content = message.getText();
                            if (!TextUtils.isEmpty(content)) {
                                ATMeta atMeta = ATMeta.fromJSON(content);
                                if (atMeta != null) {
                                    List<GroupMemberEntity2> mlist = atMeta.getSelect_obj();
                                    if (mlist != null) {
                                        // Only messages dated after "lastSeeAtMsgTime" count; that
                                        // time is reset when the badge is tapped.
                                        long lastTime = PreferencesToolkits.get(this, "lastSeeAtMsgTime", 0L);
                                        for (GroupMemberEntity2 member : mlist) {
                                            if ("333333".equals(member.getUser_uid())
                                                    ||
                                                    user_uid.equals(member.getUser_uid())) {
                                                if (message.getDate() > lastTime) {
                                                    member.setAtMsgPos(index);
                                                    atMsgList.add(member);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if (msgType == 11) {
                            // Type 11 rows carry ReplyMeta JSON; a row counts when its from uid
                            // equals the local user's uid.
                            String replyMsg = message.getText();
                            if (!TextUtils.isEmpty(replyMsg)) {
                                ReplyMeta replyMeta = ReplyMeta.fromJSON(replyMsg);
                                if (replyMeta != null) {
                                    CMessage from = replyMeta.getFrom();
                                    String uid = from.getUid();
                                    if (entity != null && !TextUtils.isEmpty(uid) && (uid.equals(user_uid))) {
                                        long lastTime = PreferencesToolkits.get(this, "lastSeeAtMsgTime", 0L);
                                        if (message.getDate() > lastTime) {
                                            GroupMemberEntity2 member = new GroupMemberEntity2();
                                            member.setAtMsgPos(index);
                                            atMsgList.add(member);
                                        }
                                    }
                                }
                            }
                        }
                        // The index is raised for every row so it matches the row's position in
                        // the list.
                        index++;
                    }
                    if (atMsgList.size() > 0) {
                        flAtCount.setVisibility(View.VISIBLE);
                        String str = "";
                        // Counts above 99 show "99+"; for example 120 mentions read "99+" and 7
                        // read "7".
                        if (atMsgList.size() > 99) {
                            str = "99+";
                        } else {
                            str = String.valueOf(atMsgList.size()) + "";
                        }
                        tvAtCount.setText(str);
                        flAtCount.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping marks everything up to now as seen for later counts,
                                // jumps to the oldest pending mention and highlights it.
                                PreferencesToolkits.set(GroupChattingActivity.this, "lastSeeAtMsgTime", System.currentTimeMillis());
                                GroupMemberEntity2 atData = atMsgList.get(0);
                                listView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listView.setSelection(atData.getAtMsgPos());
                                    }
                                });
                                listAdapter.setAtSeePos(atData.getAtMsgPos());
                                listAdapter.notifyDataSetChanged(listView, atData.getAtMsgPos());
                                // The visited entry is removed and the badge shows the remaining
                                // count, hiding when none are left.
                                atMsgList.remove(0);
                                String str = "";
                                if (atMsgList.size() > 99) {
                                    str = "99+";
                                } else {
                                    str = String.valueOf(atMsgList.size()) + "";
                                }
                                tvAtCount.setText(str);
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

    private ObserverMain createFileStatusChangedObserver() {
        // Any upload status change only triggers a redraw so file rows show their progress.
        return new ObserverMain() {
            @Override
            protected void updateInMain(Observable observable, Object data) {
                listAdapter.notifyDataSetChanged();
            }
        };
    }

    protected void sendPlainTextMessage(ObserverMain sendResult) {
        // When the reply bar is visible the text is sent as a reply to the message stored in its
        // tag; otherwise it goes through the normal text path.
        if (llReplyUi.getVisibility()== View.VISIBLE){//回复
            Object  object=llReplyUi.getTag();
            CMessage message=new CMessage();
            if (object!=null){
                message= (CMessage) object;
            }
            try {
                Gson babyGson=new Gson();
                // If the quoted message is itself a reply, only its "to" text is kept, so quotes
                // do not nest.
                if (message.getMsgType()==11){
                    String text=babyGson.fromJson(message.getText(),ReplyMeta.class).getTo().getText();
                    message.setText(text);
                    message.setMsgType(message.getMsgType());
                }
                // The uid carried in the quote is set from the quoted message's sender id.
                message.setUid(message.getSenderId());
                String content = txtMsg.getText().toString();
                CMessage from=new CMessage();
                from.setText(content);
                ReplyMeta replyMeta=new ReplyMeta(message,from,toId);
                Log.d("reply_msg_content",babyGson.toJson(replyMeta));
                // After a reply is sent, the reply bar is hidden and the box cleared; a failure is
                // logged and a toast is shown.
                GMessageHelper.sendReplyMessageAsync(this, gidFromIntent,replyMeta,sendResult);
                llReplyUi.setVisibility(View.GONE);
                txtMsg.setText("");
            }catch (Exception e){
                Log.w("reply_msg_content", "reply message not sent", e);
                WidgetUtils.showToast(this, "回复消息发送失败");
            }
        }else {
            sendPlainTextMessage(txtMsg.getText().toString(), sendResult);
        }
    }
    public void sendPlainTextMessage(String content, ObserverMain sendResult) {
        // isAtMsg is set only when a selected member's "@nickname" is still in the text, so a
        // mention deleted by hand falls back to plain text.
        if (selectATData!=null&&selectATData.size()>0&&!TextUtils.isEmpty(content)) {
            for (GroupMemberEntity2 atData : selectATData) {
                if (content.contains("@"+atData.getNickname())) {
                    isAtMsg = true;
                    break;
                }
            }
            if (selectATData!=null&&selectATData.size()>0){
                RosterElementEntity2 entity=lu();
                for (GroupMemberEntity2 atData: selectATData){
                    String atUid=atData.getUser_uid();
                   // isHasAtMy is set when the selection includes "333333" or the local user's
                   // uid.
                   if ("333333".equals(atUid)){isHasAtMy=true;break;}
                   else {
                       if (entity!=null&&entity.getUser_uid().equals(atUid)){
                           isHasAtMy=true;break;
                       }
                   }
                }
            }
        }
        // Mentions are sent as ATMeta, which carries the text, the group id and the selected
        // members.
        if (isAtMsg) {
            ATMeta atMeta = new ATMeta(content, gidFromIntent, selectATData);
            GMessageHelper.sendATMessageAsync(this, gidFromIntent, atMeta, sendResult);
        } else {
            GMessageHelper.sendPlainTextMessageAsync(this, gidFromIntent, content, null, sendResult, false);
        }
        // The box and the selection are cleared after every send through this method.
        txtMsg.setText("");
        selectATData = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        // The base class sees every result first; the branches here add the group-specific
        // handling.
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

        // Request codes 1001, 1002 and 1101 belong to the image wrapper created in initViews.
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 1101) {
            menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, imageReturnedIntent);
        } else if (requestCode == 1004) {
            // 发送文件
            SendFileHelper.onParantActivityResult(this, requestCode, resultCode, imageReturnedIntent, Const.CHAT_TYPE_GROUP$CHAT, gidFromIntent, null);
        } else if (requestCode == 1098) {
            super.onActivityResult_shortVideoComplete(imageReturnedIntent);
        } else if (requestCode == 1007) {
            // 群已解散或当前user被踢出时结束本界面
            if (resultCode == ActivityResultCode.RESULT_CODE_FOR_DISMISS_GROUP || resultCode == ActivityResultCode.RESULT_CODE_FOR_QUIT_GROUP) {
                // A group info result saying the group was dismissed or left closes this chat.
                this.finish();
            }
        } else if (requestCode == 1006) {
            super.onActivityResult_shortVideoRecordComplete(imageReturnedIntent);
        } else if (requestCode == 1011){
            //名片
            onActivityResult_contactSelectedComplete(this,listAdapter,imageReturnedIntent);
        } else if (requestCode == 1013) {
            super.onActivityResult_locationSelectedComplete(this, imageReturnedIntent);
        }else if (requestCode==1099&&resultCode==RESULT_OK){
            //发红包
            if (imageReturnedIntent != null) {
                // A red packet is sent only when RESULT_OK carries a non-empty walletId.
                String walletId = imageReturnedIntent.getStringExtra("walletId");
                if (!TextUtils.isEmpty(walletId)) {
                    sendRedMsg(walletId);
                }
            }
        }else if (requestCode==99&&resultCode==RESULT_OK){
            //@成员返回
            String content=PreferencesToolkits.get(this,"ATselectData","");
            // The member picker returns its choice through the "ATselectData" preference as a JSON
            // list, and the key is removed after use.
            if (!TextUtils.isEmpty(content)){
                Gson gson = new Gson();
                ArrayList<GroupMemberEntity2> list = gson.fromJson(content, new TypeToken<ArrayList<GroupMemberEntity2>>() {}.getType());
                if (list != null)  {
                    if (selectATData!=null){
                        selectATData.addAll(list);
                    }else {
                        selectATData=list;
                    }
                    // The first nickname is appended without "@" and later ones with it; if the
                    // box holds "hi @", picking A and B gives "hi @A@B".
                    for (int i = 0; i < list.size(); i++) {
                        GroupMemberEntity2 entity = list.get(i);
                        if (i==0){
                            txtMsg.append(entity.getNickname());
                        }else {
                            txtMsg.append("@"+entity.getNickname());

                        }
                    }

                }
                PreferencesToolkits.remove(this,"ATselectData");
            }
        }
    }
    private void sendRedMsg(String walletId){
        // 当前user没在群里 或  在群里但被禁言 就无法发送消息
        if (GroupConfig.isUserInGroupNoSay(gidFromIntent)) {
            // The muted check is repeated here because time may have passed since the packet
            // screen opened.
            WidgetUtils.showToast(this, "您已被禁言，不能发送消息!");
            return;
        }
        // The wallet info is fetched first; sendRedMsgToIm builds the message from the server's
        // reply.
        new QueryRedPakAsyncTask(walletId).execute();

    }
    /**
     * 判断消息是否可撤回。
     */
    @Override
    protected boolean messageCanBeRevoke(Message msg) {
        // Null messages and types 90 and 91 can never be revoked.
        if(msg == null) {
            return false;
        }

        // These two types also show as special labels in setTopMsgItemContent.
        if (msg.getMsgType() == 90 || msg.getMsgType() == 91){
            return false;
        }
        //如果当前登陆user是本群的群主，则不做"是否超过了可撤回时长"的判断
        if(GroupsProvider.isThisGroupOwner(gidFromIntent)) {
            return true;
        }
        // The owner may revoke any message with no time limit; others may revoke only their own
        // messages inside the time window.
        if (msg.isOutgoing()) {//发出
            return messageIsNotTimeoutForRevoke(msg);
        }
        else
        {//其他用户消息
            return false;
        }
    }
    @Override
    protected void notifyListDataSetChanged(){
        // Gives the base class a way to redraw this screen's list.
        listAdapter.notifyDataSetChanged();
    }
    private void refreshTitle() {
        Log.d("groupName",gnameFromIntent+","+(viewTitle==null));
        // A null name leaves the title unchanged.
        if(gnameFromIntent != null) {
            viewTitle.setText(gnameFromIntent);
        }
    }

    private void hintForProhibit() {
        WidgetUtils.showToast(self(), $$(R.string.bbs_send_message_prohibit_hint), WidgetUtils.ToastType.INFO);
    }

    //读取第一个消息的id
    private String getFirstRid() {
        // "-1" is returned for no list, an empty list or a row without an id; both paging methods
        // skip loading on it.
        if (chattingDatas == null) {
            return "-1";
        } else {
            ArrayList<Message2> dataList = chattingDatas.getDataList();
            if (dataList != null && dataList.size() != 0) {
                Message2 dataj = dataList.get(0);
                if (TextUtils.isEmpty(dataj.getIdStr())) {
                    return "-1";
                } else {
                    return dataj.getIdStr();
                }
            } else {
                return "-1";
            }

        }
    }
    //读取最后一个消息的id
    private String getLastRid() {
        // Mirror of getFirstRid for the last row, used to page forward.
        if (chattingDatas == null) {
            return "-1";
        } else {
            ArrayList<Message2> dataList = chattingDatas.getDataList();
            if (dataList != null && dataList.size() != 0) {
                Message2 dataj = dataList.get(dataList.size() - 1);
                if (TextUtils.isEmpty(dataj.getIdStr())) {
                    return "-1";
                } else {
                    return dataj.getIdStr();
                }
            } else {
                return "-1";
            }
        }
    }
    private  void setTopMsgItemContent(TopMsgBean topMsgBean) {
        // The pinned content is JSON with a string "msgType"; text and @ types show their text,
        // the listed types show a fixed label, and other types leave the previous text in place.
        String contentStr = topMsgBean.getMsgContent();
        if (!TextUtils.isEmpty(contentStr)) {
            try {
                JSONObject obj = new JSONObject(contentStr);
                String content = "";
                switch (obj.optString("msgType")) {
                    case "0":
                        content = obj.optString("msgContent");
                        if (!TextUtils.isEmpty(content)) {
                            // Newlines are removed so the pinned preview stays on one line.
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
                    case "91":
                        tvTopMsgContent.setText("[撤回消息]");
                        break;
                    case "90":
                        tvTopMsgContent.setText("[系统消息]");
                        break;
                    case "6":
                        tvTopMsgContent.setText("[短视频消息]");

                        break;
                    case "5":
                        tvTopMsgContent.setText("[文件消息]");

                        break;
                    case "7":
                        tvTopMsgContent.setText("[个人名片]");
                        break;
                    case "9":
                        tvTopMsgContent.setText("[小程序消息]");

                        break;
                    case "10":
                        tvTopMsgContent.setText("[红包消息]");

                        break;
                    case "11":
                        tvTopMsgContent.setText("[回复消息]");

                        break;

                    case "12":
                        content = obj.optString("msgContent");
                        if (!TextUtils.isEmpty(content)) {
                            ATMeta atMeta = ATMeta.fromJSON(content);
                            if (atMeta != null) {
                            // Emoticons are drawn at 1.2 times the text size; for example 40 px
                            // text gives 48 px icons.
                            int dp2 = (int) (tvTopMsgContent.getTextSize() * 1.2);
                            content = atMeta.getOrigin_text();
                            if (!TextUtils.isEmpty(content)) {
                                content = content.replace("\n", "");
                            }
                            SpannableString spn = EmojiUtil.replaceEmoticons(GroupChattingActivity.this, content, dp2, dp2, 0);
                            tvTopMsgContent.setText(spn);
                            }
                        }
                        break;
                    case "13":
                        tvTopMsgContent.setText("[图文消息]");
                        break;
                }
            } catch (JSONException e) {}
        }
    }
    //发红包,发送到群里
    private void sendRedMsgToIm(String resultStr) {
        // Reads the wallet fields from the "data" object of the server reply and sends them as a
        // red-packet message to this group.
        if (TextUtils.isEmpty(resultStr))return;
        try{
            JSONObject jsonObject = new JSONObject(resultStr);
            JSONObject resultJson = jsonObject.optJSONObject("data");
            String walletId = resultJson.optString("walletId");
            String userId = resultJson.optString("userId");
            String amount = resultJson.optString("amount");
            String walletType =resultJson.optString("walletType");
            String num = resultJson.optString("num");
            String description = resultJson.optString("description");
            String nickname = resultJson.optString("nickname");
            String headUrl=resultJson.optString("headUrl");
            RedPakMeta meta=new RedPakMeta(walletId,userId,amount,walletType,num,description,nickname,headUrl);
            // The send callback re-enables Send, clears the box and records the send with the
            // speaking-rate checker, as a text send does.
            GMessageHelper.sendRedPakMessageAsync(this, gidFromIntent,meta, new ObserverMain() {
                @Override
                public void updateInMain(Observable observable, Object data) {
                    btnSend.setEnabled(true);//启用发送按钮
                    txtMsg.setText("");//清空发送框
                    // 清除发言限制状态
                    ProhibitSpeechCheckerProvider.getInstance().getChecker(gidFromIntent).updateForSend();
                }
            });
        }catch (JSONException e) {
        }
    }
    private void setForbid(boolean isForbid){
        Log.d("setForbid",""+isForbid);
        // Every input control is re-enabled in both cases; muting is shown only by swapping which
        // bottom bar is visible.
        txtMsg.setEnabled(true);
        btnOpenFace.setEnabled(true);
        btnSendVoice.setEnabled(true);
        btnSendRedPak.setEnabled(true);
        findViewById(R.id.chatting_list_view_imgBtn).setEnabled(true);

        btnOpenPlusFunctions.setEnabled(true);
        if (isForbid){//禁言
            findViewById(R.id.rl_bottom_forbid).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_bottom).setVisibility(View.GONE);
        }else {
            findViewById(R.id.rl_bottom_forbid).setVisibility(View.GONE);
            findViewById(R.id.rl_bottom).setVisibility(View.VISIBLE);
        }
    }
    // 当前chatting 对应的listView的适配器
    private class GroupChattingListAdapter extends AbstractChattingListAdapter {
        /**
         * Adapter over the activity's shared chattingDatas, with group-specific send, resend and
         * nickname rules.
         */
        public GroupChattingListAdapter(Activity context, ListView pullToRefreshListView) {
            super(context, pullToRefreshListView, null, false);
        }

        /**
         * Set by DataAsyncTask to true for owners and managers.
         */
        public void setCanQueryPersonInfo(boolean canQueryPersonInfo) {
            this.isCanQueryPersonInfo = canQueryPersonInfo;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions outside the current list give view type -1 and a null view, since the
            // shared list can shrink between the count and the draw; for 10 rows only 0 to 9 are
            // valid.
            return this.positionValid(position)?super.getItemViewType(position):-1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return this.positionValid(position)?super.getView(position, convertView, parent):null;
        }

        private boolean positionValid(int position) {
            // Invalid when the list is null, the position is negative or it is at least the list
            // size.
            return false == (this.getChattingDatas() == null || position < 0
                    || position > this.getChattingDatas().getDataList().size() - 1);
        }

        @Override
        protected void sendImageOrVoiceMessageAsyncImpl(int whichAction, boolean isFromRecord, String data, String izData) {
            // Only recorded media is sent here: action 1 sends an image and action 2 a voice clip
            // to this group.
            if(this.context != null && isFromRecord) {
                // 图片
                if (whichAction == 1) {
                    GMessageHelper.sendImageMessageAsync(((Activity) context), gidFromIntent, data, izData, null);
                }
                // 录音
                else if (whichAction == 2) {
                    GMessageHelper.sendVoiceMessageAsync(((Activity) context), gidFromIntent, data, izData, null);
                }
            }
        }

        @Override
        protected ArrayListObservable<Message2> getChattingDatas() {
            // Returns the activity's field each time, so a list swapped in by initToGroup or
            // reLoadChatMsg is seen without rebinding.
            return chattingDatas;
        }

        @Override
        protected void onScrollToBottom() {
            // Reaching the bottom means the unread messages have been seen.
            if(unreadMessageBallonWrapper != null)
                unreadMessageBallonWrapper.resetUnreadCount();
        }

        @Override
        protected void reSendImpl(Message chatMsgEntity, Observer callBack) {
            // Resending goes through the group helper with this group's id.
            GReSendHelper.reSend((Activity) context, chatMsgEntity, gidFromIntent, callBack);
        }

        @Override
        protected boolean isShowNickName() {
            // Follows the per-group preference that onResume refreshes.
            return isShowUserNick;
        }
    }
    //置顶
    protected class GetTopMsgListAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        /**
         * Loads the pinned messages for this group and shows the first one in the bar.
         */
        public GetTopMsgListAsyncTask() {
            super(GroupChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Nothing is requested without a local user or a group id.
            if (YYIMManager.getInstance() != null) {
                IMClientManager imc = YYIMManager.getIMClientManager();
                if (imc != null) {
                    RosterElementEntity2 re = imc.getLocalUserInfo();
                    if (re != null && !TextUtils.isEmpty(gidFromIntent)) {
                        return HttpRestHelper.getTopMsgList(gidFromIntent);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String resultContent = (String) result;
                Log.d("hhhhh", "置顶消息列表" + resultContent);
                // The reply is parsed as a fastjson array of [gid, fingerprint, timestamp] arrays.
                JSONArray jsonArray = (JSONArray) JSONArray.parse(resultContent);
                if (jsonArray != null && jsonArray.size() > 0) {
                    // The list is rebuilt from scratch each time, so pins removed on the server
                    // disappear.
                    topMsgList.clear();
                    //本地查询数据库，源消息不存在则不显示
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JSONArray object = (JSONArray) jsonArray.get(i);
                        String gid = (String) object.get(0);
                        String fp = (String) object.get(1);
                        String timeStamp = (String) object.get(2);
                        //从本地查询该条置顶消息记录，没有就不展示
                        if (imc() != null) {
                            GroupsMessagesProvider dbProvider = imc().getGroupsMessagesProvider();
                            if (dbProvider != null) {
                                // A pin whose message is missing from the local database is
                                // skipped, since jumping to it would find nothing.
                                Message2 msg = dbProvider.findMessageDBByFp(gidFromIntent, fp);
                                if (msg == null || TextUtils.isEmpty(msg.getIdStr())) {
                                    continue;
                                }
                            }
                        }
                        topMsgList.add(new TopMsgBean(gid, fp, timeStamp));
                    }
                    // If any pin remains, the bar shows entry 0 as "#1"; otherwise it is hidden.
                    if (topMsgList != null && topMsgList.size() > 0) {
                        rlTopMsg.setVisibility(View.VISIBLE);
                        tvTopMsgTitle.setText(String.format(Locale.CHINA, "置顶消息 #%d", 0 + 1));
                        rlTopMsg.setTag(0);//标识第0个，点击之后展示下一个
                        TopMsgBean topMsgBean = topMsgList.get(0);
                        setTopMsgItemContent(topMsgBean);//设置置顶消息内容展示
                    } else {
                        rlTopMsg.setVisibility(View.GONE);
                    }
                } else {
                    // An empty or unparsable array hides the bar and empties the list.
                    topMsgList.clear();
                    rlTopMsg.setVisibility(View.GONE);
                }

            }


        }
    }
        /**
         * Fetches whether the local user may speak in this group and stores the raw reply in
         * GroupConfig under the group id.
         */
        protected class QueryUserInGroupStateAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public QueryUserInGroupStateAsyncTask() {
            super(GroupChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            if(YYIMManager.getInstance() != null) {
                IMClientManager imc = YYIMManager.getIMClientManager();
                if(imc != null) {
                    RosterElementEntity2 re = imc.getLocalUserInfo();
                    if(re != null && !TextUtils.isEmpty(gidFromIntent)) {
                        return HttpRestHelper.getUserInGroupSayState(re.getUser_uid(), gidFromIntent);
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String resultJson = (String) result;
                // A null reply leaves the stored state unchanged.
                GroupConfig.setUserInfoGroupSayState(gidFromIntent, (String) resultJson);
            }
        }
    }
    /**
     * 设置置顶消息。
     */
    protected class setTopMsgAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        /**
         * Pins curOptionMessage on the server and reloads the pinned list on success.
         */
        public setTopMsgAsyncTask() {
            super(GroupChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // Needs the message stored by doSetTopMessage; without it no request is sent.
            if (curOptionMessage == null) return null;
            String gid = gidFromIntent;
            RosterElementEntity2 re = lu();
            if (re != null && gid != null) {
                // The request sends the user's uid, the group id twice, the sender's id and the
                // message's parent fingerprint.
                return HttpRestHelper.setTopMsg(re.getUser_uid(), gidFromIntent, curOptionMessage.getSenderId(), gidFromIntent, curOptionMessage.getFingerPrintOfParent());
            }
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String resultStr = (String) result;
                // Success is judged only by the text "true" appearing in the reply.
                if (resultStr.contains("true")) {
                    try {
                        WidgetUtils.showToast(GroupChattingActivity.this, "置顶消息成功");
                        // The old index is cleared and GetTopMsgListAsyncTask sets it back to 0.
                        rlTopMsg.setTag(null);
                        new GetTopMsgListAsyncTask().execute();
                    } catch (Exception e) {

                    }
                } else {
                    WidgetUtils.showToast(GroupChattingActivity.this, "置顶消息失败");
                }
            }
        }
    }

    /**
     * 查询红包钱包信息
     */
    protected class QueryRedPakAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        /**
         * Wallet id returned by the red-packet screen.
         */
        private String walletId;
        public QueryRedPakAsyncTask(String walletId) {
            super(GroupChattingActivity.this, "数据载入中...");
            this.walletId = walletId;
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            // The raw wallet info string goes on to sendRedMsgToIm.
            return HttpRestHelper.queryRedPakInfoToServer(walletId);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String resultStr = (String) result;
                sendRedMsgToIm(resultStr);
            }
        }
    }
    /**
     * 查询群成员信息
     */
    protected class QueryGroupDataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        /**
         * Fetches the simple member list that feeds the @ candidate list.
         */
        public QueryGroupDataAsyncTask() {
            super(GroupChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            return HttpRestHelper.submitGetGroupMembersListSimpleFromServer(gidFromIntent,"");
        }

        @Override
        protected void onPostExecuteImpl(Object jsonOfResult) {
            if (jsonOfResult != null) {
                // Parsing and adapter updates run on the main thread.
                MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                         curGroupPData = HttpRestHelper.parseGetGroupMembersListFromServer((String) jsonOfResult);
                        if ( curGroupPData != null &&  curGroupPData.size() != 0) {
                            // For owners and managers an entry with uid "333333" and nickname
                            // "全体人员" is put first, so they can mention everyone.
                            if(isGroupMainOrManager){
                                GroupMemberEntity2 entity = new GroupMemberEntity2();
                                entity.setG_id(gidFromIntent);
                                entity.setUser_uid("333333");
                                entity.setNickname("全体人员");
                                // The nickname check at index 0 stops the entry from being added
                                // twice.
                                if(!"全体人员".equals(curGroupPData.get(0).getNickname())){
                                    curGroupPData.add(0, entity);
                                }
                            }
                            groupListAdapter.setList( curGroupPData);
                        }
                    }
                });

            }
        }
    }
    //获取群聊相关的信息
    protected class DataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        /**
         * Fetches group info and applies the permissions and mute state that depend on it.
         */
        public DataAsyncTask() {
            super(GroupChattingActivity.this, "数据载入中...");
        }

        @Override
        protected DataFromServer doInBackground(Object... params) {
            if(YYIMManager.getInstance() != null) {
                IMClientManager imc = YYIMManager.getIMClientManager();
                if(imc != null) {
                    RosterElementEntity2 re = imc.getLocalUserInfo();
                    if(re != null && !TextUtils.isEmpty(gidFromIntent)) {
                        // Only sent when a local user and a group id exist.
                        return HttpRestHelper.submitGetGroupInfoToServer(gidFromIntent, re.getUser_uid());
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            if (result != null) {
                String resultStr = (String) result;
                // A reply that cannot be parsed changes nothing.
                GroupEntity2  groupEntity= HttpRestHelper.parseGetGroupInfoFromServer(resultStr);
                if( groupEntity!= null) {
                    //登录者是管理员或群主时可查看成员信息；并判断是否禁言
                    goupInfo=groupEntity;
                    String isAdmin=goupInfo.getManage_mark();
                    //update群信息
                    if(listAdapter != null) {
                        listAdapter.setGroupInfo(goupInfo);
                        // Members' personal info may be opened only when manage_mark is "1" or the
                        // user owns the group.
                        listAdapter.setCanQueryPersonInfo(goupInfo != null && (("1").equals(isAdmin) || GroupsProvider.isThisGroupOwner(gidFromIntent)));
                    }
                    // 判断当前登陆user是否是本群群主或本群管理员
                    isGroupMainOrManager = (GroupsProvider.isThisGroupOwner(gidFromIntent)||("1").equals(isAdmin));
                    // The pin option is offered only to the owner and managers.
                    setIsShowSetTop(isGroupMainOrManager);
                    // Owners and managers always get the normal bottom bar; others follow
                    // forbid_status, where "1" shows the muted bar and null leaves it as it is.
                    if (isGroupMainOrManager){
                        setForbid(false);
                    }else {
                        if (groupEntity.getForbid_status()!=null){
                            setForbid("1".equals( groupEntity.getForbid_status()));
                        }
                    }
                }
            }
        }
    }

}
