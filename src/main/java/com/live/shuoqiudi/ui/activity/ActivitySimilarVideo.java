/*
 * Shows one match's detail screen with a video area, built from a match record fetched by the
 * match type and id that launch passes in. onCreate reads the intent and wires the views, then
 * requestMatchDetail loads the record. Its success path runs setupAll, which fills the headers,
 * builds the tab pager around a chat room id and schedules auto-play, and then the live-data
 * WebSocket is reopened. Playback goes through playLive, for a replay url or a probed live stream,
 * or through playAmin, for an animation page in an AgentWeb view. The video view is kept in
 * PIPManager under mFloatVideoTag, so it can move between this screen and a floating window. RxBus
 * events and socket messages update scores, status and danmaku, and onDestroy reports watch time
 * and releases listeners and the socket.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.dkplayer.PIPManager;
import com.live.shuoqiudi.dkplayer.Utils;
import com.live.shuoqiudi.dkplayer.controller.VideoController;
import com.live.shuoqiudi.dkplayer.controller.VideoLiveBottomControlView;
import com.live.shuoqiudi.dkplayer.widget.MyDanmakuView;
import com.live.shuoqiudi.entity.EntryRoomID;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.enums.MatchStatus;
import com.live.shuoqiudi.event.EventChangeChatRoom;
import com.live.shuoqiudi.event.EventChatMessage;
import com.live.shuoqiudi.event.EventFinishVideoActivity;
import com.live.shuoqiudi.event.EventFreshMatchDetail;
import com.live.shuoqiudi.event.EventMatchDataChange;
import com.live.shuoqiudi.event.EventPankou;
import com.live.shuoqiudi.event.EventPlayerOnline;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.receiver.HomeWatcher;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.fragment.FragmentBase;
import com.live.shuoqiudi.ui.fragment.FragmentBet;
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballData;
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballLive;
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballNumber;
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballRoll;
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballStat;
import com.live.shuoqiudi.ui.fragment.FragmentMatchChatList;
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootBallSimilarDetails;
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballData;
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballLineup;
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballLive;
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballNumber;
import com.live.shuoqiudi.ui.fragment.FragmentTabInfomation;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.ChatUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.UrlUtils;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.share2.Share2;
import com.live.shuoqiudi.widget.MyVideoView;
import com.live.shuoqiudi.widget.RushBuyCountDownTimerView;
import com.live.shuoqiudi.widget.tablayout.SlidingTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import timber.log.Timber;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Implements the OkHttpConnect callback, so the watch-time upload started in onDestroy reports
 * back to featureCallbackResult.
 */
public class ActivitySimilarVideo extends ActivityBase implements OkHttpConnect.FeatureCallback {

    /**
     * Static, so one socket and one ping timer are shared by every instance of this screen.
     * closeWs on any instance closes them, and onOpen replaces them with the newest connection.
     */
    private static WebSocket mWebSocket;
    private static Disposable mWebSocketDisposable;
    /**
     * Period of the online-count ping started in onOpen. The interval fires at 0 s and then every
     * 15 s.
     */
    private static final long mDelaySeconds = 15;
    private OkHttpConnect okHttpConnect;
    /**
     * Set when the user taps the live tab. onDestroy then stores videoUrl under sp_url, and
     * playLive compares against that key to decide whether to resume from the saved sp_num
     * position.
     */
    private boolean saveFlag = false;
    int mMatchType;
    int mMatchId;
    String mPlayLiveUrlName;
    /**
     * Replay address from the playback extra. Empty means live mode, and the text 暂无 means replay
     * mode with nothing to play; most branches test both cases.
     */
    String videoUrl;
    private BottomSheetDialog mSystemFloatDialog;
    FrameLayout mPlayerContainer;
    /**
     * Key under which PIPManager stores this screen's video view. initVideoPlayer sets it before
     * any playback or resume code reads it.
     */
    public String mFloatVideoTag;
    View mToolbarInfo, llTop;
    View mRlContainer;
    TextView mToobarHomeScore, mToobarAwayScore, mToolbarTitle;
    View mRootMatchInfo, mLayoutAnim, mBtnLinkTv, mBtnPip;
    private PopupWindow popWindow;
    private Activity mActivity;
    private MatchEntry mMatchEntry;
    private MyDanmakuView mMyDanmakuView;
    /**
     * Emitter of the current tab-change stream. It is replaced each time initTabLayout builds a
     * new stream and is fed by the pager and tab listeners.
     */
    private ObservableEmitter<Integer> mEmitter;
    /**
     * Stream now playing or last played. It is restored in onCreate from live_url_item and in
     * onResume from CUR_LIVEURL, written by playLive, and read by the cast button and
     * startFloatWindow.
     */
    MatchEntry.LiveUrl curLiveUrl;
    LinearLayout animView, appAnimLoading;
    ImageView appVideoLoading;
    View mLayoutContent;
    private AgentWeb mAgentWeb;
    /**
     * isAniming is true while the animation page is shown, and isVideoing while the player is
     * shown. Either one keeps onFragmentChange from turning app bar scrolling back on.
     */
    private boolean isAniming;
    private boolean isVideoing;
    private HomeWatcher mHomeWatcher;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Cleared while the share sheet or the overlay-permission request is open, and set again
     * afterwards. isSharing tells onResume that it is returning from the share sheet.
     */
    boolean canFloatVideo = true;
    boolean isSharing = false;
    private boolean isOpenDanmaku = true;
    /**
     * Drives mCounter only; onDestroy removes its callback before reading mCount.
     */
    private Handler mHander = new Handler();
    /**
     * Seconds counted by mCounter. onDestroy turns them into whole minutes with integer division.
     */
    private int mCount = 0;
    // 每秒累加一次观看时长
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            mCount++;
            // Reposts itself every second, so counting goes on until onDestroy removes this
            // runnable from mHander.
            mHander.postDelayed(this, 1000);
        }
    };
    /**
     * Separate handler that showChatRoomPop uses to post the popup's show onto the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Toggle state for taps on the type logo in initMatchInfo.
     */
    private boolean isHideScore = false;
    /**
     * Pending two-second auto-play timer from setupAll. It is disposed before a new one starts and
     * in onDestroy.
     */
    private Disposable mAutoPlayDisposable;
    private ImageButton btn_vs;
    private AppBarLayout mAppBarLayout;
    private TextView matchStatus, time,img_time_line;
    private ChatUtils chatBoxUtil;
    private ChatUtils chatRoomUtil;
    private TextView tvMatchStatus;
    private TextView mTopTeamScore;
    private RushBuyCountDownTimerView timerView;
    private LinearLayout ll_play_lives;
    /** TV cast: the movie part's cast screen plays the url on a TV. */
    private void linkTv(String url) {
        startActivity(new Intent(this, com.live.qiusubasdk.ScreenCastActivity.class).putExtra("mediaUrl", url));
    }

    /**
     * Starts this screen from whatever activity AppManagerXQ reports as current, so callers need
     * no Context. FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward by clearing the
     * activities above it. matchLiveName selects a stream by name and playback carries a replay
     * url; either may be null.
     */
    public static void launch(int matchType, int matchId, String matchLiveName,String playback) {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, ActivitySimilarVideo.class);
        intent.putExtra("match_type", matchType);
        intent.putExtra("match_id", matchId);
        intent.putExtra("match_live_name", matchLiveName);
        intent.putExtra("playback",playback);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Timber.e("launch 比赛类型=" + matchType + "  比赛id=" + matchId + "  指定直播流名称=" + matchLiveName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mActivity = this;
        // Registers the @Subscribe methods below for bus events; onDestroy unregisters them.
        RxBus.get().register(this);
        // Counts seconds on this screen, as ActivityVideo does; onDestroy turns them into minutes.
        mCounter.run();
        okHttpConnect = new OkHttpConnect();
        // featureCallbackResult receives the outcome of the watch-time upload.
        okHttpConnect.setCallback(this);
        // the room popup and the chat box, as ActivityVideo makes them (setupAll and the popup use both)
        chatRoomUtil = new ChatUtils(this, null);
        // The chat box is given showChatRoomPop as its callback, so it can open the room popup
        // itself.
        chatBoxUtil = new ChatUtils(this, this::showChatRoomPop);
        mHomeWatcher = new HomeWatcher(this);
        // Pressing Home moves playback to a floating window and closes this screen, unless a
        // floating window for this tag is already open.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Timber.e("onHomePressed");
                if (PIPManager.getInstance().isStartFloatWindow(mFloatVideoTag)) {
                    Timber.d("已经有悬浮窗了，不显示");
                } else {
                    Timber.d("没有悬浮窗了，开启");
                    startFloatWindow();
                    finish();
                }
            }

            @Override
            public void onHomeLongPressed() {
                Timber.e("onHomeLongPressed");
            }
        });
        mHomeWatcher.startWatch();
        // Holds chat text received through the bus; it is created before any event can arrive.
        message=new ArrayList<>();
        mMatchType = getIntent().getIntExtra("match_type", 0);
        mMatchId = getIntent().getIntExtra("match_id", 0);
        mPlayLiveUrlName = getIntent().getStringExtra("match_live_name");
        videoUrl = getIntent().getStringExtra("playback");
        Timber.e("比赛类型=" + mMatchType + "  比赛id=" + mMatchId + "  指定直播流名称=" + mPlayLiveUrlName);
        // Restores the stream saved by startFloatWindow, so the cast button has a target when the
        // user returns from the floating player. A missing or unparsable value is ignored and
        // curLiveUrl stays as it was.
        try {
            String liveUrlItemJson = SPUtils.getInstance().getString("live_url_item");
            Timber.e("[来自悬浮播放] liveUrlItemJson=" + liveUrlItemJson);
            curLiveUrl = com.alibaba.fastjson.JSON.parseObject(liveUrlItemJson, MatchEntry.LiveUrl.class);
        } catch (Exception ex) {
        }
        // initView must run first, because initAppBar and later code use the views it finds.
        // initVideoPlayer sets the tag that playback and onResume need.
        initView();
        initAppBar();
        initVideoPlayer();
        // The match record arrives asynchronously. Every method that reads mMatchEntry runs from
        // its success path or later.
        requestMatchDetail(mMatchType, mMatchId);
        // Starts with isAniming set and scrolling off, so tab switches cannot turn app bar
        // scrolling on until resetToolbar clears the flag.
        isAniming = true;
        setAppbarScroll(false);
        mToolbarInfo.setVisibility(View.GONE);
        mToolbarInfo.setVisibility(View.VISIBLE);
    }
    /**
     * Looks up the shared views and wires the back, cast, share and floating-player buttons. No
     * match data is needed here, so it runs before the detail request returns.
     */
    private void initView() {
        mMyDanmakuView = new MyDanmakuView(this);
        // Danmaku on/off preference, on by default; onResume reads it again.
        isOpenDanmaku = SharedPreferencesUtil.getBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", true);
        mAppBarLayout = findViewById(R.id.app_bar);
        mToolbarInfo = findViewById(R.id.ll_toolbar_info);
        mRlContainer = findViewById(R.id.rl_container);
        llTop = findViewById(R.id.layout_title);
        timerView = findViewById(R.id.timerView);
        ll_play_lives = findViewById(R.id.ll_play_lives);
        appVideoLoading = findViewById(R.id.iv_loading);
        mLayoutContent = findViewById(R.id.layout_content);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mRootMatchInfo = findViewById(R.id.root_match_info);
        mLayoutAnim = findViewById(R.id.layout_anim);
        animView = findViewById(R.id.wv_anim);
        appAnimLoading = findViewById(R.id.app_anim_loading);
        // 返回
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        // 投屏
        mBtnLinkTv = findViewById(R.id.iv_suppend);
        mBtnLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In replay mode the replay url is cast, unless it is the 暂无 placeholder. In live
                // mode the current stream's mirrorUrl is cast after UrlUtils rewrites its host,
                // and a toast explains when there is no stream or no mirror.
                if (!ExampleUtil.isEmpty(videoUrl)){
                    if (!videoUrl.equals("暂无")) {
                        linkTv(videoUrl);
                    } else {
                        ToastUtils.showLong("没有投屏链接");
                    }
                }else {
                    if (curLiveUrl == null) {
                        ToastUtils.showLong("请先用手机播放比赛");
                        return;
                    }
                    if (TextUtils.isEmpty(curLiveUrl.mirrorUrl)) {
                        ToastUtils.showLong("没有投屏链接");
                        return;
                    }
                    linkTv(UrlUtils.Companion.replaceLinkTvUrlHost(curLiveUrl.mirrorUrl));
                }
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        mBtnPip = findViewById(R.id.iv_pip);
        mBtnPip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With overlay permission the floating player starts at once. Otherwise a sheet
                // offers an in-app float or a request for the system permission.
                boolean isGrantFloatPerm = XXPermissions.isGranted(XQ.getApplication(), android.Manifest.permission.SYSTEM_ALERT_WINDOW);
                if (isGrantFloatPerm) {
                    startFloatWindow();
                } else {
                    showSystemFloatDialog();
                }
            }
        });

        // When ChatUtils.isSqd is true, the chat entry's parent is hidden. Otherwise the entry is
        // wired and animated.
        if (ChatUtils.isSqd()) {
            RelativeLayout new_chat_root_id = findViewById(R.id.new_chat_root_id);
            ((View) new_chat_root_id.getParent()).setVisibility(View.GONE);
        } else {
            initNewChatLayout();
        }
    }
    /**
     * Wires the chat entry to close the chat box and open the room popup, then animates its label.
     * The label is read as the entry's third child, so the layout must keep a TextView at that
     * position.
     */
    private void initNewChatLayout(){
        RelativeLayout new_chat_root_id = findViewById(R.id.new_chat_root_id);
        TextView new_chat_chat_text = (TextView)new_chat_root_id.getChildAt(2);

        new_chat_root_id.setOnClickListener(view -> {
            chatBoxUtil.dismiss();
            showChatRoomPop();
        });

        // The first scale grows the label from 0 to 1.1 times its size, around its centre, in 300
        // ms. When it ends, a second animation pulses the label between 1 and 1.1 every 750 ms,
        // reversing without end.
        ScaleAnimation sa1 = new ScaleAnimation(
                0,
                1.1f,
                0,
                1.1f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        sa1.setDuration(300);

        sa1.setAnimationListener(new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation){}
            @Override
            public void onAnimationEnd(Animation animation){
                ScaleAnimation sa2 = new ScaleAnimation(
                        1,
                        1.1f,
                        1,
                        1.1f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f,
                        Animation.RELATIVE_TO_SELF,
                        0.5f);
                sa2.setDuration(750);
                sa2.setRepeatMode(Animation.REVERSE);
                sa2.setRepeatCount(Animation.INFINITE);

                new_chat_chat_text.setAnimation(sa2);
                new_chat_chat_text.startAnimation(new_chat_chat_text.getAnimation());
            }
            @Override
            public void onAnimationRepeat(Animation animation){}
        });
        new_chat_chat_text.startAnimation(sa1);

        showChatBoxPop();
    }
    /**
     * Builds the room url from the stream id of the first live stream with status 1. The id is
     * empty when there is no such stream or the record has not loaded. chatRoomUtil opens that
     * url, and the show callback posts to mHandler so the popup appears on the main thread,
     * anchored at the bottom of the window.
     */
    private void showChatRoomPop(){
        String mUrl = "";
        if(mMatchEntry!=null){
            List<MatchEntry.LiveUrl> similarList = new ArrayList<>();
            for (MatchEntry.LiveUrl liveUrl : mMatchEntry.live_urls) {
                if (liveUrl.status == 1) {
                    similarList.add(liveUrl);
                }
            }
            if(similarList.size()>0)
                mUrl = similarList.get(0).streamId;
        }

        final String url = ApiLoader.getHttpServerBaseUrl() + "curSer?nPid=0&nStreamId=" + mUrl;

        chatRoomUtil.initChatRoomPop(url, new ChatUtils.chatRomCallBack() {
            @Override
            public void show() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View mView = getWindow().getDecorView();
                        chatRoomUtil.popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
                    }
                });
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 carries a file pick for the chat room page. The multi-file callback
        // takes precedence. Otherwise the single-value callback gets the one Uri, or null on
        // cancel, and is cleared so it is not answered twice.
        if (requestCode == 10000) {
            if (chatRoomUtil.mValueCallback == null && chatRoomUtil.mFilePathCallback==null)
                return;
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            if(chatRoomUtil.mFilePathCallback!=null){
                onActivityResultAboveL(requestCode, resultCode, data);
            }
            else if(chatRoomUtil.mValueCallback!=null){
                chatRoomUtil.mValueCallback.onReceiveValue(result);
                chatRoomUtil.mValueCallback = null;
            }
        }
    }

    /**
     * Builds the Uri array for the multi-file callback: one entry per clip item when several files
     * were picked. A data string on the result replaces that array with its single Uri. A cancel
     * or a null intent sends null, and the callback is cleared afterwards.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000 || chatRoomUtil.mFilePathCallback == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if(chatRoomUtil.mFilePathCallback!=null){
            chatRoomUtil.mFilePathCallback.onReceiveValue(results);
        }
        chatRoomUtil.mFilePathCallback = null;
    }

    // 分享功能
    private void shareSystem() {
        XQ.showLoadingDialog();
        ApiLoader.getAppShareText().subscribe(new Consumer<RespAppShare>() {
            @Override
            public void accept(RespAppShare resp) throws Throwable {
                XQ.dismissLoadingDialog();
                canFloatVideo = false;
                isSharing=true;
                new Share2.Builder(mActivity)
                        .setContentType("text/plain")
                        .setTextContent(resp.share_txt + "  " + resp.share_url) //设置要分享的文本内容
                        .setTitle(resp.share_txt)
                        .build()
                        .shareBySystem();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                XQ.dismissLoadingDialog();
                Timber.e(throwable, "分享异常");
                ToastUtils.showLong("分享失败！请稍后重试");
            }
        });
    }

    // 初始化Toolbar
    void initToolbar() {
        mToobarHomeScore = findViewById(R.id.tv_toolbar_home_score);
        mToobarAwayScore = findViewById(R.id.tv_toolbar_away_score);
        TextView tvToolbarTime = findViewById(R.id.tv_toolbar_time);
        ImageView ivToolbarHomeLogo = findViewById(R.id.iv_toolbar_home_logo);
        ImageView ivToolbarAwayLogo = findViewById(R.id.iv_toolbar_away_logo);

        Date date = TimeUtils.string2Date(mMatchEntry.matchtime, "yyyy-MM-dd HH:mm:ss");
        String time = String.format("%s %s", mMatchEntry.name, TimeUtils.date2String(date, "HH:mm"));
        String strTitle = String.format("%s  %s", mMatchEntry.name, TimeUtils.date2String(date, "MM-dd HH:mm"));
        tvToolbarTime.setText(time);
        mToolbarTitle.setText(strTitle);
        mToobarHomeScore.setText(mMatchEntry.homeScore);
        mToobarAwayScore.setText(mMatchEntry.awayScore);
        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, ivToolbarHomeLogo);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, ivToolbarAwayLogo);

    }

    // 初始化赛事详情中间信息
    private void initMatchDetailMiddle() {

        tvMatchStatus = findViewById(R.id.tv_time);
        ImageView ivHomeLogo = findViewById(R.id.iv_home_logo);
        TextView tvHomeName = findViewById(R.id.tv_home_name);
        ImageView ivAwayLogo = findViewById(R.id.iv_away_logo);
        TextView tvAwayName = findViewById(R.id.tv_away_name);
        mTopTeamScore = findViewById(R.id.tv_score);
        if (!ExampleUtil.isEmpty(mMatchEntry.homeScore)) {
            mTopTeamScore.setText(String.format("%s - %s", mMatchEntry.homeScore, mMatchEntry.awayScore));
        }

        ImageView ivTopBg = findViewById(R.id.top_match_bg_logo);
        // 设置背景
        if (2 == mMatchEntry.type) {
            ivTopBg.setImageResource(R.mipmap.ic_match_detail_bg_basketball);
        }

        // 设置比赛时间
        if (mMatchEntry.matchStatus.getCode() == 1 && !ExampleUtil.isEmpty(mMatchEntry.matchtime)) {
            tvMatchStatus.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String time21 = TimeUtils.date2String(new Date(), sdf3);

            // diff is only logged; the countdown uses the values computed below.
            String diff = TimeUtils.getFitTimeSpan(mMatchEntry.matchtime, time21, sdf3, 4);
            Timber.e("diff=" + diff);
            //比赛开始时间
            Date date1 = null;
            //当前时间
            Date date2 = null;
            //时间差转为Long类型
            long diffLong = 0;
            long day = 1;
            long hour = 1;
            long min = 1;
            long second = 1;

            try {
                date1 = sdf3.parse(mMatchEntry.matchtime);
                date2 = sdf3.parse(time21);
                diffLong = date1.getTime() - date2.getTime();
                // Splits the gap before kick-off into parts. For a gap of 90,061,000 ms: day = 1;
                // hour = (90,061,000 − 86,400,000) / 3,600,000 = 1; min = 3,661,000 / 60,000 − 60
                // = 1; second = 90,061 − 86,400 − 3,600 − 60 = 1. A parse failure is caught and
                // leaves the timer unstarted.
                day = diffLong / (24 * 60 * 60 * 1000);
                hour = (diffLong - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
                min = ((diffLong - day * (24 * 60 * 60 * 1000)) / (60 * 1000) - hour * 60);
                second = diffLong / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
                Timber.e("diffLong=" + diffLong);
                Timber.e("days=" + day);
                Timber.e("hours=" + hour);
                Timber.e("minutes=" + min);
                Timber.e("second=" + second);
                timerView.setTime((int) day, (int) hour, (int) min, (int) second);
                timerView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tvMatchStatus.setVisibility(View.VISIBLE);
            tvMatchStatus.setText(mMatchEntry.status_up_name);
        }

        // An empty team name shows 待定 instead.
        if (!ExampleUtil.isEmpty(mMatchEntry.hteam_name)) {
            tvHomeName.setText(mMatchEntry.hteam_name);
        } else {
            tvHomeName.setText("待定");
        }

        if (!ExampleUtil.isEmpty(mMatchEntry.ateam_name)) {
            tvAwayName.setText(mMatchEntry.ateam_name);
        } else {
            tvAwayName.setText("待定");
        }

        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, ivHomeLogo, R.mipmap.ic_launcher);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, ivAwayLogo, R.mipmap.ic_launcher);

        // 直播动画列表
        TextView tvLive = findViewById(R.id.tv_live);
        // In replay mode the live label becomes a replay entry with the playback icon, unless the
        // url is 暂无. In live mode it appears only when getCanPlayLives returns at least one name.
        if(!ExampleUtil.isEmpty(videoUrl)){
            if(!videoUrl.equals("暂无")){
                tvLive.setVisibility(View.VISIBLE);
                tvLive.setText("回放");
                // 获得drawable对象 img为一个drawable对象
                Drawable img = getResources().getDrawable(R.mipmap.icon_playback);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,
                // 否则图片不显示
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                tvLive.setCompoundDrawables(img, null, null, null);
            }
        }else {
            if (getCanPlayLives().size() > 0) {
                tvLive.setVisibility(View.VISIBLE);
            }
        }
        // When the label stays hidden there is nothing to play here. Any floating player left open
        // is paused, its window stopped, and PIPManager's video view reset.
        if(tvLive.getVisibility()!=View.VISIBLE){
            if(PIPManager.getInstance().getFloatVideoView()!=null){
                Timber.d("有悬浮窗干掉");
                PIPManager.getInstance().pauseAll();
                PIPManager.getInstance().stopFloatWindow();
                PIPManager.getInstance().resetVideoView();
            }
        }
        // 播放直播流
        tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e("点击视频直播：" + mMatchEntry.live_urls);
                // A tap plays without switching streams, sets saveFlag for onDestroy and shows the
                // cast button. If this tag's view is already playing, it also switches to the
                // player layout.
                playLive(false);
                saveFlag = true;
                mBtnLinkTv.setVisibility(View.VISIBLE);
                if (PIPManager.getInstance().isPlayingByTag(mFloatVideoTag)) {
                    Timber.d("播放中,显示计分板");
                    playLiveShow();
                }
            }
        });

        TextView tvAnim = findViewById(R.id.tv_anim);
        // The animation entry appears only when the cartoon list has a name containing 动画 and the
        // status code is not 1.
        if (getCanPlayAnim().size() > 0 && mMatchEntry.matchStatus.getCode() != 1) {
            tvAnim.setVisibility(View.VISIBLE);
            tvAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Timber.e("点击动画直播：" + mMatchEntry.live_cartoon_url);
                    playAmin();
                }
            });
        }
    }

    /**
     * Applies a freshly loaded record: headers first, then the tab pager, the match bar and a
     * delayed auto-play. It runs again on every EventFreshMatchDetail, so each step rebuilds
     * rather than appends.
     */
    private void setupAll(MatchEntry matchEntry) {
        this.mMatchEntry = matchEntry;
        initToolbar();
        initMatchDetailMiddle();

        // Labels the chat box with the first global stream whose index is 0, as 主播- plus its name.
        if (chatBoxUtil.zbNameTv != null) {
            if (mMatchEntry.global_live_urls != null && mMatchEntry.global_live_urls.size() > 0) {
                for (int i = 0; i < mMatchEntry.global_live_urls.size(); i++) {
                    if (mMatchEntry.global_live_urls.get(i).index == 0) {
                        chatBoxUtil.zbNameTv.setText("主播-" + mMatchEntry.global_live_urls.get(i).name);
                        break;
                    }
                }
            }
        }

        // 聊天
        if (!ExampleUtil.isEmpty(mPlayLiveUrlName)) {
            if (isGlobalLiveurls(mPlayLiveUrlName, mMatchEntry.live_urls)) {
                List<MatchEntry.LiveUrl> liveUrlList = getGlobalLiveurls(mMatchEntry.live_urls);
                if(liveUrlList.size()>0){
                    boolean matched = false;
                    for (int i = 0; i < liveUrlList.size(); i++) {
                        if (liveUrlList.get(i).index == 0) {
                            if (mPlayLiveUrlName.equals(liveUrlList.get(i).name)) {
                                // The lookup is asynchronous, so initTabLayout runs later, in its
                                // callback. matched stops the fallback below from building the
                                // tabs a second time.
                                ApiLoader.getRoomId(mMatchEntry.type, mMatchEntry.id, liveUrlList.get(i).room_num + "").subscribe(new Consumer<EntryRoomID>() {
                                    @Override
                                    public void accept(EntryRoomID resp) throws Throwable {
                                        Timber.e("initTabLayout获取主播聊天室成功roomid=" + resp.getRoomid());
                                        if (resp.getCode().equals("0")) {
                                            initTabLayout(resp.getRoomid());
                                            // num is kept for the socket request, which sends it
                                            // to the server.
                                            num= resp.getRoomid();
                                        } else {
                                            initTabLayout("0");
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Throwable {
                                        Timber.e(throwable, "获取指定主播聊天室失败");
                                        initTabLayout("0");
                                    }
                                });
                                matched = true;
                                break;
                            }
                        }
                    }
                    if (!matched) {
                        initTabLayout("0");
                    }
                }else {
                    initTabLayout("0");
                }


            } else {
                Timber.d("不是主播流");
                initTabLayout("0");
            }
        } else {
            initTabLayout("0");
        }


        initMatchInfo();

        // Disposing the earlier timer keeps a refreshed record from starting two auto-plays.
        if (mAutoPlayDisposable != null) {
            mAutoPlayDisposable.dispose();
        }
        // After two seconds, a stream name containing 动画 plays the animation and replay mode waits
        // for the user. A named live stream plays when any live name is playable, and no name
        // falls back to autoPlayLive.
        mAutoPlayDisposable = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Throwable {
                Timber.d("[自动播放] aLong=" + aLong);
                if (!TextUtils.isEmpty(mPlayLiveUrlName)) {
                    Timber.d("自动播放 mPlayLiveUrlName=" + mPlayLiveUrlName);
                    if(mPlayLiveUrlName.contains("动画")){
                        playAmin();
                    }else {
                        if(!ExampleUtil.isEmpty(videoUrl)){
                            Timber.d("回放不需要自动播放");
                        }else {
                            if(getCanPlayLives().size()>0){
                                playLive(false);
                                Timber.d("自动播放");
                            }
                        }
                    }
                } else {
                    Timber.d("mPlayLiveUrlName为空");
                    autoPlayLive();
                }
            }
        });

        // If this tag's view is already playing, as after returning from the floating player, the
        // player layout is shown at once.
        if (PIPManager.getInstance().isPlayingByTag(mFloatVideoTag)) {
            Timber.d("播放中,显示计分板");
            playLiveShow();
        }
    }

    /**
     * Chat room id: 0 until an anchor room is looked up. connectWs passes it to the socket
     * request.
     */
    String num = "0";
    /**
     * 自动播放直播流
     */
    private void autoPlayLive() {
        if (!ExampleUtil.isEmpty(videoUrl)){
            Timber.d("回放不需要自动播放");
        }else {
            if (mMatchEntry.live_urls.isEmpty()) {
                return;
            }
            if (PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag) == null) {
                for (MatchEntry.LiveUrl item : mMatchEntry.live_urls) {
                    if (1 == item.status) {
                        playLive(false);
                        break;
                    }
                }
                Timber.d("开始自动播放");
            } else {
                Timber.d("播放器不为空，走onResume逻辑");
            }
        }
    }

    /**
     * 初始化视频悬浮播放器
     */
    private void initVideoPlayer() {

        // For example, match id 123 gives pip123. PIPManager looks the video view up by this key,
        // so a floating player from the same match is found again.
        mFloatVideoTag = "pip" + mMatchId;
        Timber.e(hashCode() + "=activity 浮动视频tag=" + mFloatVideoTag);

        mPlayerContainer = findViewById(R.id.player_container);
    }

    /**
     * 开启悬浮播放器
     */
    public void startFloatWindow() {
        // 存储当前的比赛类型和比赛id
        SPUtils.getInstance().put("match_type", mMatchType);
        SPUtils.getInstance().put("match_id", mMatchId);
        // 存储当前播放的直播url item
        SPUtils.getInstance().put("live_url_item", JSON.toJSONString(curLiveUrl));
        // 设置视频容器背景
        setPlayLiveBg();
        // 开启悬浮播放
        PIPManager.getInstance().setActClass(ActivityVideo.class);
        PIPManager.getInstance().startFloatWindow(mFloatVideoTag);
        // 重置toolbar状态
        resetToolbar();
    }

    // 请求赛事详情
    private void requestMatchDetail(int type_id, int match_id) {
        XQ.showLoadingDialog();
        String token = "";
        int uid = 0;
        if (ServiceXQ.get().getLoginUser() != null) {
            token = ServiceXQ.get().getLoginUser().token;
            uid = ServiceXQ.get().getLoginUser().id;
        }
        ApiLoader.getMatchDetail(type_id, match_id, token, uid).subscribe(new Consumer<MatchEntry>() {
            @Override
            public void accept(MatchEntry json) throws Throwable {
                setupAll(json);
                closeWs();
                connectWs();
                XQ.dismissLoadingDialog();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                XQ.dismissLoadingDialog();
                Timber.e(throwable, "请求比赛详情数据失败");
                ToastUtils.showLong("获取比赛详情失败");
            }
        });
    }

    // 首次加入赛事时，刷新所有
    private void initTabLayout(String num) {
        Timber.d("initTabLayout");
        mFragments.clear();
        List<String> titleList = new ArrayList<>();

        titleList.add(getResources().getString(R.string.chat));
        mFragments.add(FragmentMatchChatList.newInstance(mMatchEntry,num));  //聊天区

        if (1 == mMatchEntry.hascount) {
            titleList.add(getResources().getString(R.string.count));
            mFragments.add(FragmentMatchBasketballStat.newInstance(mMatchEntry));
        }

        titleList.add(getResources().getString(R.string.predict));
        mFragments.add(FragmentBet.newInstance(mMatchEntry));//投注
        if (mMatchEntry.type == 2) {
            titleList.add(getResources().getString(R.string.data));
            mFragments.add(FragmentMatchBasketballData.newInstance(mMatchEntry));//赛况
        } else {
            titleList.add(getResources().getString(R.string.data));
            mFragments.add(FragmentMatchFootballData.newInstance(mMatchEntry));//赛况
            if (1 == mMatchEntry.haslineup) {
                titleList.add(getResources().getString(R.string.lineups));
                mFragments.add(FragmentMatchFootballLineup.newInstance(mMatchEntry));
            }
        }

        titleList.add(getResources().getString(R.string.information));
        mFragments.add(FragmentTabInfomation.newInstance(mMatchEntry));

        titleList.add(getResources().getString(R.string.live));
        if (mMatchEntry.type == 2) {
            mFragments.add(FragmentMatchBasketballLive.newInstance(mMatchEntry));
        } else {
            mFragments.add(FragmentMatchFootballLive.newInstance(mMatchEntry));
        }
        // Tab changes pass through this stream. throttleLast(500 ms) forwards only the last
        // position in each half second, so a quick swipe across 0, 1 and 2 calls onFragmentChange
        // once, with 2. The create callback runs on an io thread and stores the emitter for the
        // listeners below.
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> emitter) {
                mEmitter = emitter;
            }
        });
        observable.throttleLast(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()) // 在io线程执行自己的操作
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中更新ui
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer s) throws Throwable {
                        Timber.e("fragment改变 position=" + s);
                        onFragmentChange(s);
                    }
                });

        titleList.add(getResources().getString(R.string.index));
        if (mMatchEntry.type == 2) {
            mFragments.add(FragmentMatchBasketballNumber.newInstance(mMatchEntry));
        } else {
            mFragments.add(FragmentMatchFootballNumber.newInstance(mMatchEntry));
        }
        if (mMatchEntry.type == 2 && mMatchEntry.name.equals("NBA")) {
            titleList.add(getResources().getString(R.string.rank_list));
            mFragments.add(FragmentMatchBasketballRoll.newInstance(mMatchEntry));
        }
        ViewPager viewPager = findViewById(R.id.view_page);
        SlidingTabLayout tabLayout = findViewById(R.id.video_tab_layout);

        Timber.d("titleList=" + titleList);
        // Removes listeners left from an earlier build, so each page change is reported once.
        viewPager.clearOnPageChangeListeners();
        tabLayout.setViewPager(viewPager, getSupportFragmentManager(), titleList, mFragments);
        // Match type 3 hides the tab strip but keeps the pager.
        if (mMatchType != 3) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mEmitter.onNext(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mEmitter.onNext(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * Records the selected page for the socket handler and calls onShowXQ on FragmentBase pages.
     * The chat page forces the expanded header, fixes the app bar and hides the similar-matches
     * button. Other pages show that button when likeMatchList is not empty, and turn scrolling on
     * unless the animation or the player is showing.
     */
    private void onFragmentChange(int position) {
        selectedFragment = mFragments.get(position);
        Fragment f = mFragments.get(position);
        Timber.d("选中" + position + "  fragment=" + f);
        if (f instanceof FragmentBase) {
            ((FragmentBase) f).onShowXQ();
        }
        // 如果是聊天室，强制按聊天状态
        if (f instanceof FragmentMatchChatList) {
            mLayoutContent.setAlpha(1);
            mToolbarTitle.setAlpha(1);
            mToolbarInfo.setAlpha(0);
            setAppbarScroll(false);
            //隐藏对阵
            btn_vs.setVisibility(View.GONE);

        } else {
            if (mMatchEntry.likeMatchList.size() > 0) {
                btn_vs.setVisibility(View.VISIBLE);
            }
            if (isAniming) {
                return;
            }
            if (isVideoing) {
                return;
            }
            setAppbarScroll(true);
        }
    }

    /**
     * Overlay over the animation page, hidden once the web page reports full progress.
     */
    private void showAnimLoading() {
        Timber.d("显示加载中");
        if (appAnimLoading != null)
            appAnimLoading.setVisibility(View.VISIBLE);
    }

    private void hideAnimLoading() {
        if (appAnimLoading != null)
            appAnimLoading.setVisibility(View.GONE);
    }

    // 播放动画
    private void playAmin() {

        PIPManager.getInstance().pauseAll();
        PIPManager.getInstance().stopFloatWindow();
        PIPManager.getInstance().resetVideoView();
        resetToolbar();

        isAniming = true;
        setAppbarScroll(false);

        mRlContainer.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.GONE);
        mToolbarInfo.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);

        mLayoutAnim.setVisibility(View.VISIBLE);
        showAnimLoading();
        Flowable.just(mMatchEntry.live_cartoon_url).subscribeOn(Schedulers.io()).map(new Function<List<MatchEntry.LiveUrl>, String>() {
            @Override
            public String apply(List<MatchEntry.LiveUrl> liveUrlList) throws Throwable {
                for (MatchEntry.LiveUrl item : liveUrlList) {
                    boolean canUse = checkVideoUrlStatus(item.url);
                    if (canUse) {
                        return item.url;
                    }
                }
                return null;
            }
        }).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Throwable {
                // An existing AgentWeb reloads its current page rather than loading s. The first
                // call builds it inside animView, with the shared headers and the two clients
                // below.
                if (mAgentWeb != null) {
                    mAgentWeb.getUrlLoader().reload();
                } else {
                    mAgentWeb = AgentWeb.with(mActivity).setAgentWebParent(animView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().additionalHttpHeader(s, getHeader()).setWebChromeClient(mWebChromeClient).setWebViewClient(mWebViewClient).createAgentWeb().ready().go(s);

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                // Runs when a probe throws, or when no url answers 200, since RxJava turns the
                // null returned by the mapper into an error.
                Timber.e(throwable, "动画直播异常:");
                Toast toast = Toast.makeText(getApplicationContext(), "当前直播不可用,请稍后再试", Toast.LENGTH_SHORT);
                //下面三个参数分别是顶部,x轴的偏移,y轴的偏移
                toast.setGravity(Gravity.TOP, 0, 250);
                toast.show();
            }
        });
    }

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only logs page starts.
            Timber.d("onPageStarted url=" + url);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Timber.d("web加载进度调 newProgress=" + newProgress);
            // Hides the loading overlay once the page reports full progress.
            if (newProgress >= 100) {
                hideAnimLoading();
            }
        }

    };

    @Override
    public void onBackPressed() {
        // handleBackPress returns true on every path, so the default handling below is not
        // reached.
        if (handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Timber.d("[onStart]");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Timber.d("[onStop]");
    }

    @Override
    protected void onPause() {
        // Pauses the animation page's WebView while the screen is hidden, and onResume resumes it.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();

        MyVideoView videoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
        if (videoView != null) {
            // The floating window is closed so the view is shown in only one place.
            PIPManager.getInstance().stopFloatWindow();
            Timber.d("onResume mPlayerContainer.getChildCount()=" + mPlayerContainer.getChildCount());
            if (mPlayerContainer.getChildCount() > 0) {
                videoView.resume();
                return;
            }
            // A view can have only one parent, so it is detached from the floating window before
            // addView.
            Utils.removeViewFormParent(videoView);
            // 设置视频容器背景
            setPlayLiveBg();
            playLiveShow();
            setAppbarScroll(false);
            VideoController controller = new VideoController(this);
            // b is true in live mode, and only then is the danmaku view added to the controller.
            boolean b = ExampleUtil.isEmpty(videoUrl);
            Timber.d("onResume getDefinitionName=" + getDefinitionName());
            // Stream saved by playLive, so casting and labels keep working after the view comes
            // back.
            curLiveUrl = JSON.parseObject(SharedPreferencesUtil.getString(XQ.getApplication(), "CUR_LIVEURL", ""), MatchEntry.LiveUrl.class);
            controller.addDefaultControlComponent("", b, SharedPreferencesUtil.getString(XQ.getApplication(), "LIVE_NAME", ""),
                    new VideoLiveBottomControlView.changeDefinitionLisen() {
                        @Override
                        public void onDefinitionChanged(View v) {
                            Timber.e("onDefinitionChanged");
                            initPopWindow(v);
                        }
                    }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                        @Override
                        public void onDonnakuChanged(boolean isOpenDanmaku) {
                            ActivitySimilarVideo.this.isOpenDanmaku = isOpenDanmaku;
                            SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                            if (isOpenDanmaku) {
                                showDanMu();
                            } else {
                                hideDanMu();
                            }
                        }
                    });
            videoView.setVideoController(controller);

            if (mMyDanmakuView != null) {
                // Detaches the danmaku view from its old parent and controller before it joins the
                // new one.
                if (mMyDanmakuView.getParent() != null && mMyDanmakuView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) mMyDanmakuView.getParent()).removeView(mMyDanmakuView);
                }
                controller.removeView(mMyDanmakuView);
                Timber.d("[onResume] mMyDanmakuView不为空，移除");
            } else {
                Timber.d("[onResume] mMyDanmakuView为空，新建");
                mMyDanmakuView = new MyDanmakuView(this);
            }
            Timber.d("[onResume] mMyDanmakuView=" + mMyDanmakuView.toString());
            controller.setPlayState(3);
            if (b) {
                controller.addControlComponent(mMyDanmakuView);
            }
            mPlayerContainer.addView(videoView);

            isOpenDanmaku = SharedPreferencesUtil.getBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", true);
            // A paused view is resumed, then replay(false) restarts playback in both danmaku
            // states; failures are logged and ignored.
            boolean isPlay = videoView.isPlaying();
            if (!isPlay)
                videoView.resume();
            if (isOpenDanmaku) {
                showDanMu();
                try {
                    videoView.replay(false);
                    Timber.d("[onResume] isPlay=" + isPlay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.d("[onResume] 弹幕打开状态");
            } else {
                hideDanMu();
                try {
                    videoView.replay(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.d("[onResume] 弹幕关闭状态");
            }
        }
        Timber.d("[onResume]");

        if (isSharing) {
            Timber.d("分享返回，恢复浮窗");
            isSharing = false;
            canFloatVideo = true;
        }
    }

    @Override
    protected void onDestroy() {
        mHander.removeCallbacks(mCounter);
        int sum=mCount/60;
        if(sum>=5){
            Log.e("测试","大于五分钟上传");
             okHttpConnect.submitWatch(sum);
        }else {
            Log.e("测试","时间不够不上传sum="+sum);
        }
        Timber.d("销毁视频页=" + this + " -> onDestroy");
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }

        RxBus.get().unregister(this);
        mHomeWatcher.stopWatch();
        if (mAutoPlayDisposable != null) {
            mAutoPlayDisposable.dispose();
        }
        timerView.stop();
        if(saveFlag){
            SPUtils.getInstance().put("sp_url",videoUrl);
        }
        closeWs();
        // The danmaku view is released only while PIPManager still holds this tag's view.
        MyVideoView videoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
        if (videoView != null) {
            if (mMyDanmakuView != null) {
                videoView.removeView(mMyDanmakuView);
                mMyDanmakuView.release();
                mMyDanmakuView = null;
            }
        }else {
            Log.e("测试","哈哈");
        }
        super.onDestroy();
    }

    /**
     * 处理返回按钮
     */
    boolean handleBackPress() {
        // Returns true on every path. When PIPManager consumes the press for this tag, the screen
        // stays. Otherwise a playing view is paused and dropped from PIPManager. An open animation
        // page is stopped and the header restored without leaving. In every other case, and after
        // any exception, the screen finishes.
        try {
            Timber.d("handleBackPress");
            if (PIPManager.getInstance().onBackPressByTag(mFloatVideoTag)) {
                return true;
            }
            boolean isPlay = PIPManager.getInstance().isPlayingByTag(mFloatVideoTag);
            MyVideoView videoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
            Timber.d("[onPausePressed]  isPlay=" + isPlay);
            if (isPlay && videoView != null) {
                videoView.pause();
                PIPManager.getInstance().resetVideoView();
                PIPManager.getInstance().deleteVideoViewByTag(mFloatVideoTag);
            }

            if (isAniming) {
                if (mAgentWeb != null) {
                    mAgentWeb.getUrlLoader().stopLoading();
                    resetToolbar();
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Timber.d("主动退出页面");
        finish();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("onkeydown keyCode=" + keyCode + "  event=" + event);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Timber.d("按了返回键");//监控/拦截back键。
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Headers sent with the stream url to the player and with the animation page to AgentWeb.
     * checkVideoUrlStatus sets the same values, so the probe and playback send alike requests.
     */
    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:85.0) Gecko/20100101 Firefox/85.0");
        header.put("Accept", "*/*");
        header.put("Accept-Language", "zh,zh-TW;q=0.8,en-US;q=0.5,en;q=0.3");
        header.put("Referer", "https://live.example/player/2/1/0/3574660");
        return header;
    }

    /**
     * Probes a stream url with one request, using the same headers as playback. It returns true
     * only for HTTP 200. Any other code reads the error body for the log and returns false.
     * Connection errors are thrown to the caller, and the connection is closed in every case. The
     * call blocks, so it is used only inside the io-thread mappers of playAmin and playLive.
     */
    private boolean checkVideoUrlStatus(String url) throws Exception {
        int stateCode = -1;
        boolean ret = false;
        URL aUrl = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) aUrl.openConnection();
        conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:85.0) Gecko/20100101 Firefox/85.0");
        conn.setRequestProperty("Accept", "*/*");
        conn.setRequestProperty("Accept-Language", "zh,zh-TW;q=0.8,en-US;q=0.5,en;q=0.3");
        conn.setRequestProperty("Referer", "https://live.example/player/2/1/0/3574660");

        try {
            stateCode = conn.getResponseCode();
            Timber.e("#检测直播流连接的状态# 直播连接=%s 状态码=%s", url, stateCode);
            if (stateCode == HttpURLConnection.HTTP_OK) {
                return true;
            } else {
                BufferedReader reader = null;
                StringBuilder sb = null;
                reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                try {
                    String line = null;
                    sb = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } finally {
                    reader.close();
                }
                Timber.e("#检测直播流连接的状态# " + String.format("直播流不可用！状态码:%s 错误信息:%s", stateCode, sb));
                ret = false;
            }
        } finally {
            conn.disconnect();
        }
        return ret;
    }

    // app bar设置是否滚动
    void setAppbarScroll(boolean scroll) {
        // true lets the header scroll and collapse with the content, through scroll plus
        // exit-until-collapsed. false leaves enter-always alone, and without the scroll flag the
        // header stays fixed.
        View mAppBarChildAt = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams mAppBarChildAtLayoutParams = (AppBarLayout.LayoutParams) mAppBarChildAt.getLayoutParams();
        if (scroll) {
            mAppBarChildAtLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            mAppBarChildAtLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        // Setting the params again applies the new flags.
        mAppBarChildAt.setLayoutParams(mAppBarChildAtLayoutParams);
    }

    // 重置toolbar
    void resetToolbar() {
        // Returns to the header layout. It clears both play flags, turns scrolling on and shows
        // the header content. It hides the player, the animation page, the match bar, and the cast
        // and floating-player buttons.
        isAniming = false;
        isVideoing = false;
        setAppbarScroll(true);
        mRlContainer.setVisibility(View.VISIBLE);
        mLayoutContent.setVisibility(View.VISIBLE);
        mToolbarInfo.setVisibility(View.VISIBLE);
        llTop.setVisibility(View.VISIBLE);
        mPlayerContainer.setVisibility(View.GONE);
        mLayoutAnim.setVisibility(View.GONE);
        mRootMatchInfo.setVisibility(View.GONE);
        mBtnLinkTv.setVisibility(View.GONE);
        mBtnPip.setVisibility(View.GONE);
    }

    // 设置赛事信息
    private void initMatchInfo() {
        // Fills the match bar shown above the player: names, logos, status, time, and the score,
        // which reads VS before kick-off. The football or basketball logo spins while the match is
        // in progress, and a tap on it toggles the score display.
        btn_vs = findViewById(R.id.btn_vs);
        TextView teamLeftName = findViewById(R.id.team_left);
        ImageView teamLeftLogo = findViewById(R.id.team_left_logo);
        TextView teamRightName = findViewById(R.id.team_right);
        ImageView teamRightLogo = findViewById(R.id.team_right_logo);
        matchStatus = findViewById(R.id.match_status);
        time = findViewById(R.id.time);
        img_time_line = findViewById(R.id.img_time_line);
        TextView matchScore = findViewById(R.id.match_score);
        ImageView typeLogo = findViewById(R.id.match_type_logo);

        teamLeftName.setText(mMatchEntry.hteam_name);
        teamRightName.setText(mMatchEntry.ateam_name);
        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, teamLeftLogo);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, teamRightLogo);
        matchStatus.setText(mMatchEntry.status_up_name);

        // The time is shown only while the status label is visible; otherwise the blinking line is
        // hidden.
        if (matchStatus.getVisibility() == View.VISIBLE) {
            time.setText(mMatchEntry.time);
        }else {
            img_time_line.setVisibility(View.INVISIBLE);
            img_time_line.clearAnimation();

        }

        if (MatchStatus.UN_START == mMatchEntry.matchStatus) {
            matchScore.setText("VS");
        } else {
            matchScore.setText(mMatchEntry.score);
        }

        if (1 == mMatchEntry.type) {
            typeLogo.setImageResource(R.mipmap.ic_default_football);
        } else {
            typeLogo.setImageResource(R.mipmap.ic_default_basketball);
        }

        // 隐藏显示栏比分
        typeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap, with isHideScore false, shows the score (or VS before kick-off)
                // and sets the flag; the next tap shows VS. The match status is read on each tap.
                if (isHideScore) {
                    matchScore.setText("VS");
                }else {
                    if (MatchStatus.UN_START == mMatchEntry.matchStatus) {
                        matchScore.setText("VS");
                    } else {
                        matchScore.setText(mMatchEntry.score);
                    }
                }
                isHideScore = !isHideScore;
            }

        });
        if (MatchStatus.MATCHING == mMatchEntry.matchStatus) {
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
            typeLogo.startAnimation(rotateAnimation);
        } else {
            typeLogo.clearAnimation();
        }

        if (mMatchEntry.likeMatchList.size() > 0) {
            btn_vs.setVisibility(View.VISIBLE);
            btn_vs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 两次打开间隔需超过2秒
                    long now = System.currentTimeMillis();
                    // firstTime starts at 0, so the first tap opens the sheet. A second tap 1500
                    // ms later is ignored, and one 2500 ms later opens it.
                    if (now - firstTime > 2000) {
                        FragmentMatchFootBallSimilarDetails.show(getSupportFragmentManager(), mMatchEntry.likeMatchList);
                        firstTime = now;
                    } else {
                        Timber.e("点击太快");
                    }
                }
            });
        }

        // Basketball opens on a chosen page: status_up 1 selects page 2 and status_up 2 selects
        // page 1. Which tab that is depends on whether the count tab was added.
        if (2 == mMatchEntry.type) {
            ViewPager viewPager = findViewById(R.id.view_page);
            if (mMatchEntry.status_up == 1) {
                viewPager.setCurrentItem(2);
            } else if (mMatchEntry.status_up == 2) {
                viewPager.setCurrentItem(1);
            }
        }
    }
    long firstTime = 0;

    /**
     * Page last passed to onFragmentChange; onMessage checks it before posting odds changes.
     */
    private Fragment selectedFragment;

    // 重新加载赛事详情
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void changeVedio(EventFreshMatchDetail t) {
        // Reloads the same match type and id from the server; the event's own fields are not read.
        Timber.d("加载另外的比赛t=" + t);
        requestMatchDetail(mMatchType, mMatchId);
    }

    // 更新赛事比分
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventMatchDataChange(EventMatchDataChange event) {
        // Puts the new score in the toolbar and the header, and in the match bar only while the
        // match is in progress. Fields are null-checked because the event can arrive before the
        // record has loaded.
        Timber.d("收到比赛数据变动事件event=" + event);
        TextView mMatchScore = findViewById(R.id.match_score);
        if (null != mMatchEntry && null != mMatchEntry.matchStatus) {
            if (MatchStatus.MATCHING == mMatchEntry.matchStatus && mMatchScore != null) {
                mMatchScore.setText(event.homeScore + "-" + event.awayScore);
            }
        }
        if (mToobarHomeScore != null) {
            mToobarHomeScore.setText(event.homeScore);
        }
        if (mToobarAwayScore != null) {
            mToobarAwayScore.setText(event.awayScore);
        }
        if (mTopTeamScore != null) {
            mTopTeamScore.setText(String.format("%s - %s", event.homeScore, event.awayScore));
        }

    }

    //  足球消息推送事件
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventFootBallOnline(EventPlayerOnline event) {
        // Applies a socket update for this match only. A score such as 2-1 splits into 2 and 1 for
        // each score label, and text without a dash leaves the scores unchanged. Status text goes
        // to whichever status labels are visible.
        Timber.d("收到足球直播事件 msgtype=1 event=" + event.toString());
        if (null != mMatchEntry && mMatchEntry.id == event.getMid()) {
            String[] split = event.getScore().split("-");
            TextView mMatchScore = findViewById(R.id.match_score);

            if (split.length > 1) {
                if (MatchStatus.MATCHING == mMatchEntry.matchStatus && mMatchScore != null) {
                    mMatchScore.setText(split[0] + "-" + split[1]);
                }
                if (mToobarHomeScore != null) {
                    mToobarHomeScore.setText(split[0]);
                }
                if (mToobarAwayScore != null) {
                    mToobarAwayScore.setText(split[1]);
                }
                if (mTopTeamScore != null) {
                    mTopTeamScore.setText(String.format("%s - %s", split[0], split[1]));
                }
            }
            // The header status label is visible only when no countdown replaced it.
            if (tvMatchStatus.getVisibility() == View.VISIBLE) {
                setMatchStatus(event, tvMatchStatus);
            }
            if(matchStatus.getVisibility() == View.VISIBLE) {
                setMatchStatus( event,  matchStatus);
                Timber.d("event.getTime()===================" + event.getTime());
                time.setText(event.getTime());
                // The match bar shows a blinking line beside the time unless the time reads 00:00.
                if(!event.getTime().equals("00:00")){
                    img_time_line.setVisibility(View.VISIBLE);
                    setFlickerAnimation(img_time_line);
                }else {
                    img_time_line.setVisibility(View.INVISIBLE);
                    img_time_line.clearAnimation();
                }

            }else{
                img_time_line.setVisibility(View.INVISIBLE);
                img_time_line.clearAnimation();

            }

        }
    }

    private void setMatchStatus(EventPlayerOnline event, TextView matchStatus) {
        // Maps the pushed status code to a string resource, with separate wording for type 1 and
        // for other types. For example, code 3 gives midfield for type 1 and the
        // end-of-first-verse resource otherwise. Codes 14 and 15 set text only for type 2, and any
        // other code leaves the label unchanged.
        switch (event.getStatus()) {
            case 1:
                matchStatus.setText(getResources().getString(R.string.unplayed));
                break;
            case 2:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.first_half));
                } else {
                    matchStatus.setText(getResources().getString(R.string.section1));
                }
                break;
            case 3:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.midfield));
                } else {
                    matchStatus.setText(getResources().getString(R.string.the_end_of_the_first_verse));
                }
                break;
            case 4:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.second_half));
                } else {
                    matchStatus.setText(getResources().getString(R.string.section2));
                }
                break;
            case 5:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.extra_time));
                } else {
                    matchStatus.setText(getResources().getString(R.string.the_end_of_the_second_verse));
                }
                break;
            case 6:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.extra_time));
                } else {
                    matchStatus.setText(getResources().getString(R.string.section3));
                }
                break;
            case 7:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.penalty_shootout));
                } else {
                    matchStatus.setText(getResources().getString(R.string.end_of_the_third_verse));
                }
                break;
            case 8:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.the_end));
                } else {
                    matchStatus.setText(getResources().getString(R.string.section4));
                }
                break;
            case 9:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.delay));
                } else {
                    matchStatus.setText(getResources().getString(R.string.extra_time));
                }
                break;
            case 10:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.discontinue));
                } else {
                    matchStatus.setText(getResources().getString(R.string.the_end));
                }
                break;
            case 11:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.cut_in_half));
                } else {
                    matchStatus.setText(getResources().getString(R.string.discontinue));
                }
                break;
            case 12:
                matchStatus.setText(getResources().getString(R.string.cancel));
                break;
            case 13:
                if (mMatchType == 1) {
                    matchStatus.setText(getResources().getString(R.string.to_be_determined));
                } else {
                    matchStatus.setText(getResources().getString(R.string.deferment));
                }
                break;
            case 14:
                if (mMatchType == 2) {
                    matchStatus.setText(getResources().getString(R.string.cut_in_half));
                }
                break;
            case 15:
                if (mMatchType == 2) {
                    matchStatus.setText(getResources().getString(R.string.to_be_determined));
                }
                break;
        }
    }

    private void playLiveShow() {
        // Switches to the player layout and sets isVideoing, which keeps app bar scrolling off
        // when tabs change. The cast button is shown and the floating-player button hidden.
        isVideoing = true;
        mRlContainer.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.GONE);
        mToolbarInfo.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);

        mPlayerContainer.setVisibility(View.VISIBLE);
        mRootMatchInfo.setVisibility(View.VISIBLE);
        mBtnLinkTv.setVisibility(View.VISIBLE);
        mBtnPip.setVisibility(View.GONE);
    }

    private void playLive(boolean switchLive) {
        // Starts playback. In replay mode it plays videoUrl in this tag's view, creating the view
        // when PIPManager has none. In live mode it probes live_urls off the main thread and plays
        // the first stream that is on and answers 200. When mPlayLiveUrlName is set, only the
        // stream with that name is tried. switchLive is true when the user picked another stream,
        // so the new url is loaded and the chat room follows it.
        if(!ExampleUtil.isEmpty(videoUrl)){
            if(!videoUrl.equals("暂无")){
                // 播放回放
                MyVideoView videoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
                if (videoView == null) {
                    // createVideoView registers the new view under the tag, so onResume,
                    // handleBackPress and the floating window can find it.
                    videoView = PIPManager.getInstance().createVideoView(mFloatVideoTag);
                    VideoController controller = new VideoController(mActivity);
                    controller.addDefaultControlComponent("", false,getDefinitionName(), new VideoLiveBottomControlView.changeDefinitionLisen() {
                        @Override
                        public void onDefinitionChanged(View v) {
                            Timber.e("onDefinitionChanged");
                            initPopWindow(v);
                        }
                    }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                        @Override
                        public void onDonnakuChanged(boolean isOpenDanmaku) {
                            ActivitySimilarVideo.this.isOpenDanmaku = isOpenDanmaku;
                            SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                            if (isOpenDanmaku) {
                                showDanMu();
                            } else {
                                hideDanMu();
                            }
                        }
                    });
                    videoView.setVideoController(controller);
                    if (isOpenDanmaku) { //默认弹幕状态
                        showDanMu();
                        Timber.d("[playLive] 弹幕打开状态");
                    } else {
                        hideDanMu();
                        Timber.d("[playLive] 弹幕关闭状态");
                    }
                    mPlayerContainer.addView(videoView);
                } else {
                    Timber.d("不为空，直接添加 mFloatVideoTag=" + mFloatVideoTag);
                    // Detached from wherever it was shown before being added here.
                    Utils.removeViewFormParent(videoView);
                    VideoController controller = new VideoController(mActivity);
                    controller.addDefaultControlComponent("",false,getDefinitionName(), new VideoLiveBottomControlView.changeDefinitionLisen() {
                        @Override
                        public void onDefinitionChanged(View v) {
                            Timber.e("onDefinitionChanged");
                            initPopWindow(v);
                        }
                    }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                        @Override
                        public void onDonnakuChanged(boolean isOpenDanmaku) {
                            ActivitySimilarVideo.this.isOpenDanmaku = isOpenDanmaku;
                            SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                            if (isOpenDanmaku) {
                                showDanMu();
                            } else {
                                hideDanMu();
                            }
                        }
                    });
                    videoView.setVideoController(controller);
                    controller.setPlayState(3);
                    mPlayerContainer.addView(videoView);
                    if (isOpenDanmaku) { //默认弹幕状态
                        showDanMu();
                        Timber.d("[playLive] 弹幕打开状态");
                    } else {
                        hideDanMu();
                        Timber.d("[playLive] 弹幕关闭状态");
                    }
                }
                String ext = MimeTypeMap.getFileExtensionFromUrl(videoUrl);
                Timber.d("ext=" + ext);
                if (ext.equals("flv")) {
                    videoView.setUrl(videoUrl, getHeader());
                } else {
                    videoView.setUrl(videoUrl, getHeader());
                }
                // A view that is not playing is started. It resumes at sp_num when this replay url
                // is the one onDestroy saved as sp_url.
                if (videoView.isPlaying()) {
                    initPlayLivesName();
                    Timber.d("还原");
                } else {
                    initPlayLivesName();
                    videoView.start();
                    Timber.e("这里运行了1 videoUrl="+videoUrl+"    url="+SPUtils.getInstance().getString("sp_url"));
                    if(videoUrl.equals(SPUtils.getInstance().getString("sp_url"))){
                        videoView.seekTo(SPUtils.getInstance().getLong("sp_num"));
                        Timber.e("这里运行了2"+SPUtils.getInstance().getLong("sp_num"));
                    }
                    // If the floating window shows this same view, the method returns before
                    // playLiveShow. A different floating view is paused and removed, so only one
                    // plays.
                    if(PIPManager.getInstance().getFloatVideoView()!=null){
                        if(videoView==PIPManager.getInstance().getFloatVideoView()){
                            return;
                        }else {
                            Timber.d("已经有悬浮窗了");
                            PIPManager.getInstance().pauseAll();
                            PIPManager.getInstance().stopFloatWindow();
                            PIPManager.getInstance().resetVideoView();
                        }
                    }else {
                        Timber.d("没有悬浮窗");
                    }
                }
                playLiveShow();
            }
        }else {
            // Runs on io because checkVideoUrlStatus blocks, and status 0 marks a stream as off.
            // For example, with A off and B and C on and no name set, B is probed first and used
            // if it answers 200; otherwise C is tried.
            Flowable.just(mMatchEntry.live_urls).subscribeOn(Schedulers.io()).map(new Function<List<MatchEntry.LiveUrl>, MatchEntry.LiveUrl>() {
                @Override
                public MatchEntry.LiveUrl apply(List<MatchEntry.LiveUrl> liveUrlList) throws Throwable {
                    for (MatchEntry.LiveUrl item : liveUrlList) {
                        if (item.status == 0) {
                            continue;
                        }

                        if (!TextUtils.isEmpty(mPlayLiveUrlName)) {
                            Timber.d("指定清晰度播放");
                            if (mPlayLiveUrlName.equals(item.name)) {
                                boolean canUse = checkVideoUrlStatus(item.url);
                                if (canUse) {
                                    return item;
                                }
                            }
                        } else {
                            boolean canUse = checkVideoUrlStatus(item.url);
                            if (canUse) {
                                return item;
                            }
                        }
                    }
                    return null;
                }
            }).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<MatchEntry.LiveUrl>() {
                @Override
                public void accept(MatchEntry.LiveUrl item) throws Throwable {
                    Timber.d("可播放 item=" + item);
                    if (item == null) {
                        Timber.d("直播流item 为空");
                    } else {
                        // Switches the layout and records the stream in curLiveUrl and
                        // CUR_LIVEURL, so onResume can restore it.
                        setPlayLiveBg();
                        playLiveShow();
                        setAppbarScroll(false);
                        curLiveUrl = item;
                        SharedPreferencesUtil.putString(XQ.getApplication(), "CUR_LIVEURL", com.alibaba.fastjson.JSON.toJSONString(curLiveUrl));
                        MyVideoView videoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
                        if (videoView == null) {
                            videoView = PIPManager.getInstance().createVideoView(mFloatVideoTag);
                            VideoController controller = new VideoController(mActivity);
                            boolean b = ExampleUtil.isEmpty(videoUrl);
                            // The chosen name becomes mPlayLiveUrlName and LIVE_NAME, which later
                            // controllers use as their label.
                            mPlayLiveUrlName = curLiveUrl.name;
                            Timber.d("videoView ==null mPlayLiveUrlName=" + mPlayLiveUrlName);
                            SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", item.name);
                            controller.addDefaultControlComponent("", b,item.name, new VideoLiveBottomControlView.changeDefinitionLisen() {
                                @Override
                                public void onDefinitionChanged(View v) {
                                    initPopWindow(v);
                                    Timber.e("onDefinitionChanged");
                                }

                            }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                @Override
                                public void onDonnakuChanged(boolean isOpenDanmaku) {
                                    ActivitySimilarVideo.this.isOpenDanmaku = isOpenDanmaku;
                                    SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                    if (isOpenDanmaku) {
                                        showDanMu();
                                    } else {
                                        hideDanMu();
                                    }
                                }
                            });
                            videoView.setVideoController(controller);
                            // The danmaku view is added directly here. The branch below first
                            // detaches it from its previous controller.
                            controller.addControlComponent(mMyDanmakuView);
                            mPlayerContainer.addView(videoView);
                            String ext = MimeTypeMap.getFileExtensionFromUrl(curLiveUrl.url);
                            Timber.d("ext=" + ext);
                            if (ext.equals("flv")) {
                                videoView.setUrl(curLiveUrl.url, getHeader());
                            } else {
                                videoView.setUrl(curLiveUrl.url, getHeader());
                            }
                            if (isOpenDanmaku) { //默认弹幕状态
                                showDanMu();
                                Timber.d("[playLive] 弹幕打开状态");
                            } else {
                                hideDanMu();
                                Timber.d("[playLive] 弹幕关闭状态");
                            }
                            videoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                                @Override
                                public void onPlayStateChanged(int playState) {
                                    Timber.d("onPlayStateChanged=" + playState);
                                }
                            });
                        } else {
                            // On a switch the new url is set. For an anchor stream (index 0), its
                            // room id is fetched, posted as EventChangeChatRoom and stored in num,
                            // and the socket reconnects.
                            if (switchLive) {
                                String ext = MimeTypeMap.getFileExtensionFromUrl(curLiveUrl.url);
                                Timber.d("ext=" + ext);
                                if (ext.equals("flv")) {
                                    videoView.setUrl(curLiveUrl.url, getHeader());
                                } else {
                                    videoView.setUrl(curLiveUrl.url, getHeader());
                                }
                                // 请求主播聊天室
                                if (curLiveUrl.index == 0) {
                                    ApiLoader.getRoomId(mMatchEntry.type, mMatchEntry.id, curLiveUrl.room_num + "").subscribe(new Consumer<EntryRoomID>() {
                                        @Override
                                        public void accept(EntryRoomID resp) throws Throwable {
                                            Timber.e("获取主播聊天室成功resp=" + resp);
                                            RxBus.get().post(new EventChangeChatRoom(resp.getRoomid()));
                                            num= resp.getRoomid();
                                            closeWs();
                                            connectWs();

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Throwable {
                                            Timber.e(throwable, "获取主播聊天室失败");
                                        }
                                    });
                                }
                            }
                            Timber.d("不为空，直接添加 mFloatVideoTag=" + mFloatVideoTag);
                            Utils.removeViewFormParent(videoView);
                            VideoController controller = new VideoController(mActivity);
                            boolean b = ExampleUtil.isEmpty(videoUrl);
                            String animName = "";
                            Timber.d("mPlayLiveUrlName=" + mPlayLiveUrlName);
                            // Controller label: the chosen name, else LIVE_NAME, else
                            // getDefinitionName.
                            if (ExampleUtil.isEmpty(mPlayLiveUrlName)) {
                                animName = SharedPreferencesUtil.getString(XQ.getApplication(), "LIVE_NAME", "");
                                if (ExampleUtil.isEmpty(animName)) {
                                    animName = getDefinitionName();
                                }
                            } else {
                                animName = mPlayLiveUrlName;
                            }
                            controller.addDefaultControlComponent("",b, animName, new VideoLiveBottomControlView.changeDefinitionLisen() {
                                @Override
                                public void onDefinitionChanged(View v) {
                                    Timber.e("onDefinitionChanged");
                                    initPopWindow(v);
                                }
                            }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                @Override
                                public void onDonnakuChanged(boolean isOpenDanmaku) {
                                    ActivitySimilarVideo.this.isOpenDanmaku = isOpenDanmaku;
                                    SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                    if (isOpenDanmaku) {
                                        showDanMu();
                                    } else {
                                        hideDanMu();
                                    }
                                }
                            });
                            videoView.setVideoController(controller);
                            if (mMyDanmakuView != null) {
                                if (mMyDanmakuView.getParent() != null && mMyDanmakuView.getParent() instanceof ViewGroup) {
                                    ((ViewGroup) mMyDanmakuView.getParent()).removeView(mMyDanmakuView);
                                }
                                controller.removeView(mMyDanmakuView);
                                Timber.d("[onResume] mMyDanmakuView不为空，移除");
                            }else {
                                Timber.d("[onResume] mMyDanmakuView为空，新建");
                                mMyDanmakuView = new MyDanmakuView(ActivitySimilarVideo.this);
                            }
                            controller.addControlComponent(mMyDanmakuView);
                            if (isOpenDanmaku) { //默认弹幕状态
                                showDanMu();
                                Timber.d("[playLive] 弹幕打开状态");
                            } else {
                                hideDanMu();
                                Timber.d("[playLive] 弹幕关闭状态");
                            }
                            controller.setPlayState(3);
                            mPlayerContainer.addView(videoView);
                        }
                        // A view that is already playing keeps playing, or on a switch is
                        // restarted so the new url takes effect. Otherwise it is started, and the
                        // floating window is checked as in replay mode.
                        if (videoView.isPlaying()) {
                            initPlayLivesName();
                            Timber.d("还原");
                            if (switchLive)
                                videoView.replay(switchLive);
                        } else {
                            initPlayLivesName();
                            Timber.d("开始播放视频");
                            videoView.start();
                            if(PIPManager.getInstance().getFloatVideoView()!=null){
                                if(videoView==PIPManager.getInstance().getFloatVideoView()){
                                    return;
                                }else {
                                    Timber.d("已经有悬浮窗");
                                    PIPManager.getInstance().pauseAll();
                                    PIPManager.getInstance().stopFloatWindow();
                                    PIPManager.getInstance().resetVideoView();
                                }
                            }else {
                                Timber.d("没有悬浮窗");
                            }
                        }
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Runs when a probe throws, for example when the host cannot be reached. The
                    // toast appears near the top of the screen.
                    Timber.e(throwable, "播放直播流异常:");
                    Toast toast = Toast.makeText(getApplicationContext(), "当前直播不可用,请稍后再试", Toast.LENGTH_SHORT);
                    //下面三个参数分别是顶部,x轴的偏移,y轴的偏移
                    toast.setGravity(Gravity.TOP, 0, 250);
                    toast.show();
                }
            });
        }
    }

    // 初始化appbar
    void initAppBar() {
        // Fades the header layers as the app bar collapses. The toolbar info's alpha follows the
        // collapsed fraction, and the content and title follow the rest. For example, an offset of
        // −150 out of 300 gives 0.5 for both; fully collapsed gives 1 and 0.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appbar, int offset) {
                int maxScroll = appbar.getTotalScrollRange();
                int scrollRange = Math.abs(offset);
                // Skips the 0/0 case, which would give NaN.
                if (scrollRange == 0 && maxScroll == 0) {
                    return;
                }
                // 更新透明度
                float percentage = (float) Math.abs(offset) / (float) maxScroll;
                float percentage1 = 1f - Math.abs(offset) / (float) maxScroll;
                mToolbarInfo.setAlpha(percentage);
                mLayoutContent.setAlpha(percentage1);
                mToolbarTitle.setAlpha(percentage1);
            }
        });
    }

    // 显示系统悬浮窗对话框
    private void showSystemFloatDialog() {
        // Offers three choices. Deny starts the in-app floating player. Allow asks for the overlay
        // permission and starts the floating player once it is granted. Cancel just closes the
        // sheet. canFloatVideo stays false while the permission screen is open and is restored on
        // either answer.
        mSystemFloatDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_system_float_perm, null);
        FrameLayout bottomSheet = mSystemFloatDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            bottomSheet.setBackgroundResource(android.R.color.transparent);
        }
        view.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSystemFloatDialog.dismiss();
                Timber.d("应用内悬浮窗");
                startFloatWindow();
            }
        });

        // 系统级悬浮窗
        view.findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSystemFloatDialog.dismiss();
                Timber.d("系统悬浮窗");
                canFloatVideo = false;
                XXPermissions.with(mActivity).permission(android.Manifest.permission.SYSTEM_ALERT_WINDOW).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            startFloatWindow();
                        } else {
                            ToastUtils.showLong("请勾选[允许显示在其他应用的上层]");
                        }
                        canFloatVideo = true;
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        ToastUtils.showLong("请勾选[允许显示在其他应用的上层]");
                        canFloatVideo = true;
                    }
                });
            }
        });
        view.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSystemFloatDialog.dismiss();
            }
        });
        mSystemFloatDialog.setContentView(view);
        mSystemFloatDialog.show();
    }

    /**
     * Label for the player: the chosen stream name, else the first stream with a non-zero status
     * and a name. It returns an empty string otherwise, and also when the record has not loaded.
     */
    private String getDefinitionName() {
        Timber.d("getDefinitionName mPlayLiveUrlName=" + mPlayLiveUrlName);
        if (!ExampleUtil.isEmpty(mPlayLiveUrlName)) {
            Timber.d("getDefinitionName1=" + mPlayLiveUrlName);
            return mPlayLiveUrlName;
        } else {
            if (mMatchEntry == null) {
                return "";
            }
            for (MatchEntry.LiveUrl item : mMatchEntry.live_urls) {
                if (item.status == 0) {
                    continue;
                }
                if (!ExampleUtil.isEmpty(item.name)) {
                    Timber.d("getDefinitionName2=" + item.name);
                    return item.name;
                }
            }

            return "";
        }
    }

    /**
     * Opens a stream picker under the controller's definition button when more than one live name
     * is playable. Picking a name stores it in mPlayLiveUrlName, match_live_name and LIVE_NAME,
     * writes it on the button and calls playLive(true).
     */
    private void initPopWindow(View v) {
        List<String> definitionNames = getCanPlayLives();
        View views = LayoutInflater.from(this).inflate(R.layout.item_popview, null, false);
        LinearLayout ll_pop_content = views.findViewById(R.id.ll_pop_content);

        // The check comes after inflation, so a match with one playable stream opens nothing.
        if (definitionNames.size() <= 1) {
            return;
        }

        popWindow = new PopupWindow(views, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < definitionNames.size(); i++) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.topMargin = 10;
            textView.setLayoutParams(lp);
            textView.setText(definitionNames.get(i));
            textView.setTextColor(Color.WHITE);
            int final_i = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPlayLiveUrlName = definitionNames.get(final_i);
                    SPUtils.getInstance().put("match_live_name", definitionNames.get(final_i), true);
                    SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", definitionNames.get(final_i));
                    Timber.e("开始切换清晰度 mPlayLiveUrlName=" + mPlayLiveUrlName);
                    if (!ExampleUtil.isEmpty(definitionNames.get(final_i))) {
                        ((TextView) v).setText(definitionNames.get(final_i));
                        playLive(true);
                    }
                    popWindow.dismiss();
                }
            });
            ll_pop_content.addView(textView);
        }
        popWindow.setAnimationStyle(R.style.FragmentDialogAnimation);// 动画效果
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
                // 这里如果返回true的话，touch事件将被拦截，事件就不会传递给我们的listview
            }
        });
        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The y offset of −200 moves the popup 200 px up from just below the button.
        popWindow.showAsDropDown(v, 0, -200);
    }

    /**
     * Names from allLiveUrlList that have status 1 and do not contain 动画. The list is empty when
     * the record or the list is missing.
     */
    private List<String> getCanPlayLives() {
        List<String> canPlayLiveNames = new ArrayList<>();
        if (mMatchEntry != null) {
            if (mMatchEntry.allLiveUrlList != null) {
                for (int i = 0; i < mMatchEntry.allLiveUrlList.size(); i++) {
                    MatchEntry.LiveUrl item = mMatchEntry.allLiveUrlList.get(i);
                    if (item != null) {
                        if (!item.name.contains("动画") && 1 == item.status) {
                            canPlayLiveNames.add(item.name);
                        }
                    }
                }
            }
        }
        Timber.d("getCanPlayLives=" + canPlayLiveNames.size());
        return canPlayLiveNames;
    }

    /**
     * Names in live_cartoon_url that contain 动画; null entries are skipped.
     */
    private List<String> getCanPlayAnim() {
        List<String> canPlayLiveNames = new ArrayList<>();
        for (int i = 0; i < mMatchEntry.live_cartoon_url.size(); i++) {
            MatchEntry.LiveUrl item = mMatchEntry.live_cartoon_url.get(i);
            if (item != null) {
                if (item.name.contains("动画")) {
                    canPlayLiveNames.add(item.name);
                }
            }
        }
        return canPlayLiveNames;
    }

    // 设置闪烁渐变动画
    private void setFlickerAnimation(View view) {
        // Fades from opaque to clear over 1.5 s and back, without end, so one full blink takes 3
        // s.
        Animation ll = new AlphaAnimation(1f, 0.0f);
        ll.setDuration(1500); // 动画时间
        LinearInterpolator ln = new LinearInterpolator();// 插补器
        ll.setInterpolator(ln);
        ll.setRepeatCount(Animation.INFINITE); // 设置重复次数
        ll.setRepeatMode(Animation.REVERSE);// 动画重复模式
        view.setAnimation(ll);
    }
    /**
     * ===============================================弹幕===============================================
     */
    public void showDanMu() {
        mMyDanmakuView.show();
    }

    public void hideDanMu() {
        mMyDanmakuView.hide();
    }

    public void addDanmakuWithDrawable(View view) {
        mMyDanmakuView.addDanmakuWithDrawable();
    }

    public void addDanmaku(View view) {
        mMyDanmakuView.addDanmaku("这是一条文字弹幕~", true);
    }
    private List<String> message;
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEventMainThread(EventChatMessage event) {
        // Adds each non-empty chat message to the list and, when the danmaku view exists, to the
        // screen as a danmaku.
        if (!ExampleUtil.isEmpty(event.message)) {
            message.add(event.message);
            if (mMyDanmakuView != null) {
                mMyDanmakuView.addDanmaku(event.message, false);
            }
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void finishVideoActivity(EventFinishVideoActivity event) {
        // Closes this screen whenever EventFinishVideoActivity is posted on the bus.
        Timber.d("finishVideoActivity");
        finish();
    }
    /**
     * Opens the live-data socket only when the record has a token and the match is in progress.
     * Football (type 1) uses zuqiu and other types use lanqiu, and the current room id num is
     * passed along.
     */
    void connectWs() {
        String token = "";
        if (mMatchEntry != null && !ExampleUtil.isEmpty(mMatchEntry.token)) {
            token = mMatchEntry.token;
        }
        if (TextUtils.isEmpty(token)) {
            Timber.d("检查连接 直播token为空，跳过ws");
            return;
        }
        Timber.d("检查连接websocket mWebSocket=" + mWebSocket + "  mWebSocketDisposable=" + mWebSocketDisposable);
        if (MatchStatus.MATCHING == mMatchEntry.matchStatus) {
            if (mMatchEntry.type == 1) {
                ApiLoader.getMatchDetailWebSocket("zuqiu", token, mMatchEntry.id, mWebSocketListener,num);
            } else {
                ApiLoader.getMatchDetailWebSocket("lanqiu", token, mMatchEntry.id, mWebSocketListener,num);
            }
        }
    }

    /**
     * Stops the ping timer, then closes the socket with normal-closure code 1000. Both fields are
     * nulled, so a second call does nothing.
     */
    void closeWs() {
        Timber.d("关闭ws");
        if (mWebSocketDisposable != null) {
            mWebSocketDisposable.dispose();
            mWebSocketDisposable = null;
        }
        if (mWebSocket != null) {
            mWebSocket.close(1000, "Goodbye !");
            mWebSocket = null;
        }
    }

    private WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            // Stores the socket and starts the ping, which sends 1-<id> at once and then every 15
            // s; for example, match 42 sends 1-42. The disposable is kept so closeWs can stop the
            // ping.
            mWebSocket = webSocket;
            Observable.interval(0,mDelaySeconds, TimeUnit.SECONDS).subscribe(new Observer<Long>() {
                @Override
                public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {
                    Timber.d("onSubscribe Disposable=" + d);
                    mWebSocketDisposable=d;
                }

                @Override
                public void onNext(@io.reactivex.rxjava3.annotations.NonNull Long tick) {
                    String msg1 = "1" + "-" + mMatchEntry.id;
                    Timber.d("获取在线人数 msg1=" + msg1);
                    if (!ExampleUtil.isEmpty(msg1) && mWebSocket!=null) {
                        mWebSocket.send(msg1);
                    }
                }

                @Override
                public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                    Timber.e(e,  "--直播长连接异常--");
                }

                @Override
                public void onComplete() {

                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Timber.d("onMessage  text=" + text);
            JSONObject json = JSON.parseObject(text);
            // 比赛实时数据推送
            if (1 == json.getInteger("msgtype")) {
                EventPlayerOnline event1 = com.alibaba.fastjson.JSON.toJavaObject(json, EventPlayerOnline.class);
                RxBus.get().post(event1);
            }
            // 盘口变化
            if (3 == json.getInteger("msgtype")) {
                if (selectedFragment instanceof FragmentBet) {
                    RxBus.get().post(new EventPankou());
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Timber.d("Closing : " + code + " / " + reason);
            closeWs();
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            // Failures are only logged; nothing here reconnects.
            Timber.e(t, "Error : " + t.getMessage());
        }
    };

    @Override
    public void featureCallbackResult(int censorResult, String reason) {
        Log.e("测试","上传成功");
    }
    /**
     * Anchor streams: entries with index 0 and a non-empty url.
     */
    private List<MatchEntry.LiveUrl> getGlobalLiveurls(List<MatchEntry.LiveUrl> liveurls) {
        List<MatchEntry.LiveUrl> globalLiveUrls = new ArrayList<>();
        for (int i = 0; i < liveurls.size(); i++) {
            if (liveurls.get(i).index == 0) {
                if (!ExampleUtil.isEmpty(liveurls.get(i).url)) {
                    globalLiveUrls.add(liveurls.get(i));
                }
            }
        }
        return globalLiveUrls;
    }

    /**
     * True when any index-0 stream carries the given name, whether or not it has a url.
     */
    private boolean isGlobalLiveurls(String mPlayLiveUrlName, List<MatchEntry.LiveUrl> liveurls) {
        List<MatchEntry.LiveUrl> globalLiveUrls = new ArrayList<>();
        for (int i = 0; i < liveurls.size(); i++) {

            if (liveurls.get(i).index == 0) {
                if (mPlayLiveUrlName.equals(liveurls.get(i).name)){
                    return true;
                }
            }
        }
        return false;
    }

    private void setPlayLiveBg() {
        // Placeholder behind the player: the football image for type 1, basketball for other
        // types, and black before the record loads.
        if(mMatchEntry!=null){
            if (mMatchEntry.type == 1) {
                mPlayerContainer.setBackgroundResource(R.mipmap.bg_football_default);
            } else {
                mPlayerContainer.setBackgroundResource(R.mipmap.bg_basketball_default);
            }
        }else {
            mPlayerContainer.setBackgroundColor(Color.parseColor("#000000"));
        }
    }

    private void initPlayLivesName() {
        // Live mode only. It rebuilds the row of stream names under the player on every call, and
        // clearing it first keeps names from doubling. The name equal to mPlayLiveUrlName is
        // outlined, or the first name when none is set. Tapping a name outlines it, clears the
        // others, stores the name in the same keys as the picker and plays it with switchLive
        // true.
        if (ExampleUtil.isEmpty(videoUrl) || videoUrl.equals("暂无")) {
            if (mMatchEntry != null && mMatchEntry.live_urls != null) {
                if (mMatchEntry.live_urls.size() > 0) {
                    ll_play_lives.setVisibility(View.VISIBLE);
                    if (ll_play_lives.getChildCount() > 0) {
                        ll_play_lives.removeAllViews();
                    }
                    Timber.d("mMatchEntry.live_urls.size()=" + mMatchEntry.live_urls.size());
                    for (int i = 0; i < mMatchEntry.live_urls.size(); i++) {
                        TextView tv = new TextView(this);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lp.gravity = Gravity.CENTER;
                        lp.leftMargin = 10;
                        lp.rightMargin = 10;
                        tv.setText(mMatchEntry.live_urls.get(i).name);
                        tv.setTextSize(15);
                        tv.setTextColor(getResources().getColor(R.color.white));

                        tv.setLayoutParams(lp);
                        tv.setPadding(15, 5, 15, 5);
                        if (mPlayLiveUrlName.equals(mMatchEntry.live_urls.get(i).name)) {
                            tv.setBackgroundResource(R.drawable.shape_line_white_5dp);
                        } else {
                            if (i == 0 && ExampleUtil.isEmpty(mPlayLiveUrlName)) {
                                tv.setBackgroundResource(R.drawable.shape_line_white_5dp);
                            }
                        }
                        ll_play_lives.addView(tv);
                    }
                    for (int i = 0; i < ll_play_lives.getChildCount(); i++) {
                        int tabIndex = i;
                        ll_play_lives.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                for (int j = 0; j < ll_play_lives.getChildCount(); j++) {
                                    if (tabIndex == j) {
                                        ((TextView) ll_play_lives.getChildAt(j)).setBackgroundResource(R.drawable.shape_line_white_5dp);
                                        if (mMatchEntry.live_urls.size() >= j) {
                                            mPlayLiveUrlName = mMatchEntry.live_urls.get(j).name;
                                        }
                                        SPUtils.getInstance().put("match_live_name", mMatchEntry.live_urls.get(j).name, true);
                                        SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", mMatchEntry.live_urls.get(j).name);

                                        Timber.e("开始切换 mPlayLiveUrlName=" + mPlayLiveUrlName);
                                        if (!ExampleUtil.isEmpty(mMatchEntry.live_urls.get(j).name)) {
                                            playLive(true);
                                        }
                                    } else {
                                        ((TextView) ll_play_lives.getChildAt(j)).setBackground(null);
                                    }
                                }

                            }
                        });
                    }
                }
            }
        } else {
            // Replay mode hides the row.
            ll_play_lives.setVisibility(View.GONE);
        }
    }


    private void showChatBoxPop(){
    }
}
