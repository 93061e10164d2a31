/*
 * Shows a basketball match's statistics tab with three sections: a best-player comparison chart, a
 * per-player stat table that switches between home and away, and a team stat comparison under the
 * two team headers. lazyInit inflates each section into its container, wires the adapters and then
 * starts a refresh. onRefresh (also run by onShowXQ) fetches the stat response, keeps it in mResp
 * and pushes its lists into the adapters, while mCurPosition picks which team's player list the
 * table shows. Tapping a best-player avatar fetches that player's game data and opens a bottom
 * popup that parses a caret-separated stat line and dims the window while open. The popup's share
 * buttons fetch share text before handing it to the system share sheet.
 */
package com.live.shuoqiudi.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatBestPlayer;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatPlayer;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatTeam;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespAppShare;
import com.live.shuoqiudi.entity.RespBase;
import com.live.shuoqiudi.entity.RespMatchDetailBasketballStat;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.ui.adapter.BaseRecyclerAdapter;
import com.live.shuoqiudi.ui.adapter.RecyclerAdapterStatPlayer;
import com.live.shuoqiudi.ui.adapter.SmartViewHolder;
import com.live.shuoqiudi.utils.NumberXQ;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.utils.share2.Share2;
import com.live.shuoqiudi.widget.horizontal.PlayerHorizontalScrollView;
import com.live.shuoqiudi.widget.tablayout.SegmentTabLayout;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FragmentMatchBasketballStat extends FragmentBase implements OnRefreshListener {
    /**
     * Key under which newInstance stores the MatchEntry and onCreate reads it back.
     */
    private static final String ARG_ENTRY = "entry";
    /**
     * Null if the arguments were missing or could not be read back; then onRefresh fetches nothing
     * and the tabs and team headers are left unset.
     */
    MatchEntry mMatchEntry;
    RecyclerView mStatPlayerRv;
    /**
     * Header row of stat column titles; its horizontal offset is copied onto every cached row of
     * mStatPlayerRv so titles and values stay aligned.
     */
    PlayerHorizontalScrollView mStatPlayerTitleHorScrollview;
    RecyclerAdapterStatPlayer mStatPlayerAdapter;
    BaseRecyclerAdapter<EntryMatchBasketballStatTeam> mTeamAdapter;
    BaseRecyclerAdapter<EntryMatchBasketballStatBestPlayer> mBestPlayerAdapter;
    /**
     * The three section containers are switched to VISIBLE together on the first successful load.
     */
    FrameLayout chartContainer;
    FrameLayout statContainer;
    FrameLayout eventContainer;
    View emptyView;

    /**
     * Last successful response, kept so a tab switch can redraw without a new request and so the
     * error path can tell whether anything has been shown yet.
     */
    RespMatchDetailBasketballStat mResp;
    /**
     * -1 until the first successful load, then 0 for home and 1 for away, matching the tab order
     * {hteam_name, ateam_name}.
     */
    int mCurPosition = -1;

    /**
     * @param entry 比赛Entry
     * @return 新的统计页面
     */
    public static FragmentMatchBasketballStat newInstance(MatchEntry entry) {
        FragmentMatchBasketballStat fragment = new FragmentMatchBasketballStat();
        Bundle args = new Bundle();
        // The entry travels in the arguments Bundle as a Serializable, so it is restored if the
        // system recreates the fragment.
        args.putSerializable(ARG_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            try {
                // A failed cast or read is caught below and leaves mMatchEntry null.
                mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);
                Timber.d("统计tab mMatchEntry=" + XQ.toJson(mMatchEntry));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the shell is inflated here; the sections are built later in lazyInit.
        return inflater.inflate(R.layout.fragment_match_basketball_stat, container, false);
    }

    @Override
    void lazyInit() {
        // initView must run first because the following calls add their inflated sections to the
        // containers it looks up. initRefresh runs last because refresh callbacks use those
        // containers and the adapters the earlier calls create.
        initView();
        initStatBestPlayerView();
        initStatPlayerRootView();
        initStatEventView();
        initRefresh();
    }

    private void initRefresh() {
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        if (null != smartRefreshLayout) {
            // The listener is registered so onRefresh receives this layout and can finish its
            // indicator.
            smartRefreshLayout.autoRefresh();
            smartRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * Only the error path of onRefresh calls this, and only when no data has ever loaded.
     */
    void showEmptyView() {
        if (null != emptyView) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }



    private void initView() {
        chartContainer = (FrameLayout) findViewById(R.id.chart_container);
        statContainer = (FrameLayout) findViewById(R.id.stat_container);
        eventContainer = (FrameLayout) findViewById(R.id.event_container);
        emptyView = findViewById(R.id.ll_empty);
    }

    void setTvProgress(TextView tvProgress, EntryMatchBasketballStatBestPlayer.BestPlayerData data) {
        // The bar's height is zero until the view is laid out, so the margin is computed in a
        // global layout callback.
        tvProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the callback runs once per call; setLayoutParams below triggers
                // another layout pass, which would otherwise run it again.
                tvProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Timber.d("获取宽度=" + tvProgress.getWidth() + " 获取高度=" + tvProgress.getHeight() + " 进度条百分比=" + data.progressPercent);
                // The top margin takes the unfilled share of the height. Example: height 200 and
                // progressPercent 0.3 give 0.7, so marginTop is 140.
                double progressNewPercent = 1.0 - data.progressPercent;
                int marginTop = (int) (tvProgress.getHeight() * progressNewPercent);
                Timber.d(" 球员名称=" + data.name_zh + " 进度百分比=" + data.progressPercent + " 新进度百分比=" + progressNewPercent + " --> 新marginTop=" + marginTop);
                // The cast requires tvProgress to sit directly inside a ConstraintLayout.
                ConstraintLayout.LayoutParams layoutParamsNew = (ConstraintLayout.LayoutParams) tvProgress.getLayoutParams();
                layoutParamsNew.setMargins(0, marginTop, 0, 0);
                tvProgress.setLayoutParams(layoutParamsNew);
            }
        });
    }

    void initStatBestPlayerView() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated without a parent; the match-parent params are supplied when it is added to
        // chartContainer.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_match_basketball_stat_chart, null);
        chartContainer.addView(viewRoot, layoutParams);

        // Each best-player row compares one statistic between the home and away leaders: value,
        // jersey number, name, avatar and a vertical bar.
        mBestPlayerAdapter = new BaseRecyclerAdapter<EntryMatchBasketballStatBestPlayer>(R.layout.item_match_stat_best_player) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, EntryMatchBasketballStatBestPlayer model, int position) {
                Timber.d(position + " -> model=" + model);
                holder.text(R.id.tv_content, model.key);
                // value is a whole number kept as a double; it shows without decimals.
                holder.text(R.id.tv_home_value, NumberXQ.toIntToStr((int) model.homeData.value));
                holder.text(R.id.tv_player_no, "#" + model.homeData.qiuyi);
                holder.text(R.id.tv_home_label, model.homeData.name_zh);
                XQ.loadImageCircle(FragmentMatchBasketballStat.this.getContext(), model.homeData.logo, (ImageView) holder.getView(R.id.tv_player_avatar), R.mipmap.ic_placeholder_basketball);
                holder.getView(R.id.tv_player_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fetches this player's data for the current match. On success changeIcon
                        // builds the detail popup anchored on the tapped avatar; a failure is only
                        // logged and no popup appears.
                        int matchId = mMatchEntry.id;
                        int playerId = model.homeData.playerid;
                        // The home avatar passes 2 as the last argument here, and the away avatar
                        // passes 1.
                        ApiLoader.getFootBallLineupPlayer(2, matchId, playerId, 2).subscribe(new Consumer<RespBase>() {
                            @Override
                            public void accept(RespBase base) throws Throwable {
                                Timber.e("请求成功 bean=" + base.toString());
                                changeIcon(playerId, holder.getView(R.id.tv_player_avatar), base, model.homeData.qiuyi,
                                        model.homeData.name_zh, model.homeData.logo);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Throwable {
                                Timber.e(e, "请求失败");
                            }
                        });
                    }
                });
                TextView tvHomeValue = (TextView) holder.getView(R.id.tv_home_progress);
                // Called on every bind; each call adds a one-shot layout listener, so recycled
                // rows recompute their margin for the new data.
                setTvProgress(tvHomeValue, model.homeData);
                holder.text(R.id.tv_away_value, NumberXQ.toIntToStr((int) model.awayData.value));
                holder.text(R.id.tv_away_player_no, "#" + model.awayData.qiuyi);
                holder.text(R.id.tv_away_label, model.awayData.name_zh);
                XQ.loadImageCircle(FragmentMatchBasketballStat.this.getContext(), model.awayData.logo, (ImageView) holder.getView(R.id.tv_away_player_avatar), R.mipmap.ic_placeholder_basketball);
                TextView tvAwayValue = (TextView) holder.getView(R.id.tv_away_progress);
                setTvProgress(tvAwayValue, model.awayData);

                holder.getView(R.id.tv_away_player_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int matchId = mMatchEntry.id;
                        int playerId = model.awayData.playerid;
                        ApiLoader.getFootBallLineupPlayer(2, matchId, playerId, 1).subscribe(new Consumer<RespBase>() {
                            @Override
                            public void accept(RespBase base) throws Throwable {
                                Timber.e("请求成功 bean=" + base.toString());
                                changeIcon(playerId, holder.getView(R.id.tv_away_player_avatar), base, model.awayData.qiuyi,
                                        model.awayData.name_zh, model.awayData.logo);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Throwable {
                                Timber.e(e, "请求失败");
                            }
                        });
                    }
                });
            }
        };

        // Nested scrolling is turned off so this inner list does not take scroll gestures for
        // itself inside the page.
        RecyclerView mRecyclerView = viewRoot.findViewById(R.id.recycler_view_stat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mBestPlayerAdapter.setOpenAnimationEnable(false);
        mRecyclerView.setAdapter(mBestPlayerAdapter);
    }


    /**
     * 切换统计数据
     */
    void switchTeamData() {
        // Before the first successful load there is nothing to show.
        if (null == mResp) {
            return;
        }
        // Stays null when mCurPosition is neither 0 nor 1, which leads to the early return below.
        List<EntryMatchBasketballStatPlayer> dataList = null;
        // 切换列表数据
        if (0 == mCurPosition) {
            //主队
            dataList = mResp.homePlayerList;
        }
        if (1 == mCurPosition) {
            //客队
            dataList = mResp.awayPlayerList;
        }
        // A null or empty list returns without refreshing, so the table keeps the rows it showed
        // before.
        if (CollectionUtils.isEmpty(dataList)) {
            return;
        }
        if (null != mStatPlayerAdapter) {
            mStatPlayerAdapter.refresh(dataList);
        }
    }

    /**
     * 设置 球员统计数据
     */
    private void initStatPlayerRootView() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_match_basketball_stat_stat, null);
        statContainer.addView(viewRoot, layoutParams);

        // Tabs are only set up when the away team name is non-empty; otherwise mCurPosition
        // changes only on the first load, which sets it to 0.
        if (null != mMatchEntry
                && null != mMatchEntry.ateam_name && !ExampleUtil.isEmpty(mMatchEntry.ateam_name)) {
            // Array order fixes the position mapping used by switchTeamData: 0 is home, 1 is away.
            String[] titles = new String[]{mMatchEntry.hteam_name, mMatchEntry.ateam_name};
            SegmentTabLayout segmentTabLayout = (SegmentTabLayout) viewRoot.findViewById(R.id.tab_layout);
            segmentTabLayout.setTabData(titles);
            segmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    Timber.d("onTabSelect position=" + position);
                    // Stored before switchTeamData, which reads it to choose the list.
                    mCurPosition = position;
                    switchTeamData();
                }

                @Override
                public void onTabReselect(int position) {
                }
            });
        }

        //数据标题横向滑动控件
        mStatPlayerTitleHorScrollview = viewRoot.findViewById(R.id.hor_scrollview);
        //数据内容列表
        mStatPlayerRv = viewRoot.findViewById(R.id.recycler_content);
        mStatPlayerRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Row height does not depend on adapter content, so changing the data does not force the
        // list to remeasure itself.
        mStatPlayerRv.setHasFixedSize(true);
        mStatPlayerAdapter = new RecyclerAdapterStatPlayer(getContext());
        mStatPlayerRv.setAdapter(mStatPlayerAdapter);
        // Horizontal drags on a row are forwarded to the header scroll view so the header moves
        // with the finger; the header's change listener below then copies its offset back to the
        // rows.
        mStatPlayerAdapter.setOnContentScrollListener(new RecyclerAdapterStatPlayer.OnContentScrollListener() {
            @Override
            public void onScroll(MotionEvent ev) {
                if (null != mStatPlayerTitleHorScrollview) {
                    mStatPlayerTitleHorScrollview.onTouchEvent(ev);
                }
            }
        });
        // Rows bound during a vertical scroll come up at their own offset, so every cached holder
        // is scrolled back to the adapter's stored offset.
        mStatPlayerRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<RecyclerAdapterStatPlayer.ItemViewHolder> viewHolderList = mStatPlayerAdapter.getViewHolderCacheList();
                if (null != viewHolderList) {
                    int size = viewHolderList.size();
                    for (int index = 0; index < size; index++) {
                        RecyclerAdapterStatPlayer.ItemViewHolder viewHolder = viewHolderList.get(index);
                        viewHolder.horItemScrollview.scrollTo(mStatPlayerAdapter.getOffestX(), 0);
                    }
                }
            }
        });
        mStatPlayerTitleHorScrollview.setOnCustomScrollChangeListener(new PlayerHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChange(PlayerHorizontalScrollView scrollView, int offestX, int l, int t, int oldl) {
                // 在标题横向滑动时，保持最后的滑动位置给内容的 横向滑动
                mStatPlayerAdapter.offestX = offestX;
                List<RecyclerAdapterStatPlayer.ItemViewHolder> viewHolderList = mStatPlayerAdapter.getViewHolderCacheList();
                if (null != viewHolderList) {
                    int size = viewHolderList.size();
                    for (int index = 0; index < size; index++) {
                        RecyclerAdapterStatPlayer.ItemViewHolder viewHolder = viewHolderList.get(index);
                        viewHolder.horItemScrollview.scrollTo(offestX, 0);
                    }
                }
            }
        });
    }

    /**
     * 统计事件
     */
    void initStatEventView() {
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.fragment_match_basketball_stat_event, null);
        eventContainer.addView(viewRoot, layoutParams);
        ImageView ivLeft = viewRoot.findViewById(R.id.iv_left);
        TextView ivLeftName = viewRoot.findViewById(R.id.home_name);
        // Logo and name are set only when the match is known and the strings are non-empty; the
        // logo and the name on the same side open the same team page.
        if (null != mMatchEntry) {
            if (!ExampleUtil.isEmpty(mMatchEntry.hteam_logo)) {
                XQ.loadImageCircle(getContext(), mMatchEntry.hteam_logo, ivLeft);
            }
            if (!ExampleUtil.isEmpty(mMatchEntry.hteam_name)) {
                ivLeftName.setText(mMatchEntry.hteam_name);
            }
            ivLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamJump(mMatchEntry.ateam_id);
                }
            });
            ivLeftName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamJump(mMatchEntry.ateam_id);
                }
            });
        }
        ImageView ivRight = viewRoot.findViewById(R.id.iv_right);
        TextView ivRightName = viewRoot.findViewById(R.id.away_name);
        if (null != mMatchEntry) {
            if (!ExampleUtil.isEmpty(mMatchEntry.ateam_logo)) {
                XQ.loadImageCircle(getContext(), mMatchEntry.ateam_logo, ivRight);
            }
            if (!ExampleUtil.isEmpty(mMatchEntry.ateam_name)) {
                ivRightName.setText(mMatchEntry.ateam_name);
            }
            ivRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamJump(mMatchEntry.hteam_id);
                }
            });
            ivRightName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    teamJump(mMatchEntry.hteam_id);
                }
            });

        }

        // Each team row shows one statistic as two numbers and two progress bars.
        mTeamAdapter = new BaseRecyclerAdapter<EntryMatchBasketballStatTeam>(R.layout.item_match_stat_team_data) {
            @Override
            protected void onBindViewHolder(SmartViewHolder holder, EntryMatchBasketballStatTeam model, int position) {
                Timber.d(position + " -> model=" + model);
                holder.text(R.id.tv_score, model.typeName);
                holder.text(R.id.tv_score_home, "" + model.homeValue);
                ProgressBar pbHome = (ProgressBar) holder.getView(R.id.pb_home);
                // Both bars share progressTotal as their maximum so they are on one scale.
                // Example: progressTotal 100 with homeValue 45 fills 45% of the home bar.
                pbHome.setMax(model.progressTotal);
                pbHome.setProgress(model.homeValue);
                holder.text(R.id.tv_score_away, "" + model.awayValue);
                ProgressBar pbAway = (ProgressBar) holder.getView(R.id.pb_away);
                pbAway.setMax(model.progressTotal);

                pbAway.setProgress(model.awayValue);
            }
        };

        RecyclerView mRecyclerView = viewRoot.findViewById(R.id.recycler_view_stat);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mTeamAdapter.setOpenAnimationEnable(false);
        mRecyclerView.setAdapter(mTeamAdapter);
    }

    /**
     * 球员跳转
     *
     * @param playerId 球员id
     */
    private void playerJump(int playerId) {
        // Checked in order, so a match where either field is 1 takes the first branch even if the
        // other is 2; any other values open nothing.
        if (1 == mMatchEntry.sports_type || 1 == mMatchEntry.type) {
            //足球跳转
            WebViewActivity.launch(requireActivity(), "playerinfo/fooPlayer-info?id=" + playerId);
            return;
        }
        if (2 == mMatchEntry.sports_type || 2 == mMatchEntry.type) {
            //篮球跳转
            WebViewActivity.launch(requireActivity(), "playerinfo/basPlayer-info?id=" + playerId);
            return;
        }
    }

    /**
     * 球队跳转
     *
     * @param teamId 球队id
     */
    private void teamJump(String teamId) {
        // Same sport test as playerJump; unmatched values do nothing.
        if (1 == mMatchEntry.sports_type || 1 == mMatchEntry.type) {
            //足球跳转
            WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + teamId);
            return;
        }
        if (2 == mMatchEntry.sports_type || 2 == mMatchEntry.type) {
            //篮球跳转
            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + teamId);
            return;
        }
    }

    @Override
    public void onShowXQ() {
        Timber.d("onShowXQ显示了，刷新数据");
        // Passes a null layout, so there is no refresh indicator to finish on either path.
        onRefresh(null);
    }

    @Override
    public void onRefresh(@Nullable RefreshLayout refreshLayout) {
        // Without a match entry there is no id to request, so nothing happens.
        if (null != mMatchEntry) {
            ApiLoader.getMatchStatBasketBall(mMatchEntry.id)
                    .subscribe(new Consumer<RespMatchDetailBasketballStat>() {
                        @Override
                        public void accept(RespMatchDetailBasketballStat mResp) throws Throwable {
                            if (null != refreshLayout) {
                                refreshLayout.finishRefresh();
                            }
                            // Stored even if null, which would make the error path show the empty
                            // view on a later failure.
                            FragmentMatchBasketballStat.this.mResp = mResp;
                            if (null != FragmentMatchBasketballStat.this.mResp) {
                                // A null list skips the refresh, leaving the adapter's previous
                                // rows in place.
                                if (null != FragmentMatchBasketballStat.this.mResp.bestPlayerList) {
                                    mBestPlayerAdapter.refresh(FragmentMatchBasketballStat.this.mResp.bestPlayerList);
                                }
                                if (null != FragmentMatchBasketballStat.this.mResp.teamList) {
                                    mTeamAdapter.refresh(FragmentMatchBasketballStat.this.mResp.teamList);
                                }
                            }
                            // First success only: it selects the home team and reveals the three
                            // sections.
                            if (-1 == mCurPosition) {
                                mCurPosition = 0;
                                chartContainer.setVisibility(View.VISIBLE);
                                statContainer.setVisibility(View.VISIBLE);
                                eventContainer.setVisibility(View.VISIBLE);
                            }
                            // Runs on every success so the current tab's player table shows the
                            // new data.
                            switchTeamData();
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable e) throws Throwable {
                            Timber.e(e, "请求数据异常");
                            if (null != refreshLayout) {
                                // Failures end the indicator with the no-more-data state instead
                                // of a normal finish.
                                refreshLayout.finishRefreshWithNoMoreData();
                            }
                            // Data from an earlier success stays on screen; the empty view appears
                            // only when nothing has ever loaded.
                            if (null == mResp) {
                                showEmptyView();
                            }
                        }
                    });
        }
    }

    /**
     * 球员详情
     *
     * @param playerId 球员id
     * @param v        弹窗依附的控件
     * @param base     球员详情数据
     * @param qiuyi    默认球衣号
     * @param name     默认球员名称
     * @param logo     默认球员头像
     */
    private void changeIcon(int playerId, View v, RespBase base, String qiuyi, String name, String logo) {
        // A new popup is built on each call; its content is filled from the response before it is
        // shown.
        View contentView = View.inflate(getActivity(), R.layout.item_basketball_player_info, null);
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dismissal restores full window alpha, undoing lightoff.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                lighton();
            }
        });
        // A background together with focusable and outside-touchable lets taps outside the popup
        // and the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击其他地方消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOutsideTouchable(true);
        TextView tv_player_name = contentView.findViewById(R.id.tv_player_name);
        ImageView iv_play_head = contentView.findViewById(R.id.iv_play_head);
        TextView tv_player_id = contentView.findViewById(R.id.tv_player_id);
        //第一节
        TextView tv_part1 = contentView.findViewById(R.id.tv_part1);
        //第二节
        TextView tv_part2 = contentView.findViewById(R.id.tv_part2);
        //第三节
        TextView tv_part3 = contentView.findViewById(R.id.tv_part3);

        TextView tv_part4 = contentView.findViewById(R.id.tv_part4);
        TextView tv_part_end = contentView.findViewById(R.id.tv_part_end);
        TextView tv_time = contentView.findViewById(R.id.tv_time);
        TextView tv_score = contentView.findViewById(R.id.tv_score);
        TextView tv_backboard = contentView.findViewById(R.id.tv_backboard);
        TextView tv_assists = contentView.findViewById(R.id.tv_assists);
        TextView tv_snatch = contentView.findViewById(R.id.tv_snatch);
        TextView tv_block_shot = contentView.findViewById(R.id.tv_block_shot);
        TextView tv_shoot = contentView.findViewById(R.id.tv_shoot);
        TextView tv_hit_rate = contentView.findViewById(R.id.tv_hit_rate);
        TextView tv_two_points = contentView.findViewById(R.id.tv_two_points);
        TextView tv_three_points = contentView.findViewById(R.id.tv_three_points);
        TextView tv_free_throw = contentView.findViewById(R.id.tv_free_throw);

        RelativeLayout player = contentView.findViewById(R.id.rl_avatar);
        // Tapping the avatar area opens the player page chosen by playerJump.
        player.setOnClickListener(v1 -> {
            playerJump(playerId);
        });
        try {
            //设置获取到的数据
            Map get = (Map) base.data;
            int changci = NumberXQ.toInt(get.get("changci"));
            // The player value is re-serialized and parsed back so it can be read as a JSONArray
            // whatever list type the response held.
            String json = JSONObject.toJSONString(get.get("player"));
            JSONArray array = JSON.parseArray(json);
            // A missing player array returns before lightoff, so no popup appears and the window
            // is not dimmed.
            if (array == null) {
                return;
            }
            // The window is dimmed only once the popup is sure to be shown.
            lightoff();
            // The array is positional: 1 is the name, 4 the avatar URL, 5 the jersey number and 6
            // the stat line; other positions are ignored. A non-String entry leaves its view
            // unset, and an empty string falls back to the value passed in from the best-player
            // row.
            for (int i = 0; i < array.size(); i++) {
                Object object = array.get(i);
                if (i == 0) {
                } else if (i == 1) {//球员名称
                    if (object instanceof String) {
                        if (!ExampleUtil.isEmpty((String) object)) {
                            tv_player_name.setText((String) object);
                        } else {
                            tv_player_name.setText(name);
                        }
                    }
                } else if (i == 2) {

                } else if (i == 3) {
                } else if (i == 4) {//头像
                    if (object instanceof String) {
                        if (!ExampleUtil.isEmpty((String) object)) {
                            XQ.loadImageCircle(getContext(), (String) object, iv_play_head, R.mipmap.ic_placeholder_basketball);
                        } else {
                            XQ.loadImageCircle(getContext(), logo, iv_play_head, R.mipmap.ic_placeholder_basketball);
                        }
                    }
                } else if (i == 5) {//球衣
                    if (object instanceof String) {
                        if (!ExampleUtil.isEmpty((String) object)) {
                            tv_player_id.setText(object + "号");
                        } else {
                            tv_player_id.setText(qiuyi + "号");
                        }
                    }
                } else if (i == 6) {
                    if (object instanceof String && !ExampleUtil.isEmpty((String) object)) {
                        // The caret is escaped because split takes a regex, where ^ is an anchor.
                        // Positions 0 to 3, 6 to 9 and 13 are shown; the rest are skipped.
                        String[] split = ((String) object).split("\\^");
                        for (int i1 = 0; i1 < split.length; i1++) {
                            if (i1 == 0) {//时间
                                tv_time.setText(split[0]);
                            } else if (i1 == 1) {//出手
                                tv_shoot.setText(split[1]);
                                // The shots field is "made-attempted", e.g. "5-12"; fewer than two
                                // parts throws and is caught below.
                                String[] split1 = split[1].split("-");
                                //计算命中率
                                BigDecimal score = new BigDecimal(split1[0]);//命中数
                                BigDecimal count = new BigDecimal(split1[1]);//出手数
                                // Rounding mode 4 is HALF_UP. Example: 5/12 is 0.4166, rounded to
                                // 0.42, times 100 gives 42.00, then shown as "42.0%". The ratio is
                                // rounded to two places first, so the rate only resolves whole
                                // percents. Zero attempts throws ArithmeticException, which stops
                                // filling the later fields.
                                BigDecimal v1 = score.divide(count, 2, 4).setScale(2, 4);
                                //命中率
                                tv_hit_rate.setText(v1.multiply(new BigDecimal(100)).setScale(1, 4) + "%");
                            } else if (i1 == 2) {//三分投篮
                                tv_three_points.setText(split[2]);
                                // Two-point numbers are total shots minus three-pointers. Example:
                                // shots "5-12" and threes "2-6" give 3 made and 6 attempted, shown
                                // as "3/6".
                                String pointCount = split[1].split("-")[1];
                                String pointCount2 = split[2].split("-")[1];
                                int i2 = Integer.parseInt(pointCount) - Integer.parseInt(pointCount2);
                                String pointScore = split[1].split("-")[0];
                                String pointScore2 = split[2].split("-")[0];
                                int i3 = Integer.parseInt(pointScore) - Integer.parseInt(pointScore2);
                                tv_two_points.setText(i3 + "/" + i2);
                            } else if (i1 == 3) {//罚球
                                tv_free_throw.setText(split[3]);
                            } else if (i1 == 6) {//篮板
                                tv_backboard.setText(split[i1]);
                            } else if (i1 == 7) {//助攻
                                tv_assists.setText(split[i1]);
                            } else if (i1 == 8) {//抢断
                                tv_snatch.setText(split[i1]);
                            } else if (i1 == 9) {//封盖
                                tv_block_shot.setText(split[i1]);
                            } else if (i1 == 13) {//得分
                                tv_score.setText(split[13]);
                            }
                        }
                    }
                }
            }

            // Values 1 to 4 highlight the matching period label and 5 highlights tv_part_end; any
            // other value highlights nothing.
            switch (changci) {
                case 1:
                    tv_part1.setTextColor(getActivity().getResources().getColor(R.color.calendar_scheme));
                    tv_part1.setBackgroundResource(R.mipmap.icon_bg_blue);
                    break;
                case 2:
                    tv_part2.setTextColor(getActivity().getResources().getColor(R.color.calendar_scheme));
                    tv_part2.setBackgroundResource(R.mipmap.icon_bg_blue);
                    break;
                case 3:
                    tv_part3.setTextColor(getActivity().getResources().getColor(R.color.calendar_scheme));
                    tv_part3.setBackgroundResource(R.mipmap.icon_bg_blue);
                    break;
                case 4:
                    tv_part4.setTextColor(getActivity().getResources().getColor(R.color.calendar_scheme));
                    tv_part4.setBackgroundResource(R.mipmap.icon_bg_blue);
                    break;
                case 5:
                    tv_part_end.setTextColor(getActivity().getResources().getColor(R.color.calendar_scheme));
                    tv_part_end.setBackgroundResource(R.mipmap.icon_bg_blue);
                    break;
                default:
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Each share button passes its position to shareSystem and closes the popup; lighton here
        // and in the dismiss listener both just set alpha to 1.
        contentView.findViewById(R.id.share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem(0);
                popupWindow.dismiss();
                lighton();
            }
        });
        contentView.findViewById(R.id.share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem(1);
                popupWindow.dismiss();
                lighton();
            }
        });
        contentView.findViewById(R.id.share_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSystem(2);
                popupWindow.dismiss();
                lighton();
            }
        });

        //如果窗口已显示，则先关闭
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            //背景变亮
            lighton();
        }

        //显示球员详情弹窗
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 背景变暗
     */
    private void lightoff() {
        // Dims everything behind the popup by lowering the activity window's alpha to 0.3;
        // getActivity must be non-null here.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 背景变亮
     */
    private void lighton() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 1f;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 分享内容
     *
     * @param position 0: QQ, 1: 微信, 其他: 系统分享
     */
    private void shareSystem(int position) {
        XQ.showLoadingDialog();
        // Left empty for positions other than 0 and 1, which then get the general system share
        // sheet instead of a fixed target.
        String finalComponentPackageName = "";
        String finalComponentClassName = "";
        if (position == 0) {
            finalComponentPackageName = "com.tencent.mobileqq";
            finalComponentClassName = "com.tencent.mobileqq.activity.JumpActivity";
        } else if (position == 1) {
            finalComponentPackageName = "com.tencent.mm";
            finalComponentClassName = "com.tencent.mm.ui.tools.ShareImgUI";
        }
        // Copies are needed because the anonymous Consumer can only capture effectively final
        // locals, and the originals are reassigned above.
        String finalComponentPackageName1 = finalComponentPackageName;
        String finalComponentClassName1 = finalComponentClassName;
        ApiLoader.getAppShareText().subscribe(new Consumer<RespAppShare>() {
            @Override
            public void accept(RespAppShare respAppShare) throws Throwable {
                // The loading dialog is closed in both the success and the error callback.
                XQ.dismissLoadingDialog();
                // A target package means the share goes straight to that component; otherwise the
                // user picks from the system share sheet.
                if (!ExampleUtil.isEmpty(finalComponentPackageName1)) {
                    new Share2.Builder(getActivity())
                            .setContentType("text/plain")
                            .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                            .setTitle(respAppShare.share_txt)
                            .setShareToComponent(finalComponentPackageName1, finalComponentClassName1)
                            .build()
                            .shareBySystem();
                } else {
                    new Share2.Builder(getActivity())
                            .setContentType("text/plain")
                            .setTextContent(respAppShare.share_txt + "  " + respAppShare.share_url)
                            .setTitle(respAppShare.share_txt)
                            .build()
                            .shareBySystem();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Throwable {
                XQ.dismissLoadingDialog();
                Timber.e(e, "分享异常");
                // Only a failed fetch of the share text reaches here; the user is told to try
                // again later.
                ToastUtils.showLong("分享失败！请稍后重试");
            }
        });
    }
}
