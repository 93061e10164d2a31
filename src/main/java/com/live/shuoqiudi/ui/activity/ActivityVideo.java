/*
 * Shows one match's detail page. launch stores the match type, id, stream name and playback url in
 * SPUtils, and onCreate reads them back and requests the match detail. setupAll then fills the
 * header, builds the tabs and schedules autoplay of a live stream, a playback video or an
 * animation page. The player is a MyVideoView kept by PIPManager under "pip" plus the match id, so
 * one view moves between this page's container and a floating window. Once the detail arrives,
 * connectWs opens a socket whose messages, like other RxBus events, update scores, status and ads.
 * Most methods need mMatchEntry, which only setupAll sets.
 */
package com.live.shuoqiudi.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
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
import com.live.shuoqiudi.entity.CheckIsVipBean;
import com.live.shuoqiudi.entity.DownloadAppUrlResp;
import com.live.shuoqiudi.entity.EntryRoomID;
import com.live.shuoqiudi.entity.LiveIsOpenBean;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RecommendListBean;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.entity.RespVideoAdvInfo;
import com.live.shuoqiudi.enums.MatchStatus;
import com.live.shuoqiudi.event.EventChangeChatRoom;
import com.live.shuoqiudi.event.EventChatMessage;
import com.live.shuoqiudi.event.EventFinishVideoActivity;
import com.live.shuoqiudi.event.EventFreshMatchDetail;
import com.live.shuoqiudi.event.EventLoginSuccess;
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
import com.live.shuoqiudi.ui.fragment.FragmentMatchRecommend;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.ChatUtils;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.SystemUtils;
import com.live.shuoqiudi.utils.UrlUtils;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.share2.Share2;
import com.live.shuoqiudi.widget.MyVideoView;
import com.live.shuoqiudi.widget.RushBuyCountDownTimerView;
import com.live.shuoqiudi.widget.tablayout.SlidingTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.live.shuoqiudi.xupdate.utils.UpdateUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;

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
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import timber.log.Timber;

import xyz.doikki.videoplayer.player.VideoView;

public class ActivityVideo extends ActivityBase implements OkHttpConnect.FeatureCallback {

    /**
     * Key under which PIPManager keeps this match's player. initVideoPlayer sets it to "pip" plus
     * the match id, so match 987 gives "pip987", and every page opened for the same match reaches
     * the same player.
     */
    public String mFloatVideoTag;
    /**
     * The live stream entry now playing. onCreate restores it from the "live_url_item" JSON that
     * startFloatWindow writes, playLive sets it after finding a reachable stream, and onResume
     * reloads it from "CUR_LIVEURL". The cast button reads its mirrorUrl.
     */
    MatchEntry.LiveUrl curLiveUrl;
    /**
     * Playback url; when it is non-empty the page works in playback mode and the live-stream paths
     * are skipped. The argument given to launch wins, and initMatchDetailMiddle falls back to the
     * entry's video_url only when it is empty. The text 暂无 counts as no video.
     */
    String videoUrl;
    int mMatchType;
    int mMatchId;
    /**
     * Name of the stream the user chose, matched against the name of each live_urls entry; empty
     * means the first usable stream is taken. Whenever the choice changes it is also written to
     * "match_live_name" and "LIVE_NAME".
     */
    String mPlayLiveUrlName;
    View llTop;
    FrameLayout mPlayerContainer;
    /**
     * Danmaku overlay added to the video controller as a control component. Chat messages from the
     * bus are drawn on it, and onDestroy releases it and sets it to null.
     */
    private MyDanmakuView mMyDanmakuView;

    private AppBarLayout mAppBarLayout;

    TextView mToolbarTitle;

    private View mRootMatchInfo;

    private LinearLayout llNowDownloadPp;

    View mToolbarInfo;

    private View mLayoutContent;

    View mBtnLinkTv;

    TextView mToobarHomeScore;

    TextView mToobarAwayScore;

    private TextView mTopTeamScore;

    private View mLayoutAnim;

    LinearLayout animView;

    private View mRlContainer;

    LinearLayout appAnimLoading;

    ImageView appVideoLoading;


    private Activity mActivity;
    View mBtnPip;

    private HomeWatcher mHomeWatcher;

    private BottomSheetDialog mSystemFloatDialog;

    private VideoController videoController;
    /**
     * The androidUrl from the last video ad response; autoPlayLive only asks for ads while this is
     * still empty.
     */
    private String curDownloadUrl = "";

    /**
     * Cleared when the live switch request returns param_value "1". While it is false the page
     * shows the countdown, hides the live button, and skips anchor rooms and autoplay. A failed
     * switch request leaves it true.
     */
    private boolean curLiveState = true;


    /**
     * Parallel lists: title i labels fragment i, so every insert or clear must touch both.
     * initTabLayout rebuilds them from empty each time it runs.
     */
    private List<String> titleList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Per-second timer of startRecordSeeTime; each new one cancels and replaces the old, and
     * onDestroy cancels the last.
     */
    private Timer timer = null;

    /**
     * Wall-clock time in milliseconds when the current viewing began; zero marks the ten-minute
     * check as finished.
     */
    private long startSeeLiveTime = 0;

    /**
     * Passes the arguments through SPUtils instead of intent extras; the third argument true
     * commits each write at once, so onCreate of the new page reads the new values. Removing
     * "live_url_item" keeps a stream left by an earlier floating window from being restored. The
     * intent starts from the activity AppManagerXQ reports as current, and NEW_TASK with CLEAR_TOP
     * clears activities above an existing copy of this page in its task.
     */
    public static void launch(int matchType, int matchId, String liveName, String mVideoUrl) {

        SPUtils.getInstance().put("match_type", matchType, true);
        SPUtils.getInstance().put("match_id", matchId, true);
        SPUtils.getInstance().put("match_live_name", liveName, true);

        SPUtils.getInstance().put("playback", mVideoUrl, true);

        SPUtils.getInstance().remove("live_url_item", true);
        Activity act = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(act, ActivityVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }

    /**
     * Setup order matters here: the views are looked up and the player tag is set before the
     * detail request, because its callback fills those views and builds the player under that tag.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        mActivity = this;

        RxBus.get().register(this);
        // Starts the seconds counter. mCounter reposts itself every 1000 ms until onDestroy
        // removes it and uploads the total in minutes.
        mCounter.run();
        // The result of the watch-time upload comes back to featureCallbackResult through this
        // callback.
        okHttpConnect = new OkHttpConnect();
        okHttpConnect.setCallback(this);
        videoController = new VideoController(ActivityVideo.this);
        // Two chat helpers. chatRoomUtil drives the full chat room popup and its file chooser;
        // chatBoxUtil holds the small chat box, whose callback opens that popup.
        chatRoomUtil = new ChatUtils(this,null);

        chatBoxUtil = new ChatUtils(this, new ChatUtils.CallBack() {
            @Override
            public void showChatRoom() {
                showChatRoomPop();
            }
        });

        // Pressing home hands this match's player to a floating window, unless PIPManager already
        // shows one for this tag.
        mHomeWatcher = new HomeWatcher(ActivityVideo.this);
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                Timber.e("onHomePressed");
                if (PIPManager.getInstance().isStartFloatWindow(mFloatVideoTag)) {
                    Timber.d("已经有悬浮窗了，不显示");
                } else {
                    Timber.d("没有悬浮窗了，开启");
                    startFloatWindow();
                }
            }

            @Override
            public void onHomeLongPressed() {
                Timber.e("onHomeLongPressed");
            }
        });
        mHomeWatcher.startWatch();
        // Chat messages that arrive as danmaku are also appended to this list.
        message = new ArrayList<>();
        mMatchType = SPUtils.getInstance().getInt("match_type", 0);
        mMatchId = SPUtils.getInstance().getInt("match_id", 0);
        mPlayLiveUrlName = SPUtils.getInstance().getString("match_live_name");
        videoUrl = SPUtils.getInstance().getString("playback");
        Timber.e("比赛类型=" + mMatchType + "  比赛id=" + mMatchId + "  指定直播流名称=" + mPlayLiveUrlName);
        // A parse failure is only printed; curLiveUrl then keeps its previous value.
        try {
            String liveUrlItemJson = SPUtils.getInstance().getString("live_url_item");
            Timber.e("[来自悬浮播放] liveUrlItemJson=" + liveUrlItemJson);
            curLiveUrl = JSON.parseObject(liveUrlItemJson, MatchEntry.LiveUrl.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
        initAppBar();
        initVideoPlayer();

        // In translation mode the live switch is fetched first. Both the success and error
        // callbacks request the detail, so a failed switch request still loads the page, with
        // curLiveState left true.
        if (FanYiUtils.isNeedFanYi()) {
            //查询直播等开关
            ApiLoader.getLiveISOpen(UpdateUtils.getVersionName(XQ.getApplication())).subscribe(new Consumer<LiveIsOpenBean>() {
                @Override
                public void accept(LiveIsOpenBean liveIsOpenBean) throws Throwable {
                    // Live features stay on unless the server value is exactly "1".
                    curLiveState = !"1".equals(liveIsOpenBean.param_value);
                    requestMatchDetail(mMatchType, mMatchId);

                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Throwable {
                    Timber.e(e, "请求比赛详情数据失败");
                    requestMatchDetail(mMatchType, mMatchId);
                }
            });
        } else {
            requestMatchDetail(mMatchType, mMatchId);
        }

        // isAniming starts true so onFragmentChange keeps the app bar fixed until resetToolbar
        // clears it; setAppbarScroll(false) freezes the bar now.
        isAniming = true;
        setAppbarScroll(false);
        mToolbarInfo.setVisibility(View.GONE);
        mToolbarInfo.setVisibility(View.VISIBLE);


        //在线状态回调
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(
                new com.netease.nimlib.sdk.Observer<StatusCode>() {
                    // The observer is registered with true, and its callback only logs the IM
                    // login status.
                    @Override
                    public void onEvent(StatusCode status) {
                        Timber.d("WANGYI desc=" + status.getDesc());
                        status.wontAutoLogin();
                    }
                }, true);

    }

    /**
     * Seconds between two polling rounds on the match socket; the first round goes out at once.
     */
    private static final long mDelaySeconds = 15;
    /**
     * Static, so the socket and its polling outlive this instance, and any page's closeWs stops
     * them.
     */
    private static WebSocket mWebSocket;


    /**
     * Starts a timer that ticks every second, cancelling the one started before. Once 600 × 1000
     * = 600000 ms (ten minutes) have passed since the call, it switches once to the first entry of
     * live_urls; a start time of zero marks that check as done. It does not switch when
     * the current name is an anchor stream (index 0) and live features are on. playLiveShow calls
     * this each time the player layout is shown.
     */
    private void startRecordSeeTime() {
        // The start time is set before the new timer exists, so the first tick, scheduled with no
        // delay, already sees the fresh value.
        startSeeLiveTime = System.currentTimeMillis();
        if (null != timer) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the view work below is posted to the main thread.
                if (startSeeLiveTime != 0 && System.currentTimeMillis() - startSeeLiveTime >= 600 * 1000) {
                    startSeeLiveTime = 0;
                    if (!isGlobalLiveurls(mPlayLiveUrlName, mMatchEntry.live_urls) && curLiveState) {
                        // View updates and playLive must run on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != ll_play_lives) {
                                    // The first chip in ll_play_lives stands for live_urls entry
                                    // 0, because initPlayLivesName adds one chip per entry in list
                                    // order.
                                    View childAt = ll_play_lives.getChildAt(0);
                                    if (null != childAt) {
                                        TextView childTv = (TextView) childAt;
                                        childTv.setBackgroundResource(R.drawable.shape_line_white_5dp);
                                        if(mMatchEntry.live_urls.size()>0){
                                            mPlayLiveUrlName = mMatchEntry.live_urls.get(0).name;
                                        }
                                        SPUtils.getInstance().put("match_live_name", mMatchEntry.live_urls.get(0).name, true);
                                        SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", mMatchEntry.live_urls.get(0).name);
                                        Timber.e("开始切换 mPlayLiveUrlName=" + mPlayLiveUrlName);
                                        if (!ExampleUtil.isEmpty(mMatchEntry.live_urls.get(0).name)) {
                                            playLive(true);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * Subscription of the socket's polling; closeWs disposes it before closing the socket.
     */
    private static Disposable mWebSocketDisposable;
    /**
     * Stream id last passed to getVideoAdv; the socket poll appends it to its "1-" message.
     */
    private String curStreamId;

    /**
     * Set while the inline player (isVideoing) or the animation page (isAniming) is shown.
     * resetToolbar clears both, and while either is true onFragmentChange leaves the app bar
     * unscrollable.
     */
    private boolean isVideoing;
    private boolean isAniming;

    /**
     * Looks up views, swaps in translated texts, and wires click handlers for back, copy id,
     * download, closing the ad tip, casting, sharing and the floating window. Only the click
     * handlers read mMatchEntry, so this can run before the detail arrives.
     */
    private void initView() {
        mMyDanmakuView = new MyDanmakuView(this);
        // Danmaku defaults to on when the preference was never written.
        isOpenDanmaku = SharedPreferencesUtil.getBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", true);
        mAppBarLayout = findViewById(R.id.app_bar);
        tvGiftTip = findViewById(R.id.tv_gift_tip);
        tvGiftTip.setText(FanYiUtils.getValue("match_ctrlb", "点击领取限量福利"));
        flCancelAdvTip = findViewById(R.id.fl_cancel_adv_tip);
        ivCloseX = findViewById(R.id.iv_close_x);
        tvDownload = findViewById(R.id.tv_download);
        tvContent = findViewById(R.id.tv_content);
        llNowDownloadPp = findViewById(R.id.ll_now_download_pp);
        mToolbarInfo = findViewById(R.id.ll_toolbar_info);
        mRlContainer = findViewById(R.id.rl_container);
        llTop = findViewById(R.id.layout_title);
        timerView = findViewById(R.id.timerView);
        TextView tvItem1 = findViewById(R.id.tv_item1);
        ll_play_lives = findViewById(R.id.ll_play_lives);
        TextView tvNowDownloadPp = findViewById(R.id.tv_now_download_pp);
        if (FanYiUtils.isNeedFanYi()) {
            tvNowDownloadPp.setText(FanYiUtils.getValue("match_lowerBubble", getResources().getString(R.string.down_pp_live_auther)));
            tvGiftTip.setText(FanYiUtils.getValue("match_ctrlb", "点击领取限量福利"));
            tvItem1.setText(FanYiUtils.getValue("match_cgmtrabtb", "联系群管充值买球去广告，群管id"));
            tvDownload.setText(FanYiUtils.getValue("match_downloadBubbleApp", "下载元友APP"));
        }
        //加载圆角图片
        RequestOptions options = new RequestOptions();
        // The rounded-corner transform with radius 10 replaces the empty options created just
        // above.
        options = RequestOptions.bitmapTransform(new RoundedCorners(10));

        Glide.with(this).asBitmap().load(R.mipmap.ic_yuanyou_logo).apply(options).into((ImageView) findViewById(R.id.iv_down_logo));

        llTabBtn = findViewById(R.id.ll_tab_btn);

        // Channel "5" and translation mode hide the tab button row.
        if ("5".equals(FanYiUtils.getPid()) ||FanYiUtils.isNeedFanYi()) {
            //指定渠道隐藏跳转按钮
            llTabBtn.setVisibility(View.GONE);
        }
        appVideoLoading = findViewById(R.id.iv_loading);
        mLayoutContent = findViewById(R.id.layout_content);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mRootMatchInfo = findViewById(R.id.root_match_info);
        mLayoutAnim = findViewById(R.id.layout_anim);
        animView = findViewById(R.id.wv_anim);
        appAnimLoading = findViewById(R.id.app_anim_loading);
        // Channel "2" presets the copy target, so the copy button has a tag before any ad tip sets
        // one.
        if ("2".equals(FanYiUtils.getPid())) {
            tvContent.setText("admin_demo");
            tvContent.setTag("admin_demo");
        }
        tvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //粘贴板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the tag, not the shown text; onEventCancelAdv sets both to the admin id.
                cm.setText(tvContent.getTag().toString());
                ToastUtils.showShort("复制id成功");
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackPress();
            }
        });
        llNowDownloadPp.setOnClickListener(v -> {
            //下载APP
            downloadApp();
        });
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadApp();
            }
        });
        // Closing the ad tip restores the title bar that onEventCancelAdv hid.
        ivCloseX.setOnClickListener(v -> {
            //关闭视频广告
            flCancelAdvTip.setVisibility(View.GONE);
            llTop.setVisibility(View.VISIBLE);
        });
        //投屏
        mBtnLinkTv = findViewById(R.id.iv_suppend);
        // Cast target, in order of priority: a playback url other than 暂无, otherwise the mirrorUrl
        // of the playing stream. Anchor streams (index 0 while live is on) pass through
        // replaceLinkTvUrlHost, and all other streams through replaceLinkTvUrlHostNormal. If no
        // stream has been played yet, only a toast is shown.
        mBtnLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ExampleUtil.isEmpty(videoUrl)) {
                    if (!videoUrl.equals("暂无")) {
                        linkTv(videoUrl);
                    } else {
                        ToastUtils.showLong("没有投屏链接");
                    }
                } else {
                    if (curLiveUrl == null) {
                        ToastUtils.showLong("请先用手机播放比赛");
                    } else {
                        if (TextUtils.isEmpty(curLiveUrl.mirrorUrl)) {
                            ToastUtils.showLong("没有投屏链接");
                        } else {
                            if (isGlobalLiveurls(mPlayLiveUrlName, mMatchEntry.live_urls) && curLiveState) {
                                linkTv(UrlUtils.Companion.replaceLinkTvUrlHost(curLiveUrl.mirrorUrl));
                            } else {
                                linkTv(UrlUtils.Companion.replaceLinkTvUrlHostNormal(curLiveUrl.mirrorUrl));
                            }
                        }
                    }
                }
            }
        });
        //分享系统分享 分享
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem();
            }
        });
        //悬浮
        mBtnPip = findViewById(R.id.iv_pip);
        // With overlay permission the floating window starts at once. Without it, a bottom sheet
        // offers the in-app window or the system permission request.
        mBtnPip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (XXPermissions.isGranted(XQ.getApplication(), Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    startFloatWindow();
                } else {
                    showSystemFloatDialog();
                }
            }
        });
        // When ChatUtils.isSqd() is true, the chat entry and the download bubble are hidden
        // through their parent views; otherwise the chat entry is wired up.
        if (ChatUtils.isSqd()) {
            View parent = (View) findViewById(R.id.new_chat_root_id).getParent();
            parent.setVisibility(View.GONE);
            View parent2 = (View) findViewById(R.id.ll_now_download_pp).getParent();
            parent2.setVisibility(View.GONE);

        } else {
            initNewChatLayout();

        }
    }

    /**
     * Fetches the download page url and opens it in a browser with the match appended as query
     * parameters: a url "u" for type 1 and id 55 becomes "u?matchType=1&matchId=55". An empty url
     * or a failed request does nothing.
     */
    private void downloadApp() {
        ApiLoader.getDownloadYuanYouAppUrl().subscribe(new Consumer<DownloadAppUrlResp>() {
            @Override
            public void accept(DownloadAppUrlResp downloadAppUrlResp) throws Throwable {
                if (downloadAppUrlResp != null) {
                    String downloadAppUrl = downloadAppUrlResp.data;
                    if (!TextUtils.isEmpty(downloadAppUrl)) {
                        downloadAppUrl = downloadAppUrl + "?matchType=" + mMatchType + "&matchId=" + mMatchId;
                        Uri uri = Uri.parse(downloadAppUrl);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        startActivity(intent);
                    }

                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {

            }
        });
    }

    /**
     * 系统分享
     */
    private void shareSystem() {
        // The loading dialog stays up until the share text request returns, whether it succeeds or
        // fails.
        XQ.showLoadingDialog();
        ApiLoader.getAppShareText().subscribe(new Consumer<RespAppShare>() {
            @Override
            public void accept(RespAppShare share) throws Throwable {
                XQ.dismissLoadingDialog();
                // isSharing tells onResume that the return comes from the system share sheet;
                // onResume then sets canFloatVideo back to true.
                canFloatVideo = false;
                isSharing = true;
                // The shared text is the share text, two spaces, then the share url.
                new Share2.Builder(mActivity)
                        .setContentType("text/plain")
                        .setTextContent(share.share_txt + "  " + share.share_url)
                        .setTitle(share.share_txt)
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

    /**
     * Fills the collapsed toolbar from mMatchEntry, so it must run after the detail is stored.
     * matchtime is parsed as "yyyy-MM-dd HH:mm:ss". For a match named L at 19:30 the small time
     * label reads "L 19:30", and the title adds the month and day before the hour.
     */
    void initToolbar() {
        mToobarHomeScore = findViewById(R.id.tv_toolbar_home_score);
        mToobarAwayScore = findViewById(R.id.tv_toolbar_away_score);
        TextView tvToolbarTime = findViewById(R.id.tv_toolbar_time);
        ImageView mToolbarHomeLogo = findViewById(R.id.iv_toolbar_home_logo);
        ImageView mToolbarAwayLogo = findViewById(R.id.iv_toolbar_away_logo);

        Date targetM = TimeUtils.string2Date(mMatchEntry.matchtime, "yyyy-MM-dd HH:mm:ss");
        String title = String.format("%s %s", mMatchEntry.name, TimeUtils.date2String(targetM, "HH:mm"));
        String titleWithDate = String.format("%s  %s", mMatchEntry.name, TimeUtils.date2String(targetM, "MM-dd HH:mm"));
        tvToolbarTime.setText(title);
        mToolbarTitle.setText(titleWithDate);
        mToobarHomeScore.setText(mMatchEntry.homeScore);
        mToobarAwayScore.setText(mMatchEntry.awayScore);
        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, mToolbarHomeLogo);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, mToolbarAwayLogo);

    }

    private TextView tvMatchStatus;
    private TextView tvGiftTip;
    private ImageView ivCloseX;
    private FrameLayout flCancelAdvTip;
    private TextView tvDownload;
    private LinearLayout ll_play_lives;
    private LinearLayout llTabBtn;
    private RushBuyCountDownTimerView timerView;
    /**
     * Button that opens the similar-matches sheet. initMatchInfo shows it only when likeMatchList
     * is non-empty, and onFragmentChange hides it on the chat tab.
     */
    private ImageButton btn_vs;

    /**
     * Fills the middle match block: team names and logos, the score, either a countdown or the
     * status text, and the play and animation buttons. It also settles videoUrl from the entry
     * when launch passed none.
     */
    private void initMatchDetailMiddle() {
        tvMatchStatus = findViewById(R.id.tv_time);
        ImageView topTeamLeftLogo = findViewById(R.id.iv_home_logo);
        TextView topteamLeftName = findViewById(R.id.tv_home_name);
        ImageView topTeamRightLogo = findViewById(R.id.iv_away_logo);
        TextView topTeamRightName = findViewById(R.id.tv_away_name);
        topTeamLeftLogo.setOnClickListener(v -> leftTeamJump());
        topteamLeftName.setOnClickListener(v -> leftTeamJump());
        topTeamRightLogo.setOnClickListener(v -> rightTeamJump());
        topTeamRightName.setOnClickListener(v -> rightTeamJump());
        mTopTeamScore = findViewById(R.id.tv_score);

        // The score line is filled only when a home score exists.
        if (!ExampleUtil.isEmpty(mMatchEntry.homeScore)) {
            mTopTeamScore.setText(String.format("%s - %s", mMatchEntry.homeScore, mMatchEntry.awayScore));
        }
        ImageView top_match_bg_logo = findViewById(R.id.top_match_bg_logo);
        if (2 == mMatchEntry.type) {
            top_match_bg_logo.setImageResource(R.mipmap.ic_match_detail_bg_basketball);
        }
        // Because && binds tighter than ||, the countdown shows either for a match with status
        // code 1 and a known start time, or whenever live is switched off, even for a running
        // match.
        if (mMatchEntry.matchStatus.getCode() == 1 && !ExampleUtil.isEmpty(mMatchEntry.matchtime) || !curLiveState) {
            //未开赛
            tvMatchStatus.setVisibility(View.GONE);
            timerView.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            String curTime = TimeUtils.date2String(new Date(), sdf);
            String targetTime = mMatchEntry.matchtime;
            // The fitted span is only logged; the timer view gets the parts computed below.
            String diff = TimeUtils.getFitTimeSpan(targetTime, curTime, sdf, 4);
            Timber.e("diff=" + diff);
            try {
                Date end = sdf.parse(targetTime);
                Date start = sdf.parse(curTime);
                // The difference is split into days, hours, minutes and seconds: 90061000 ms gives
                // 1 day (86400000), 1 hour (3600000), 1 minute (60000) and 1 second. Once the
                // start time has passed the difference is negative, and the parts are zero or
                // negative.
                long diffLong = end.getTime() - start.getTime();//这样得到的差值是毫秒级别
                long days = diffLong / (1000 * 60 * 60 * 24);
                long hours = (diffLong - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                long minutes = (diffLong - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                long second = diffLong / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60;
                Timber.e("diffLong=" + diffLong);
                Timber.e("days=" + days);
                Timber.e("hours=" + hours);
                Timber.e("minutes=" + minutes);
                Timber.e("second=" + second);
                timerView.setTime((int) days, (int) hours, (int) minutes, (int) second);
                timerView.start();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            tvMatchStatus.setVisibility(View.VISIBLE);
            // In translation mode the status text is looked up under "fbMatch_status" plus the
            // status code, with the server's text as the fallback.
            if(FanYiUtils.isNeedFanYi()){
                String match_status = "fbMatch_status" + mMatchEntry.status;
                tvMatchStatus.setText(FanYiUtils.getValue(match_status,mMatchEntry.status_up_name));
            }else {
                tvMatchStatus.setText(mMatchEntry.status_up_name);
            }
        }
        // A missing team name shows the tbd string.
        if (!ExampleUtil.isEmpty(mMatchEntry.hteam_name)) {
            topteamLeftName.setText(mMatchEntry.hteam_name);
        } else {
            topteamLeftName.setText(R.string.tbd);
        }
        if (!ExampleUtil.isEmpty(mMatchEntry.ateam_name)) {
            topTeamRightName.setText(mMatchEntry.ateam_name);
        } else {
            topTeamRightName.setText(R.string.tbd);
        }
        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, topTeamLeftLogo, R.mipmap.ic_launcher_circle);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, topTeamRightLogo, R.mipmap.ic_launcher_circle);
        // The playback url from launch takes priority over the entry's video_url.
        if (ExampleUtil.isEmpty(videoUrl)) {
            videoUrl = mMatchEntry.video_url;
        }
        TextView tvLive = findViewById(R.id.tv_live);
        if (!ExampleUtil.isEmpty(videoUrl)) {
            // In translation mode the placeholder is compared in its translated form.
            boolean isShowPlayback = !videoUrl.equals("暂无");
            if(FanYiUtils.isNeedFanYi()){
                isShowPlayback = !videoUrl.equals(FanYiUtils.getValue("index_notYet","暂无"));
            }
            if (isShowPlayback) {
                tvLive.setVisibility(View.VISIBLE);
                tvLive.setText(FanYiUtils.getValue("index_playback","回放"));
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_playback);
                //这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvLive.setCompoundDrawables(drawable, null, null, null);
            }
        } else {
            // Without playback, the play button needs at least one playable non-animation stream
            // and live switched on.
            List<String> items1 = getCanPlayLives();
            if (items1.size() > 0 && curLiveState) {
                tvLive.setVisibility(View.VISIBLE);
                tvLive.setText(FanYiUtils.getValue("match_play",getResources().getString(R.string.play)));
            }
        }

        // A page with neither a playback nor a live button stops and resets any floating window,
        // whatever match it belongs to.
        if (tvLive.getVisibility() != View.VISIBLE) {
            if (null != PIPManager.getInstance().getFloatVideoView()) {
                Timber.d("有悬浮窗干掉");
                PIPManager.getInstance().pauseAll();
                PIPManager.getInstance().stopFloatWindow();
                PIPManager.getInstance().resetVideoView();
            }
        }

        // playLive(false) starts or reattaches the player, and saveFlag makes onDestroy store the
        // playback url as "sp_url". If this match's player is already playing, the player layout
        // is shown at once instead of waiting for playLive.
        tvLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.e("点击视频直播：" + mMatchEntry.live_urls);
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
        tvAnim.setText(FanYiUtils.getValue("match_animation",getResources().getString(R.string.animation)));
        List<String> items2 = getCanPlayAnim();
        // The animation button needs at least one entry named with 动画 and a match whose status
        // code is not 1.
        if (items2.size() > 0 && mMatchEntry.matchStatus.getCode() != 1) {
            tvAnim.setVisibility(View.VISIBLE);
            tvAnim.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Timber.e("点击动画直播：" + mMatchEntry.live_cartoon_url);
                            playAmin();
                        }
                    }
            );
        }
    }

    /**
     * Popup of stream names from initPopWindow; it is kept so an item click can dismiss it.
     */
    private PopupWindow popWindow;
    private TextView tvContent;
    /**
     * The pending two-second autoplay. setupAll disposes the old one before scheduling again, so a
     * detail refresh does not start playback twice.
     */
    private Disposable mAutoPlayDisposable;

    /**
     * Stores the detail and rebuilds the page from it in a fixed order: toolbar and middle block,
     * anchor label, tab pager (possibly after a room id request), lower info block, then autoplay.
     * Every later handler reads the mMatchEntry set here.
     */
    private void setupAll(MatchEntry entry) {
        mMatchEntry = entry;
        initToolbar();
        initMatchDetailMiddle();
        // With live on, the chat box label takes the name of the first global stream with index 0,
        // prefixed by 主播-.
        if(curLiveState){
            if(null!=mMatchEntry){
                if(mMatchEntry.global_live_urls!=null&&mMatchEntry.global_live_urls.size()>0){
                    if(chatBoxUtil.zbNameTv!=null){
                        for (int i = 0; i <mMatchEntry.global_live_urls.size() ; i++) {
                            MatchEntry.LiveUrl liveUrl = mMatchEntry.global_live_urls.get(i);
                            if(liveUrl.index==0){
                                chatBoxUtil.zbNameTv.setText("主播-"+liveUrl.name);
                                break;
                            }
                        }
                    }

                }
            }
        }

        // The chat tab joins an anchor's own room only when the chosen stream is an index-0 entry
        // of live_urls with a non-empty url and live is on. Every other case uses room "0".
        if (!ExampleUtil.isEmpty(mPlayLiveUrlName)) {
            if (isGlobalLiveurls(mPlayLiveUrlName, mMatchEntry.live_urls) && curLiveState) {
                List<MatchEntry.LiveUrl> globalLiveurls = getGlobalLiveurls(mMatchEntry.live_urls);
                if (globalLiveurls.size() > 0) {
                    //主播流进入直播间
                    boolean matched = false;
                    for (int i = 0; i < globalLiveurls.size(); i++) {
                        if (globalLiveurls.get(i).index == 0) {
                            if (mPlayLiveUrlName.equals(globalLiveurls.get(i).name)) {
                                // The room id request is asynchronous, so the tabs may be built
                                // after initMatchInfo below. A response code other than "0", or a
                                // failed request, falls back to room "0"; only a successful reply
                                // stores the id in num for the socket.
                                ApiLoader.getRoomId(mMatchEntry.type, mMatchEntry.id, ""+globalLiveurls.get(i).room_num)
                                        .subscribe(new Consumer<EntryRoomID>() {
                                            @Override
                                            public void accept(EntryRoomID entryRoomID) throws Throwable {
                                                Timber.e("initTabLayout获取主播聊天室成功roomid=" + entryRoomID.getRoomid());
                                                if (entryRoomID.getCode().equals("0")) {
                                                    //接口主播响应成功
                                                    initTabLayout(entryRoomID.getRoomid());
                                                    num = entryRoomID.getRoomid();
                                                } else {
                                                    //错误码非0，使用默认聊天室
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
                    // An index-0 entry with an empty url passes isGlobalLiveurls but is dropped by
                    // getGlobalLiveurls. Nothing then matches, so the default room is used.
                    if (!matched) {
                        initTabLayout("0");
                    }
                } else {
                    //非主播进入直播间
                    initTabLayout("0");

                }
            } else {
                //未找到主播流进入直播间
                Timber.d("不是主播流");
                initTabLayout("0");
            }
        } else {
            //未找到主播流进入直播间
            initTabLayout("0");
        }
        initMatchInfo();
        if (curLiveState) {
            //自动播放
            if (mAutoPlayDisposable != null) {
                mAutoPlayDisposable.dispose();
            }
            // Autoplay fires two seconds later on the main thread. A chosen name containing 动画
            // opens the animation page. Otherwise a playback url means nothing is started, and any
            // playable stream starts playLive(false). With no chosen name, autoPlayLive decides.
            mAutoPlayDisposable = Observable.timer(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) throws Throwable {
                    Timber.d("[自动播放] aLong=" + aLong);
                    if (!TextUtils.isEmpty(mPlayLiveUrlName)) {
                        Timber.d("自动播放 mPlayLiveUrlName=" + mPlayLiveUrlName);
                        if (mPlayLiveUrlName.contains("动画")) {
                            playAmin();
                        } else {
                            if (!ExampleUtil.isEmpty(videoUrl)) {
                                Timber.d("回放不需要自动播放");
                            } else {
                                List<String> items = getCanPlayLives();
                                if (items.size() > 0) {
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
            // On coming back with this match's player still playing, for example from the floating
            // window, the player layout is shown at once.
            if (PIPManager.getInstance().isPlayingByTag(mFloatVideoTag)) {
                Timber.d("播放中,显示计分板");
                playLiveShow();
            }
        }
    }

    /**
     * Decides what to play when no stream name was given. Playback mode only loads ads. In live
     * mode with no player under this tag, entries are walked in order: the first with status 1
     * starts playLive(false) and ends the walk. Each status 0 entry before it fetches ads while no
     * ad download url is known yet, so statuses [0, 0, 1] ask for ads up to twice and then play.
     * An existing player is left to onResume.
     */
    private void autoPlayLive() {
        if (!ExampleUtil.isEmpty(videoUrl)) {
            Timber.d("回放不需要自动播放");
            getAdv();
        } else {
            if (!mMatchEntry.live_urls.isEmpty()) {
                MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
                if (floatVideoView == null) {
                    for (MatchEntry.LiveUrl liveUrl : mMatchEntry.live_urls) {
                        if (1 == liveUrl.status) {
                            playLive(false);
                            break;
                        } else if (liveUrl.status == 0) {
                            if (TextUtils.isEmpty(curDownloadUrl)) {
                                getAdv();
                            }
                        }

                    }
                    Timber.d("开始自动播放");
                } else {
                    Timber.d("播放器不为空，走onResume逻辑");
                }


            }
        }
    }

    /**
     * Only sets the player tag and finds the container; playLive later creates the player view
     * itself through PIPManager.
     */
    private void initVideoPlayer() {
        mFloatVideoTag = "pip" + mMatchId;
        Timber.e(hashCode() + "=activity 浮动视频tag=" + mFloatVideoTag);
        mPlayerContainer = findViewById(R.id.player_container);
    }


    /**
     * Saves the type, id and current stream so onCreate can restore curLiveUrl when the floating
     * window brings the user back to ActivityVideo, the target that setActClass names.
     * resetToolbar then hides the inline player, which the floating window now shows.
     */
    public void startFloatWindow() {

        // Unlike in launch, these writes pass no commit flag.
        SPUtils.getInstance().put("match_type", mMatchType);
        SPUtils.getInstance().put("match_id", mMatchId);
        SPUtils.getInstance().put("live_url_item", JSON.toJSONString(curLiveUrl));
        setPlayLiveBg();
        PIPManager.getInstance().setActClass(ActivityVideo.class);
        PIPManager.getInstance().startFloatWindow(mFloatVideoTag);
        resetToolbar();
    }


    /**
     * Sends the user's token and id when logged in, otherwise an empty token and 0. On success the
     * page is rebuilt and the socket connected, which needs the token inside the new detail. On
     * failure only the dialog closes and the error is logged.
     */
    private void requestMatchDetail(int matchType, int matchId) {
        XQ.showLoadingDialog();
        String token = "";
        int agentId = 0;
        if (ServiceXQ.get().getLoginUser() != null) {
            token = ServiceXQ.get().getLoginUser().token;
            agentId = ServiceXQ.get().getLoginUser().id;
        }
        ApiLoader.getMatchDetail(matchType, matchId, token, agentId).subscribe(new Consumer<MatchEntry>() {
                    @Override
                    public void accept(MatchEntry matchEntry) throws Throwable {
                        setupAll(matchEntry);
                        connectWs();
                        XQ.dismissLoadingDialog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Throwable {
                        XQ.dismissLoadingDialog();
                        Timber.e(e, "请求比赛详情数据失败");
                    }
                }

        );
    }

    /**
     * Rebuilds the tab lists for the given chat room id in a fixed order: chat, live, data, lineup
     * (football with haslineup 1), index, predict, count (hascount 1), rank (basketball named
     * NBA). A football match with lineup and count gets seven tabs. showRecommend may add one more
     * later.
     */
    private void initTabLayout(String roomid) {
        Timber.d("initTabLayout");
        titleList.clear();
        mFragments.clear();
        titleList.add(FanYiUtils.getValue("other_chat",getResources().getString(R.string.chat)));

        mFragments.add(FragmentMatchChatList.newInstance(mMatchEntry,roomid));
        titleList.add(FanYiUtils.getValue("match_live",getResources().getString(R.string.live)));
        if (mMatchEntry.type == 2) {
            mFragments.add(FragmentMatchBasketballLive.newInstance(mMatchEntry));
        } else {
            mFragments.add(FragmentMatchFootballLive.newInstance(mMatchEntry));
        }
        if (mMatchEntry.type == 2) {
            titleList.add(FanYiUtils.getValue("match_data",getResources().getString(R.string.data)));
            mFragments.add(FragmentMatchBasketballData.newInstance(mMatchEntry));

        } else {
            titleList.add(FanYiUtils.getValue("match_data",getResources().getString(R.string.data)));
            mFragments.add(FragmentMatchFootballData.newInstance(mMatchEntry));

            if (1 == mMatchEntry.haslineup) {
                titleList.add(FanYiUtils.getValue("match_lineup",getResources().getString(R.string.lineups)));
                mFragments.add(FragmentMatchFootballLineup.newInstance(mMatchEntry));
            }
        }
        // Tab changes flow through this stream. The pager and tab strip push positions into
        // mEmitter, and throttleLast passes on only the last position in each 500 ms window, which
        // onFragmentChange handles on the main thread. mEmitter is assigned when the subscription
        // runs on the io scheduler, and each call replaces it with a new stream.
        Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Throwable {
                        mEmitter = emitter;
                    }
                })
                .throttleLast(500, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Throwable {
                        Timber.e("fragment改变 position=" + integer);
                        onFragmentChange(integer);
                    }
                });

        //index
        titleList.add(FanYiUtils.getValue("match_index",getResources().getString(R.string.index)));
        if (mMatchEntry.type == 2) {
            mFragments.add(FragmentMatchBasketballNumber.newInstance(mMatchEntry));
        } else {
            mFragments.add(FragmentMatchFootballNumber.newInstance(mMatchEntry));
        }
        //predict
        titleList.add(FanYiUtils.getValue("match_forecast",getResources().getString(R.string.predict)));
        mFragments.add(FragmentBet.newInstance(mMatchEntry));
        if (1 == mMatchEntry.hascount) {
            //count
            titleList.add(FanYiUtils.getValue("match_count",getResources().getString(R.string.count)));
            mFragments.add(FragmentMatchBasketballStat.newInstance(mMatchEntry));
        }
        //rank list
        if (mMatchEntry.type == 2 && mMatchEntry.name.equals("NBA")) {
            titleList.add(FanYiUtils.getValue("match_list",getResources().getString(R.string.rank_list)));
            mFragments.add(FragmentMatchBasketballRoll.newInstance(mMatchEntry));
        }

        // Outside translation mode the recommend list is fetched first and may insert a tab. In
        // both cases setTabData binds the pager last.
        if(!FanYiUtils.isNeedFanYi()){
            getRecommendData();
        }else {
            setTabData();
        }

    }

    /**
     * Asks for page 1 with 20 items. A missing response, missing data, empty list or failed
     * request binds the pager without a recommend tab; only a non-empty list goes through
     * showRecommend.
     */
    private void getRecommendData() {
        if (mMatchEntry != null) {
            ApiLoader.getRecommendList(mMatchEntry.id+"", mMatchEntry.type,1,20).subscribe(new Consumer<RecommendListBean>() {
                @Override
                public void accept(RecommendListBean recommendListBean) throws Throwable {
                    if (recommendListBean!=null){
                        RecommendListBean.RecommendData data = recommendListBean.data;
                        if (data!=null){
                            ArrayList<RecommendListBean.RecommendBean> dataList = data.dataList;
                            curRecommendData = dataList;
                            if(dataList!=null&&dataList.size()>0){
                                showRecommend();
                            }else {
                                setTabData();
                            }
                        }else {
                            setTabData();
                        }
                    }else {
                        setTabData();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    Timber.e(throwable, "请求比赛详情推荐数据失败");
                    setTabData();
                }
            });
        }else {
            setTabData();
        }
    }

    /**
     * Last recommend list; showRecommend hands it to the new tab.
     */
    ArrayList<RecommendListBean.RecommendBean> curRecommendData = null;

    /**
     * Inserts the recommend tab one place before the predict tab, that is, before the tab just
     * ahead of it: [chat, live, data, index, predict] becomes [chat, live, data, recommend, index,
     * predict]. If the predict tab is first, the new tab goes to index 0; if there is no predict
     * tab, nothing is inserted. The title is not translated.
     */
    private void showRecommend() {
        int index = 0;
        for (int size = 0; size < mFragments.size(); size++) {
            if (mFragments.get(size) instanceof FragmentBet) {
                if (size - 1 >= 0) {
                    index = size - 1;
                }

                titleList.add(index, getResources().getString(R.string.recommend));

                mFragments.add(index, FragmentMatchRecommend.newInstance(mMatchEntry.id+"",mMatchEntry.type,curRecommendData));
                break;
            }
        }
        setTabData();
    }

    /**
     * Binds the pager to the current titles and fragments. Translation mode also sets the tab
     * strip to 30 dp high. Match type 3 hides the strip, while the pages stay.
     */
    private void setTabData() {
        if (FanYiUtils.isNeedFanYi()) {
            ViewPager viewPager = findViewById(R.id.view_page);
            SlidingTabLayout tabLayout = findViewById(R.id.video_tab_layout);
            ViewGroup.LayoutParams layoutParams = tabLayout.getLayoutParams();
            layoutParams.height = SystemUtils.dp2px(this,30);
            tabLayout.setLayoutParams(layoutParams);

            tabLayout.setViewPager(viewPager, getSupportFragmentManager(), titleList, mFragments);
            if (mMatchType != 3) {
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
            // Page selections and tab taps both push the position into mEmitter. Several pushes
            // for one change fall inside the 500 ms throttle, so onFragmentChange runs once with
            // the last position.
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
        }else {
            ViewPager viewPager = findViewById(R.id.view_page);
            SlidingTabLayout tabLayout = findViewById(R.id.video_tab_layout);
            tabLayout.setViewPager(viewPager, getSupportFragmentManager(), titleList, mFragments);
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
    }

    /**
     * Tapping the chat entry closes the small chat box before opening the full chat room.
     */
    private void initNewChatLayout() {
        RelativeLayout newChatRootId = findViewById(R.id.new_chat_root_id);

        newChatRootId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatBoxUtil.dismiss();
                showChatRoomPop();
            }
        });
        showChatBoxPop();
    }

    private ChatUtils chatBoxUtil;
    private ChatUtils chatRoomUtil;

    private void showChatBoxPop() {


    }


    /**
     * Builds the customer chat page url from the first live stream with status 1 (an empty id when
     * there is none), the match type and the id. Stream "s1", type 1 and id 55 give
     * "curSer?nPid=0&nStreamId=s1&matchType=1&matchId=55" after the server base url. chatRoomUtil
     * loads it and calls show when ready.
     */
    private void showChatRoomPop() {
        String streamId = "";
        if(mMatchEntry!=null){
            List<MatchEntry.LiveUrl> canPlayList = new ArrayList<>();
            for (int i = 0; i <mMatchEntry.live_urls.size() ; i++) {
                MatchEntry.LiveUrl liveUrl = mMatchEntry.live_urls.get(i);
                if(liveUrl.status==1){
                    canPlayList.add(liveUrl);
                }
            }
            if(canPlayList.size()>0){
                streamId = canPlayList.get(0).streamId;
            }
        }
        String curSerUrl = ApiLoader.getHttpServerBaseUrl() + "curSer?nPid=0&nStreamId="+streamId+"&matchType="+mMatchType+"&matchId="+mMatchId;
        chatRoomUtil.initChatRoomPop(curSerUrl,new ChatUtils.chatRomCallBack(){
            @Override
            public void show() {
                // The popup is posted to the main-thread handler and anchored at the bottom of the
                // window's decor view.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        View rootView = getWindow().getDecorView();
                        chatRoomUtil.popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                });


            }
        });

    }

    /**
     * Request code 10000 carries a file chosen for the chat room web page. If neither callback is
     * pending, the result is dropped. The array callback takes priority, and the single-value
     * callback gets null when the user cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10000) {
            if (null == chatRoomUtil.mValueCallback && null == chatRoomUtil.mFilePathCallback) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (chatRoomUtil.mFilePathCallback != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (chatRoomUtil.mValueCallback != null) {
                chatRoomUtil.mValueCallback.onReceiveValue(result);
                chatRoomUtil.mValueCallback = null;
            }
        }
    }

    /**
     * Builds the file list for the array callback: every clip item when several were picked,
     * though a data string, when present, replaces that list with its one uri. A cancel delivers
     * null. The callback is cleared afterwards so the next chooser can register a new one.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 10000 || chatRoomUtil.mFilePathCallback == null) {
            return;
        }

        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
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
        if (chatRoomUtil.mFilePathCallback != null) {
            chatRoomUtil.mFilePathCallback.onReceiveValue(results);
        }
        chatRoomUtil.mFilePathCallback = null;
    }

    /**
     * Fragment at the last handled tab position; the socket listener reads it.
     */
    private Fragment selectedFragment;

    /**
     * Handles the throttled position. On the chat tab, content and title show fully, the toolbar
     * info is hidden, the app bar is fixed and the similar-matches button hidden. Other tabs show
     * that button when similar matches exist and let the app bar scroll, unless a player or the
     * animation is shown.
     */
    private void onFragmentChange(int position) {
        selectedFragment = mFragments.get(position);
        Fragment f = mFragments.get(position);

        Timber.d("选中" + position + "  fragment=" + f);
        if (f instanceof FragmentBase) {
            FragmentBase fx = (FragmentBase) f;
            fx.onShowXQ();
        }

        if (f instanceof FragmentMatchChatList) {
            mLayoutContent.setAlpha(1f);
            mToolbarTitle.setAlpha(1f);
            mToolbarInfo.setAlpha(0);
            setAppbarScroll(false);
            btn_vs.setVisibility(View.GONE);
            return;
        } else {
            if (mMatchEntry.likeMatchList.size() > 0) {
                btn_vs.setVisibility(View.VISIBLE);
            }
        }

        // While the player or the animation shows, the app bar stays fixed so the header is not
        // scrolled away.
        if (isAniming) {
            return;
        }

        if (isVideoing) {
            return;
        }

        setAppbarScroll(true);
    }


    /**
     * Receives tab positions for the throttled stream built in initTabLayout; it stays null until
     * that stream's subscription has run.
     */
    private ObservableEmitter<Integer> mEmitter;


    private void showAnimLoading() {
        Timber.d("显示加载中");
        if (null != appAnimLoading) {
            appAnimLoading.setVisibility(View.VISIBLE);
        }
    }

    private void hideAnimLoading() {
        if (null != appAnimLoading) {
            appAnimLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Fixed request headers, sent both with the animation page and with every player url.
     */
    private Map<String, String> getHeader() {
        Map<String, String> header = new HashMap<>();
        String ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:85.0) Gecko/20100101 Firefox/85.0";
        header.put("User-Agent", ua);
        header.put("Accept", "*/*");
        header.put("Accept-Language", "zh,zh-TW;q=0.8,en-US;q=0.5,en;q=0.3");
        header.put("Referer", "https://stream-host.example/player/2/1/0/3574660");
        return header;
    }


    /**
     * Switches the page to the animation view. Any player or floating window is stopped and reset
     * first; then the header is fixed and the animation area shown with its loading mark, which
     * mWebChromeClient hides at full progress.
     */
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

        // Each animation url is probed on the io scheduler, and the first answering HTTP 200 is
        // loaded. If none answers, the map returns null, which RxJava 3 treats as an error, so the
        // error consumer shows the toast; a probe that throws ends the same way.
        Flowable.just(mMatchEntry.live_cartoon_url)
                .subscribeOn(Schedulers.io())
                .map(new Function<List<MatchEntry.LiveUrl>, String>() {
                    @Override
                    public String apply(List<MatchEntry.LiveUrl> liveUrls) throws Throwable {
                        for (MatchEntry.LiveUrl liveUrl : liveUrls) {
                            if (checkVideoUrlStatus(liveUrl.url)) {
                                return liveUrl.url;
                            }
                        }
                        return null;
                    }
                })
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Throwable {
                        // An existing AgentWeb only reloads its current page; the url found now is
                        // used only on the first load.
                        if (mAgentWeb != null) {
                            mAgentWeb.getUrlLoader().reload();
                            return;
                        }
                        mAgentWeb = AgentWeb.with(mActivity)
                                .setAgentWebParent(animView, new LinearLayout.LayoutParams(-1, -1))
                                .useDefaultIndicator()
                                .additionalHttpHeader(s, getHeader())

                                .setWebChromeClient(mWebChromeClient)
                                .setWebViewClient(mWebViewClient)
                                .createAgentWeb()
                                .ready()
                                .go(s);

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "动画直播异常:");
                        Toast toast = Toast.makeText(getApplicationContext(), "当前直播不可用,请稍后再试", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP, 0, 250);
                        toast.show();
                    }
                });
    }

    /**
     * handleBackPress returns true on every path and finishes the page itself, so
     * super.onBackPressed is not reached.
     */
    @Override
    public void onBackPressed() {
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

    /**
     * The AgentWeb lifecycle calls here, in onResume and in onDestroy keep the animation web view
     * in step with the page.
     */
    @Override
    protected void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }

        super.onPause();

    }

    /**
     * A login elsewhere rechecks VIP status, which can hide the player ads.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventLoginSuccess(EventLoginSuccess event) {
        checkIsVip();
    }

    /**
     * Runs only for a logged-in user. A VIP reply tells the controller not to show ads; errors are
     * ignored.
     */
    private void checkIsVip() {
        if (ServiceXQ.get().isLogin()) {
            ApiLoader.checkIsVip(ServiceXQ.get().getLoginUser().getId(), FanYiUtils.getPid()).subscribe(new Consumer<CheckIsVipBean>() {
                @Override
                public void accept(CheckIsVipBean checkIsVipBean) throws Throwable {
                    if (checkIsVipBean.isVip) {
                        if(videoController!=null){
                            videoController.noShowAdv();
                        }
                    }
                }

            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Throwable {

                }

            });
        }

    }

    /**
     * Pulls this match's player back from the floating window. If the container still holds a
     * child, the player never left and only resumes. Otherwise the stream is restored from
     * "CUR_LIVEURL" and the controller rebuilt with the saved "LIVE_NAME". The danmaku overlay is
     * re-added, ads are loaded, and the view goes back into the container.
     */
    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
        MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
        if (null != floatVideoView) {
            PIPManager.getInstance().stopFloatWindow();
            Timber.d("onResume mPlayerContainer.getChildCount()=" + mPlayerContainer.getChildCount());
            if (mPlayerContainer.getChildCount() > 0) {
                floatVideoView.resume();
                return;
            }
            // Removed from the floating window's container first, because addView below fails for
            // a view that still has a parent.
            Utils.removeViewFormParent(floatVideoView);
            setPlayLiveBg();
            playLiveShow();
            setAppbarScroll(false);
            // True when there is no playback url, that is, in live mode. It is passed to the
            // controller and decides whether the danmaku overlay is added.
            boolean constainTime = ExampleUtil.isEmpty(videoUrl);
            Timber.d("onResume getDefinitionName=" + getDefinitionName());
            curLiveUrl = JSON.parseObject(SharedPreferencesUtil.getString(XQ.getApplication(), "CUR_LIVEURL", ""), MatchEntry.LiveUrl.class);
            String liveName = SharedPreferencesUtil.getString(XQ.getApplication(), "LIVE_NAME", "");
            videoController.addDefaultControlComponent("", constainTime, liveName, new VideoLiveBottomControlView.changeDefinitionLisen() {
                        @Override
                        public void onDefinitionChanged(View v) {
                            Timber.e("onDefinitionChanged");
                            initPopWindow(v);

                        }
                    }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                        @Override
                        public void onDonnakuChanged(boolean switchDanmuLisen) {
                            isOpenDanmaku = switchDanmuLisen;
                            SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                            if (isOpenDanmaku) {

                                showDanMu();

                            } else {
                                hideDanMu();
                            }
                        }
                    }
            );
            floatVideoView.setVideoController(videoController);

            // A view can have only one parent, so the overlay is removed from its old parent and
            // from the controller before addControlComponent adds it again.
            if (mMyDanmakuView != null) {
                if (mMyDanmakuView.getParent() != null && mMyDanmakuView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) mMyDanmakuView.getParent();
                    parent.removeView(mMyDanmakuView);
                }
                videoController.removeView(mMyDanmakuView);
                Timber.d("[onResume] mMyDanmakuView不为空，移除");
            } else {
                Timber.d("[onResume] mMyDanmakuView为空，新建");
                mMyDanmakuView = new MyDanmakuView(this);

            }
            Timber.d("[onResume] mMyDanmakuView=" + mMyDanmakuView.toString());

            videoController.setPlayState(3);
            if (constainTime) {
                videoController.addControlComponent(mMyDanmakuView);
            }
            getAdv();
            mPlayerContainer.addView(floatVideoView);
            // The danmaku switch is reread because it may have been toggled while the player was
            // floating.
            isOpenDanmaku = SharedPreferencesUtil.getBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", true);
            boolean isPlay = floatVideoView.isPlaying();
            if (!isPlay) {
                floatVideoView.resume();
            }

            // In both branches the player is restarted with replay(false) after the overlay state
            // is applied.
            if (isOpenDanmaku) {
                showDanMu();
                try {
                    floatVideoView.replay(false);
                    Timber.d("[onResume] isPlay=" + isPlay);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.d("[onResume] 弹幕打开状态");
            } else {
                hideDanMu();
                try {
                    floatVideoView.replay(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Timber.d("[onResume] 弹幕关闭状态");
            }
        }

        Timber.d("[onResume]");
        // After returning from the share sheet, the floating-window flag is restored.
        if (isSharing) {
            Timber.d("分享返回，恢复浮窗");
            isSharing = false;
            canFloatVideo = true;
        }
    }

    /**
     * Fetches the player ad for a stream id and stores that id as curStreamId for the socket poll.
     * The ad's codeUrlNew field is itself JSON. Its erweimaUrl and androidUrl go to the controller
     * with the head and foot texts and the position, and androidUrl is also kept as
     * curDownloadUrl. Errors are ignored.
     */
    private void getVideoAdv(String type) {
        curStreamId = type;
        ApiLoader.getVideoAdv(type).subscribe(new Consumer<RespVideoAdvInfo>() {
            @Override
            public void accept(RespVideoAdvInfo respVideoAdvInfo) throws Throwable {
                RespVideoAdvInfo.AdvDataBean data = respVideoAdvInfo.data;
                if (data != null && videoController != null) {
                    int pos = data.pos;
                    JSONObject jsonObject = JSONObject.parseObject((data.codeUrlNew));
                    String erweimaUrl = jsonObject.getString("erweimaUrl");

                    curDownloadUrl = jsonObject.getString("androidUrl");

                    videoController.setAdvText(data.tips_head, data.tips_foot, erweimaUrl, pos, curDownloadUrl);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Throwable {

            }

        });
    }

    /**
     * The timer and the seconds counter stop first, then the watch time is uploaded, then web
     * view, bus, autoplay, countdown, socket and danmaku are released.
     */
    @Override
    protected void onDestroy() {
        if (null != timer) {
            timer.cancel();
        }
        mHander.removeCallbacks(mCounter);
        // Seconds counted by mCounter become whole minutes: 299 s gives 4 and nothing is sent,
        // while 300 s gives 5 and five minutes are uploaded.
        int sum = mCount / 60;
        if (sum >= 5) {
            Log.e("测试", "大于五分钟上传");
            okHttpConnect.submitWatch(sum);
        } else {
            Log.e("测试", "时间不够不上传sum=" + sum);
        }
        Timber.d("销毁视频页=" + this + " -> onDestroy");
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        RxBus.get().unregister(this);
        if (mAutoPlayDisposable != null) {
            mAutoPlayDisposable.dispose();
        }
        timerView.stop();

        // Set only after the play button was used; playLive later seeks to "sp_num" when this same
        // url plays again.
        if (saveFlag) {
            SPUtils.getInstance().put("sp_url", videoUrl);
        }
        // The socket is static, so closing it here also ends polling started by any other page.
        closeWs();
        MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
        // The danmaku overlay is released only when a player for this tag still exists.
        if (floatVideoView != null) {
            if (mMyDanmakuView != null) {
                floatVideoView.removeView(mMyDanmakuView);
                mMyDanmakuView.release();
                mMyDanmakuView = null;
            }
        } else {
            Log.e("测试", "哈哈");
        }
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    /**
     * Back handling, in order. PIPManager may consume the press, for example to leave full screen.
     * A playing player for this match is paused, reset and removed from PIPManager. While the
     * animation page is shown, loading stops and the info view returns without leaving. Otherwise,
     * or after any exception, the page finishes.
     */
    boolean handleBackPress() {
        try {
            Timber.d("handleBackPress");
            if (PIPManager.getInstance().onBackPressByTag(mFloatVideoTag)) {
                return true;
            }
            boolean isPlay = PIPManager.getInstance().isPlayingByTag(mFloatVideoTag);
            MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
            Timber.d("[onPausePressed]  isPlay=" + isPlay);
            if (isPlay && floatVideoView != null) {
                floatVideoView.pause();
                PIPManager.getInstance().resetVideoView();
                PIPManager.getInstance().deleteVideoViewByTag(mFloatVideoTag);
            }
            if (isAniming && mAgentWeb != null) {
                mAgentWeb.getUrlLoader().stopLoading();
                resetToolbar();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("主动退出页面");
        finish();

        return true;
    }

    /**
     * The back key is handled here, before onBackPressed, and is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Timber.d("onkeydown keyCode=" + keyCode + "  event=" + event);
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Timber.d("按了返回键");
            if (handleBackPress()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time the similar-matches sheet was last opened; taps within 2000 ms of it are ignored.
     */
    private long firstTime = 0;


    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Timber.d("onPageStarted url=" + url);
        }

    };
    /**
     * Hides the animation loading mark once the page reports 100 percent.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Timber.d("web加载进度调 newProgress=" + newProgress);
            if (newProgress >= 100) {
                hideAnimLoading();
            }
        }

    };

    /**
     * Created while the activity is constructed on the main thread, so its posts run on the main
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Listener for the static mWebSocket: onOpen starts polling, onMessage turns replies into bus
     * events, and onClosing tears everything down.
     */
    private WebSocketListener mWebSocketListener = new WebSocketListener() {

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mWebSocket = webSocket;

            // Polls at once and then every mDelaySeconds seconds on RxJava's computation
            // scheduler. For match 55 and stream id "7" it sends "1-55-7" and "3-55"; with no
            // stream id the first message is "1-55".
            Observable.interval(0, mDelaySeconds, TimeUnit.SECONDS).subscribe(new Observer<Long>() {

                @Override
                public void onSubscribe(Disposable d) {
                    Timber.d("onSubscribe Disposable=" + d);
                    mWebSocketDisposable = d;
                }

                @Override
                public void onNext(Long aLong) {
                    String msg1 = "1-" + mMatchEntry.id;
                    if (!TextUtils.isEmpty(curStreamId)) {
                        msg1 = msg1 + "-" + curStreamId;
                    }
                    Timber.d("获取在线人数 msg1=" + msg1);
                    if (!ExampleUtil.isEmpty(msg1) && null != mWebSocket) {
                        mWebSocket.send(msg1);
                        mWebSocket.send("3-" + mMatchEntry.id);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    Timber.e(e, "--直播长连接异常--");

                }

                @Override
                public void onComplete() {

                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Timber.d("onMessage  text=" + text);
            JSONObject jsonObject = JSON.parseObject(text);
            // A msgtype 1 message carries the online count, score and status; it is reposted as
            // EventPlayerOnline, which eventFootBallOnline handles on the main thread.
            if (1 == jsonObject.getInteger("msgtype")) {
                EventPlayerOnline eventLiveOnline = JSON.toJavaObject(jsonObject, EventPlayerOnline.class);
                RxBus.get().post(eventLiveOnline);
            }
            // A msgtype 3 message only matters while the predict tab is selected; there,
            // EventPankou tells the tab to refresh.
            if (3 == jsonObject.getInteger("msgtype")) {
                if (selectedFragment instanceof FragmentBet) {
                    RxBus.get().post(new EventPankou());
                }

            }

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // closeWs stops the polling and closes the socket.
            Timber.d("Closing : " + code + " / " + reason);
            closeWs();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Timber.e(t, "Error : " + t.getMessage());

        }
    };
    /**
     * Danmaku switch, stored as "IS_OPEN_DANMAKU"; every controller built here writes the user's
     * toggle back to that preference.
     */
    private boolean isOpenDanmaku = true;
    /**
     * Score visibility toggle driven by the type logo in initMatchInfo.
     */
    private boolean isHideScore = false;

    /**
     * Makes a blocking HTTP request, so callers run it on the io scheduler. Only status 200 counts
     * as playable. For any other code the error body is read for the log and false is returned.
     * The connection is disconnected on every path, and exceptions reach the caller's stream as
     * errors.
     */
    private boolean checkVideoUrlStatus(String streamUrl) throws Exception {
        URL resURL = new URL(streamUrl);
        HttpURLConnection connection = (HttpURLConnection) resURL.openConnection();
        String ua = "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:85.0) Gecko/20100101 Firefox/85.0";
        connection.setRequestProperty("User-Agent", ua);
        connection.setRequestProperty("Accept", "*/*");
        connection.setRequestProperty("Accept-Language", "zh,zh-TW;q=0.8,en-US;q=0.5,en;q=0.3");
        connection.setRequestProperty("Referer", "https://live-host.example/player/2/1/0/3574660");
        try {
            int responseCode = connection.getResponseCode();
            Timber.e("#检测直播流连接的状态# 直播连接=%s 状态码=%s", streamUrl, responseCode);
            if (responseCode == 200) {
                return true;
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                String inputLine = null;
                StringBuilder sb = new StringBuilder();
                try {
                    while ((inputLine = reader.readLine()) != null) {
                        sb.append(inputLine);
                    }
                } finally {
                    reader.close();
                }
                Timber.e("#检测直播流连接的状态# " + String.format("直播流不可用！状态码:%s 错误信息:%s", responseCode, sb));
                return false;

            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * With SCROLL and EXIT_UNTIL_COLLAPSED the header collapses as the pages scroll. ENTER_ALWAYS
     * without SCROLL keeps the header fixed, because AppBarLayout only moves children that have
     * the SCROLL flag.
     */
    void setAppbarScroll(boolean enable) {
        View appbarChild = mAppBarLayout.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appbarChild.getLayoutParams();
        if (enable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
                    AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
        appbarChild.setLayoutParams(params);
    }

    /**
     * Returns to the match info view: both play flags cleared, header scrolling on, and the
     * player, animation, lower info block, cast button and floating button hidden.
     */
    void resetToolbar() {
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

    /**
     * Fills the lower info block shown under the player. matchStatus, time and img_time_line are
     * kept as fields because eventFootBallOnline updates them later.
     */
    private void initMatchInfo() {
        btn_vs = findViewById(R.id.btn_vs);
        TextView teamLeft = findViewById(R.id.team_left);
        ImageView mTeamLeftLogo = findViewById(R.id.team_left_logo);

        TextView mTeamRight = findViewById(R.id.team_right);
        ImageView mTeamRightLogo = findViewById(R.id.team_right_logo);

        matchStatus = findViewById(R.id.match_status);
        time = findViewById(R.id.time);
        img_time_line = findViewById(R.id.img_time_line);
        TextView mMatchScore = findViewById(R.id.match_score);
        ImageView mMatchTypeLogo = findViewById(R.id.match_type_logo);

        teamLeft.setText(mMatchEntry.hteam_name);
        mTeamRight.setText(mMatchEntry.ateam_name);
        XQ.loadImageCircle(this, mMatchEntry.hteam_logo, mTeamLeftLogo);
        XQ.loadImageCircle(this, mMatchEntry.ateam_logo, mTeamRightLogo);

        if(FanYiUtils.isNeedFanYi()){
            String match_status = "fbMatch_status" + mMatchEntry.status;
            matchStatus.setText(FanYiUtils.getValue(match_status,mMatchEntry.status_up_name));

        }else {
            matchStatus.setText(mMatchEntry.status_up_name);
        }
        // The blinking mark beside the time runs only while the status label is visible.
        if (matchStatus.getVisibility() == View.VISIBLE) {

            time.setText(mMatchEntry.time);
            img_time_line.setVisibility(View.VISIBLE);
            setFlickerAnimation(img_time_line);
        } else {
            img_time_line.setVisibility(View.INVISIBLE);
            img_time_line.clearAnimation();
        }
        if (MatchStatus.UN_START == mMatchEntry.matchStatus) {
            mMatchScore.setText("VS");
        } else {
            mMatchScore.setText(mMatchEntry.score);
        }

        teamLeft.setOnClickListener(v -> leftTeamJump());
        mTeamLeftLogo.setOnClickListener(v -> leftTeamJump());
        mTeamRight.setOnClickListener(v -> rightTeamJump());
        mTeamRightLogo.setOnClickListener(v -> rightTeamJump());
        if (1 == mMatchEntry.type) {
            mMatchTypeLogo.setImageResource(R.mipmap.ic_default_football);
        } else {
            mMatchTypeLogo.setImageResource(R.mipmap.ic_default_basketball);
        }
        // Each tap of the type logo flips isHideScore. Starting from false, the first tap shows
        // the score (VS before kickoff), the next shows VS, and so on.
        mMatchTypeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHideScore) {
                    mMatchScore.setText("VS");
                } else {
                    if (MatchStatus.UN_START == mMatchEntry.matchStatus) {
                        mMatchScore.setText("VS");
                    } else {
                        mMatchScore.setText(mMatchEntry.score);
                    }

                }
                isHideScore = !isHideScore;
            }
        });
        // The type logo spins while the match is running.
        if (MatchStatus.MATCHING == mMatchEntry.matchStatus) {
            mMatchTypeLogo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_rotate));
        } else {
            mMatchTypeLogo.clearAnimation();
        }
        if (mMatchEntry.likeMatchList.size() > 0) {
            btn_vs.setVisibility(View.VISIBLE);
            btn_vs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long tempTime = System.currentTimeMillis();
                    if (tempTime - firstTime > 2 * 1000) {
                        FragmentMatchFootBallSimilarDetails.show(getSupportFragmentManager(), mMatchEntry.likeMatchList);
                        firstTime = tempTime;
                    } else {
                        Timber.e("点击太快");
                    }

                }
            });
        }
        // For basketball the pager opens on page 2 when status_up is 1 and on page 1 when it is 2;
        // other values leave the page unchanged.
        if (2 == mMatchEntry.type) {
            ViewPager viewPager = findViewById(R.id.view_page);
            if (mMatchEntry.status_up == 1) {
                viewPager.setCurrentItem(2);
            } else if (mMatchEntry.status_up == 2) {
                viewPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Opens the team page in WebViewActivity with the team id as a query parameter; types other
     * than 1 and 2 do nothing.
     */
    private void leftTeamJump() {
        if (mMatchEntry.type == 1) {
            WebViewActivity.launch((this), "playerteam/footeam-info" + "?teamId=" + mMatchEntry.hteam_id);
        } else if (mMatchEntry.type == 2) {
            WebViewActivity.launch((this), "playerteam/basteam-info" + "?teamId=" + mMatchEntry.ateam_id);
        }
    }

    private void rightTeamJump() {
        if (mMatchEntry.type == 1) {
            WebViewActivity.launch((this), "playerteam/footeam-info" + "?teamId=" + mMatchEntry.ateam_id);
        } else if (mMatchEntry.type == 2) {
            WebViewActivity.launch((this), "playerteam/basteam-info" + "?teamId=" + mMatchEntry.hteam_id);
        }
    }

    private Handler mHander = new Handler();
    private int mCount = 0;
    /**
     * Counts whole seconds from onCreate to onDestroy by reposting itself every 1000 ms, including
     * time spent in the background or in a floating window.
     */
    private Runnable mCounter = new Runnable() {
        @Override
        public void run() {
            mCount++;
            mHander.postDelayed(this, 1000);
        }
    };
    /**
     * Null until the first detail response reaches setupAll.
     */
    private MatchEntry mMatchEntry;

    /**
     * Reloads the same match, which runs setupAll again with fresh data.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(thread = EventThread.MAIN_THREAD)
    public void changeVedio(EventFreshMatchDetail detail) {
        Timber.d("加载另外的比赛t=" + detail);
        requestMatchDetail(mMatchType, mMatchId);
    }

    /**
     * The big score changes only while the match is running; the toolbar and top scores are
     * updated whatever the status.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventMatchDataChange(EventMatchDataChange event) {
        Timber.d("收到比赛数据变动事件event=" + event);

        TextView tvScore = findViewById(R.id.match_score);
        if (null != mMatchEntry && null != mMatchEntry.matchStatus && MatchStatus.MATCHING == mMatchEntry.matchStatus) {
            if (null != tvScore) {
                tvScore.setText(event.homeScore + "-" + event.awayScore);
            }
        }
        if (null != mToobarHomeScore) {
            mToobarHomeScore.setText(event.homeScore);
        }
        if (null != mToobarAwayScore) {
            mToobarAwayScore.setText(event.awayScore);
        }
        if (mTopTeamScore != null) {
            mTopTeamScore.setText(String.format("%s - %s", event.homeScore, event.awayScore));
        }

    }

    private TextView matchStatus, time;
    /**
     * Blinking mark next to the running time, animated by setFlickerAnimation.
     */
    private TextView img_time_line;

    /**
     * Ignores events for other matches. A score like "2-1" splits into "2" and "1" for every score
     * label; a score without a dash changes nothing. Status labels are rewritten only where
     * visible, and a time of "00:00" hides the blinking mark.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventFootBallOnline(EventPlayerOnline event) {
        Timber.d("收到足球直播事件 msgtype=1 event=" + event.toString());
        if (mMatchEntry != null) {
            if (mMatchEntry.id == event.getMid()) {
                String score = event.getScore();
                String[] scores = score.split("-");
                TextView tvScore = this.findViewById(R.id.match_score);
                if (scores.length > 1) {
                    if (null != mMatchEntry && null != mMatchEntry.matchStatus && MatchStatus.MATCHING == mMatchEntry.matchStatus) {

                        if (null != tvScore) {
                            tvScore.setText(scores[0] + "-" + scores[1]);
                        }
                    }
                    if (null != mToobarHomeScore) {
                        mToobarHomeScore.setText(scores[0]);
                    }
                    if (null != mToobarAwayScore) {
                        mToobarAwayScore.setText(scores[1]);
                    }
                    if (mTopTeamScore != null) {
                        mTopTeamScore.setText(String.format("%s - %s", scores[0], scores[1]));
                    }
                }
                if (tvMatchStatus.getVisibility() == View.VISIBLE) {
                    setMatchStatus(event, tvMatchStatus);

                }
                if (matchStatus.getVisibility() == View.VISIBLE) {
                    setMatchStatus(event, matchStatus);
                    Timber.d("event.getTime()===================" + event.getTime());
                    time.setText(event.getTime());
                    if (!event.getTime().equals("00:00")) {
                        img_time_line.setVisibility(View.VISIBLE);
                        setFlickerAnimation(img_time_line);
                    } else {
                        img_time_line.setVisibility(View.INVISIBLE);
                        img_time_line.clearAnimation();
                    }

                } else {
                    img_time_line.setVisibility(View.INVISIBLE);
                    img_time_line.clearAnimation();
                }


            }
        }


    }

    /**
     * Maps a status code to a label, using football wording for type 1 and basketball wording
     * otherwise: code 2 gives first_half or section1, and code 8 gives the_end or section4. Codes
     * 14 and 15 set text only for type 2, and unknown codes leave the label unchanged.
     */
    private void setMatchStatus(EventPlayerOnline event, TextView view) {
        switch (event.getStatus()) {
            case 1:
                view.setText(getResources().getString(R.string.unplayed));
                break;
            case 2:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.first_half));
                } else {
                    view.setText(getResources().getString(R.string.section1));
                }
                break;
            case 3:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.midfield));
                } else {
                    view.setText(getResources().getString(R.string.the_end_of_the_first_verse));
                }
                break;
            case 4:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.second_half));
                } else {
                    view.setText(getResources().getString(R.string.section2));
                }
                break;
            case 5:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.extra_time));
                } else {
                    view.setText(getResources().getString(R.string.the_end_of_the_second_verse));
                }
                break;
            case 6:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.extra_time));
                } else {
                    view.setText(getResources().getString(R.string.section3));
                }
                break;
            case 7:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.penalty_shootout));
                } else {
                    view.setText(getResources().getString(R.string.end_of_the_third_verse));
                }
                break;
            case 8:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.the_end));
                } else {
                    view.setText(getResources().getString(R.string.section4));
                }
                break;
            case 9:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.delay));
                } else {
                    view.setText(getResources().getString(R.string.extra_time));
                }
                break;
            case 10:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.discontinue));
                } else {
                    view.setText(getResources().getString(R.string.the_end));
                }
                break;
            case 11:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.cut_in_half));
                } else {
                    view.setText(getResources().getString(R.string.discontinue));
                }
                break;
            case 12:
                view.setText(getResources().getString(R.string.cancel));
                break;
            case 13:
                if (mMatchType == 1) {
                    view.setText(getResources().getString(R.string.to_be_determined));
                } else {
                    view.setText(getResources().getString(R.string.deferment));
                }
                break;
            case 14:
                if (mMatchType == 2) {
                    view.setText(getResources().getString(R.string.cut_in_half));
                }
                break;

            case 15:
                if (mMatchType == 2) {
                    view.setText(getResources().getString(R.string.to_be_determined));
                }
                break;
        }

    }

    /**
     * Shows the inline player layout and marks it active; each call restarts the ten-minute watch
     * timer.
     */
    private void playLiveShow() {
        isVideoing = true;
        mRlContainer.setVisibility(View.GONE);
        mLayoutContent.setVisibility(View.GONE);
        mToolbarInfo.setVisibility(View.GONE);
        mToolbarTitle.setVisibility(View.VISIBLE);
        mPlayerContainer.setVisibility(View.VISIBLE);
        mRootMatchInfo.setVisibility(View.VISIBLE);
        mBtnLinkTv.setVisibility(View.VISIBLE);
        startRecordSeeTime();
    }

    /**
     * Starts or switches playback; liveIsSwitch true means a new stream was picked and the player
     * must load it. Nothing happens while the page is finishing. Playback mode plays videoUrl
     * directly, except for 暂无, which plays nothing. Live mode finds a reachable stream off the
     * main thread, then builds or reattaches the player on it.
     */
    private void playLive(boolean liveIsSwitch) {
        if (!isFinishing()) {
            if (!ExampleUtil.isEmpty(videoUrl)) {
                if (!videoUrl.equals("暂无")) {
                    // The player is created once per tag; later calls reuse it and only rebuild
                    // the controller components.
                    MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
                    if (floatVideoView == null) {


                        floatVideoView = PIPManager.getInstance().createVideoView(mFloatVideoTag);

                        if (videoController == null) {
                            videoController = new VideoController(mActivity);
                        }
                        videoController.addDefaultControlComponent("", false, getDefinitionName(), new VideoLiveBottomControlView.changeDefinitionLisen() {
                                    @Override
                                    public void onDefinitionChanged(View v) {
                                        Timber.e("onDefinitionChanged");
                                        initPopWindow(v);
                                    }
                                }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                    @Override
                                    public void onDonnakuChanged(boolean switchDanmuLisen) {
                                        isOpenDanmaku = switchDanmuLisen;
                                        SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                        if (isOpenDanmaku) {

                                            showDanMu();
                                        } else {
                                            hideDanMu();
                                        }
                                    }
                                }
                        );
                        floatVideoView.setVideoController(videoController);
                        getAdv();


                        if (isOpenDanmaku) {
                            showDanMu();
                            Timber.d("[playLive] 弹幕打开状态");
                        } else {
                            hideDanMu();
                            Timber.d("[playLive] 弹幕关闭状态");
                        }
                        mPlayerContainer.addView(floatVideoView);
                    } else {
                        Timber.d("不为空，直接添加 mFloatVideoTag=" + mFloatVideoTag);
                        // Detached first, because a view can have only one parent and this one may
                        // still sit in the floating window.
                        Utils.removeViewFormParent(floatVideoView);
                        if (videoController == null) {
                            videoController = new VideoController(mActivity);
                        }
                        videoController.addDefaultControlComponent("", false, getDefinitionName(), new VideoLiveBottomControlView.changeDefinitionLisen() {
                                    @Override
                                    public void onDefinitionChanged(View v) {
                                        Timber.e("onDefinitionChanged");
                                        initPopWindow(v);

                                    }
                                }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                    @Override
                                    public void onDonnakuChanged(boolean switchDanmuLisen) {
                                        isOpenDanmaku = switchDanmuLisen;
                                        SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                        if (isOpenDanmaku) {

                                            showDanMu();

                                        } else {
                                            hideDanMu();
                                        }
                                    }
                                }
                        );
                        floatVideoView.setVideoController(videoController);
                        getAdv();
                        videoController.setPlayState(3);
                        mPlayerContainer.addView(floatVideoView);
                        if (isOpenDanmaku) {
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
                        floatVideoView.setUrl(videoUrl, getHeader());
                    } else {
                        floatVideoView.setUrl(videoUrl, getHeader());
                    }

                    // A running player only gets its stream chips. A stopped one starts, and
                    // resumes from "sp_num" when this url is the one onDestroy saved as "sp_url".
                    if (floatVideoView.isPlaying()) {
                        initPlayLivesName();
                        Timber.d("还原");

                    } else {
                        initPlayLivesName();
                        floatVideoView.start();
                        Timber.e("这里运行了1 videoUrl=" + videoUrl+"    url="+SPUtils.getInstance().getString("sp_url"));
                        if (videoUrl.equals(SPUtils.getInstance().getString("sp_url"))) {
                            floatVideoView.seekTo(SPUtils.getInstance().getLong("sp_num"));
                            Timber.e("这里运行了2" + SPUtils.getInstance().getLong("sp_num"));
                        }
                        // A floating window showing another player is paused and closed. If the
                        // floating view is this player, the method returns before playLiveShow.
                        if (null != PIPManager.getInstance().getFloatVideoView()) {
                            if (floatVideoView == PIPManager.getInstance().getFloatVideoView()) {


                                return;
                            }
                            Timber.d("已经有悬浮窗了");
                            PIPManager.getInstance().pauseAll();
                            PIPManager.getInstance().stopFloatWindow();
                            PIPManager.getInstance().resetVideoView();
                        } else {
                            Timber.d("没有悬浮窗");
                        }
                    }

                    playLiveShow();
                }
            } else {
                // Probes streams on the io scheduler and skips those with status 0. With a chosen
                // name, only the entry of that name counts; otherwise the first that answers 200
                // wins. If none qualifies, the map returns null, which RxJava 3 reports as an
                // error, so the error consumer shows the toast and loads ads.
                Flowable.just(mMatchEntry.live_urls)
                        .subscribeOn(Schedulers.io())
                        .map(new Function<List<MatchEntry.LiveUrl>, MatchEntry.LiveUrl>() {
                            @Override
                            public MatchEntry.LiveUrl apply(List<MatchEntry.LiveUrl> liveUrls) throws Throwable {
                                for (MatchEntry.LiveUrl liveUrl : liveUrls) {
                                    if (liveUrl.status == 0) {
                                        continue;
                                    }
                                    if (!TextUtils.isEmpty(mPlayLiveUrlName)) {
                                        Timber.d("指定清晰度播放");
                                        if (mPlayLiveUrlName.equals(liveUrl.name)) {
                                            if (checkVideoUrlStatus(liveUrl.url)) {
                                                return liveUrl;
                                            }
                                        }
                                    } else {
                                        if (checkVideoUrlStatus(liveUrl.url)) {
                                            return liveUrl;
                                        }
                                    }


                                }
                                return null;
                            }
                        }).unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<MatchEntry.LiveUrl>() {
                            @Override
                            public void accept(MatchEntry.LiveUrl curLiveUrl) throws Throwable {
                                Timber.d("可播放 item=" + curLiveUrl);
                                if (null == curLiveUrl) {
                                    Timber.d("直播流item 为空");
                                    getAdv();
                                    return;
                                }
                                // The layout and stored stream come first, so onResume can restore
                                // the stream from "CUR_LIVEURL" if the player later moves to a
                                // floating window.
                                setPlayLiveBg();
                                playLiveShow();
                                setAppbarScroll(false);
                                ActivityVideo.this.curLiveUrl = curLiveUrl;
                                SharedPreferencesUtil.putString(XQ.getApplication(), "CUR_LIVEURL", JSON.toJSONString(ActivityVideo.this.curLiveUrl));

                                MyVideoView floatVideoView = PIPManager.getInstance().getVideoViewByTag(mFloatVideoTag);
                                if (floatVideoView == null) {
                                    // New player: the chosen name becomes the stream's own name
                                    // and is saved as "LIVE_NAME". The controller is built with
                                    // it, and the danmaku overlay added and the url set before
                                    // start below.
                                    floatVideoView = PIPManager.getInstance().createVideoView(mFloatVideoTag);

                                    if (videoController == null) {
                                        videoController = new VideoController(mActivity);
                                    }
                                    boolean constainTime = ExampleUtil.isEmpty(videoUrl);
                                    mPlayLiveUrlName = ActivityVideo.this.curLiveUrl.name;
                                    Timber.d("videoView ==null mPlayLiveUrlName=" + mPlayLiveUrlName);
                                    SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", curLiveUrl.name);
                                    videoController.addDefaultControlComponent("", constainTime, curLiveUrl.name, new VideoLiveBottomControlView.changeDefinitionLisen() {
                                                @Override
                                                public void onDefinitionChanged(View v) {
                                                    initPopWindow(v);

                                                    Timber.e("onDefinitionChanged");

                                                }
                                            }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                                @Override
                                                public void onDonnakuChanged(boolean switchDanmuLisen) {
                                                    isOpenDanmaku = switchDanmuLisen;
                                                    SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                                    if (isOpenDanmaku) {

                                                        showDanMu();

                                                    } else {
                                                        hideDanMu();
                                                    }
                                                }
                                            }
                                    );


                                    floatVideoView.setVideoController(videoController);
                                    videoController.addControlComponent(mMyDanmakuView);

                                    mPlayerContainer.addView(floatVideoView);
                                    getAdv();
                                    String ext = MimeTypeMap.getFileExtensionFromUrl(ActivityVideo.this.curLiveUrl.url);
                                    Timber.d("ext=" + ext);
                                    if (ext.equals("flv")) {
                                        floatVideoView.setUrl(ActivityVideo.this.curLiveUrl.url, getHeader());
                                    } else {
                                        floatVideoView.setUrl(ActivityVideo.this.curLiveUrl.url, getHeader());
                                    }
                                    if (isOpenDanmaku) {
                                        showDanMu();
                                        Timber.d("[playLive] 弹幕打开状态");
                                    } else {
                                        hideDanMu();
                                        Timber.d("[playLive] 弹幕关闭状态");
                                    }

                                    floatVideoView.addOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
                                        @Override
                                        public void onPlayStateChanged(int state) {
                                            Timber.d("onPlayStateChanged=" + state);

                                        }
                                    });
                                } else {
                                    // Switching on an existing player loads the new url. For an
                                    // anchor stream (index 0) the chat room follows: the room id
                                    // is posted as EventChangeChatRoom and stored in num, and the
                                    // socket is reconnected so it opens with that room.
                                    if (liveIsSwitch) {
                                        //切换直播流
                                        String ext = MimeTypeMap.getFileExtensionFromUrl(ActivityVideo.this.curLiveUrl.url);
                                        Timber.d("ext=" + ext);
                                        if (ext.equals("flv")) {
                                            floatVideoView.setUrl(ActivityVideo.this.curLiveUrl.url, getHeader());
                                        } else {
                                            floatVideoView.setUrl(ActivityVideo.this.curLiveUrl.url, getHeader());
                                        }
                                        if(ActivityVideo.this.curLiveUrl.index==0){
                                            ApiLoader.getRoomId(mMatchEntry.type, mMatchEntry.id, ""+ActivityVideo.this.curLiveUrl.room_num)
                                                    .subscribe(new Consumer<EntryRoomID>() {
                                                        @Override
                                                        public void accept(EntryRoomID entryRoomID) throws Throwable {
                                                            Timber.e("获取主播聊天室成功resp=" + entryRoomID);
                                                            RxBus.get().post(new EventChangeChatRoom(entryRoomID.getRoomid()));
                                                            num = entryRoomID.getRoomid();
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
                                    // Same detaching as in playback mode, before the player
                                    // returns to this page's container.
                                    Utils.removeViewFormParent(floatVideoView);
                                    if (videoController == null) {
                                        videoController = new VideoController(mActivity);
                                    }
                                    boolean constainTime = ExampleUtil.isEmpty(videoUrl);
                                    String liveName = "";
                                    Timber.d("mPlayLiveUrlName=" + mPlayLiveUrlName);
                                    // Controller label: the chosen name, else the saved
                                    // "LIVE_NAME", else the first usable stream name.
                                    if (ExampleUtil.isEmpty(mPlayLiveUrlName)) {
                                         liveName = SharedPreferencesUtil.getString(XQ.getApplication(), "LIVE_NAME", "");
                                         if(ExampleUtil.isEmpty(liveName)){
                                             liveName = getDefinitionName();
                                         }
                                    } else {
                                        liveName = mPlayLiveUrlName;
                                    }
                                    videoController.addDefaultControlComponent("", constainTime, liveName, new VideoLiveBottomControlView.changeDefinitionLisen() {
                                                @Override
                                                public void onDefinitionChanged(View v) {
                                                    Timber.e("onDefinitionChanged");
                                                    initPopWindow(v);

                                                }
                                            }, new VideoLiveBottomControlView.switchDanmakuLisen() {
                                                @Override
                                                public void onDonnakuChanged(boolean switchDanmuLisen) {
                                                    isOpenDanmaku = switchDanmuLisen;
                                                    SharedPreferencesUtil.putBoolean(XQ.getApplication(), "IS_OPEN_DANMAKU", isOpenDanmaku);
                                                    if (isOpenDanmaku) {

                                                        showDanMu();

                                                    } else {
                                                        hideDanMu();
                                                    }
                                                }
                                            }
                                    );
                                    floatVideoView.setVideoController(videoController);
                                    // The overlay may still hang on the player's previous
                                    // controller or parent, so it is detached before being added
                                    // again.
                                    if (mMyDanmakuView != null) {
                                        if (mMyDanmakuView.getParent() != null && mMyDanmakuView.getParent() instanceof ViewGroup) {
                                            ViewGroup parent = (ViewGroup) mMyDanmakuView.getParent();
                                            parent.removeView(mMyDanmakuView);
                                        }
                                        videoController.removeView(mMyDanmakuView);
                                        Timber.d("[onResume] mMyDanmakuView不为空，移除");
                                    } else {
                                        Timber.d("[onResume] mMyDanmakuView为空，新建");
                                        mMyDanmakuView = new MyDanmakuView(ActivityVideo.this);

                                    }
                                    videoController.addControlComponent(mMyDanmakuView);

                                    if (isOpenDanmaku) {
                                        showDanMu();
                                        Timber.d("[playLive] 弹幕打开状态");
                                    } else {
                                        hideDanMu();
                                        Timber.d("[playLive] 弹幕关闭状态");
                                    }

                                    videoController.setPlayState(3);


                                    mPlayerContainer.addView(floatVideoView);
                                    getAdv();
                                }


                                // After a switch, a playing player needs replay(true) to pick up
                                // the new url; otherwise it keeps running.
                                if (floatVideoView.isPlaying()) {
                                    initPlayLivesName();
                                    Timber.d("还原");
                                    if (liveIsSwitch) {
                                        floatVideoView.replay(true);

                                    }

                                } else {
                                    initPlayLivesName();
                                    Timber.d("开始播放视频");
                                    // Start is skipped if the page began finishing while the probe
                                    // ran.
                                    if (!isFinishing()) {
                                        floatVideoView.start();
                                    }

                                    if (null != PIPManager.getInstance().getFloatVideoView()) {
                                        if (floatVideoView == PIPManager.getInstance().getFloatVideoView()) {
                                            return;
                                        }
                                        Timber.d("已经有悬浮窗");
                                        PIPManager.getInstance().pauseAll();
                                        PIPManager.getInstance().stopFloatWindow();
                                        PIPManager.getInstance().resetVideoView();
                                    } else {
                                        Timber.d("没有悬浮窗");
                                    }
                                }

                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Throwable {
                                Timber.e(throwable, "播放直播流异常:");
                                Toast toast = Toast.makeText(getApplicationContext(), "当前直播不可用,请稍后再试", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.TOP, 0, 250);
                                toast.show();
                                getAdv();
                            }
                        });
            }


        }

    }

    /**
     * Also rechecks VIP, whose reply can hide the ads. The stream id is the first global stream's,
     * else "1"; no global streams and an empty id both give "1".
     */
    private void getAdv() {
        checkIsVip();
        String streamId = "1";
        if (null != mMatchEntry) {
            if (mMatchEntry.global_live_urls != null && mMatchEntry.global_live_urls.size() > 0) {
                streamId = mMatchEntry.global_live_urls.get(0).streamId;
            }
        }
        if (!TextUtils.isEmpty(streamId)) {
            String stream = streamId;
            getVideoAdv(stream);
        } else {
            String stream = "1";
            getVideoAdv(stream);
        }
    }


    /**
     * Crossfades the toolbar info against the header while the app bar collapses. With a range of
     * 300 px, offset -150 gives 0.5 for all three views, and offset -300 shows the toolbar info
     * fully and hides content and title. An offset of zero with a range of zero is skipped, which
     * avoids 0/0.
     */
    void initAppBar() {
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                int absOffset = Math.abs(offset);
                int range = appBarLayout.getTotalScrollRange();
                if (absOffset != 0 || range != 0) {
                    float percent = (float) absOffset / range;
                    float alpha = 1 - percent;
                    mToolbarInfo.setAlpha(percent);
                    mLayoutContent.setAlpha(alpha);
                    mToolbarTitle.setAlpha(alpha);
                }
            }
        });
    }

    /**
     * Bottom sheet for the floating window: deny starts the in-app window right away, allow
     * requests the overlay permission, and cancel only closes the sheet.
     */
    private void showSystemFloatDialog() {
        mSystemFloatDialog = new BottomSheetDialog(mActivity, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_system_float_perm, null);
        FrameLayout frameLayout = mSystemFloatDialog.findViewById(R.id.design_bottom_sheet);
        if (frameLayout != null) {
            frameLayout.setBackgroundResource(android.R.color.transparent);
        }

        view.findViewById(R.id.btn_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSystemFloatDialog.dismiss();
                Timber.d("应用内悬浮窗");
                startFloatWindow();

            }
        });
        view.findViewById(R.id.btn_allow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSystemFloatDialog.dismiss();
                Timber.d("系统悬浮窗");
                // canFloatVideo stays false while the permission screen is open and is set back in
                // both callbacks. The window starts only when every requested permission is
                // granted.
                canFloatVideo = false;
                XXPermissions.with(mActivity)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .request(new OnPermissionCallback() {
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
     * Returns the chosen name, else the first live_urls entry with a status other than 0 and a
     * non-empty name, else "". Entries (status 0, "A"), (1, "") and (1, "C") give "C".
     */
    private String getDefinitionName() {
        Timber.d("getDefinitionName mPlayLiveUrlName=" + mPlayLiveUrlName);
        String name = "";
        if (!ExampleUtil.isEmpty(mPlayLiveUrlName)) {
            name = mPlayLiveUrlName;
            Timber.d("getDefinitionName1=" + mPlayLiveUrlName);
        } else {
            if (mMatchEntry != null) {
                for (MatchEntry.LiveUrl liveUrl : mMatchEntry.live_urls) {
                    if (liveUrl.status == 0) {
                        continue;
                    }
                    if (!ExampleUtil.isEmpty(liveUrl.name)) {
                        name = liveUrl.name;
                        Timber.d("getDefinitionName2=" + liveUrl.name);
                        break;
                    }
                }
            }
        }
        return name;
    }

    boolean canFloatVideo = true;
    /**
     * Set by shareSystem and cleared by onResume.
     */
    boolean isSharing = false;

    /**
     * Popup of playable stream names, anchored on the controller's definition button; fewer than
     * two names shows nothing. Picking a name stores it in the field and both preferences, writes
     * it onto the button, and switches with playLive(true). The popup closes in either case.
     */
    private void initPopWindow(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        final List<String> items = getCanPlayLives();

        View view = layoutInflater.inflate(R.layout.item_popview, null, false);
        if (items.size() <= 1) return;
        popWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        LinearLayout content = (LinearLayout) view.findViewById(R.id.ll_pop_content);
        for (int i = 0; i < items.size(); i++) {
            TextView item = new TextView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = 10;
            item.setLayoutParams(layoutParams);

            item.setText(items.get(i));
            item.setTextColor(Color.WHITE);
            final int finalI = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPlayLiveUrlName = items.get(finalI);
                    SPUtils.getInstance().put("match_live_name", items.get(finalI), true);
                    SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", items.get(finalI));
                    Timber.e("开始切换清晰度 mPlayLiveUrlName=" + mPlayLiveUrlName);
                    if (!ExampleUtil.isEmpty(items.get(finalI))) {
                        ((TextView) v).setText(items.get(finalI));
                        playLive(true);

                    }
                    popWindow.dismiss();

                }
            });

            content.addView(item);
        }
        popWindow.setAnimationStyle(R.style.FragmentDialogAnimation);
        popWindow.setTouchable(true);
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });

        popWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Drops down from the button with a -200 px offset, so it opens upward over the controls.
        // The transparent background lets it close on outside touches.
        popWindow.showAsDropDown(v, 0, -200);

    }

    /**
     * Names from allLiveUrlList, not live_urls, with status 1 and no 动画 in the name. Null entries
     * are skipped, and a missing list gives an empty result.
     */
    private List<String> getCanPlayLives() {
        List<String> items = new ArrayList<>();

        if (null != mMatchEntry && null != mMatchEntry.allLiveUrlList) {
            for (int i = 0; i < mMatchEntry.allLiveUrlList.size(); i++) {
                MatchEntry.LiveUrl liveUrl = mMatchEntry.allLiveUrlList.get(i);
                if (liveUrl != null && !liveUrl.name.contains("动画")) {
                    if (1 == liveUrl.status) {
                        items.add(liveUrl.name);
                    }
                }
            }
        }
        Timber.d("getCanPlayLives=" + items.size());
        return items;
    }

    /**
     * Names of animation entries containing 动画, with no status check.
     */
    private List<String> getCanPlayAnim() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < mMatchEntry.live_cartoon_url.size(); i++) {
            MatchEntry.LiveUrl liveUrl = mMatchEntry.live_cartoon_url.get(i);
            if (liveUrl != null) {
                if (liveUrl.name.contains("动画")) {
                    items.add(liveUrl.name);
                }
            }
        }
        return items;
    }


    /**
     * 设置闪烁动画
     *
     * @param view
     */
    private void setFlickerAnimation(View view) {
        // Alpha goes from 1 to 0 over 1500 ms and reverses endlessly, so the view fades out and
        // back every 3000 ms.
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        view.setAnimation(alphaAnimation);
    }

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
        boolean islive = true;
        mMyDanmakuView.addDanmaku("这是一条文字弹幕~", islive);
    }

    /**
     * String actions posted on RxBus. cancel_video_adv_tip_click fetches the admin who removes ads
     * and shows the tip panel in place of the title bar. The full-screen variant hands the same
     * info to the controller, and link_customer opens the customer chat. Both ad actions do
     * nothing before the detail arrives, and their request errors are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEventCancelAdv(String action) {
        if("cancel_video_adv_tip_click".equals(action)){
            if(mMatchEntry == null) return;
            ApiLoader.getNoAdvInfo(mMatchEntry.type,mMatchEntry.id).subscribe(info -> {
                if(info!=null){
                    String adminId = info.adminId;
                    String adminName = info.adminName;
                    ((TextView) findViewById(R.id.tv_no_adv_nick_name)).setText(adminName);
                    tvContent.setText(adminId);
                    tvContent.setTag(adminId);
                    llTop.setVisibility(View.GONE);
                    flCancelAdvTip.setVisibility(View.VISIBLE);
                }

            }, throwable -> {

            });

        }else if("full_s_cancel_video_adv_tip_click".equals(action)){
            if(videoController!=null){
                if(mMatchEntry == null) return;
                ApiLoader.getNoAdvInfo(mMatchEntry.type,mMatchEntry.id).subscribe(info -> {
                    if(info!=null){
                        videoController.showFullSCancelAdvTip(info);
                    }
                }, throwable -> {

                });
            }
        }else if("link_customer".equals(action)){
            //联系在线客服
            showChatRoomPop();
        }
    }

    /**
     * Non-empty chat messages are kept in message and drawn as danmaku with false as the second
     * argument, whereas addDanmaku passes true.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEventMainThread(EventChatMessage em) {

        if (!ExampleUtil.isEmpty(em.message)) {
            message.add(em.message);
            if (null != mMyDanmakuView) {
                mMyDanmakuView.addDanmaku(em.message, false);
            }

        }
    }


    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void finishVideoActivity(EventFinishVideoActivity event) {
        Timber.d("finishVideoActivity");
        finish();
    }


    /**
     * Animation web page, created on the first playAmin and reused after that.
     */
    private AgentWeb mAgentWeb;
    private OkHttpConnect okHttpConnect;
    private List<String> message;


    /**
     * Opens the match socket only when the detail carries a token and the match is running.
     * "zuqiu" is passed for type 1 and "lanqiu" for other types, along with the room id in num,
     * which is "0" unless an anchor room was found.
     */
    void connectWs() {
        String token = "";
        if (null != mMatchEntry) {
            if (!ExampleUtil.isEmpty(mMatchEntry.token)) {
                token = mMatchEntry.token;
            }
        }
        if (TextUtils.isEmpty(token)) {
            Timber.d("检查连接 直播token为空，跳过ws");
            return;
        } else {
            Timber.d("检查连接websocket mWebSocket=" + mWebSocket + "  mWebSocketDisposable=" + mWebSocketDisposable);
            if (MatchStatus.MATCHING == mMatchEntry.matchStatus) {
                if (mMatchEntry.type == 1) {
                    ApiLoader.getMatchDetailWebSocket("zuqiu", token, mMatchEntry.id, mWebSocketListener,num);
                } else {
                    ApiLoader.getMatchDetailWebSocket("lanqiu", token, mMatchEntry.id, mWebSocketListener,num);
                }
            }

        }

    }

    /**
     * Polling is disposed before the socket closes, so no send hits a closing socket; 1000 is the
     * WebSocket normal-closure code. Both fields are static and are reset to null.
     */
    void closeWs() {
        Timber.d("关闭ws");
        if (mWebSocketDisposable != null) {
            mWebSocketDisposable.dispose();
            mWebSocketDisposable = null;
        }
        if (null != mWebSocket) {
            mWebSocket.close(1000, "Goodbye !");
            mWebSocket = null;
        }
    }

    /**
     * Logs the same message for any result code.
     */
    @Override
    public void featureCallbackResult(int resultCode, String resultMsg) {
        Log.e("测试", "上传成功");
    }


    //过滤出主播流（index为0且地址不为空）
    private List<MatchEntry.LiveUrl> getGlobalLiveurls(List<MatchEntry.LiveUrl> live_urls) {
        // Returns a new list in input order; the input is not changed.
        List<MatchEntry.LiveUrl> liveUrl1 = new ArrayList<>();
        for (int i = 0; i < live_urls.size(); i++) {
            if (live_urls.get(i).index == 0 && !ExampleUtil.isEmpty(live_urls.get(i).url)) {
                liveUrl1.add(live_urls.get(i));
            }
        }
        return liveUrl1;
    }

    /**
     * True when an index-0 entry has exactly this name; unlike getGlobalLiveurls it does not look
     * at the url. The name must not be null.
     */
    private boolean isGlobalLiveurls(String name, List<MatchEntry.LiveUrl> live_urls) {
        boolean flag = false;
        for (int i = 0; i < live_urls.size(); i++) {
            if (live_urls.get(i).index == 0) {
                if (name.equals(live_urls.get(i).name)) {
                    flag = true;
                    break;
                }
            }

        }
        return flag;
    }

    /**
     * Placeholder background behind the player, chosen by sport; it is black when there is no
     * detail.
     */
    private void setPlayLiveBg() {
        if (null != mMatchEntry) {
            if (mMatchEntry.type == 1) {
                mPlayerContainer.setBackgroundResource(R.mipmap.bg_football_default);
            } else {
                mPlayerContainer.setBackgroundResource(R.mipmap.bg_basketball_default);
            }
        } else {
            mPlayerContainer.setBackgroundColor(Color.parseColor("#000000"));
        }

    }


    /**
     * Set by the play button; onDestroy reads it to decide whether to store the playback url.
     */
    private boolean saveFlag = false;
    /**
     * Chat room id given to the socket; "0" stands for the default room, and an anchor room id
     * replaces it.
     */
    private String num = "0";


    /** TV cast: the movie part's cast screen plays the url on a TV. */
    private void linkTv(String url) {
        startActivity(new Intent(this, com.live.qiusubasdk.ScreenCastActivity.class).putExtra("mediaUrl", url));
    }

    /**
     * Rebuilds the stream chips in live mode (no playback url, or 暂无); playback mode hides them.
     * Each live_urls entry becomes one chip in order, and the chosen name gets the outline, or the
     * first chip when none is chosen. With entries A, B, C and name B, chip B is outlined.
     */
    private void initPlayLivesName() {
        if (ExampleUtil.isEmpty(videoUrl) || videoUrl.equals("暂无")) {
            if (null != mMatchEntry) {
                if (null != mMatchEntry.live_urls) {
                    if (mMatchEntry.live_urls.size() > 0) {
                        ll_play_lives.setVisibility(View.VISIBLE);

                        if (ll_play_lives.getChildCount() > 0) {
                            ll_play_lives.removeAllViews();
                        }
                        Timber.d("mMatchEntry.live_urls.size()=" + mMatchEntry.live_urls.size());
                        for (int i = 0; i < mMatchEntry.live_urls.size(); i++) {
                            TextView textView = new TextView(this);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams.gravity = Gravity.CENTER;
                            layoutParams.leftMargin = 10;
                            layoutParams.rightMargin = 10;
                            textView.setText(mMatchEntry.live_urls.get(i).name);
                            textView.setTextSize(11);
                            textView.setTextColor(getResources().getColor(R.color.white));
                            textView.setLayoutParams(layoutParams);
                            textView.setPadding(15, 5, 15, 5);
                            if (mPlayLiveUrlName.equals(mMatchEntry.live_urls.get(i).name)) {
                                textView.setBackgroundResource(R.drawable.shape_line_white_5dp);
                            } else {
                                if (i == 0 && ExampleUtil.isEmpty(mPlayLiveUrlName)) {
                                    textView.setBackgroundResource(R.drawable.shape_line_white_5dp);
                                }
                            }

                            ll_play_lives.addView(textView);


                        }
                        // Tapping a chip outlines it, clears the others, stores its name in the
                        // field and both preferences, and switches with playLive(true). Tapping C
                        // after B gives mPlayLiveUrlName "C".
                        for (int j = 0; j < ll_play_lives.getChildCount(); j++) {
                            final int finalJ = j;
                            ll_play_lives.getChildAt(j).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            for (int k = 0; k < ll_play_lives.getChildCount(); k++) {
                                                if (finalJ == k) {
                                                    ((TextView) ll_play_lives.getChildAt(k)).setBackgroundResource(R.drawable.shape_line_white_5dp);
                                                    if(mMatchEntry.live_urls.size()>=k){
                                                        mPlayLiveUrlName = mMatchEntry.live_urls.get(k).name;
                                                    }
                                                    SPUtils.getInstance().put("match_live_name", mMatchEntry.live_urls.get(k).name, true);
                                                    SharedPreferencesUtil.putString(XQ.getApplication(), "LIVE_NAME", mMatchEntry.live_urls.get(k).name);
                                                    Timber.e("开始切换 mPlayLiveUrlName=" + mPlayLiveUrlName);
                                                    if (!ExampleUtil.isEmpty(mMatchEntry.live_urls.get(k).name)) {
                                                        playLive(true);
                                                    }
                                                } else {
                                                    ((TextView) ll_play_lives.getChildAt(k)).setBackground(null);
                                                }

                                            }
                                        }
                                    }
                            );

                        }
                    }


                }

            }

        } else {
            ll_play_lives.setVisibility(View.GONE);
        }

    }

    public void showDataTab() {
    }
}
