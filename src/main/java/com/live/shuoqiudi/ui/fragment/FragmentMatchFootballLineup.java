/*
 * Shows a football match's lineup tab: a pitch with both starting elevens placed by coordinates,
 * plus lists of substitutions, substitutes and injured players. The MatchEntry given to
 * newInstance supplies team names, logos and ids. lazyInit builds the views and adapters and then
 * triggers onRefresh, which loads a RespMatchDetailLineUp through ApiLoader; on success it stores
 * the response in mResp and fills the pitch and the three lists in turn. The substitution and
 * injury lists are flattened into team header rows (itemViewType 1) and player rows (itemViewType
 * 2), home side first, and their adapters read those types back from the shared lists. Taps on
 * team names, logos and players open pages through WebViewActivity or the player sheet from
 * FragmentMatchLineupPlayer.
 */
package com.live.shuoqiudi.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespMatchDetailLineUp;
import com.live.shuoqiudi.entity.RespMatchDetailLineUpBackup;
import com.live.shuoqiudi.entity.RespMatchDetailLineUpChange;
import com.live.shuoqiudi.entity.RespMatchDetailLineUpInjured;
import com.live.shuoqiudi.entity.RespMatchDetailLineUpPlayer;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.ui.adapter.BaseRecyclerAdapter;
import com.live.shuoqiudi.ui.adapter.FootballRulesAdapter;
import com.live.shuoqiudi.ui.adapter.SmartViewHolder;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.utils.ViewTool;
import com.live.shuoqiudi.utils.XQ;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 足球阵容
 */
public class FragmentMatchFootballLineup extends FragmentBase implements OnRefreshListener {

    /**
     * Bundle key under which newInstance stores the MatchEntry and onCreate reads it back.
     */
    private static final String ARG_ENTRY = "entry";

    /**
     * Match read from the arguments in onCreate; most methods dereference it without a null check,
     * so the fragment needs to be created through newInstance.
     */
    private MatchEntry mMatchEntry;
    private BaseRecyclerAdapter<RespMatchDetailLineUpChange> mChangeAdapter;
    /**
     * Flattened header-and-player rows for the substitution list, rebuilt by setupLineUpChange and
     * read by the adapter's getItemViewType, so it has to hold the same rows the adapter was
     * refreshed with.
     */
    private List<RespMatchDetailLineUpChange> mChangeList;
    private View mChangeRootView;
    private BaseRecyclerAdapter mHomeBackupAdapter;
    private BaseRecyclerAdapter mAwayBackupAdapter;
    private View mBackupRootView;
    private View mInjuredRootView;
    private BaseRecyclerAdapter mInjuredAdapter;
    /**
     * Same flattened layout as mChangeList, for the injury list; rebuilt by setupLineUpInjured.
     */
    private List<RespMatchDetailLineUpInjured> mInjuredList;
    /**
     * Built from the host activity in onCreate and used by addPlayerItemView to inflate each
     * player marker onto the pitch.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Pitch container; setupLineUpPlayer clears it and addPlayerItemView adds one child per drawn
     * player.
     */
    private FrameLayout mLineupMainRoot;
    /**
     * Last response delivered to onRefresh's success handler; it stays set after a later failure,
     * which keeps the empty view hidden.
     */
    private RespMatchDetailLineUp mResp;
    /**
     * Shown only when a load fails before any response has arrived; hidden again on every
     * successful load.
     */
    private View mEmptyView;

    /**
     * Stores the match in the argument bundle, which the framework keeps when it re-creates the
     * fragment, so onCreate can read it again.
     */
    public static FragmentMatchFootballLineup newInstance(MatchEntry matchEntry) {
        FragmentMatchFootballLineup fragment = new FragmentMatchFootballLineup();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, matchEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMatchEntry stays null, and the lazyInit steps that read team fields
        // depend on it being set.
        if (getArguments() != null) {
            mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);
            Timber.e("足球阵容tab=" + XQ.toJson(mMatchEntry));
        }
        mLayoutInflater = LayoutInflater.from(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the child views are looked up later, in
        // lazyInit, through findViewById.
        return inflater.inflate(R.layout.fragment_match_lineup, container, false);
    }


    @Override
    void lazyInit() {
        // initView runs first because it assigns mEmptyView and mLineupMainRoot, and initRefresh
        // runs last because its immediate load calls the setup methods, which need every adapter
        // and root view built by the steps before it.
        initView();
        initLineUpPlayer();
        initChangeView();
        initBackupView();
        initInjuredView();
        initRefresh();
    }

    private void initRefresh() {
        // Both the first load and every later pull-to-refresh go through onRefresh; if the layout
        // has no refresh view, no data is requested at all.
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        if (smartRefreshLayout != null) {
            // Loads data once right away, passing the layout so the callbacks can end its refresh
            // state.
            onRefresh(smartRefreshLayout);
            smartRefreshLayout.setOnRefreshListener(this);
        }
    }

    /**
     * 球员阵型数据
     */
    private void initLineUpPlayer() {
        TextView tv_home_name = (TextView) findViewById(R.id.tv_home_name);
        ImageView riv_home_icon = (ImageView) findViewById(R.id.riv_home_icon);
        XQ.loadImage(getActivity(), mMatchEntry.hteam_logo, riv_home_icon);
        tv_home_name.setText(mMatchEntry.hteam_name);
        // The team id is stored as the name view's tag so the logo and name listeners below read
        // one shared value; when the id is null, taps do nothing.
        tv_home_name.setTag(mMatchEntry.hteam_id);
        riv_home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = tv_home_name.getTag();
                if (tag != null)
                    homeJump(tag.toString());
            }
        });
        tv_home_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = tv_home_name.getTag();
                if (tag != null)
                    homeJump(tag.toString());
            }
        });


        // Same wiring as the home side, but the taps go to awayJump.
        TextView tv_away_name = (TextView) findViewById(R.id.tv_away_name);
        ImageView riv_away_icon = (ImageView) findViewById(R.id.riv_away_icon);
        XQ.loadImage(getActivity(), mMatchEntry.ateam_logo, riv_away_icon);
        tv_away_name.setText(mMatchEntry.ateam_name);
        tv_away_name.setTag(mMatchEntry.ateam_id);
        riv_away_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = tv_away_name.getTag();
                if (tag != null)
                    awayJump(tag.toString());
            }
        });
        tv_away_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = tv_away_name.getTag();
                if (tag != null)
                    awayJump(tag.toString());
            }
        });
    }

    private void showEmptyView() {
        // Called only from the error handler, and only while no response has been loaded.
        ViewTool.visible(mEmptyView);
    }

    /**
     * Rebuilds the pitch from mResp: removes the old markers, converts each player's percentage
     * coordinates into pixels on the image_lineup_bg view, adds one marker per player, then fills
     * the manager and formation labels. For y values up to 100, home players land in the top half
     * of the image and away players in the bottom half. The scaled values are written back into
     * each item, so the items must still hold percentages when this runs; onRefresh supplies a
     * fresh response each time.
     */
    public void setupLineUpPlayer() {
        // 清空子布局
        if (mResp != null) {
            // 移除所有子view
            mLineupMainRoot.removeAllViews();
        }
        // 添加主队球员
        List<RespMatchDetailLineUpPlayer> home_zhengxing = mResp.home_zhengxing;
        // Players with x of 0 or less are not drawn, and an exception while placing one player is
        // dropped so the loop goes on with the next one.
        for (int i = 0; i < home_zhengxing.size(); i++) {
            RespMatchDetailLineUpPlayer item = home_zhengxing.get(i);
            try {
            if (item.x > 0) {
                Timber.d(i + " -> 主队item.x=" + item.x);
                // 获取view宽高
                float width = getView().findViewById(R.id.image_lineup_bg).getMeasuredWidth();
                float height = getView().findViewById(R.id.image_lineup_bg).getMeasuredHeight();
                // 比例换算
                if (item.y == 66.0f) item.y = 70.0f;
                // Example with a 1000 by 1600 pixel image: x 50 becomes 50 * 10 = 500, and y 50
                // becomes 50 * (1600 / 2 / 100) = 400, inside the top half; a y of exactly 66 is
                // first moved to 70, giving 560.
                item.x = item.x * (width / 100);
                item.y = item.y * (height / 2 / 100);
                Timber.d(i + " -> 主队球员阵形 item=" + item);
                addPlayerItemView(true, item);
            } else {
                Timber.d(i + " -> 主队item.x=" + item.x);
            }
            } catch (Exception e) {}
        }

        // 添加客队球员
        List<RespMatchDetailLineUpPlayer> away_zhengxing = mResp.away_zhengxing;
        // Away players are filtered and guarded the same way, but their y is mapped into the lower
        // half of the image.
        for (int i = 0; i < away_zhengxing.size(); i++) {
            RespMatchDetailLineUpPlayer item = away_zhengxing.get(i);
            try {
            if (item.x > 0) {
                Timber.d(i + " -> 客队item.y=" + item.y);
                // 获取view宽高
                float width = getView().findViewById(R.id.image_lineup_bg).getMeasuredWidth();
                float height = getView().findViewById(R.id.image_lineup_bg).getMeasuredHeight();
                // 比例换算
                item.x = item.x * (width / 100);
                // y值的分段调整，强制拉开两队距离
                if (item.y >= 10 && item.y < 15) {
                    // Each band snaps to a fixed depth below the midline, with low y placed
                    // deepest: with height 1600, y in [10, 15) gives 800 / 100 * 90 + 800 = 1520,
                    // [30, 40) gives 1360, [56, 70] gives 1056, and 80 or more gives 896.
                    item.y = height / 2 / 100 * 90 + height / 2;
                } else if (item.y >= 30 && item.y < 40) {
                    item.y = height / 2 / 100 * 70 + height / 2;
                } else if (item.y >= 56 && item.y <= 70) {
                    item.y = height / 2 / 100 * 32 + height / 2;
                } else if (item.y >= 80) {
                    item.y = height / 2 / 100 * 12 + height / 2;
                } else {
                    // Values between the bands are scaled and shifted down by half the height, so
                    // y 50 with height 1600 gives 50 * 8 + 800 = 1200.
                    item.y = item.y * (height / 2 / 100) + height / 2 /*上半边部分*/;
                }
                Timber.d(i + " -> 客队球员阵形 item=" + item);
                addPlayerItemView(false, item);
            }
            } catch (Exception e) {}
        }
        // 填充教练与阵形
        TextView tv_home_manager = (TextView) findViewById(R.id.tv_home_manager);
        // Each label joins a FanYiUtils prefix with the raw manager or formation value from the
        // response; by Java string concatenation a null value prints as the text null.
        TextView tv_home_formation = (TextView) findViewById(R.id.tv_home_formation);
        tv_home_manager.setText(FanYiUtils.getValue("match_manager", "教练") + "：" + mResp.home_manager);
        tv_home_formation.setText(FanYiUtils.getValue("match_formation", "阵型") + "：" + mResp.home_formation);
        TextView tv_away_manager = (TextView) findViewById(R.id.tv_away_manager);
        TextView tv_away_formation = (TextView) findViewById(R.id.tv_away_formation);
        tv_away_manager.setText(FanYiUtils.getValue("match_manager", "教练") + "：" + mResp.away_manager);
        tv_away_formation.setText(FanYiUtils.getValue("match_formation", "阵型") + "：" + mResp.away_formation);
    }

    /**
     * 添加队员对应的item进布局
     *
     * @param isHome 是否是主队队员
     * @param item   item数据
     */
    public void addPlayerItemView(boolean isHome, RespMatchDetailLineUpPlayer item) {
        // item.x and item.y must already be pixel positions within the pitch, which
        // setupLineUpPlayer provides before calling this.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // 队员View
        final View playerView = mLayoutInflater.inflate(R.layout.view_match_lineup_player, mLineupMainRoot, false);
        // WRAP_CONTENT with no gravity leaves the marker at the container's top-left corner, so
        // the translation set after layout acts as its absolute position.
        playerView.setLayoutParams(layoutParams);
        ImageView riv_player_icon = playerView.findViewById(R.id.riv_player_icon);
        TextView tv_no = playerView.findViewById(R.id.tv_no);
        TextView tv_name = playerView.findViewById(R.id.tv_name);
        TextView tv_score = playerView.findViewById(R.id.tv_score);
        RecyclerView recyclerView = playerView.findViewById(R.id.recycler_view);
        // Event icons from item.shijian are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        FootballRulesAdapter adapter = new FootballRulesAdapter(item.shijian);
        recyclerView.setAdapter(adapter);

        // 设置图片URL与球员名字
        XQ.loadImageCircle(getActivity(), item.logo, riv_player_icon, R.mipmap.ic_match_lineup_player_default);
        tv_name.setText(item.name);
        // The number badge and rating pill use the same helpers as the substitution and substitute
        // lists, so they are styled alike everywhere.
        setShirtNumber(tv_no, item.shirt_number, isHome);
        setScoreTv(tv_score, item.rating);
        // 添加队员view
        mLineupMainRoot.addView(playerView);
        // 主队 or 客队
        int side = isHome ? 1 : 2;
        playerView.setOnClickListener((v) -> {
            FragmentMatchLineupPlayer.show(getFragmentManager(), mMatchEntry.id, item.id, side, item.logo);
        });
        // 调整x,y的值，居中显示队员view
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the centering runs on the first layout
                // pass only; the marker's size is not known before that pass.
                playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Offsets by half the marker's size so the point lands at its center: x 500 with a
                // 120 pixel wide marker gives a translation of 440. The halving is integer
                // division on the measured size.
                float x = item.x - playerView.getMeasuredWidth() / 2;
                float y = item.y - playerView.getMeasuredHeight() / 2;
                playerView.setTranslationX(x);
                playerView.setTranslationY(y);
            }
        });
    }

    /**
     * Shows the shirt number as a whole number on a side-specific badge. The text goes through
     * BigDecimal and intValue, so "10.0" shows 10 and "7.9" is truncated to 7; empty, null or
     * unparsable input hides the badge with INVISIBLE, which keeps its space in the layout.
     */
    private void setShirtNumber(TextView tv_no, String shirt_number, boolean isHome) {
        if (TextUtils.isEmpty(shirt_number)) {
            tv_no.setVisibility(View.INVISIBLE);
            return;
        }
        try {
            BigDecimal bigDecimal = new BigDecimal(shirt_number);
            int i = bigDecimal.intValue();
            tv_no.setVisibility(View.VISIBLE);
            tv_no.setText(i + "");
            if (isHome) {
                tv_no.setTextColor(Color.parseColor("#FFFFFF"));
                tv_no.setBackgroundResource(R.drawable.bg_lineup_no_black);
            } else {
                tv_no.setTextColor(Color.parseColor("#333333"));
                tv_no.setBackgroundResource(R.drawable.bg_lineup_no_white);
            }
        } catch (Exception e) {
            Timber.e(e, "设置球员号码异常");
            tv_no.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the rating and tints the view's background by band: below 7 the first color, from 7 up
     * to 8 the second, 8 or more the third, so 7.5 picks the second. When the rating is null or
     * not a number, parsing throws, the text becomes 0.0 and the first color stays. The background
     * has to be a GradientDrawable, since it is cast and recolored in place.
     */
    private void setScoreTv(TextView tv_score, String rating) {
        String color = "#9CE560";
        try {
            float score = Float.parseFloat(rating);
            if (score < 7) {
                color = "#9CE560";
            } else if (score >= 7 && score < 8) {
                color = "#F08745";
            } else if (score >= 8) {
                color = "#E4644D";
            }
        } catch (Exception e) {
            Timber.e(e, "球员比分颜色异常");
            rating = "0.0";
        }
        GradientDrawable gradientDrawable = ((GradientDrawable) tv_score.getBackground());
        gradientDrawable.setColor(Color.parseColor(color));
        tv_score.setText(rating);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Called once from initRefresh and then on each pull; both handlers accept a null
        // refreshLayout.
        ApiLoader.getMatchDetailFootballLineUp(mMatchEntry.id)
                .subscribe(new Consumer<RespMatchDetailLineUp>() {
                    @Override
                    public void accept(RespMatchDetailLineUp resp) throws Throwable {
                        // The response is stored before the setup methods run, because all four
                        // read it from mResp.
                        mResp = resp;
                        // 显示视图
                        mEmptyView.setVisibility(View.GONE);
                        if (refreshLayout != null) refreshLayout.finishRefresh();
                        // Pitch first, then substitutions, substitutes and injuries; each step
                        // reads mResp and the views built in lazyInit.
                        setupLineUpPlayer();
                        setupLineUpChange();
                        setupLineUpBackup();
                        setupLineUpInjured();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "请求数据异常");
                        // A failure ends the refresh in the no-more-data state; earlier content
                        // stays on screen when mResp is already set.
                        if (refreshLayout != null) refreshLayout.finishRefreshWithNoMoreData();
                        if (mResp == null)
                            showEmptyView();
                    }
                });
    }

    /**
     * Looks up the empty view and pitch container that later methods use, wires the rules button
     * to FragmentMatchFootballRules, and sets section titles from FanYiUtils keys.
     */
    private void initView() {
        mEmptyView = findViewById(R.id.ll_empty);
        mLineupMainRoot = (FrameLayout) findViewById(R.id.cl_lineup_main);

        findViewById(R.id.ib_explain).setOnClickListener(view -> FragmentMatchFootballRules.show(getFragmentManager()));

        TextView tvHeaderLabel = (TextView) findViewById(R.id.tv_header_label);
        // The header, first-lineup and share labels all use the same key.
        tvHeaderLabel.setText(FanYiUtils.getValue("match_firstlineup", "首发阵容"));


        TextView tvFirstLineup = (TextView) findViewById(R.id.tv_first_lineup);
        tvFirstLineup.setText(FanYiUtils.getValue("match_firstlineup", "首发阵容"));

        TextView tvSubstitution = (TextView) findViewById(R.id.tv_substitution);
        tvSubstitution.setText(FanYiUtils.getValue("match_replace", "本场换人"));
        TextView tvInjured = (TextView) findViewById(R.id.tv_injured);
        tvInjured.setText(FanYiUtils.getValue("match_isi", "伤停信息"));
        TextView tvBackUp = (TextView) findViewById(R.id.tv_back_up);
        tvBackUp.setText(FanYiUtils.getValue("match_substitute", "本场替补"));

        TextView tvShare = (TextView) findViewById(R.id.tv_share);
        tvShare.setText(FanYiUtils.getValue("match_firstlineup", "首发阵容"));
        TextView tvClose = (TextView) findViewById(R.id.tv_close);
        tvClose.setText(FanYiUtils.getValue("match_close", "关闭"));
    }

    /**
     * 换人
     */
    private void initChangeView() {
        // One adapter serves two row kinds: team headers (itemViewType 1) and substitution rows
        // (itemViewType 2), which setupLineUpChange builds into mChangeList.
        mChangeRootView = findViewById(R.id.rl_substitution);
        mChangeAdapter = new BaseRecyclerAdapter<RespMatchDetailLineUpChange>(R.layout.item_match_lineup_change_head) {

            @Override
            public int getItemViewType(int position) {
                // Reads from mChangeList rather than the adapter's own data, so it relies on
                // setupLineUpChange assigning the list before refreshing the adapter with it.
                return mChangeList.get(position).itemViewType;
            }

            @Override
            public int getItemViewmLayoutId(int position) {
                switch (position) {
                    default:
                    case 0:
                        return super.getItemViewmLayoutId(position);
                    case 1:
                        return R.layout.item_match_lineup_change_head;
                    case 2:
                        return R.layout.item_match_lineup_change_content;
                }
            }

            @Override
            protected void onBindViewHolder(@NonNull SmartViewHolder holder, RespMatchDetailLineUpChange model, int position) {
                // Header rows reuse the in_* fields for the team's name, logo and id; a tap opens
                // the team page only when the id could be converted to a number.
                if (1 == model.itemViewType) {
                    holder.imageUrl(R.id.riv_icon, model.in_logo);
                    holder.text(R.id.riv_name, model.in_name);
                    // 球队跳转
                    holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.in_id != null) {
                                temJump(model.in_id);
                            }
                        }
                    });
                } else {
                    // Substitution rows show the incoming and the outgoing player side by side;
                    // both badges use the side stored in isHome.
                    holder.imageCircle(R.id.iv_in_avatar, model.in_logo, R.mipmap.ic_match_lineup_player_default);
                    holder.text(R.id.tv_in_player, model.in_name);
                    TextView tv_in_score = (TextView) holder.getView(R.id.tv_in_score);
                    TextView tv_in_no = (TextView) holder.getView(R.id.tv_in_no);
                    setScoreTv(tv_in_score, model.in_rating);
                    setShirtNumber(tv_in_no, model.in_shirt_number, model.isHome);

                    holder.imageCircle(R.id.iv_out_avatar, model.out_logo, R.mipmap.ic_match_lineup_player_default);
                    holder.text(R.id.tv_out_player, model.out_name);

                    // setShirtNumber below replaces this text with the parsed number, or hides the
                    // badge.
                    holder.text(R.id.tv_out_no, model.out_shirt_number + "");
                    TextView tv_out_no = (TextView) holder.getView(R.id.tv_out_no);
                    TextView tv_out_score = (TextView) holder.getView(R.id.tv_out_score);
                    setScoreTv(tv_out_score, model.out_rating);
                    setShirtNumber(tv_out_no, model.out_shirt_number, model.isHome);

                    RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view_left);
                    RecyclerView recyclerView1 = (RecyclerView) holder.getView(R.id.recycler_view_right);

                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
                    recyclerView1.setLayoutManager(new GridLayoutManager(getContext(), 2));

                    recyclerView.setAdapter(new FootballRulesAdapter(model.shijian, false));
                    recyclerView1.setAdapter(new FootballRulesAdapter(model.shijian, false));

                    // Taps on either player's avatar or name open the player page for that
                    // player's id.
                    holder.getView(R.id.iv_in_avatar).setOnClickListener((v) -> playerJump(model.in_id));
                    holder.getView(R.id.tv_in_player).setOnClickListener((v) -> playerJump(model.in_id));
                    holder.getView(R.id.iv_out_avatar).setOnClickListener((v) -> playerJump(model.out_id));
                    holder.getView(R.id.tv_out_player).setOnClickListener((v) -> playerJump(model.out_id));
                }
            }
        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lineup_substitution);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        mChangeAdapter.setOpenAnimationEnable(false);
        recyclerView.setAdapter(mChangeAdapter);

    }

    /**
     * 换人的数据
     */
    private void setupLineUpChange() {
        // Rebuilds the flat row list on each call: for each side with substitutions, one team
        // header row and then that side's entries, home before away. One home and two away
        // substitutions give [home header, home change, away header, away change, away change].
        mChangeList = new ArrayList<>();
        // 主 换人
        if (CollectionUtils.isNotEmpty(mResp.home_huanren)) {
            RespMatchDetailLineUpChange respMatchDetailLineUpChange = new RespMatchDetailLineUpChange();
            respMatchDetailLineUpChange.in_name = mMatchEntry.hteam_name;
            respMatchDetailLineUpChange.in_logo = mMatchEntry.hteam_logo;
            // toTeamId yields an Integer, or null when the id is not numeric, which disables the
            // header's tap.
            respMatchDetailLineUpChange.in_id = toTeamId(mMatchEntry.hteam_id);
            respMatchDetailLineUpChange.itemViewType = 1;
            mChangeList.add(respMatchDetailLineUpChange);
            for (RespMatchDetailLineUpChange change : mResp.home_huanren) {
                // Response items are marked in place with their side and row type, which
                // onBindViewHolder reads.
                change.isHome = true;
                change.itemViewType = 2;
                mChangeList.add(change);
            }
        }
        // 客 换人
        if (CollectionUtils.isNotEmpty(mResp.away_huanren)) {
            RespMatchDetailLineUpChange respMatchDetailLineUpChange = new RespMatchDetailLineUpChange();
            respMatchDetailLineUpChange.in_name = mMatchEntry.ateam_name;
            respMatchDetailLineUpChange.in_logo = mMatchEntry.ateam_logo;
            respMatchDetailLineUpChange.in_id = toTeamId(mMatchEntry.ateam_id);
            respMatchDetailLineUpChange.itemViewType = 1;
            mChangeList.add(respMatchDetailLineUpChange);
            for (RespMatchDetailLineUpChange change : mResp.away_huanren) {
                change.isHome = false;
                change.itemViewType = 2;
                mChangeList.add(change);
            }
        }
        // With no rows on either side the section is hidden and the adapter keeps whatever rows it
        // had before.
        if (mChangeList.size() > 0) {
            mChangeAdapter.refresh(mChangeList);
            mChangeRootView.setVisibility(View.VISIBLE);
        } else {
            mChangeRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the substitutes section header with both teams' logos and names, wired like the
     * pitch header, and creates one list adapter per side.
     */
    private void initBackupView() {
        mBackupRootView = findViewById(R.id.rl_back_up);
        ImageView backup_home_icon = (ImageView) findViewById(R.id.backup_home_icon);
        TextView backup_home_name = (TextView) findViewById(R.id.backup_home_name);
        XQ.loadImage(getActivity(), mMatchEntry.hteam_logo, backup_home_icon);
        backup_home_name.setText(mMatchEntry.hteam_name);
        backup_home_name.setTag(mMatchEntry.hteam_id);
        backup_home_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = backup_home_name.getTag();
                if (tag != null)
                    homeJump(tag.toString());
            }
        });
        backup_home_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = backup_home_name.getTag();
                if (tag != null)
                    homeJump(tag.toString());
            }
        });


        ImageView backup_away_icon = (ImageView) findViewById(R.id.backup_away_icon);
        TextView backup_away_name = (TextView) findViewById(R.id.backup_away_name);
        XQ.loadImage(getActivity(), mMatchEntry.ateam_logo, backup_away_icon);
        backup_away_name.setText(mMatchEntry.ateam_name);
        backup_away_name.setTag(mMatchEntry.ateam_id);
        backup_away_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = backup_away_name.getTag();
                if (tag != null)
                    awayJump(tag.toString());
            }
        });
        backup_away_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = backup_away_name.getTag();
                if (tag != null)
                    awayJump(tag.toString());

            }
        });

        // The returned adapters are kept so setupLineUpBackup can refresh each side on its own.
        mHomeBackupAdapter = initBackupRecyclerView(R.id.rv_home_back_up, true);
        mAwayBackupAdapter = initBackupRecyclerView(R.id.rv_away_back_up, false);
    }

    /**
     * Opens the team page for the match's sport: sports_type or type equal to 1 selects the
     * football path, 2 the basketball path, and any other value does nothing.
     */
    private void homeJump(String id) {
        if (mMatchEntry.sports_type == 1 || mMatchEntry.type == 1) {
            WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + id);
        } else if (mMatchEntry.sports_type == 2 || mMatchEntry.type == 2) {
            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id);
        }
    }

    /**
     * Same logic as homeJump; the away-side listeners call this one.
     */
    private void awayJump(String id) {
        if (mMatchEntry.sports_type == 1 || mMatchEntry.type == 1) {
            WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + id);
        } else if (mMatchEntry.sports_type == 2 || mMatchEntry.type == 2) {
            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id);
        }
    }

    /**
     * 替补列表
     */
    private BaseRecyclerAdapter initBackupRecyclerView(int resourceId, boolean isHome) {
        // Builds a substitute list bound to the given RecyclerView id. isHome is captured so every
        // row's shirt badge uses that side's style, and taps open the player page only when the
        // row's id is not null.
        BaseRecyclerAdapter<RespMatchDetailLineUpBackup> adapter = new BaseRecyclerAdapter<RespMatchDetailLineUpBackup>(R.layout.item_match_lineup_backup) {
            @Override
            protected void onBindViewHolder(@NonNull SmartViewHolder holder, RespMatchDetailLineUpBackup model, int position) {
                holder.imageCircle(R.id.iv_in_avatar, model.logo, R.mipmap.ic_match_lineup_player_default);
                holder.text(R.id.tv_in_player, model.name);
                TextView tv_in_no = (TextView) holder.getView(R.id.tv_in_no);
                TextView tv_in_score = (TextView) holder.getView(R.id.tv_in_score);
                setScoreTv(tv_in_score, model.rating);
                setShirtNumber(tv_in_no, model.shirt_number, isHome);
                holder.getView(R.id.iv_in_avatar).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.id != null) {
                            playerJump(model.id);
                        }
                    }
                });
                holder.getView(R.id.tv_in_player).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.id != null) {
                            playerJump(model.id);
                        }
                    }
                });
            }
        };
        // The id passed in must name a RecyclerView in this fragment's layout; nested scrolling
        // and item animation are turned off as for the other lists.
        RecyclerView recyclerView = (RecyclerView) findViewById(resourceId);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        adapter.setOpenAnimationEnable(false);
        recyclerView.setAdapter(adapter);
        return adapter;
    }

    private void setupLineUpBackup() {
        // Each side's adapter is refreshed with that side's substitutes, or emptied when it has
        // none. The section is hidden only when both sides are empty.
        boolean home_tibu = CollectionUtils.isEmpty(mResp.home_tibu);
        boolean away_tibu = CollectionUtils.isEmpty(mResp.away_tibu);
        if (home_tibu && away_tibu) {
            mBackupRootView.setVisibility(View.GONE);
        } else {
            mBackupRootView.setVisibility(View.VISIBLE);
            if (!home_tibu)
                mHomeBackupAdapter.refresh(mResp.home_tibu);
            else
                mHomeBackupAdapter.refresh(new ArrayList<>());
            if (!away_tibu)
                mAwayBackupAdapter.refresh(mResp.away_tibu);
            else
                mAwayBackupAdapter.refresh(new ArrayList<>());
        }
    }

    /**
     * 伤停
     */
    private void initInjuredView() {
        mInjuredRootView = findViewById(R.id.rl_injured);
        // Same two row kinds as the substitution adapter: team headers (itemViewType 1) and
        // injured-player rows (itemViewType 2), read from mInjuredList.
        mInjuredAdapter = new BaseRecyclerAdapter<RespMatchDetailLineUpInjured>(R.layout.item_match_lineup_injured_head) {
            @Override
            public int getItemViewType(int position) {
                return mInjuredList.get(position).itemViewType;
            }

            @Override
            public int getItemViewmLayoutId(int position) {
                switch (position) {
                    default:
                    case 0:
                        return super.getItemViewmLayoutId(position);
                    case 1:
                        return R.layout.item_match_lineup_injured_head;
                    case 2:
                        return R.layout.item_match_lineup_injured_content;
                }
            }

            @Override
            protected void onBindViewHolder(@NonNull SmartViewHolder holder, RespMatchDetailLineUpInjured model, int position) {
                Timber.d("onBindViewHolder position=" + position + "  model=" + model);
                // Header rows carry the team name, logo and id in the player fields; a tap opens
                // the team page only when the id is set.
                if (1 == model.itemViewType) {
                    holder.imageUrl(R.id.riv_icon, model.logo);
                    holder.text(R.id.riv_name, model.name);
                    // 球队跳转
                    holder.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (model.id != null) {
                                temJump(model.id);
                            }
                        }
                    });
                } else {
                    holder.imageCircle(R.id.iv_avatar, model.logo, R.mipmap.ic_match_lineup_player_default);
                    holder.text(R.id.tv_player, model.name);
                    holder.text(R.id.tv_reason, model.reason);
                    TextView tv_no = (TextView) holder.getView(R.id.tv_no);
                    setShirtNumber(tv_no, model.shirt_number, model.isHome);
                    // 球员id
                    int playerId = model.id;
                    // Position codes F, M, D and G map to fixed labels; any other code, including
                    // null, keeps the fallback label, since each check calls equals on the
                    // constant.
                    String positionCN = "未知";
                    positionCN = "F".equals(model.position) ? "前锋" : positionCN;
                    positionCN = "M".equals(model.position) ? "中场" : positionCN;
                    positionCN = "D".equals(model.position) ? "后卫" : positionCN;
                    positionCN = "G".equals(model.position) ? "守门员" : positionCN;

                    holder.text(R.id.tv_position, positionCN);
                    holder.getView(R.id.iv_avatar).setOnClickListener((v) -> playerJump(playerId));
                }
            }

        };
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_lineup_injured);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        mInjuredAdapter.setOpenAnimationEnable(false);
        recyclerView.setAdapter(mInjuredAdapter);
    }

    /**
     * Parses the id's string form: "123" gives 123, while a non-numeric value, or null, which
     * String.valueOf turns into "null", gives null instead of throwing.
     */
    private Integer toTeamId(Object id) {
        try {
            return Integer.valueOf(String.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Always opens the football team page, unlike homeJump, which picks the page by sport.
     */
    private void temJump(int teamId) {
        WebViewActivity.launch(getActivity(), "playerteam/footeam-info?teamId=" + teamId);
    }

    /**
     * Opens the football player page for the given id.
     */
    private void playerJump(int playerId) {
        WebViewActivity.launch(getActivity(), "playerinfo/fooPlayer-info?id=" + playerId);
    }

    /**
     * 伤停数据
     */
    private void setupLineUpInjured() {
        // Built like the substitution rows: for each side with injuries, a team header row and
        // then that side's players, home before away, each marked in place with isHome and
        // itemViewType 2.
        mInjuredList = new ArrayList<>();
        // 主 伤病
        if (CollectionUtils.isNotEmpty(mResp.home_injury)) {
            RespMatchDetailLineUpInjured respMatchDetailLineUpChange = new RespMatchDetailLineUpInjured();
            respMatchDetailLineUpChange.name = mMatchEntry.hteam_name;
            respMatchDetailLineUpChange.logo = mMatchEntry.hteam_logo;
            respMatchDetailLineUpChange.id = toTeamId(mMatchEntry.hteam_id);
            respMatchDetailLineUpChange.itemViewType = 1;
            mInjuredList.add(respMatchDetailLineUpChange);
            for (RespMatchDetailLineUpInjured injured : mResp.home_injury) {
                injured.isHome = true;
                injured.itemViewType = 2;
                mInjuredList.add(injured);
            }
        }
        // 客 伤病
        if (CollectionUtils.isNotEmpty(mResp.away_injury)) {
            RespMatchDetailLineUpInjured respMatchDetailLineUpChange = new RespMatchDetailLineUpInjured();
            respMatchDetailLineUpChange.name = mMatchEntry.ateam_name;
            respMatchDetailLineUpChange.logo = mMatchEntry.ateam_logo;
            respMatchDetailLineUpChange.id = toTeamId(mMatchEntry.ateam_id);
            respMatchDetailLineUpChange.itemViewType = 1;
            mInjuredList.add(respMatchDetailLineUpChange);
            for (RespMatchDetailLineUpInjured injured : mResp.away_injury) {
                injured.isHome = false;
                injured.itemViewType = 2;
                mInjuredList.add(injured);
            }
        }
        // The section's visibility and rows are updated only when FanYiUtils.isNeedFanYi() returns
        // false; otherwise the list is still built, but the adapter and the section keep whatever
        // state they had.
        if (!FanYiUtils.isNeedFanYi ()){
            if (mInjuredList.size() > 0) {
                mInjuredRootView.setVisibility(View.VISIBLE);
                mInjuredAdapter.refresh(mInjuredList);
            } else {
                mInjuredRootView.setVisibility(View.GONE);
            }
        }
    }

}
