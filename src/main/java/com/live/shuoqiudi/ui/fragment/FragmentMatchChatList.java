/*
 * Shows and drives the live chat for one match. It gets a chat room id from the fragment arguments
 * or from the server, registers a chat account through ApiLoader, logs that account into the
 * NetEase IM service, enters the room and loads up to 100 older messages into
 * RecyclerAdapterMatchChat. Incoming messages arrive through incomingChatRoomMsg and pass the same
 * filter as history: subtype 88 or any sensitive-word hit drops them before they reach the
 * adapter. Sending goes through a rate check, a server word check and then sendMsg, while ads with
 * is_auto_send == 1 are inserted locally on a Timer. The shared flags isNotify and isScolled
 * decide whether new messages refresh the view and whether the list jumps to the bottom or shows
 * the new-message label.
 */
package com.live.shuoqiudi.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.CoreApplicationLike;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.AdvListBean;
import com.live.shuoqiudi.entity.EntryCreateNimAccount;
import com.live.shuoqiudi.entity.EntryRoomID;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespBase;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.event.EventAddMessageToChat;
import com.live.shuoqiudi.event.EventChangeChatRoom;
import com.live.shuoqiudi.event.EventChatMessage;
import com.live.shuoqiudi.event.EventFreshTalkEnable;
import com.live.shuoqiudi.event.EventLoginSuccess;
import com.live.shuoqiudi.event.EventPlayerOnline;
import com.live.shuoqiudi.event.EventSwithChat;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.ActivityLoginByPwd;
import com.live.shuoqiudi.ui.adapter.RecyclerAdapterMatchChat;
import com.live.shuoqiudi.ui.adapter.SelectAdvAdapter;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.SimpleCommonUtils;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.keyboard.Constants;
import com.live.shuoqiudi.utils.keyboard.data.EmoticonEntity;
import com.live.shuoqiudi.utils.keyboard.emoji.EmojiBean;
import com.live.shuoqiudi.utils.keyboard.interfaces.EmoticonClickListener;
import com.live.shuoqiudi.utils.keyboard.utils.EmoticonsKeyboardUtils;
import com.live.shuoqiudi.utils.keyboard.widget.EmoticonsEditText;
import com.live.shuoqiudi.utils.keyboard.widget.EmoticonsFuncView;
import com.live.shuoqiudi.utils.keyboard.widget.FuncLayout;
import com.live.shuoqiudi.utils.keyboard.widget.SoftKeyboardSizeWatchLayout;
import com.live.shuoqiudi.widget.cmsg.BottomAdvMsgAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Lifecycle order matters here. onCreate reads the arguments and starts the sensitive-word fetch,
 * onActivityCreated registers the message observer, and lazyInit builds the views and starts the
 * room lookup. onDestroy undoes the registrations, the timer and the handler.
 */
public class FragmentMatchChatList extends FragmentBase {
    private TextView mBtnChatLogin;
    private RecyclerView rvList;
    /**
     * Filled asynchronously by getSensitive. While it is still null, every isHasSensitive call
     * returns false, so messages handled before the fetch completes are not filtered.
     */
    private List<String> sensitiveDataList;
    /**
     * Key passed to FuncLayout to identify the emoticon panel, both when the panel is added and
     * when it is toggled.
     */
    public static final int FUNC_TYPE_EMOTION = -1;
    //防止每次快速发言
    private static long lastClickTime;
    private static final String ARG_ENTRY = "entry";
    private MatchEntry mMatchEntry;
    private RecyclerAdapterMatchChat mChatAdapter;
    /**
     * Set when the throttled observable in initEmoticonsKeyBoardBar is subscribed. Any item pushed
     * through it is throttled to one per ten seconds and then triggers a login check.
     */
    private ObservableEmitter mEtChatTouchEmitter;
    private LinearLayoutManager mLinearLayoutManager;
    private View mEmpty;
    private View mNoMsgRoot;
    private RecyclerView mRecyclerView;
    private View btnChatroomLevel;
    private BottomSheetDialog mChatroomSettingDialog;
    /**
     * True while the chat tab is shown; it is set from EventSwithChat. When false, receiveMessage
     * still stores messages, but scrollToBottom does nothing.
     */
    private boolean isNotify = true;
    private TextView tvNewMessage;
    /**
     * JSON of the last ad list that started the auto-send timer. getAdvList compares each new list
     * with it and returns early when unchanged, so the same data does not restart the timer.
     */
    private String advJson;
    private List<AdvListBean.DataBean> advLst;
    /**
     * Online count for this match, taken from EventPlayerOnline; receiveMessage only logs it.
     */
    private int online;

    /**
     * Builds the fragment with the match under "entry" and the room id under "ROOM_ID". onCreate
     * reads both back, and a room id of "0" makes lazyInit ask the server for one.
     */
    public static FragmentMatchChatList newInstance(MatchEntry mMatchEntry, String roomid) {
        FragmentMatchChatList fragment = new FragmentMatchChatList();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, mMatchEntry);
        args.putString("ROOM_ID", roomid);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps the online count only when the event's match id equals this fragment's match id.
     * Events for other matches are logged and otherwise ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventMatchDataChange(EventPlayerOnline event) {
        if (null != mMatchEntry && event.getMid() == mMatchEntry.id) {
            online = event.getOnline();
        }
        Timber.d("聊天室收到在线人数事件 event=" + event);
        Timber.d("聊天室收到在线人数事件 online=" + event.getOnline());
    }

    /**
     * Hides the login prompt after a successful login and shows it again otherwise. mBtnChatLogin
     * is assigned in lazyInit.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventLoginSuccess(EventLoginSuccess event) {
        Timber.e("收到登录成功消息");
        if (event.isLogin()) {
            mBtnChatLogin.setVisibility(View.GONE);
        } else {
            mBtnChatLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes everything registered during setup: RxBus, the room, the message, status and kick-out
     * observers, the ad timer and any pending ad messages in advHandler. The status and kick-out
     * observers stay null until initNIM and doLogin run, hence the null checks.
     */
    @Override
    public void onDestroy() {
        RxBus.get().unregister(this);
        Timber.e("onResume onDestroy");
        // roomid is the field here, holding the id last stored by requestNIMChatroomId or
        // changeChatRoom.
        NIMClient.getService(ChatRoomService.class).exitChatRoom("" + roomid);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, false);
        if (statusChangeDataObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusChangeDataObserver, false);
        }
        if (kickOutObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
        }
        timer.cancel();
        // Removing pending messages stops a tick already queued by the timer from calling
        // sendAdvMsg after teardown.
        advHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);

        if (getArguments() != null) {
            try {
                mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);
                // "0" is the marker for "no room id yet", checked in requestNIMChatroomId.
                requryRoomId = getArguments().getString("ROOM_ID", "0");
                Timber.e("聊天tab=" + XQ.toJson(mMatchEntry));
                Timber.e("聊天requryRoomId=" + requryRoomId);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts the sensitive-word request here, before any room is entered. The result lands in
        // sensitiveDataList whenever the request completes.
        getSensitive();
    }

    /**
     * Registered in onActivityCreated and unregistered in onDestroy. It forwards each batch of
     * room messages to receiveMessage.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg;
    /**
     * Replaced on every initNIM call. The old observer is unregistered first, so room switches do
     * not stack listeners.
     */
    private Observer<ChatRoomStatusChangeData> statusChangeDataObserver;
    /**
     * Replaced on every doLogin call, using the same unregister-then-register pattern.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_match_chat_list, container, false);
    }

    /**
     * Registers the incoming-message observer with the chat room service. Every delivered batch
     * goes to receiveMessage.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        incomingChatRoomMsg = new Observer<List<ChatRoomMessage>>() {
            @Override
            public void onEvent(List<ChatRoomMessage> messages) {
                Timber.d("WANGYI 接收到消息");
                receiveMessage(messages);
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, true);
    }

    /**
     * True when the user has scrolled up away from the newest messages. scrollToBottom then shows
     * tvNewMessage instead of jumping, and sending or inserting a message resets it to false.
     */
    private boolean isScolled;
    /**
     * Counts the EventFreshTalkEnable events handled, so the enable step in changeVedio runs only
     * once.
     */
    private int count;

    /*chatlist初始化*/
    @Override
    protected void lazyInit() {

        // The order of the steps below matters. Views are looked up first, then the input bar,
        // notice and recycler are built, and only then is the room lookup started, because its
        // callbacks add messages to mChatAdapter and scroll through mLinearLayoutManager.
        Timber.d("onResume lazyInit");
        mBtnChatLogin = (TextView) findViewById(R.id.btn_chat_login);

        mNoMsgRoot = findViewById(R.id.nomsg_root);
        mEmpty = findViewById(R.id.maintaining_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A zero change duration stops item updates from cross-fading.
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        btnChatroomLevel = findViewById(R.id.tv_setting);
        tvNewMessage = (TextView) findViewById(R.id.tv_new_message);
        TextView nom_msg_text = (TextView) findViewById(R.id.nomsg_text);
        if (nom_msg_text != null) {
            nom_msg_text.setText(FanYiUtils.getValue("match_noData", "暂无消息"));
        }
        mBtnChatLogin.setText(FanYiUtils.getValue("match_goLogin", getResources().getString(R.string.to_login)));
        clBottomList = (ConstraintLayout) findViewById(R.id.cl_bottom_adv);
        rvList = (RecyclerView) findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false));
        selectAdvAdapter = new SelectAdvAdapter();
        rvList.setAdapter(selectAdvAdapter);
        // The cancel button only hides the ad selection panel. The chosen position stays in
        // selectAdvAdapter until showAdvDialog resets it to -1.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            clBottomList.setVisibility(View.GONE);
        });
        selectAdvAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Only records the tapped position; nothing here sends the selected ad.
                selectAdvAdapter.setSelectPos(i);
            }
        });
        initEmoticonsKeyBoardBar();
        initChatRoomSetting();
        initChatRecycler();

        // Uses the id from the arguments; "0" leads to a server lookup first.
        requestNIMChatroomId(requryRoomId);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //newState是当前RecyclerView滑动的状态，RecyclerView.SCROLL_STATE_IDLE表示已经停止滑动
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops and the list can still move up (it is not at its very
                    // top), isScolled is cleared. The position check below may set it again.
                    if (recyclerView.canScrollVertically(-1)) {
                        Timber.d("滑动到底部");
                        isScolled = false;
                    }
                    //判断是当前layoutManager是否为LinearLayoutManager
                    // 只有LinearLayoutManager才有查找第一个和最后一个可见view位置的方法
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见view的位置
                        int lastVisibleItem = linearManager.findLastVisibleItemPosition();
                        //获取第一个可见view的位置
                        int firstVisibleItem = linearManager.findFirstVisibleItemPosition();


                        // The list counts as scrolled away when the last visible item is more than
                        // three rows before the end. For example, with 50 items a last visible
                        // position of 45 gives 45 < 46 and sets isScolled, while 46 or more leaves
                        // the earlier value.
                        if (lastVisibleItem < mChatAdapter.getItemCount() - 4) {
                            isScolled = true;
                        }
                        Timber.d("滑动距离=" + lastVisibleItem + "   " + firstVisibleItem);
                        Timber.d("滑动mChatAdapter.getItemCount()=" + mChatAdapter.getItemCount() + "   " + (mChatAdapter.getItemCount() - 4));
                    }
                }
            }
        });


    }

    /**
     * Estimates the vertical scroll offset by assuming every row has the height of the first
     * visible one. With first visible position 3, height 100 and top -40, it returns 3*100 + 40 =
     * 340. It casts the layout manager to LinearLayoutManager and reads a visible child, so it
     * needs a laid-out, non-empty list.
     */
    public int getScollYDistance() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisiableChildView = layoutManager.findViewByPosition(firstVisiblePosition);

        int itemHeight = firstVisiableChildView.getHeight();

        return (firstVisiblePosition) * itemHeight - firstVisiableChildView.getTop();
    }

    private ConstraintLayout clBottomList;
    private SelectAdvAdapter selectAdvAdapter;

    private ViewFlipper vfNotice;

    /**
     * Adds a single translated notice view to the ViewFlipper, starts flipping, and wires the
     * settings button to showChatSettingDialog.
     */
    private void initChatRoomSetting() {
        vfNotice = (ViewFlipper) findViewById(R.id.vf_notice);
        View noticeView = LayoutInflater.from(getActivity()).inflate(R.layout.item_match_chat_notice, null);
        View noticeTv = noticeView.findViewById(R.id.tv_notify);
        ((TextView) noticeTv).setText(FanYiUtils.getValue("match_noAdvertForbidden", getResources().getString(R.string.no_advertising)));
        vfNotice.addView(noticeView);
        // Flipping starts with only one child, so that notice stays on screen.
        vfNotice.startFlipping();
        btnChatroomLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatSettingDialog();
            }
        });
    }

    /**
     * Builds a new bottom sheet on each call. The checkbox shows the stored
     * "chatroom_speaker_stop_all" flag, and tapping the row saves the opposite of the value read
     * when the dialog was built, then closes the dialog.
     */
    private void showChatSettingDialog() {
        mChatroomSettingDialog =
                new BottomSheetDialog(getActivity());
        View dialogSetView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_chatroom_setting, null);
        boolean speakerStopAll = SPUtils.getInstance().getBoolean("chatroom_speaker_stop_all", false);
        CheckBox view = (CheckBox) dialogSetView.findViewById(R.id.cb_select);
        view.setChecked(speakerStopAll);
        View chatroomSettingStopAll = dialogSetView.findViewById(R.id.chatroom_setting_speaker_stop_all);
        chatroomSettingStopAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // speakerStopAll is captured when the dialog is built, so one tap flips the stored
                // flag exactly once; for example, false becomes true and the dialog closes.
                SPUtils.getInstance().put("chatroom_speaker_stop_all", !speakerStopAll);
                mChatroomSettingDialog.dismiss();
            }
        });

        mChatroomSettingDialog.setContentView(dialogSetView);
        mChatroomSettingDialog.show();
    }

    /**
     * Does nothing while the tab is hidden (isNotify false). If the user has scrolled up, it shows
     * the new-message label, whose click clears isScolled and jumps to the last item; otherwise it
     * hides the label and jumps straight to the last item.
     */
    private void scrollToBottom() {
        Timber.e("聊天消息列表滚动到底部");
        if (isNotify) {
            if (isScolled) {
                tvNewMessage.setVisibility(View.VISIBLE);
                tvNewMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isScolled = false;
                        Timber.e("isScolled=false");
                        tvNewMessage.setVisibility(View.GONE);
                        // INVALID_OFFSET lets the layout manager choose the alignment for the last
                        // position instead of using a fixed pixel offset.
                        mLinearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, LinearLayoutManager.INVALID_OFFSET);


                    }
                });
            } else {
                tvNewMessage.setVisibility(View.GONE);
                mLinearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, LinearLayoutManager.INVALID_OFFSET);
            }


        }
    }

    /**
     * Enables speaking on the first EventFreshTalkEnable only. It restores the normal hint and the
     * send button, and increments count so later events return at once. It does not re-enable
     * mEtChat, which the match-status check disables for code 2.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void changeVedio(EventFreshTalkEnable event) {
        if (count > 0) {
            return;
        }
        Timber.d("比赛倒计时20分钟，可以开始聊天");
        mEtChat.setHint(FanYiUtils.getValue("match_saySomething", getResources().getString(R.string.say_something)));
        mBtnSend.setEnabled(true);
        count++;
    }

    /*底部聊天发言区域初始化*/
    private void initEmoticonsKeyBoardBar() {
        // Wires the whole input bar in turn: views, keyboard watcher, throttled login check, login
        // prompt, match-status restrictions, the send flow and the emoticon panel.
        mSoftkeyboardWatch = (SoftKeyboardSizeWatchLayout) findViewById(R.id.rl_softkeyboard_watch);
        mEtChat = (EmoticonsEditText) findViewById(R.id.et_chat);
        mBtnSend = (ImageButton) findViewById(R.id.ib_send_more);
        mBtnSendAd = (ImageButton) findViewById(R.id.ib_send_ad);
        mBtnFace = (ImageButton) findViewById(R.id.ib_send_emoji);
        mLyKvml = (FuncLayout) findViewById(R.id.ly_kvml);
        mEtChat.setHint(FanYiUtils.getValue("match_saySomething", getResources().getString(R.string.say_something)));

        if (FanYiUtils.isNeedFanYi()) {
            mBtnSend.setImageResource(R.mipmap.ico_en_send);
        }


        //监听是否开启软件盘
        mSoftkeyboardWatch.addOnResizeListener(new SoftKeyboardSizeWatchLayout.OnResizeListener() {
            // When the soft keyboard opens, reset hides the emoticon panel so the two are not
            // shown at once. The flag set here is later passed to toggleFuncView.
            @Override
            public void OnSoftPop(int height) {
                Timber.d("软键盘弹起");
                mIsSoftKeyboardPop = true;

                reset();
            }

            @Override
            public void OnSoftClose() {
                Timber.d("软键盘关闭");
                mIsSoftKeyboardPop = false;
            }
        });


        // The emitter is captured into mEtChatTouchEmitter. throttleLast keeps only the latest
        // item in each ten-second window, so repeated triggers lead to at most one login check per
        // window, delivered on the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull ObservableEmitter<Object> e) throws Throwable {
                mEtChatTouchEmitter = e;
            }
        }).throttleLast(10 * 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {

                        boolean ret = ServiceXQ.get().isLogin();
                        Timber.e("检查登录 isLogin=" + ret);
                        if (!ret) {
                            ActivityLoginByPwd.launch();
                        }

                    }
                });

        // The click listener is attached only when the user is logged out at setup;
        // eventLoginSuccess later changes only the visibility.
        if (ServiceXQ.get().isLogin()) {
            mBtnChatLogin.setVisibility(View.GONE);
        } else {
            mBtnChatLogin.setVisibility(View.VISIBLE);
            mBtnChatLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.d("点击登陆");
                    boolean ret = ServiceXQ.get().isLogin();
                    if (!ret) {
                        ActivityLoginByPwd.launch();
                    }
                }
            });
        }
        // Restores focusability on touch if the field is not focused. Returning false lets the
        // EditText handle the touch normally.
        mEtChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!mEtChat.isFocused()) {
                    mEtChat.setFocusable(true);
                    mEtChat.setFocusableInTouchMode(true);
                }
                return false;
            }
        });
        mEtChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // Match status code 1 keeps typing possible but disables sending until changeVedio runs.
        // Code 2 disables the input field and the send button entirely, and any other code leaves
        // the bar enabled.
        if (null != mMatchEntry && null != mMatchEntry.matchStatus) {
            if (mMatchEntry.matchStatus.getCode() == 1) {
                mEtChat.setHint(FanYiUtils.getValue("match_noSpeak", getResources().getString(R.string.no_speak_before_match)));
                mBtnSend.setEnabled(false);
            } else if (mMatchEntry.matchStatus.getCode() == 2) {
                mEtChat.setHint("比赛已结束，不能发言");
                mEtChat.setEnabled(false);
                mEtChat.setFocusable(false);
                mEtChat.setFocusableInTouchMode(false);
                mBtnSend.setEnabled(false);
            }

        }

        // Send flow: empty text, status code 2, a send within five seconds of the last one, or
        // XQ.isFeatures() each stop here, some with a toast. Otherwise the device id, mobile
        // number and stored NIM uid are gathered, and the text goes to ApiLoader.checkWords, whose
        // result code picks the next step.
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the async check, so sendMsg uses exactly this text even if the
                // field changes in the meantime.
                String mcgContent = mEtChat.getText().toString();
                if (mcgContent.equals("")) {
                    return;
                }
                if (null != mMatchEntry && null != mMatchEntry.matchStatus && mMatchEntry.matchStatus.getCode() == 2) {
                    ToastUtils.showShort("比赛已结束，不能发言");
                    return;
                }
                // Checked before the server word check, so an attempt the word check rejects still
                // starts the five-second window.
                if (isFastClick()) {
                    ToastUtils.showShort(getResources().getString(R.string.speak_too_fast));
                    return;
                }

                if (XQ.isFeatures()) {
                    ToastUtils.showShort("模拟器不能发言");
                    return;
                }
                String imei = "";

                try {
                    // If the lookup fails, imei stays an empty string and the check request is
                    // still made.
                    imei = CoreApplicationLike.deviceUuidFactory.getDeviceUuid().toString();
                    Timber.d("imei=" + imei);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                String mobile = "";
                try {
                    if (ServiceXQ.get().isLogin() && !ExampleUtil.isEmpty(ServiceXQ.get().getLoginUser().mobile)) {
                        mobile = ServiceXQ.get().getLoginUser().mobile;

                    } else {
                        mobile = "";
                    }
                    Timber.d("mobile=" + mobile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Empty until the account registration in initNIM has stored "NIM_UID".
                String uid = SharedPreferencesUtil.getString(XQ.getApplication(), "NIM_UID", "");


                Timber.d("输入内容=" + mEtChat.getText().toString());
                // accid is null until the registration callback in initNIM sets it.
                ApiLoader.checkWords(mEtChat.getText().toString(), accid, imei, mobile, uid).subscribe(new Consumer<RespBase>() {
                    @Override
                    public void accept(RespBase respBase) throws Throwable {
                        // Code "0" sends the captured text to the room. Code "2" posts an
                        // EventChatMessage and shows the message only in this list, built from the
                        // field's current text and never passed to the chat service. Any other
                        // code shows the server's msg in a toast raised 450 px from the bottom.
                        if (respBase.code.equals("0")) {
                            Timber.e("合法");
                            //合法
                            sendMsg(mcgContent, roomid);
                        } else if (respBase.code.equals("2")) {
                            EventChatMessage ecm = new EventChatMessage(mEtChat.getText().toString());
                            RxBus.get().post(ecm);
                            final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomid + "", mEtChat.getText().toString());
                            final ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();

                            // Uses the same filter as received messages: a sensitive hit in the
                            // content, push content or sender nick keeps the message out of the
                            // list.
                            if (isHasSensitive(message.getContent()) || isHasSensitive(message.getPushContent()) || isHasSensitive(message.getFromNick())) {
                                if (null != chatRoomMessageExtension) {
                                    isHasSensitive(chatRoomMessageExtension.getSenderNick());
                                }
                            } else {
                                mChatAdapter.addMsgToList(message);
                            }
                        } else {
                            Toast toast = Toast.makeText(XQ.getApplication(), respBase.msg, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.BOTTOM, 0, 450);
                            toast.show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {

                        // A failed request is only logged, and the text stays in the input field.
                        Timber.e(throwable, "检查发言接口失败");

                    }
                });

            }
        });
        //添加表情
        View funcView = LayoutInflater.from(getActivity()).inflate(R.layout.chat_view_func_emoticon, null);
        // The emoticon panel is registered with FuncLayout under FUNC_TYPE_EMOTION and given the
        // default keyboard height before it is first shown.
        mEmoticonsFuncView = (EmoticonsFuncView) funcView.findViewById(R.id.view_epv);
        mEmoticonsFuncView.setAdapter(SimpleCommonUtils.getCommonAdapter(getActivity(), emoticonClickListener));
        mLyKvml.addFuncView(FUNC_TYPE_EMOTION, funcView);
        // 设置对应的底部栏会产生动画
        int softHeight = EmoticonsKeyboardUtils.getDefKeyboardHeight(getActivity());
        mLyKvml.updateHeight(softHeight);

        mBtnFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // mCallback doubles as the panel-open flag, enabled only while the emoticon panel
                // is showing. A tap while it is enabled closes the panel through reset; otherwise
                // the tap enables the back callback and toggles the panel, passing whether the
                // soft keyboard is up.
                if (mCallback.isEnabled()) {
                    Timber.d("表情输入框已显示");
                    reset();
                } else {
                    Timber.d("显示表情输入框");
                    mCallback.setEnabled(true);
                    mLyKvml.toggleFuncView(FUNC_TYPE_EMOTION, mIsSoftKeyboardPop, mEtChat);
                }


            }
        });

    }

    /**
     * Replaced rather than reused whenever the ad list changes, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer timer = new Timer();
    /**
     * The ad that sendAdvMsg inserts on each tick. getAdvList sets it to the last item with
     * is_auto_send == 1.
     */
    private AdvListBean.DataBean curAdvItem;
    /**
     * Created without an explicit Looper, so it delivers on the thread that constructs the
     * fragment. This moves each Timer tick off the timer thread before sendAdvMsg touches views.
     */
    private final Handler advHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            sendAdvMsg();
        }
    };

    /**
     * Fetches the bottom ad list (pid "0" unless translation is needed) and, when it differs from
     * the last list seen, starts a repeating timer for each auto-send ad. Each start cancels the
     * previous timer, so the timer for the last matching item is the one left running. For
     * example, auth_time 30 fires at once and then every 30000 ms; Timer.schedule rejects a period
     * of zero or less with IllegalArgumentException.
     */
    private void getAdvList() {
        String pid = "0";
        if (FanYiUtils.isNeedFanYi()) {
            pid = FanYiUtils.getPid();
        }
        // mMatchEntry must be non-null here. getAdvList is reached only from the history callback
        // in doLogin.
        ApiLoader.getVideoBottomAdvList(pid, mMatchEntry.id + "").subscribe(advListBean -> {
            advLst = advListBean.getData();
            if (advLst != null && advLst.size() > 0) {
                String json= GsonUtils.toJson(advLst);
                // An unchanged list returns before advJson or the timer is touched.
                if(!TextUtils.isEmpty(advJson) && advJson.equals(json)){
                    return;
                }
                advJson= GsonUtils.toJson(advLst);
                for (AdvListBean.DataBean item : advLst) {
                    if (item.is_auto_send == 1) {
                        curAdvItem = item;
                        // requireNonNull throws if the fragment is already detached when the
                        // response arrives.
                        Objects.requireNonNull(getActivity()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                timer.cancel();
                                timer = null;
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Timber.d("定时任务发送广告");
                                        Message message = Message.obtain();
                                        // handleMessage does not read what; every message leads to
                                        // sendAdvMsg.
                                        message.what = 0x01;
                                        advHandler.sendMessage(message);
                                    }
                                }, 0, 1000L * curAdvItem.auth_time);
                            }
                        });

                    }
                }

            }
        }, throwable -> {

        });

    }

    /**
     * Stores the server's sensitive-word list. Errors are swallowed, which leaves the list null
     * and filtering off.
     */
    private void getSensitive() {
        ApiLoader.getSensitive().subscribe(resp -> {
            sensitiveDataList = resp.data;
        }, throwable -> {

        });
    }


    /**
     * Clears the selection, then fetches ads, always with pid "0". The selection panel is shown
     * only when the list is non-empty.
     */
    private void showAdvDialog() {
        selectAdvAdapter.setSelectPos(-1);
        ApiLoader.getVideoBottomAdvList("0", mMatchEntry.id + "").subscribe(advListBean -> {
            List<AdvListBean.DataBean> data = advListBean.getData();
            if (data != null && data.size() > 0) {
                clBottomList.setVisibility(View.VISIBLE);
                selectAdvAdapter.setList(data);
            } else {
                clBottomList.setVisibility(View.GONE);
            }
        }, throwable -> {

        });
    }


    /**
     * The delete key is handled by SimpleCommonUtils.delClick, and big-image clicks only log.
     * Other clicks insert the emoji or emoticon text at the cursor, skipping null objects and
     * empty content.
     */
    EmoticonClickListener emoticonClickListener = new EmoticonClickListener() {
        @Override
        public void onEmoticonClick(Object o, int actionType, boolean isDelBtn) {
            if (isDelBtn) {
                SimpleCommonUtils.delClick(mEtChat);
            } else {
                if (o == null) {
                    return;
                }
                if (actionType == Constants.EMOTICON_CLICK_BIGIMAGE) {
                    if (o instanceof EmoticonEntity) {
                        Timber.d("EMOTICON_CLICK_BIGIMAGE instance of EmojiBean ");
                    }
                } else {
                    String content = null;
                    if (o instanceof EmojiBean) {
                        content = ((EmojiBean) o).emoji;
                        Timber.d("instance of EmojiBean ");
                    } else if (o instanceof EmoticonEntity) {
                        content = ((EmoticonEntity) o).getContent();
                        Timber.d("instance of EmoticonEntity");
                    }

                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    // Inserting at the selection start keeps any text after the cursor after the
                    // new emoji.
                    int index = mEtChat.getSelectionStart();
                    Editable editable = mEtChat.getText();
                    Timber.d("content=" + content);
                    Timber.d("mEtChat=" + mEtChat.getText().toString());
                    editable.insert(index, content);
                }
            }
        }
    };

    FuncLayout mLyKvml;
    private boolean mIsSoftKeyboardPop = false;
    /**
     * Starts disabled, so back presses go to the activity. It is enabled only while the emoticon
     * panel is open, and reset disables it again.
     */
    OnBackPressedCallback mCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            Timber.e("fragment监听返回键");
            reset();
        }
    };
    EmoticonsEditText mEtChat;
    ImageButton mBtnSend;
    ImageButton mBtnSendAd;
    ImageButton mBtnFace;

    /**
     * Closes all function panels and disables the back callback, but only when the panel layout is
     * visible; otherwise the callback state is left as it is.
     */
    public void reset() {
        if (mLyKvml.isShown()) {
            Timber.d("重置表情键盘");
            mLyKvml.hideAllFuncView();
            mCallback.setEnabled(false);
        }
    }

    SoftKeyboardSizeWatchLayout mSoftkeyboardWatch;
    protected EmoticonsFuncView mEmoticonsFuncView;


    /**
     * Using this fragment as the lifecycle owner removes the callback automatically when the
     * fragment is destroyed.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, mCallback);
    }

    /**
     * Creates the adapter with a null list and a top-down linear layout. If the layout has no
     * recycler_view, nothing here is built.
     */
    private void initChatRecycler() {
        if (mRecyclerView != null) {
            mChatAdapter = new RecyclerAdapterMatchChat(getActivity(), null);
            mLinearLayoutManager = new LinearLayoutManager(getContext());
            // Items fill from the top, so scrollToBottom moves to the newest item explicitly.
            mLinearLayoutManager.setStackFromEnd(false);
            mRecyclerView.setLayoutManager(mLinearLayoutManager);

            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            DividerItemDecoration deco = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            deco.setDrawable(getResources().getDrawable(R.drawable.match_chat_divider_recyclerview));
            mRecyclerView.addItemDecoration(deco);
            mRecyclerView.setAdapter(mChatAdapter);
        }
    }

    /**
     * Hides both the maintenance view and the no-message view. The null checks allow calls before
     * lazyInit has found them.
     */
    void resetUI() {
        if (mEmpty != null) {
            mEmpty.setVisibility(View.GONE);
        }
        if (mNoMsgRoot != null) {
            mNoMsgRoot.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the maintenance container; mEmpty must already have been found by lazyInit.
     */
    private void showLoginTips() {
        resetUI();
        mEmpty.setVisibility(View.VISIBLE);
    }

    private void showNoMessage() {
        resetUI();
        mNoMsgRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Set from the account-registration response in initNIM and sent with each word check.
     */
    private String accid;
    /**
     * Current room id as text, with "0" meaning none yet. It changes in requestNIMChatroomId and
     * changeChatRoom.
     */
    private String roomid = "0";

    /**
     * Handles the tab visibility switch. When shown, the list is re-enabled, redrawn to pick up
     * messages stored while hidden, and scrolled. When hidden, only the RecyclerView is disabled,
     * and receiveMessage stops refreshing.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void changeTab(EventSwithChat event) {

        isNotify = event.isShow;
        if (isNotify) {
            Timber.d("刷新聊天");
            if (mRecyclerView != null) {
                mRecyclerView.setEnabled(true);
            }
            if (null != mChatAdapter) {
                mChatAdapter.notifyDataSetChanged();
                scrollToBottom();
            }
        } else {
            if (mRecyclerView != null) {
                mRecyclerView.setEnabled(false);
            }
        }
    }

    /**
     * Clears the list, leaves the current room, then repeats account registration and login for
     * the new id. initNIM swaps the status observer and doLogin swaps the kick-out observer.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void changeChatRoom(EventChangeChatRoom event) {
        mChatAdapter.getMsg().clear();
        mChatAdapter.notifyDataSetChanged();
        // Exits using the old id before roomid is overwritten below.
        NIMClient.getService(ChatRoomService.class).exitChatRoom("" + roomid);
        roomid = event.roomid;
        initNIM(event.roomid);
    }


    /**
     * An empty batch shows the no-message view. Otherwise each message with subtype 88, or with a
     * sensitive hit in its content, push content or sender nick, is dropped, and the rest go to
     * the adapter. The second argument is true when the tab is shown (followed by a scroll 300 ms
     * later) and false when hidden. The first message of the batch, filtered or not, is then
     * posted as an EventChatMessage.
     */
    private void receiveMessage(List<ChatRoomMessage> messages) {

        Timber.e("WANGYI 收到聊天室消息事件 event=" + messages.toString());

        if (CollectionUtils.isEmpty(messages)) {
            showNoMessage();
        } else {
            Timber.d("roomid=" + roomid);
            // mMatchEntry must be non-null here.
            Timber.d("mMatchEntry.online_num=" + mMatchEntry.online_num);
            Timber.d("online=" + online);
            if (isNotify) {
                resetUI();
                if (null != mChatAdapter) {
                    List<ChatRoomMessage> lastMessages = new ArrayList<>();

                    for (ChatRoomMessage msg : messages) {
                        ChatRoomMessageExtension chatRoomMessageExtension = msg.getChatRoomMessageExtension();
                        if (msg.getSubtype() == 88 || isHasSensitive(msg.getContent()) || isHasSensitive(msg.getPushContent()) || isHasSensitive(msg.getFromNick())) {
                            if (null != chatRoomMessageExtension) {
                                isHasSensitive(chatRoomMessageExtension.getSenderNick());
                            }
                        } else {
                            lastMessages.add(msg);
                        }
                    }
                    mChatAdapter.addMsgToList(lastMessages, true);
                    // Scrolls 300 ms later, after the adapter has had a layout pass for the new
                    // rows.
                    mEtChat.postDelayed(() -> {
                        scrollToBottom();
                    }, 300);

                }

            } else {
                Timber.d("WANGYI 只加消息不刷新UI");
                if (null != mChatAdapter) {
                    List<ChatRoomMessage> lastMessages = new ArrayList<>();

                    for (ChatRoomMessage msg : messages) {
                        ChatRoomMessageExtension chatRoomMessageExtension = msg.getChatRoomMessageExtension();
                        if (msg.getSubtype() == 88 || isHasSensitive(msg.getContent()) || isHasSensitive(msg.getPushContent()) || isHasSensitive(msg.getFromNick())) {
                            if (null != chatRoomMessageExtension) {
                                isHasSensitive(chatRoomMessageExtension.getSenderNick());
                            }
                        } else {
                            lastMessages.add(msg);
                        }
                    }
                    mChatAdapter.addMsgToList(lastMessages, false);
                }
            }
            // If the adapter is still empty after adding (every message was filtered), the
            // no-message view is shown; otherwise the placeholder views are hidden.
            if (null != mChatAdapter && mChatAdapter.getItemCount() < 1) {
                showNoMessage();
            } else {
                resetUI();
            }
            // Posts the first raw message, including one the filter dropped.
            RxBus.get().post(new EventChatMessage(messages.get(0).getContent()));
            Timber.d("EventChatMessage=" + messages.get(0).getContent());
            Timber.d("EventChatMessage=" + messages.get(0).getServerId());
            Timber.d("isNotify=" + isNotify);
            Timber.d("list=" + messages.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.e("onResume");
    }

    /**
     * Sends text typed in another screen, arriving via EventAddMessageToChat, into the current
     * room without the word check or rate limit the send button uses. A positive user level is
     * attached as the "level" remote extension. After a successful send, the message is shown
     * locally unless the sensitive filter matches.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEventMainThread(EventAddMessageToChat event) {
        Timber.e("收到全屏聊天发送消息事件 event=" + event.message);
        if (ExampleUtil.isEmpty(event.message)) {
            return;
        }
        RxBus.get().post(new EventChatMessage(event.message));

        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomid + "", event.message);
        if (ServiceXQ.get().isLogin()) {
            if (ServiceXQ.get().getLoginUser().level > 0) {
                Map<String, Object> ext = new HashMap<>();
                ext.put("level", ServiceXQ.get().getLoginUser().level);
                message.setRemoteExtension(ext);
            } else {
                Timber.d("level=" + ServiceXQ.get().getLoginUser().toString());
            }
        } else {
            Timber.d("未登錄");
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
                if (isHasSensitive(message.getContent()) || isHasSensitive(message.getPushContent()) || isHasSensitive(message.getFromNick())) {
                    if (null != chatRoomMessageExtension) {
                        isHasSensitive(chatRoomMessageExtension.getSenderNick());
                    }
                } else {
                    mChatAdapter.addMsgToList(message);
                    Timber.d("WANGYI 消息发送成功 text=" + event.message);
                }
            }

            @Override
            public void onFailed(int code) {
                Timber.d("WANGYI 消息发送失败 code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("WANGYI 消息发送错误 exception=" + exception.getMessage());
            }
        });
        // The input is cleared and isScolled reset right away, before the send result arrives, so
        // the list jumps to the bottom 300 ms later whatever the outcome.
        mEtChat.setText("");
        resetUI();
        isScolled = false;
        mEtChat.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }

    // 距上次发言不足5秒返回true，否则记录本次时间并返回false
    public static synchronized boolean isFastClick() {
        // 获取当前系统时间
        long nowTime = System.currentTimeMillis();
        // Example: sends at 0 ms and at 3000 ms give false then true, and the stamp stays at 0. A
        // send at 5200 ms then gives false and moves the stamp to 5200.
        if (nowTime - lastClickTime < 5000)
            return true;
        lastClickTime = nowTime;
        return false;
    }

    /**
     * Room id from the arguments, or "0" when none was passed.
     */
    private String requryRoomId = "0";

    /**
     * The parameter shadows the field, so the response is written through
     * FragmentMatchChatList.this.roomid. With "0" and a match present, it asks the server; a
     * returned "0" is stored but stops the flow before login. A non-"0" id skips the request and
     * goes straight to initNIM, while "0" with no match does nothing.
     */
    private void requestNIMChatroomId(String roomid) {
        if (roomid.equals("0")) {
            Timber.d("初始化，无roomid");
            if (null != mMatchEntry) {
                ApiLoader.getRoomId(mMatchEntry.type, mMatchEntry.id, roomid).subscribe(new Consumer<EntryRoomID>() {
                    @Override
                    public void accept(EntryRoomID entryQueryRoomID) throws Throwable {
                        Timber.e("WANGYI 获取聊天室id  resp=" + entryQueryRoomID);
                        FragmentMatchChatList.this.roomid = entryQueryRoomID.getRoomid();
                        // Long.parseLong throws NumberFormatException for a non-numeric id, so
                        // initNIM is not reached in that case.
                        if (0L == Long.parseLong(entryQueryRoomID.getRoomid())) {
                            Timber.d("WANGYI 获取房间信息失败！");
                            return;
                        }
                        initNIM(entryQueryRoomID.getRoomid());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "WANGYI 获取聊天室id异常");
                        XQ.dismissLoadingDialog();
                        Timber.d("WANGYI 获取房间信息失败！");
                    }
                });

            }
        } else {
            Timber.d("初始化，有roomid=" + roomid);
            initNIM(roomid);
        }
    }

    /**
     * Gathers the device id, the stored NIM uid, a nickname (the logged-in user's, else the stored
     * one) and the mobile number, then registers a chat account on the server. The response is
     * saved to SharedPreferences, and doLogin runs on the UI thread with its accid, token and
     * nickname. Separately from that request, the room status observer is swapped right away.
     */
    private void initNIM(String roomid) {
        String imei = "";
        String mobile = "";
        String uid = "";
        String nikiname = "";
        try {
            imei = CoreApplicationLike.deviceUuidFactory.getDeviceUuid().toString();
            Timber.d("imei=" + imei);
            // "NIM_UID" is empty on first use and is filled by the registration response below, so
            // later calls send the stored uid.
            uid = SharedPreferencesUtil.getString(XQ.getApplication(), "NIM_UID", "");
            if (ServiceXQ.get().isLogin()) {
                nikiname = ServiceXQ.get().getLoginUser().nickname;
            } else {
                nikiname = SharedPreferencesUtil.getString(XQ.getApplication(), "NIM_NIKINAME", "");
            }
            if (ServiceXQ.get().isLogin() && null != ServiceXQ.get().getLoginUser() && !ExampleUtil.isEmpty(ServiceXQ.get().getLoginUser().mobile)) {
                mobile = ServiceXQ.get().getLoginUser().mobile;
            } else {
                mobile = "";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // mMatchEntry must be non-null; a null entry throws inside this try, and the error is
            // only printed.
            ApiLoader.registerIMAccount(imei, mobile, mMatchEntry.type, uid, nikiname).subscribe(new Consumer<EntryCreateNimAccount>() {
                @Override
                public void accept(EntryCreateNimAccount entryCreateNimAccount) throws Throwable {
                    Timber.e("WANGYI 创建网易聊天账户成功resp=" + entryCreateNimAccount);
                    FragmentMatchChatList.this.accid = entryCreateNimAccount.getAccid();
                    // Saved so the next initNIM call and each word check send the same uid, and
                    // the next initNIM call can reuse the nickname.
                    SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_UID", "" + entryCreateNimAccount.getUid());
                    SharedPreferencesUtil.putString(XQ.getApplication(), "ACCID", entryCreateNimAccount.getAccid());
                    SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_NIKINAME", entryCreateNimAccount.getNickname());
                    if (null != getActivity()) {
                        // TimerTask is used here only as a Runnable; it is never scheduled on a
                        // Timer.
                        getActivity().runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                doLogin(roomid, entryCreateNimAccount.getAccid(), entryCreateNimAccount.getToken(), entryCreateNimAccount.getNickname());
                            }
                        });

                    }

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    Timber.e(throwable, "WANGYI创建聊天用户失败");
                    XQ.dismissLoadingDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (statusChangeDataObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusChangeDataObserver, false);
        }
        statusChangeDataObserver = new Observer<ChatRoomStatusChangeData>() {
            @Override
            public void onEvent(ChatRoomStatusChangeData statusCode) {

                // On UNLOGIN, the room's enter error code is read and logged; other states are
                // only logged.
                if (statusCode.status == StatusCode.UNLOGIN) {
                    int errorCode = NIMClient.getService(ChatRoomService.class).getEnterErrorCode(roomid);
                    Timber.d("WANGYI 监听聊天室连接变化 errorCode=" + errorCode);
                } else {
                    Timber.d("WANGYI 监听聊天室连接变化 聊天室状态=" + statusCode.status);
                }
            }
        };

        // Registered immediately, before login completes, so status changes during room entry are
        // logged.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusChangeDataObserver, true);
    }


    /**
     * Logs in to the IM service with the registered account. On success it stores the account and
     * token, then enters the room with a nickname and, alongside that, pulls up to 100 messages
     * older than now. The history callback filters them like receiveMessage, adds them, scrolls,
     * and then starts getAdvList. Failures are only logged, with code 302 logged under its own
     * message.
     */
    public void doLogin(String roomid, String accountid, String token, String inikiname) {
        LoginInfo loginInfo = new LoginInfo(accountid, token);
        RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Timber.d("WANGYI login success param=" + param.toString());
                Timber.d("WANGYI login success Account=" + param.getAccount());
                SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_ACCOUNT", param.getAccount());
                SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_TOKEN", param.getToken());
                EnterChatRoomData data = new EnterChatRoomData(roomid);
                // The nickname comes from the app login first; inikiname, the registration
                // response's nickname, is used only for logged-out users.
                if (ServiceXQ.get().isLogin()) {
                    UserInfoEntry userInfoEntry = ServiceXQ.get().getLoginUser();
                    data.setNick(userInfoEntry.nickname);
                    Timber.e("WANGYI 登录成功创建聊天室前，nikiname=" + userInfoEntry.nickname);
                } else {
                    data.setNick(inikiname);
                    Timber.e("WANGYI 没有登录创建聊天室前，nikiname=" + inikiname);
                }
                //只是修改头像地址
                data.setAvatar("avatar");
                NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {


                    @Override
                    public void onSuccess(EnterChatRoomResultData result) {


                        Timber.d("WANGYI 进入房间成功");


                    }

                    @Override
                    public void onFailed(int code) {
                        Timber.d("WANGYI 进入房间失败");
                    }

                    @Override
                    public void onException(Throwable exception) {

                        Timber.d("WANGYI 进入房间失败throwable=" + exception.getMessage());
                    }
                });

                // Room entry and the history pull start here without waiting for each other. The
                // pull anchors at the current time and uses QUERY_OLD to go backwards.
                long time = System.currentTimeMillis();
                NIMClient.getService(ChatRoomService.class).pullMessageHistoryEx(roomid, time, 100, QueryDirectionEnum.QUERY_OLD).setCallback(new RequestCallback<List<ChatRoomMessage>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMessage> param) {
                        // Hides the placeholders only when something came back; an empty history
                        // leaves them as they are.
                        if (param.size() > 0) {
                            resetUI();
                        }
                        Timber.d("WANGYI onSuccess chatRoomMessages SIZE=" + param.size());
                        // Flips the order the service returned before filtering and adding.
                        Collections.reverse(param);
                        List<ChatRoomMessage> lastMessages = new ArrayList<>();//创建一个新的临时的列表，用来存放第一次进入聊天室消息
                        for (ChatRoomMessage message : param) {
                            ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
                            if (message.getSubtype() == 88 || isHasSensitive(message.getContent()) || isHasSensitive(message.getPushContent()) || isHasSensitive(message.getFromNick())) {
                                if (null != chatRoomMessageExtension) {
                                    isHasSensitive(chatRoomMessageExtension.getSenderNick());
                                }
                            } else {
                                lastMessages.add(message);
                            }
                        }
                        mChatAdapter.addMsgToList(lastMessages, true);
                        scrollToBottom();
                        // Ads start only after history loads, so the auto-send timer depends on a
                        // successful login and history pull.
                        getAdvList();
                    }

                    @Override
                    public void onFailed(int code) {

                    }

                    @Override
                    public void onException(Throwable exception) {

                    }
                });
            }

            @Override
            public void onFailed(int code) {
                if (code == 302) {
                    Timber.d("WANGYI 账号密码错误");
                }
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("WANGYI 登录失败onException");
            }
        };
        // 登录
        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);

        // Swaps the kick-out observer on each login, so room switches leave one listener.
        // Kick-outs are only logged.
        if (kickOutObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
        }
        kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
            @Override
            public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
                Timber.d("WANGYI 监听被踢出chatRoomKickOutEvent=" + chatRoomKickOutEvent.getReason().name());
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, true);

    }


    /**
     * Returns true as soon as one char fails isEmojiCharacter. Any supplementary-plane symbol
     * counts, because its surrogate halves (0xD800-0xDFFF) fail that test: "a" followed by such a
     * symbol gives true, while "abc" gives false. An empty string gives false, and null throws.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps only the chars that pass isEmojiCharacter, so surrogate halves and other chars outside
     * its ranges, such as 0xFFFE, are removed.
     */
    public String removeEmoji(String source) {
        int len = source.length();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i++) {
            if (isEmojiCharacter(source.charAt(i))) {
                sb.append(source.charAt(i));
            }
        }
        Timber.d("removeEmoji buffer=" + sb.toString());
        return sb.toString();
    }


    /**
     * Keeps entries whose index is 0 and whose url is non-empty, in their original order; an empty
     * list gives an empty result.
     */
    private List<MatchEntry.LiveUrl> getGlobalLiveurls(List<MatchEntry.LiveUrl> liveUrls) {
        List<MatchEntry.LiveUrl> liveUrlsGlobal = new ArrayList<MatchEntry.LiveUrl>();
        for (int i = 0; i < liveUrls.size(); i++) {
            if ((0 == liveUrls.get(i).index) && !ExampleUtil.isEmpty(liveUrls.get(i).url)) {
                liveUrlsGlobal.add(liveUrls.get(i));
            }
        }
        return liveUrlsGlobal;
    }

    //特殊表情转为特殊字符、字符
    public String emojiConvert1(String str) throws UnsupportedEncodingException {
        // Matches supplementary code points and lone surrogate chars, replacing each with "[[" +
        // its UTF-8 bytes percent-encoded + "]]"; a four-byte symbol becomes "[[%XX%XX%XX%XX]]".
        // URLEncoder output holds no dollar sign or backslash, so appendReplacement copies it
        // literally.
        String patternString = "([\\x{10000}-\\x{10ffff}\ud800-\udfff])";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(str);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            try {
                matcher.appendReplacement(sb, "[[" + URLEncoder.encode(matcher.group(1), "UTF-8") + "]]");
            } catch (UnsupportedEncodingException e) {
                System.out.println(e);
                throw e;
            }
        }
        matcher.appendTail(sb);
        System.out.println("emojiConvert " + str + " to " + sb.toString() + ", len：" + sb.length());
        return sb.toString();
    }

    //解析转换后的转换后的表情图转义文字回复为原先表情

    public String emojiRecovery2(String str) throws UnsupportedEncodingException {
        // Reverses emojiConvert1. Each "[[...]]" group, matched non-greedily, is URL-decoded as
        // UTF-8 and put back in place of the brackets, and text outside the brackets is copied
        // unchanged.
        String patternString = "\\[\\[(.*?)\\]\\]";

        Pattern pattern = Pattern.compile(patternString);
        Matcher matcher = pattern.matcher(str);

        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            try {
                matcher.appendReplacement(sb, URLDecoder.decode(matcher.group(1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                System.out.println(e);
                throw e;
            }
        }
        matcher.appendTail(sb);
        System.out.println("emojiRecovery " + str + " to " + sb.toString());

        return sb.toString();
    }


    /**
     * Finds any char in U+1F000-U+1F7FF (written as surrogate-pair ranges) or in U+2600-U+27FF.
     * The pattern is compiled on every call.
     */
    public static boolean isEmoji1(String str) {
        Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]");

        return pattern.matcher(str).find();
    }

    /**
     * Same pattern as isEmoji1, compiled with the case-insensitive flags.
     */
    public boolean isEmoji2(String str) {
        Pattern pattern = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * @param content 需要校验的内容
     */
    private boolean isHasSensitive(String content) {
        // Does a substring match against each non-empty word: with the list ["abc"], the content
        // "xabcx" gives true. A null or empty list, or empty content, gives false.
        if (sensitiveDataList == null || sensitiveDataList.size() == 0 || TextUtils.isEmpty(content)) {
            return false;
        }
        for (String sensitiveData : sensitiveDataList) {
            if (!TextUtils.isEmpty(sensitiveData) && (content.contains(sensitiveData))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // True for 0, tab, line feed, carriage return, 0x20-0xD7FF and 0xE000-0xFFFD. False for
        // the other controls below 0x20, for 0xD800-0xDFFF (surrogate halves) and for
        // 0xFFFE-0xFFFF.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    /**
     * Builds a custom ad message (subtype 99) from curAdvItem, copies the ad fields and the user's
     * level into the remote extension, and adds it only to this list; it is never passed to
     * sendMessage. curAdvItem must be set, which getAdvList does before starting the timer.
     */
    public void sendAdvMsg() {
        BottomAdvMsgAttachment bottomAdvMsgAttachment = new BottomAdvMsgAttachment(curAdvItem);
        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomid, bottomAdvMsgAttachment);
        Map<String, Object> ext = new HashMap<>();
        if (ServiceXQ.get().isLogin()) {
            ext.put("level", ServiceXQ.get().getLoginUser().level);
        }
        ext.put("img_qr", curAdvItem.img_qr);
        ext.put("address_pc", curAdvItem.address_pc);
        ext.put("address_h5", curAdvItem.address_h5);
        ext.put("pid", curAdvItem.pid);
        ext.put("updateTime", curAdvItem.updateTime);
        ext.put("id", curAdvItem.id);
        ext.put("title", curAdvItem.title);
        ext.put("content", curAdvItem.content);
        ext.put("address_ios", curAdvItem.address_ios);
        ext.put("address_android", curAdvItem.address_android);
        message.setRemoteExtension(ext);
        message.setSubtype(99);
        try {
            // Adapter errors are printed, so a failing tick does not throw out of handleMessage.
            mChatAdapter.addMsgToList(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetUI();
        // Clearing isScolled makes the delayed scroll jump to the new ad instead of showing the
        // new-message label.
        isScolled = false;
        mEtChat.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }

    /**
     * Called after the word check returns code "0". It adds the user's level as a remote extension
     * when positive and sends through the chat service. The message is shown locally only on
     * success and only if no sensitive word matches, while the input is cleared and the scroll
     * scheduled without waiting for the result.
     */
    private void sendMsg(String mcgContent, String roomid) {

        // The body is mcgContent, the text captured when send was tapped and passed to the check.
        EventChatMessage eventChatMessage = new EventChatMessage(mcgContent);
        // Posted before the send, so listeners see the text even if sending fails.
        RxBus.get().post(eventChatMessage);

        final ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(roomid, mcgContent);
        if (ServiceXQ.get().isLogin()) {
            if (ServiceXQ.get().getLoginUser().level > 0) {
                Map<String, Object> ext = new HashMap<>();
                ext.put("level", ServiceXQ.get().getLoginUser().level);
                message.setRemoteExtension(ext);
            }
            Timber.d("level=" + ServiceXQ.get().getLoginUser().toString());
        } else {
            Timber.d("未登錄");
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                Timber.d("WANGYI 消息发送成功 text=" + mcgContent);
                ChatRoomMessageExtension chatRoomMessageExtension = message.getChatRoomMessageExtension();
                if (isHasSensitive(message.getContent()) || isHasSensitive(message.getPushContent()) || isHasSensitive(message.getFromNick())) {
                    if (null != chatRoomMessageExtension) {
                        isHasSensitive(chatRoomMessageExtension.getSenderNick());
                    }
                } else {
                    mChatAdapter.addMsgToList(message);
                }
            }

            @Override
            public void onFailed(int code) {
                Timber.d("WANGYI 消息发送失败 code=" + code);
            }

            @Override
            public void onException(Throwable exception) {
                Timber.d("WANGYI 消息发送错误 exception=" + exception.getMessage());
            }
        });
        mEtChat.setText("");
        resetUI();
        isScolled = false;
        mEtChat.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 300);
    }
}
