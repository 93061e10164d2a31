/*
 * Runs the home screen: a top tab row pages through match-category fragments, a bottom bar posts
 * list filters, a short-lived strip shows match notifications, and a WebSocket brings live and
 * finished match updates. onCreate picks the tab titles for the translated or normal mode and
 * stores a language code, then wires the views, tabs, permissions, channel lookup and update check
 * in a fixed order. Other components talk to this screen over RxBus. It posts filter, refresh and
 * list-update events, and it subscribes to token, notification, filter-visibility and user-info
 * events. The socket opens only when an EventGetToken with a non-empty token arrives. The
 * heartbeat and reconnect both run on mHandler, which onDestroy clears and nulls to stop both;
 * they report the "FATHER_MATCH_TYPE" tab position that the top tab listener writes.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.dkplayer.PIPManager;
import com.live.shuoqiudi.entity.AppChannelResp;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.entity.ResponsNickName;
import com.live.shuoqiudi.entity.TabEntity;
import com.live.shuoqiudi.entity.UserBean;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.event.EventCatMatchListRefresh;
import com.live.shuoqiudi.event.EventFilter;
import com.live.shuoqiudi.event.EventFinishHomeMatchList;
import com.live.shuoqiudi.event.EventFreshHomeMatchList;
import com.live.shuoqiudi.event.EventFreshHomeSwitch;
import com.live.shuoqiudi.event.EventGetToken;
import com.live.shuoqiudi.event.EventLoginSuccess;
import com.live.shuoqiudi.event.EventUpdateUserInfo;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.adapter.BallNotifyAdapter;
import com.live.shuoqiudi.ui.fragment.FragmentInformation;
import com.live.shuoqiudi.ui.fragment.FragmentMatchCatH5;
import com.live.shuoqiudi.ui.fragment.FragmentMatchOtherH5;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.NotifyUtils;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.SharedPreferencesUtil;
import com.live.shuoqiudi.utils.SystemUtils;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.share2.Share2;
import com.live.shuoqiudi.websocket.MatchListWebSocketListener;
import com.live.shuoqiudi.widget.MyVideoView;
import com.live.shuoqiudi.widget.tablayout.MatchCenterBottomTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.CustomTabEntity;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.live.shuoqiudi.xupdate.XUpdate;
import com.live.shuoqiudi.xupdate.utils.UpdateUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;

import timber.log.Timber;

/**
 * Implementing the socket listener's callback interface lets the MatchListWebSocketListener built
 * in onCreate call back into this activity when it needs to reconnect.
 */
public class ActivityHomeH5 extends ActivityBase implements MatchListWebSocketListener.disConnectListener {
    private TabLayout mTabLayout;
    /**
     * Holds seven titles in normal mode and three in translated mode. Its length sets how many tab
     * custom views and tab entities are built, and the pager reads titles from it by position.
     */
    private String[] mTitles;
    /**
     * Filled in setupView in the same order as mTitles: seven fragments in normal mode, three in
     * translated mode. Each pager page and its tab therefore line up by index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * Both icon arrays are read by tab index in setupView. Their seven entries cover the largest
     * title set, so any title index has an icon.
     */
    private int[] mIconUnselectIds = {
            R.mipmap.ic_tablayout_tab_hot_unselect,
            R.mipmap.ic_tablayout_tab_football_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect};
    private int[] mIconSelectIds = {
            R.mipmap.ic_tablayout_tab_hot_select,
            R.mipmap.ic_tablayout_tab_football_select,
            R.mipmap.ic_tablayout_tab_basketball_select,
            R.mipmap.ic_tablayout_tab_basketball_select,
            R.mipmap.ic_tablayout_tab_basketball_select,
            R.mipmap.ic_tablayout_tab_basketball_unselect,
            R.mipmap.ic_tablayout_tab_basketball_unselect};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * Same object as this, kept so anonymous callbacks can pass the activity to dialogs,
     * permission requests and sharing.
     */
    private Activity mActivity;
    /**
     * Share button, found in initView; its click always calls shareSystem with type 2.
     */
    private RelativeLayout iv_share;

    /**
     * CLEAR_TOP means that if the home screen is already in the task, the activities above it are
     * finished and it comes back to the top instead of a second copy stacking up.
     */
    public static void launch(Activity context) {
        Intent intent = new Intent(context, ActivityHomeH5.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only delegates to the superclass; the activity stores nothing of its own in the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Registers with RxBus first, so subscribers are in place before any asynchronous result
     * arrives. The view, tab, socket-listener and update setup that follows depends on the titles
     * and views prepared earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_home_h5);
        RxBus.get().register(this);
        // Only on recreation; a fresh launch has no restored fragments to pop.
        if (savedInstanceState != null) {
            // 清空 fragment 的返回栈
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // Each title is looked up by key through FanYiUtils, with the matching string resource
        // passed as the second argument. In normal mode position 3 is the database tab, which the
        // tab listener handles by opening a web page instead of a page in the pager.
        mTitles = new String[]{FanYiUtils.getValue("index_hot", getResources().getString(R.string.trend))
                , FanYiUtils.getValue("index_football", getResources().getString(R.string.football))
                , FanYiUtils.getValue("index_basketball", getResources().getString(R.string.basketball))
                , FanYiUtils.getValue("index_basedata", getResources().getString(R.string.database))
                , FanYiUtils.getValue("index_matchResult", getResources().getString(R.string.race_result))
                , FanYiUtils.getValue("index_other", getResources().getString(R.string.other))
                , FanYiUtils.getValue("index_info", getResources().getString(R.string.information))
        };
        // Translated mode cuts the titles to hot, football and results, matching the three
        // fragments setupView adds in that mode. For Vietnamese it also swaps the left logo image.
        if (FanYiUtils.isNeedFanYi()) {
            ImageView view = findViewById(R.id.iv_left);
            if ("vi".equals(FanYiUtils.getLang())) {
                view.setImageResource(R.mipmap.ic_index_right_en_vi_ico);
            }
            mTitles = new String[]{FanYiUtils.getValue("index_hot", getResources().getString(R.string.trend))
                    , FanYiUtils.getValue("index_football", getResources().getString(R.string.football))
                    , FanYiUtils.getValue("index_matchResult", getResources().getString(R.string.race_result))};
        }

        // getAppLocale returns the first configured locale on newer platforms, so the stored code
        // follows the user's top language choice.
        Locale locale = getAppLocale(this);
        Timber.e("locale=" + locale.getLanguage());

        // Any "zh" locale stores "0", whatever its country; "en" and every other language store
        // "1". For example zh-TW and zh-HK both give "0", and fr-FR gives "1".
        switch (locale.getLanguage()) {
            case "zh":
                //中文
                Timber.e("locale.getCountry()=" + locale.getCountry());
                if (locale.getCountry().equals("TW")) {
                    // 台湾
                    SharedPreferencesUtil.putString(getApplicationContext(), "lang", "0");
                } else if (locale.getCountry().equals("CN")) {
                    // 中国
                    SharedPreferencesUtil.putString(getApplicationContext(), "lang", "0");
                } else {
                    SharedPreferencesUtil.putString(getApplicationContext(), "lang", "0");
                }
                break;
            case "en":
                SharedPreferencesUtil.putString(getApplicationContext(), "lang", "1");
                break;
            default:
                SharedPreferencesUtil.putString(getApplicationContext(), "lang", "1");
                break;
        }


        // 随机生成一个网易云信昵称
        ApiLoader.getRandomNikeName().subscribe(new Consumer<ResponsNickName>() {
            @Override
            public void accept(ResponsNickName entry) throws Throwable {
                Timber.d("获取昵称ok entry=" + entry.toString());
                // 保存IM昵称
                if (ExampleUtil.isEmpty(SharedPreferencesUtil.getString(XQ.getApplication(), "NIKI_NAME"))) {
                    // The nickname is saved only while "NIKI_NAME" is still empty, so the first
                    // successful fetch is kept on later launches. A failed request only logs.
                    SharedPreferencesUtil.putString(XQ.getApplication(), "NIKI_NAME", entry.name);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "获取nikiName失败");
            }
        });

        // initView must run before setupView, because setupView uses tvLogoRight, mViewPager and
        // mTabLayout found there. initTab assigns tabLayout, which the filter subscribers use.
        initView();
        setupView();
        requestPerm();
        requestAppChannel();
        initTab();
        // Must be assigned before eventToken runs, because that method passes this listener to the
        // new WebSocket.
        listener = new MatchListWebSocketListener(this);
        // Resets the stored category to position 0, the pager's first page, so heartbeats start
        // out reporting "1-0".
        SharedPreferencesUtil.putInt(XQ.getApplication().getApplicationContext(), "FATHER_MATCH_TYPE", 0);
        checkUpdate();

        ((ImageView) findViewById(R.id.iv_open_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users go to the profile page; everyone else is sent to password login.
                if (ServiceXQ.get().isLogin()){
                    MyActivity.launch(ActivityHomeH5.this,"user/info");
                }else {
                    ActivityLoginByPwd.launch();
                }
            }
        });

        // Type 2 matches neither fixed component, so shareSystem falls back to the plain system
        // share sheet.
        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem(2);
            }
        });

        // The button spins once and posts EventCatMatchListRefresh; whatever subscribes to that
        // event does the reload.
        findViewById(R.id.fab_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.e("聊天消息列表滚动到顶部");
                Animation animation = AnimationUtils.loadAnimation(ActivityHomeH5.this, R.anim.anim_rotate_duration);
                findViewById(R.id.fab_refresh).startAnimation(animation);
                RxBus.get().post(new EventCatMatchListRefresh());
            }
        });

        //监听云信主进程初始化完毕的广播
        Observer<Boolean> sdkInitializedObserver = new Observer<Boolean>() {
            @Override
            public void onEvent(Boolean mainProcessInited) {
                if (mainProcessInited != null && mainProcessInited) {
                    Timber.d("WANGYI主进程初始化完毕，可以开始访问数据库");
                }
            }
        };
        // The observer only logs when the NIM SDK reports that the main process has finished
        // initializing with true; a null or false result is ignored.
        NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(sdkInitializedObserver, true);

    }

    /**
     * Must run after setupWithViewPager, because that call rebuilds the tabs and would discard
     * custom views set earlier. It assumes the tab count is at least mTitles.length, which holds
     * because the adapter's page count matches the title count in both modes.
     */
    private void setupTabIcons() {
        for (int i = 0; i < mTitles.length; i++) {
            mTabLayout.getTabAt(i).setCustomView(getTabView(i));
        }
    }

    /**
     * Position 0 starts white on the selected background because the pager opens on page 0. Other
     * tabs start grey, and the tab listener then toggles the same two looks.
     */
    public View getTabView(int position) {
        View view = LayoutInflater.from(ActivityHomeH5.this).inflate(R.layout.activity_home_h5_tab_item, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_item_tab);
        textView.setText(mTitles[position]);
        if (position == 0) {
            textView.setTextColor(Color.parseColor("#ffffff"));
            textView.setBackgroundResource(R.drawable.home_top_tab_select);
        } else {
            textView.setTextColor(Color.parseColor("#333333"));
        }
        return view;
    }

    /**
     * A floating video view with no parent is no longer shown anywhere, so it is paused and
     * released. One that is still attached keeps playing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (PIPManager.getInstance().getFloatVideoView() != null) {
            MyVideoView videoView = PIPManager.getInstance().getFloatVideoView();
            if (videoView.getParent() == null) {
                videoView.pause();
                videoView.release();
                Timber.d("onResume父类为空释放资源");
            } else {
                Timber.d("onResume");
            }
        }
    }

    /**
     * Logo text on the right; initView assigns it and setupView makes it open the privacy page.
     */
    private TextView tvLogoRight;

    /**
     * Builds everything the top tabs need in dependency order: fragments, tab entities, the pager
     * adapter, the tab/pager binding, the custom tab views, and finally the selection listener.
     */
    private void setupView() {

        tvLogoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy page address is the API server base URL with "privacy.html"
                // appended, opened in the common web activity.
                startActivity(com.alrerix.yyim.utils.IntentFactory.createCommonWebActivity2Intent(ActivityHomeH5.this, ApiLoader.getHttpServerUrl() + "privacy.html", "隐私政策", false));
            }
        });
        // Normal mode adds category pages 0 to 4, then the "other" page and information page 5,
        // for seven in total. Translated mode adds only categories 0, 1 and 4, which line up with
        // the titles hot, football and results.
        mFragments.add(FragmentMatchCatH5.newInstance(0));
        mFragments.add(FragmentMatchCatH5.newInstance(1));
        if (!FanYiUtils.isNeedFanYi()) {
            mFragments.add(FragmentMatchCatH5.newInstance(2));
            mFragments.add(FragmentMatchCatH5.newInstance(3));
        }
        mFragments.add(FragmentMatchCatH5.newInstance(4));
        if (!FanYiUtils.isNeedFanYi()) {
            mFragments.add(FragmentMatchOtherH5.newInstance());
            mFragments.add(FragmentInformation.newInstance(5));
        }

        // Each entity takes its selected and unselected icon from the same index as its title.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i], false));
        }
        mViewPager.setAdapter(new MyPagerAdapter(this.getSupportFragmentManager()));
        // The TabLayout takes its tab count and labels from the adapter, which reads mFragments
        // and mTitles.
        mTabLayout.setupWithViewPager(mViewPager);
        setupTabIcons();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 切换第二级导航条
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_item_tab);
                // The selected tab gets white text on the highlight background; onTabUnselected
                // restores grey text and the plain background.
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv.setBackgroundResource(R.drawable.home_top_tab_select);
                // The stored position is what the heartbeat and reconnect send as "1-<position>".
                // For example, choosing basketball (2) makes the next heartbeat send "1-2".
                SharedPreferencesUtil.putInt(XQ.getApplication().getApplicationContext(), "FATHER_MATCH_TYPE", tab.getPosition());
                // In normal mode position 3 opens the database web page instead of showing its
                // pager page. After 500 ms the pager snaps back to selectPos, the last other page.
                // For example, tapping database while on football returns the pager to page 1.
                if (tab.getPosition() == 3 && !FanYiUtils.isNeedFanYi()) {
                    mTabLayout.postDelayed(() -> mViewPager.setCurrentItem(selectPos), 500);
                    WebViewActivity.launch(ActivityHomeH5.this, "database");
                } else {
                    // Only pages actually shown are remembered here, so the database redirect
                    // always has a real page to return to.
                    selectPos = tab.getPosition();
                    mViewPager.setCurrentItem(selectPos);
                }
                // In translated mode, selecting the first tab gives the whole tab row a 10 dp left
                // margin; unselecting it sets the margin to -5 dp.
                if (FanYiUtils.isNeedFanYi() && tab.getPosition() == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
                    layoutParams.leftMargin = SystemUtils.dp2px(ActivityHomeH5.this, 10F);
                    mTabLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView tv = (TextView) tab.getCustomView().findViewById(R.id.tv_item_tab);
                tv.setTextColor(Color.parseColor("#333333"));
                tv.setBackgroundResource(R.drawable.home_top_tab_unselect);
                if (FanYiUtils.isNeedFanYi() && tab.getPosition() == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
                    layoutParams.leftMargin = -SystemUtils.dp2px(ActivityHomeH5.this, 5F);
                    mTabLayout.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the database tab opens the web page again and restores the previous
                // page. In translated mode there are only three tabs, so position 3 cannot occur.
                if (tab.getPosition() == 3) {
                    mTabLayout.postDelayed(() -> mViewPager.setCurrentItem(selectPos), 500);
                    WebViewActivity.launch(ActivityHomeH5.this, "database");
                }
                if (FanYiUtils.isNeedFanYi() && tab.getPosition() == 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
                    layoutParams.leftMargin = SystemUtils.dp2px(ActivityHomeH5.this, 10F);
                    mTabLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Last pager position chosen other than the database tab. It starts at 0, matching the first
     * page.
     */
    private int selectPos = 0;

    /**
     * Finds the views and sets up the notification list. It also fixes the tab mode in translated
     * mode, where only three tabs have to share the width.
     */
    private void initView() {
        tvLogoRight = findViewById(R.id.iv_right);
        mViewPager = findViewById(R.id.view_page);
        mTabLayout = findViewById(R.id.home_tab_layout);
        if (FanYiUtils.isNeedFanYi()) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        iv_share = findViewById(R.id.iv_share);
        rvNotify = findViewById(R.id.rv_notify);
        rvNotify.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        ballNotifyAdapter = new BallNotifyAdapter();
        ballNotifyAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInLeft);
        rvNotify.setAdapter(ballNotifyAdapter);
        // Tapping a notification opens the video screen for that entry's type and id.
        ballNotifyAdapter.setOnItemClickListener((adapter, view, i) -> {
            MatchEntry our = ballNotifyAdapter.getItem(i);
            ActivityVideo.launch(our.type, our.id,null,"");
        });
    }

    /**
     * Adapter for the notification strip; footBallNotifyEvent keeps at most one entry in it at a
     * time.
     */
    private BallNotifyAdapter  ballNotifyAdapter ;
    private RecyclerView rvNotify;
    /**
     * Removes the oldest entry and hides the strip once the list is empty. Since
     * footBallNotifyEvent keeps a single entry, one run empties the list and hides the strip.
     */
    private final Runnable notifyHideRunnable = () -> {
        if (ballNotifyAdapter.getData().size() > 0) {
            ballNotifyAdapter.removeAt(0);
        }
        if (ballNotifyAdapter.getData().size() == 0){
            rvNotify.setVisibility(View.GONE);
        }
    };

    /**
     * The dialog appears only when notifications are off and cannot be dismissed without a choice.
     * "是" opens the notification settings; "否" does nothing.
     */
    private void requestNotifyPerm() {
        if (!NotifyUtils.isNotifyPermissionOpen(mActivity)) {
            new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setMessage("通知权限未打开，是否前去打开？")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NotifyUtils.openNotifyPermissionSetting(ActivityHomeH5.this);
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }
    }

    /**
     * Skips the request when the "splash_time" timestamp falls on today; a stored value of 0 or
     * less counts as never asked. This method only reads that key.
     */
    private void requestPerm() {
        long splash_dialog_time = com.blankj.utilcode.util.SPUtils.getInstance().getLong("splash_time");
        if (splash_dialog_time > 0 && TimeUtils.isToday(splash_dialog_time)) {
            Timber.d("今天已申请过权限");
            return;
        }
        // On any grant, full or partial, it moves on to the notification check. On a permanent
        // denial it opens the app permission settings for the denied permissions; a plain denial
        // only logs.
        XXPermissions.with(mActivity)
                .permission("android.permission.READ_PHONE_STATE")
                .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                .permission("android.permission.SYSTEM_ALERT_WINDOW")
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Timber.d("获取所有权限成功");
                        } else {
                            Timber.d("获取部分权限成功，但部分权限未正常授予");
                        }
                        requestNotifyPerm();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            Timber.d("被永久拒绝授权，请手动授予悬浮窗权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mActivity, permissions);
                        } else {
                            Timber.d("获取失败");
                        }
                    }
                });
    }

    /**
     * The update URL is built from the fixed argument 1 and the installed version code. Any
     * exception is caught and printed, so a failed check does not break onCreate.
     */
    private void checkUpdate() {
        try {
            String url = ApiLoader.getAppUpdateServerUrl(1, UpdateUtils.getVersionCode(XQ.getApplication()) + "");
            Timber.e("检查版本更新 url=" + url);
            XUpdate.newBuild(mActivity)
                    .updateUrl(url)
                    .update();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing and nulling mHandler stops the heartbeat, which reposts itself only while the
     * handler is non-null. It also makes reconnect return early. The socket is then cancelled and
     * closed with code 1000, normal closure.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSocket != null) {
            mSocket.cancel();
            mSocket.close(1000, null);
        }
        if (XXPermissions.isGranted(XQ.getApplication(), "android.permission.SYSTEM_ALERT_WINDOW")) {
            Timber.e("--------有悬浮窗权限");
        } else {
            Timber.e("--------无悬浮窗权限");
            // Without the overlay permission, any floating video is paused, its window stopped and
            // the view reset. With the permission it is left running.
            if (PIPManager.getInstance().getFloatVideoView() != null) {
                Timber.d("有悬浮窗干掉");
                PIPManager.getInstance().pauseAll();
                PIPManager.getInstance().stopFloatWindow();
                PIPManager.getInstance().resetVideoView();
            }
        }
    }

    /**
     * Initializes Umeng with the channel name reported by the server, for phone devices.
     */
    private void initUmeng(String channel) {
        UMConfigure.init(getApplication(), "YOUR_UMENG_APP_KEY", channel, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
    }

    /**
     * On success it saves the channel under "app_channel" and initializes Umeng. On failure it
     * only logs, so Umeng is not initialized here.
     */
    private void requestAppChannel() {
        ApiLoader.getAppChannel().subscribe(new Consumer<AppChannelResp>() {
            @Override
            public void accept(AppChannelResp appChannelEntity) throws Throwable {
                Timber.d("[查询渠道名称] 成功 resp=" + appChannelEntity);
                String channel = appChannelEntity.channel_name;
                SPUtils.getInstance().put("app_channel", channel);
                initUmeng(channel);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Throwable {
                Timber.e(throwable, "[查询渠道名称] 失败");
            }
        });
    }

    /**
     * Bottom filter bar set up in initTab; showFilter and freshSwitchStatus toggle its visibility.
     */
    private MatchCenterBottomTabLayout tabLayout;

    /**
     * Normal mode has three bottom tabs (all, first level, search); translated mode drops search
     * and keeps two. It also resets "SWITCH_SCORE_INDEX" to 0.
     */
    private void initTab() {
        String[] titlesArr = new String[]{FanYiUtils.getValue("index_all", getResources().getString(R.string.home_tab_name1))
                , FanYiUtils.getValue("index_oneLevel", getResources().getString(R.string.home_tab_name2))
                , FanYiUtils.getValue("index_search", getResources().getString(R.string.home_tab_name4))};
        int[] iconIds = new int[]{R.raw.home_tab_img_1, R.raw.home_tab_img_2, R.raw.home_tab_img_4};
        if (FanYiUtils.isNeedFanYi()) {
            titlesArr = new String[]{FanYiUtils.getValue("index_all", getResources().getString(R.string.home_tab_name1))
                    , FanYiUtils.getValue("index_oneLevel", getResources().getString(R.string.home_tab_name2))};
            iconIds = new int[]{R.raw.home_tab_img_1, R.raw.home_tab_img_2};
        }
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabLayout = findViewById(R.id.bottom_tab_layout);
        for (int i = 0; i < titlesArr.length; i++) {
            // Each bottom tab has 0 as its selected icon and a raw resource as its unselected
            // icon, taken by the same index as its title.
            tabEntities.add(new TabEntity(titlesArr[i], 0, iconIds[i], true));
        }
        tabLayout.setTabData(tabEntities);
        SharedPreferencesUtil.putInt(XQ.getApplication().getApplicationContext(), "SWITCH_SCORE_INDEX", 0);
        // Select and reselect both call clickFilter, so tapping the search tab again reopens the
        // search screen.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                Timber.d("onTabSelect&position--->" + position);
                clickFilter(position);
            }

            @Override
            public void onTabReselect(int position) {
                Timber.d("onTabReselect&position--->" + position);
                clickFilter(position);
            }
        });
    }

    /**
     * Moves the highlight first. Index 0 posts "Filter_all", index 1 posts "Filter_level_one", and
     * index 2 opens ActivitySearch with "pos" set to 1. Any other index only moves the highlight.
     */
    private void clickFilter(int index) {
        tabLayout.setCurrentTab(index);
        if (index == 0) {
            RxBus.get().post(new EventFilter("Filter_all"));
        } else if (index == 1) {
            RxBus.get().post(new EventFilter("Filter_level_one"));
        } else if (index == 2) {
            Intent intent = new Intent(this, ActivitySearch.class);
            intent.putExtra("pos", 1);
            startActivity(intent);
        }
    }

    /**
     * Only logs; nothing on this screen changes on login.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventLoginSuccess(EventLoginSuccess event) {
        Timber.e("收到登录成功消息");
    }

    /**
     * Clears the list before adding, so only the newest entry is shown. Removing the pending hide
     * before posting a new one restarts the 5 s timer. For example, entries at 0 s and 3 s leave
     * the strip visible until 8 s.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void footBallNotifyEvent(MatchEntry matchEntry) {
        if (matchEntry == null){
           return ;
        }
        if (ballNotifyAdapter != null){
            ballNotifyAdapter.getData().clear();
            ballNotifyAdapter.addData(matchEntry);
            int count = ballNotifyAdapter.getData().size();
            if (count > 0){
                rvNotify.setVisibility(View.VISIBLE);
                rvNotify.removeCallbacks(notifyHideRunnable);
                rvNotify.postDelayed(notifyHideRunnable,5000);
            }else {
                rvNotify.setVisibility(View.GONE);
            }

        }
    }

    /**
     * "showBottomFilter" hides the bottom bar and "hideBottomFilter" shows it. A tag such as
     * "resetFilter1" parses the suffix as a tab index, selects that tab, then posts
     * "close_search_page". A suffix that is not a number makes parseInt throw.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void showFilter(String tag) {
        if (TextUtils.isEmpty(tag)) return;
        if ("showBottomFilter".equals(tag)) {
            tabLayout.setVisibility(View.GONE);
        } else if ("hideBottomFilter".equals(tag)) {
            tabLayout.setVisibility(View.VISIBLE);
        } else if (tag.startsWith("resetFilter")) {
            String str = tag.replace("resetFilter", "");
            tabLayout.setCurrentTab(Integer.parseInt(str));
            RxBus.get().post("close_search_page");
        }
    }

    /**
     * H5登录回来修改用户信息
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void updateUserInfo(EventUpdateUserInfo event) {
        // Runs only for a logged-in user. Response code "0" refreshes the stored data, code "1" or
        // the message "token invalid" logs the user out, and anything else is only logged.
        Timber.e("H5回来需要更新用户信息");
        if (ServiceXQ.get().isLogin()) {
            Timber.d("用户信息UserInfoEntry=" + ServiceXQ.get().getLoginUser().toString());
            ApiLoader.getUserInfo(ServiceXQ.get().getLoginUser().id, ServiceXQ.get().getLoginUser().token)
                    .subscribe(new Consumer<UserInfoEntry>() {
                        @Override
                        public void accept(UserInfoEntry entry) throws Throwable {
                            if ("0".equals(entry.code)) {
                                Timber.d("获取用户信息成功，更新用户信息！resp=" + entry.toString());
                                if (!ExampleUtil.isEmpty(entry.levelName)) {
                                    SharedPreferencesUtil.putString(XQ.getApplication(), "NIM_NIKINAME", entry.levelName);
                                }
                                // The entry takes the current login token before it replaces the
                                // stored user, so the session token carries over.
                                entry.setToken(ServiceXQ.get().getLoginUser().token);
                                // 更新保存的H5登录用户昵称
                                String user = SPUtils.getInstance().getString("h5_login_user");
                                if (!user.equals("")){
                                    UserBean userBean = JSONObject.parseObject(user,UserBean.class);
                                    userBean.getUserinfo().setNickname(entry.nickname);
                                    SPUtils.getInstance().put("h5_login_user", XQ.toJson(userBean),true);
                                }
                                Timber.d("获取用户信息成功，更新用户信息 user=" + entry.toString());
                                ServiceXQ.get().updateLoginUser(entry);
                            } else if ("1".equals(entry.code) || entry.msg.equals("token invalid")) {
                                ServiceXQ.get().logOut();
                            } else {
                                Timber.d(entry.msg);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            Timber.e(throwable, "获取用户信息失败");
                        }
                    });
        }
    }

    /**
     * The socket, client, listener and request are kept as fields so reconnect can rebuild a
     * socket with the same URL and token.
     */
    private WebSocket mSocket;
    private OkHttpClient client;
    private MatchListWebSocketListener listener;
    private Request request;

    /**
     * 开启websocket
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventToken(EventGetToken event) {
        // Ignores an empty token, and ignores later tokens once a socket exists. The heartbeat is
        // started only together with the first socket.
        if (!ExampleUtil.isEmpty(event.token)) {
            Timber.e("eventToken token=" + event.token);
            if (mSocket == null) {
                // The URL is the WebSocket base followed by "live/home/list?token=" and the token.
                // For example, token abc gives the base plus "live/home/list?token=abc".
                String wsUrl = String.format("%slive/home/list?token=%s", ApiLoader.getWsServerUrl(), event.token);
                Timber.d("eventToken url=" + wsUrl);
                Timber.d("eventToken ApiLoader.getWsServerUrl()=" + ApiLoader.getWsServerUrl());
                request = new Request.Builder()
                        .url(wsUrl)
                        .build();
                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // A fresh client with connection-failure retry enabled; it is kept so reconnect
                // can reuse it.
                builder.retryOnConnectionFailure(true);
                client = builder.build();
                mSocket = client.newWebSocket(request, listener);
                //心跳处理
                if (mHandler != null) {
                    mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
                }
            }

        }

    }

    /**
     * Shows the bottom filter bar when isShow is true and hides it otherwise.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void freshSwitchStatus(EventFreshHomeSwitch event) {
        Timber.e("EventFreshHomeSwitch isshow=" + event.isShow);
        if (event.isShow) {
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Called by the socket listener. With a live socket it only repeats the heartbeat message; a
     * failed send drops that socket. With no socket it builds a new one after 15 s from the saved
     * client and request. After onDestroy it does nothing.
     */
    @Override
    public void reconnect() {
        Timber.e("reconnect 需要重连");
        if (mHandler == null) return;
        if (mSocket != null) {
            // The probe is the same "1-<position>" text the heartbeat sends. A successful send
            // counts as proof that the socket is still usable.
            int fatherPos = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "FATHER_MATCH_TYPE", 0);
            if (mSocket.send("1-" + fatherPos)) {
                Timber.e("mSocket不为空 发送请求");
                return;
            }
            mSocket.cancel();
            mSocket = null;
        }
        if (mSocket == null) {
            // The rebuild is delayed 15 s and reuses the client and request saved by eventToken.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSocket = client.newWebSocket(request, listener);
                    Timber.e("mSocket为空 新建mSocket对象");
                }
            }, 15000);
        }
    }

    /**
     * 首页上方websocket消息
     */
    @Override
    public void onMessageSuccess(String text) {
        // Expects "data" to hold "liveList" and "finishList" arrays, with each element read as a
        // string. Non-empty lists are posted as EventFreshHomeMatchList and
        // EventFinishHomeMatchList. For example, liveList ["a","b"] with an empty finishList posts
        // only the live event with two strings. A missing key throws JSONException, which is
        // printed, and nothing is posted.
        try {
            org.json.JSONObject json = new org.json.JSONObject(text);
            org.json.JSONObject finalObj = (org.json.JSONObject) json.get("data");
            JSONArray finishList = finalObj.getJSONArray("finishList");
            JSONArray liveList = finalObj.getJSONArray("liveList");

            List<String> liveData = new ArrayList<>();
            List<String> finishData = new ArrayList<>();
            if (liveList.length() > 0) {
                for (int i = 0; i < liveList.length(); i++) {
                    liveData.add(liveList.getString(i));
                }
            }
            if (finishList.length() > 0) {
                for (int i = 0; i < finishList.length(); i++) {
                    finishData.add(finishList.getString(i));
                }
            }

            if (liveData.size() > 0) {
                RxBus.get().post(new EventFreshHomeMatchList(liveData));
                Timber.d("liveData=" + liveData.toString());
            }
            if (finishData.size() > 0) {
                RxBus.get().post(new EventFinishHomeMatchList(finishData));
                Timber.d("finishData=" + finishData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Heartbeat period of 3000 ms, used both as the repost delay and as the minimum gap between
     * sends.
     */
    private static final long HEART_BEAT_RATE = 3 * 1000;
    /**
     * Time of the last heartbeat send. Starting at 0 means the first run always passes the elapsed
     * check.
     */
    private long sendTime = 0L;
    /**
     * Created when the activity is constructed and nulled in onDestroy; the heartbeat and
     * reconnect check it for null before posting.
     */
    private Handler mHandler = new Handler();
    /**
     * Sends "1-<position>" only when a socket exists and at least 3000 ms have passed since the
     * last send. It reposts itself whether or not it sent, so it keeps ticking while the socket is
     * briefly null during reconnect.
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE && mSocket != null) {
                int fatherPos = SharedPreferencesUtil.getInt(XQ.getApplication().getApplicationContext(), "FATHER_MATCH_TYPE", 0);
                mSocket.send("1-" + fatherPos);
                sendTime = System.currentTimeMillis();
            }
            if (mHandler != null) {
                mHandler.postDelayed(this, HEART_BEAT_RATE);//每隔三秒发送心跳包
            }
        }
    };


    /**
     * Serves pages from mFragments and labels from mTitles by the same position, so the two lists
     * have to stay the same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * 分享
     */
    private void shareSystem(int  type) {
        // Types 0 and 1 each name a fixed package and activity to share to directly; any other
        // type leaves the package empty, which selects the system share sheet. The loading dialog
        // is dismissed on both success and failure, and the shared text is share_txt, two spaces,
        // then share_url.
        XQ.showLoadingDialog();
        String componentPackageName = "";
        String componentClassName;
        if (type == 0) {
            componentPackageName = "com.tencent.mobileqq";
            componentClassName = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (type == 1) {
            componentPackageName = "com.tencent.mm";
            componentClassName = "com.tencent.mm.ui.tools.ShareImgUI";
        } else {
            componentClassName = "";
        }
        String finalComponentPackageName = componentPackageName;
        String finalComponentClassName = componentClassName;
        ApiLoader.getAppShareText().subscribe(new Consumer<RespAppShare>() {
            @Override
            public void accept(RespAppShare respAppShare) throws Throwable {
                XQ.dismissLoadingDialog();
                if (ExampleUtil.isEmpty(finalComponentPackageName)) {
                    new Share2.Builder(mActivity)
                            .setContentType("text/plain")
                            .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                            .setTitle(respAppShare.share_txt)
                            .build()
                            .shareBySystem();
                } else {
                    new Share2.Builder(mActivity)
                            .setContentType("text/plain")
                            .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                            .setTitle(respAppShare.share_txt)
                            .setShareToComponent(finalComponentPackageName, finalComponentClassName)
                            .build()
                            .shareBySystem();
                }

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
     * On API 24 and later it reads the first entry of the configured locale list; earlier versions
     * only have the single locale field.
     */
    public static Locale getAppLocale(Context context) {
        return Build.VERSION.SDK_INT >= 24 ? context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale;
    }

}
