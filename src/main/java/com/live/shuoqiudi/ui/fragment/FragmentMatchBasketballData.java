/*
 * Shows the data tab for one basketball match: a head-to-head record, each side's recent games, a
 * half-time/full-time result table, a team stat comparison and a team profile. newInstance stores
 * the MatchEntry in the arguments and onCreate reads it back. onViewCreated binds the views and
 * adapters, and lazyInit sends the OkHttpConnect request, which pull-to-refresh repeats.
 * featureCallbackResult keeps the parsed TabBasketballDataBean and signals mHandler, whose message
 * 1 fills the row lists list1 (vs), list2 (away) and list3 (home) and derives every summary from
 * them. onClick filters those same lists in place and reruns setVsView, setTextContent or
 * getWinData, so it relies on the handler having run first.
 */
package com.live.shuoqiudi.ui.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatBestPlayer;
import com.live.shuoqiudi.entity.EntryMatchBasketballStatTeam;
import com.live.shuoqiudi.entity.EntryMatchBasketballTeamProfile;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.TabBasketballDataBean;
import com.live.shuoqiudi.entity.WinBasketballBean;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.ui.adapter.BaseRecyclerAdapter;
import com.live.shuoqiudi.ui.adapter.DataBasketballAdapter;
import com.live.shuoqiudi.ui.adapter.DataWinAdapter;
import com.live.shuoqiudi.ui.adapter.SmartViewHolder;
import com.live.shuoqiudi.utils.NumberXQ;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.MyNoBarListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The fragment is its own network callback and the click listener for most controls, so onClick
 * dispatches on the clicked view's id rather than on separate listener objects.
 */
public class FragmentMatchBasketballData extends FragmentBase implements OkHttpConnect.FeatureCallback, View.OnClickListener {

    View emptyView;
    /**
     * Bundle key written by newInstance and read by onCreate; both sides must use the same
     * constant or the entry comes back null.
     */
    private static final String ARG_ENTRY = "entry";

    /**
     * Stays null when the fragment was created without arguments; getData then sends no request,
     * so the handler never runs and the row lists stay null.
     */
    private MatchEntry mMatchEntry;
    private LinearLayout layoutData;
    private ImageView topTeamLeftLogo;
    private TextView tvLeftWinNum;
    private TextView tvRightWinNum;
    private ProgressBar pbThreeLeft;
    private ProgressBar pbThreeRight;
    private TextView tvLeftAverage;
    private TextView tvNum;
    private TextView tvRightAverage;
    private ImageView topTeamRightLogo;
    private LinearLayout layoutCheck1;
    private CheckBox checkbox1;
    private TextView tvAll1;
    private TextView tvHalf1;
    private TextView tvJf;
    private ImageView imageHome;
    private TextView tvHome;
    private LinearLayout layoutCheck2;
    private CheckBox checkbox2;
    private TextView tvAll2;
    private TextView tvHalf2;
    private TextView tvHomeContent;
    private ImageView imageVisiting;
    private TextView tvVisiting;
    private LinearLayout layoutCheck3;
    private CheckBox checkbox3;
    private TextView tvAll3;
    private TextView tvHalf3;
    private TextView tvVisitingContent;
    private LinearLayout layoutCheck4;
    private CheckBox checkbox4;
    private ImageView imageHome1;
    private TextView tvHome1;
    private TextView tvVisiting1;
    private ImageView imageVisiting1;
    private TextView tvLeftHome;
    private TextView tvLeftVisiting;
    private TextView tvLeftSum;
    private TextView tvRightHome;
    private TextView tvRightVisiting;
    private TextView tvRightSum;
    private MyNoBarListView lvData1;
    private MyNoBarListView lvData2;
    private MyNoBarListView lvData3;
    private MyNoBarListView lvWin;
    private MyNoBarListView lvDataWin;
    private TextView tvMenu1;
    private TextView tvMenu2;
    private TextView tvMenu3;
    private TextView tvMenu4;
    private TextView tvMenu5;
    private LinearLayout layoutMenu;
    private FrameLayout imageClose;
    private LinearLayout layoutOpen;
    private FrameLayout imageOpen;
    private NestedScrollView scrollView;

    private DataBasketballAdapter adapter1;
    /**
     * Rows of the vs, away and home tables; each row is a list of strings read by position
     * (columns 3, 8, 10, 11, 13, 16 and 18 are used here). onClick clears and refills these same
     * list objects in place when a filter changes.
     */
    private List<List<String>> list1, list2, list3;

    private DataBasketballAdapter adapter2;
    private DataBasketballAdapter adapter3;
    private DataWinAdapter dataWinAdapter;
    /**
     * The last response whose code was "0"; the filters in onClick rebuild their lists from this
     * object, so it must stay unchanged between clicks.
     */
    private TabBasketballDataBean bean;

    private SmartRefreshLayout smartRefresh;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;

    /**
     * Replaced by a new instance each time getData runs; the refresh listener captures the field,
     * so it always uses the newest connection.
     */
    private OkHttpConnect okHttpConnect;
    private RecyclerView compareRecyclerView;
    private RecyclerView profileRecyclerView;
    /**
     * Adapters for the stat comparison and team profile recyclers; both are empty until the
     * handler calls refresh with the rows it builds.
     */
    private BaseRecyclerAdapter<EntryMatchBasketballStatTeam> mTeamAdapter;
    private BaseRecyclerAdapter<EntryMatchBasketballTeamProfile> profileAdapter;

    private LinearLayout layout_data_compare;
    private LinearLayout layout_team_profile;
    private LinearLayout ll_data_compare;
    private LinearLayout ll_data_team_profile;
    private RelativeLayout title_for_compare;
    private RelativeLayout title_for_profile;

    private LinearLayout layoutCheckBox1;
    private LinearLayout layoutCheckBox2;
    private LinearLayout layoutCheckBox3;

    /**
     * Filter toggles that keep only rows whose column 3 equals mMatchEntry.name; their clickable
     * containers are layoutCheckBox1..3, and onClick flips the box by hand.
     */
    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;


    /**
     * Puts the entry into the arguments Bundle rather than a field, so the platform restores it
     * when the fragment is re-created; onCreate reads it back under ARG_ENTRY.
     */
    public static FragmentMatchBasketballData newInstance(MatchEntry param1) {
        FragmentMatchBasketballData fragment = new FragmentMatchBasketballData();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    void lazyInit() {
        // getData is called only from here in this class, and it uses smartRefresh, so lazyInit
        // must run after onViewCreated has bound the views.
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mMatchEntry keeps its null default, and initView skips the names and
        // logos.
        if (getArguments() != null) {
            mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_match_basketball_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must finish before any request is sent, because the callback and the handler
        // write into the views it binds.
        initView(view);
    }

    /**
     * Binds every view, registers click listeners, creates the five adapters, fills the names,
     * logos and team-id tags from the entry, and installs the scroll listener that keeps the menu
     * highlight in step with the visible section.
     */
    private void initView(View view) {

        lvData1 = view.findViewById(R.id.lv_data1);
        lvData2 = view.findViewById(R.id.lv_data2);
        lvData3 = view.findViewById(R.id.lv_data3);
        // lvDataWin and lvWin below both look up R.id.lv_win, so they refer to the same view; only
        // lvDataWin is given an adapter.
        lvDataWin = view.findViewById(R.id.lv_win);

        smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);

        //top-头像
        layoutData = view.findViewById(R.id.layout_data);
        topTeamLeftLogo = view.findViewById(R.id.top_team_left_logo);
        tvLeftWinNum = view.findViewById(R.id.tv_left_win_num);
        tvRightWinNum = view.findViewById(R.id.tv_right_win_num);
        pbThreeLeft = view.findViewById(R.id.pb_three_left);
        pbThreeRight = view.findViewById(R.id.pb_three_right);
        tvLeftAverage = view.findViewById(R.id.tv_left_average);
        tvNum = view.findViewById(R.id.tv_num);
        tvRightAverage = view.findViewById(R.id.tv_right_average);
        topTeamRightLogo = view.findViewById(R.id.top_team_right_logo);

        //VS
        layoutCheck1 = view.findViewById(R.id.layout_check1);
        checkbox1 = view.findViewById(R.id.checkbox1);
        tvAll1 = view.findViewById(R.id.tv_all1);
        tvHalf1 = view.findViewById(R.id.tv_half1);
        tvJf = view.findViewById(R.id.tv_jf);
        imageHome = view.findViewById(R.id.image_home);
        tvHome = view.findViewById(R.id.tv_home);

        //主队
        layoutCheck2 = view.findViewById(R.id.layout_check2);
        checkbox2 = view.findViewById(R.id.checkbox2);
        tvAll2 = view.findViewById(R.id.tv_all2);
        tvHalf2 = view.findViewById(R.id.tv_half2);
        tvHomeContent = view.findViewById(R.id.tv_home_content);
        imageVisiting = view.findViewById(R.id.image_visiting);
        tvVisiting = view.findViewById(R.id.tv_visiting);

        //客队
        layoutCheck3 = view.findViewById(R.id.layout_check3);
        checkbox3 = view.findViewById(R.id.checkbox3);
        tvAll3 = view.findViewById(R.id.tv_all3);
        tvHalf3 = view.findViewById(R.id.tv_half3);
        tvVisitingContent = view.findViewById(R.id.tv_visiting_content);

        //主客
        layoutCheck4 = view.findViewById(R.id.layout_check4);
        checkbox4 = view.findViewById(R.id.checkbox4);
        imageHome1 = view.findViewById(R.id.image_home1);
        tvHome1 = view.findViewById(R.id.tv_home1);
        tvVisiting1 = view.findViewById(R.id.tv_visiting1);
        imageVisiting1 = view.findViewById(R.id.image_visiting1);

        //近阵胜负
        tvLeftHome = view.findViewById(R.id.tv_left_home);
        tvLeftVisiting = view.findViewById(R.id.tv_left_visiting);
        tvLeftSum = view.findViewById(R.id.tv_left_sum);
        tvRightHome = view.findViewById(R.id.tv_right_home);
        tvRightVisiting = view.findViewById(R.id.tv_right_visiting);
        tvRightSum = view.findViewById(R.id.tv_right_sum);

        // Same view object as lvDataWin, looked up a second time.
        lvWin = view.findViewById(R.id.lv_win);
        imageClose = view.findViewById(R.id.image_close);

        //悬浮
        tvMenu1 = view.findViewById(R.id.tv_menu1);
        tvMenu2 = view.findViewById(R.id.tv_menu2);
        tvMenu3 = view.findViewById(R.id.tv_menu3);
        tvMenu4 = view.findViewById(R.id.tv_menu4);
        tvMenu5 = view.findViewById(R.id.tv_menu5);
        layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        layoutOpen = (LinearLayout) findViewById(R.id.layout_open);
        imageOpen = (FrameLayout) findViewById(R.id.image_open);

        scrollView = view.findViewById(R.id.scrollView);

        // 对抗统计 和 球队概况
        ll_data_compare = (LinearLayout) findViewById(R.id.ll_data_compare);
        compareRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_stat);
        profileRecyclerView = (RecyclerView) findViewById(R.id.recycler_profile);
        layout_data_compare = (LinearLayout) findViewById(R.id.layout_data_compare);
        layout_team_profile = (LinearLayout) findViewById(R.id.layout_team_profile);

        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);

        layoutCheckBox1 = view.findViewById(R.id.layout_check_1);
        layoutCheckBox2 = view.findViewById(R.id.layout_check_2);
        layoutCheckBox3 = view.findViewById(R.id.layout_check_3);

        check1 = view.findViewById(R.id.checkbox_1);
        check2 = view.findViewById(R.id.checkbox_2);
        check3 = view.findViewById(R.id.checkbox_3);

        title_for_compare = (RelativeLayout) findViewById(R.id.title_for_compare);
        title_for_profile = (RelativeLayout) findViewById(R.id.title_for_profile);
        ll_data_compare = (LinearLayout) findViewById(R.id.ll_data_compare);
        ll_data_team_profile = (LinearLayout) findViewById(R.id.ll_data_team_profile);


        // The left logo calls rightTeamJump, which opens hteam_id, and the right logo calls
        // leftTeamJump, which opens ateam_id.
        topTeamLeftLogo.setOnClickListener(v -> rightTeamJump());
        topTeamRightLogo.setOnClickListener(v -> leftTeamJump());

        // Every control registered with this goes through onClick, which tells them apart by view
        // id.
        tvMenu1.setOnClickListener(this);
        tvMenu2.setOnClickListener(this);
        tvMenu3.setOnClickListener(this);
        tvMenu4.setOnClickListener(this);
        tvMenu5.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        layoutOpen.setOnClickListener(this);

        layoutCheck1.setOnClickListener(this);
        layoutCheck2.setOnClickListener(this);
        layoutCheck3.setOnClickListener(this);
        layoutCheck4.setOnClickListener(this);

        layoutCheckBox1.setOnClickListener(this);
        layoutCheckBox2.setOnClickListener(this);
        layoutCheckBox3.setOnClickListener(this);
        // The tv_half and tv_all buttons switch their table's adapter between mode 1 and mode 0
        // and hide or show that table's summary text.
        tvHalf1.setOnClickListener(this);
        tvHalf2.setOnClickListener(this);
        tvHalf3.setOnClickListener(this);

        tvAll1.setOnClickListener(this);
        tvAll2.setOnClickListener(this);
        tvAll3.setOnClickListener(this);
        // These four containers open a team page using the tag stored on the matching name view
        // below; when that tag was never set, the click does nothing.
        findViewById(R.id.ll_team_1).setOnClickListener(this);
        findViewById(R.id.ll_team_2).setOnClickListener(this);
        findViewById(R.id.ll_team_3).setOnClickListener(this);
        findViewById(R.id.ll_team_4).setOnClickListener(this);

        // Each table gets its own adapter instance with its own number, so filtering one list and
        // calling setData on it leaves the other tables unchanged; all stay empty until the
        // handler calls setData.
        adapter1 = new DataBasketballAdapter(getContext(), mMatchEntry,1);
        adapter2 = new DataBasketballAdapter(getContext(), mMatchEntry,2);
        adapter3 = new DataBasketballAdapter(getContext(), mMatchEntry,3);
        dataWinAdapter = new DataWinAdapter(getContext());

        lvData1.setAdapter(adapter1);
        lvData2.setAdapter(adapter2);
        lvData3.setAdapter(adapter3);
        lvDataWin.setAdapter(dataWinAdapter);

        if(mMatchEntry != null){
            if (mMatchEntry.ateam_name != null) {
                // Names go to the text and team ids to the view tags that the ll_team_* clicks
                // read; a null name leaves both text and tag unset, so that team container does
                // nothing when tapped.
                tvHome.setText(mMatchEntry.ateam_name);
                tvHome1.setText(mMatchEntry.ateam_name);
                //设置球队id
                tvHome.setTag(mMatchEntry.hteam_id);
                tvHome1.setTag(mMatchEntry.hteam_id);
            }
            if (mMatchEntry.hteam_name != null) {
                tvVisiting.setText(mMatchEntry.hteam_name);
                tvVisiting1.setText(mMatchEntry.hteam_name);
                tvVisiting.setTag(mMatchEntry.ateam_id);
                tvVisiting1.setTag(mMatchEntry.ateam_id);
            }

            // Each logo URL is loaded into three image views; Glide.with(this) ties the loads to
            // this fragment's lifecycle.
            if (mMatchEntry.ateam_logo != null) {
                Glide.with(this).load(mMatchEntry.ateam_logo).into(topTeamLeftLogo);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageHome);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageHome1);
            }
            if (mMatchEntry.hteam_logo != null) {
                Glide.with(this).load(mMatchEntry.hteam_logo).into(topTeamRightLogo);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageVisiting);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageVisiting1);
            }
        }


        // Binds one comparison row. The three percentage rows show the value with a "%" and hide
        // the bars; the count rows show the plain number and fill a bar for each side.
        mTeamAdapter = new BaseRecyclerAdapter<EntryMatchBasketballStatTeam>(R.layout.item_match_stat_team_data) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, EntryMatchBasketballStatTeam model, int position) {
                Timber.d(position + " -> model=" + model);
                TextView tv_score = (TextView) holder.getView(R.id.tv_score);
                tv_score.setTextColor(Color.parseColor("#999999"));
                tv_score.setText(model.typeName);
                ProgressBar pb_home = (ProgressBar) holder.getView(R.id.pb_home);

                // Matched by the exact Chinese type name, so these strings must equal the names
                // the handler gives the rows.
                if(model.typeName.equals("投篮命中率") || model.typeName.equals("3分命中率") || model.typeName.equals("罚球命中率")){
                    holder.text(R.id.tv_score_home, model.homeValue +"%");
                    pb_home.setVisibility(View.GONE);
                }else {
                    holder.text(R.id.tv_score_home, ""+ model.homeValue);
                    // Every row built in the handler passes 100 as progressTotal, so a count row's
                    // bar shows the raw value out of 100; ProgressBar clamps at its max, so a
                    // score of 112 fills the bar.
                    pb_home.setMax(model.progressTotal);
                    pb_home.setProgressDrawable(getResources().getDrawable(R.drawable.progress_match_stat_home_left));
                    pb_home.setProgress(model.homeValue);
                }

                ProgressBar pb_away = (ProgressBar) holder.getView(R.id.pb_away);
                if (model.typeName.equals("投篮命中率") || model.typeName.equals("3分命中率") || model.typeName.equals("罚球命中率")){
                    holder.text(R.id.tv_score_away, model.awayValue +"%");
                    pb_away.setVisibility(View.GONE);
                }else {
                    holder.text(R.id.tv_score_away, "" + model.awayValue);
                    pb_away.setMax(model.progressTotal);
                    pb_away.setProgressDrawable(getResources().getDrawable(R.drawable.progress_match_stat_away_right));
                    pb_away.setProgress(model.awayValue);
                }

                // The divider appears only on the 投篮命中率 row, which the handler adds first among
                // the three rate rows, right after the five count rows.
                if(model.typeName.equals("投篮命中率")){
                    holder.getView(R.id.line).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.line).setVisibility(View.GONE);
                }
            }
        };
        // Nested scrolling is off so the NestedScrollView scrolls the whole page and this list
        // simply lays out all its rows inside it.
        compareRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        compareRecyclerView.setNestedScrollingEnabled(false);
        mTeamAdapter.setOpenAnimationEnable(false);
        compareRecyclerView.setAdapter(mTeamAdapter);


        // Profile rows carry three strings: the row label, the home value and the away value.
        profileAdapter = new BaseRecyclerAdapter<EntryMatchBasketballTeamProfile> (R.layout.item_match_basketball_team_profile) {

            @Override
            protected void onBindViewHolder(SmartViewHolder holder, EntryMatchBasketballTeamProfile model, int position) {
                Timber.d(position + " -> model=" + model);
                // The "" + prefix turns a null value into the text "null" instead of failing.
                holder.text(R.id.type_name, ""+ model.typeName);
                holder.text(R.id.home_name, ""+ model.homeValue);
                holder.text(R.id.away_name, ""+ model.awayValue);
            }
        };
        profileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        profileRecyclerView.setNestedScrollingEnabled(false);
        profileAdapter.setOpenAnimationEnable(false);
        profileRecyclerView.setAdapter(profileAdapter);

        // View.setOnScrollChangeListener exists only from API 23, so on older devices the menu
        // highlight changes only through taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    // getLocalVisibleRect fills rect and returns whether any part of the section
                    // is on screen. The sections are tested in a fixed order (profile, compare,
                    // layout1, layout2, layout3) and the first visible one wins, so when the
                    // profile's bottom and the comparison's top are both showing, tvMenu1 stays
                    // highlighted.
                    Rect rect = new Rect();
                    scrollView.getHitRect(rect);
                    if(layout_team_profile.getLocalVisibleRect(rect)){
                        // Each branch gives one tab the blue text and rounded background and
                        // resets the other four to transparent with font11 text, the same styling
                        // onClick applies for taps.
                        tvMenu1.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu1.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                    }else if(layout_data_compare.getLocalVisibleRect(rect)){
                        tvMenu2.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu2.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));


                    }else if(layout1.getLocalVisibleRect(rect)){
                        tvMenu3.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu3.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                    }else if(layout2.getLocalVisibleRect(rect)){
                        tvMenu4.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu4.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                    }else if(layout3.getLocalVisibleRect(rect)){
                        tvMenu5.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu5.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));

                    }
                }
            });
        }

    }


    /**
     * Creates the connection, registers this fragment as its callback, hooks pull-to-refresh to
     * repeat the request, and sends the first request when an entry is present.
     */
    private void getData() {
        okHttpConnect = new OkHttpConnect();
        okHttpConnect.setCallback(this);
        // A refresh asks again with the same match id; its result goes through
        // featureCallbackResult like the first load, and the handler rebuilds all three lists.
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if(mMatchEntry != null){
                    okHttpConnect.getBasketballDatas(mMatchEntry.id);
                }
            }
        });

        // With no entry nothing is requested, and the page keeps its empty layout state.
        if(mMatchEntry != null){
                        okHttpConnect.getBasketballDatas(mMatchEntry.id);
                    }


    }

    @Override
    public void featureCallbackResult(int code, String json) {
        // Stops the refresh spinner for every result, success or failure, and does so through
        // runOnUiThread so it runs on the UI thread; when the fragment has no activity the call is
        // skipped.
        if(getActivity() != null) getActivity().runOnUiThread(() -> smartRefresh.finishRefresh(true));
        // HTTP 200 with code "0" stores the bean and sends message 1; HTTP 200 with any other code
        // sends nothing; any other HTTP code sends message 0, which only logs.
        if (code == 200) {
            TabBasketballDataBean bean = JSONObject.parseObject(json, TabBasketballDataBean.class);
            if (bean.getCode().equals("0")) {
                Log.e("测试", "成功获取到数据=" + bean.getData().getResult());
                // The field is written here and read later by the handler and by onClick, which
                // rebuild their lists from it.
                this.bean = bean;

                mHandler.sendEmptyMessage(1);
            }
        } else {
            mHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Created while the fragment is constructed, so it delivers messages on that thread's looper;
     * all view updates that follow a response happen in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A failed request only logs; the lists and views keep whatever the last
                // successful load put there.
                case 0:
                    Timber.d("请求数据失败");
                    break;

                case 1:
                    // Fresh lists are made on every success, replacing any filtered content; list2
                    // being non-null from here on is what onClick's guard uses to tell that data
                    // has arrived.
                    list1 = new ArrayList<>();
                    list2 = new ArrayList<>();
                    list3 = new ArrayList<>();
                    if(bean == null){
                        return;
                    }
                    // One try covers every step below, so an exception stops the steps after it
                    // while those already done stay on screen.
                    try {
                        list1.addAll(bean.getData().getResult().getVs());
                        list2.addAll(bean.getData().getResult().getAway());
                        list3.addAll(bean.getData().getResult().getHome());

                        // The comparison section is shown only when home_compare is present and
                        // its faqiu value is non-empty; otherwise its views keep the visibility
                        // set in the layout.
                        if (bean.getData().getHome_compare() != null && !ExampleUtil.isEmpty(bean.getData().getHome_compare().getFaqiu())) {
                            title_for_compare.setVisibility(View.VISIBLE);
                            layout_data_compare.setVisibility(View.VISIBLE);
                            ll_data_compare.setVisibility(View.VISIBLE);
                            tvMenu1.setVisibility(View.VISIBLE);

                            try {
                                // This inner try keeps a failure in the comparison section from
                                // skipping the profile section and the three tables.
                                RelativeLayout rl_left = (RelativeLayout) findViewById(R.id.rl_left);
                                ImageView iv_left = (ImageView) findViewById(R.id.iv_home_icon);
                                TextView home_name = (TextView) findViewById(R.id.profile_home_name);
                                TextView tvOutCome = (TextView) findViewById(R.id.home_outcome);

                                XQ.loadImageCircle(getContext(),mMatchEntry.ateam_logo,iv_left);
                                home_name.setText(mMatchEntry.ateam_name);

                                // The outcome text becomes "X胜Y负" only when a win value is
                                // present; otherwise it keeps its layout text. The away side below
                                // follows the same rule.
                                boolean emptyHomeRank = ExampleUtil.isEmpty(bean.getData().getHome_rank().getWin());
                                if(!emptyHomeRank){
                                    tvOutCome.setText(bean.getData().getHome_rank().getWin() +"胜" + bean.getData().getHome_rank().getLost() +"负");
                                }


                                // Every home-side view of this section opens hteam_id's page and
                                // every away-side view opens ateam_id's, through teamJump.
                                rl_left.setOnClickListener(v -> teamJump(mMatchEntry.hteam_id));

                                iv_left.setOnClickListener(v -> teamJump(mMatchEntry.hteam_id));

                                home_name.setOnClickListener(v -> teamJump(mMatchEntry.hteam_id));

                                tvOutCome.setOnClickListener(v -> teamJump(mMatchEntry.hteam_id));


                                ImageView iv_right = (ImageView) findViewById(R.id.iv_away_icon);
                                TextView away_name = (TextView) findViewById(R.id.profile_away_name);
                                TextView awayOutCome = (TextView) findViewById(R.id.away_outcome);

                                XQ.loadImageCircle(getContext(),mMatchEntry.hteam_logo,iv_right);
                                away_name.setText(mMatchEntry.hteam_name);

                                boolean emptyAwayRank = ExampleUtil.isEmpty(bean.getData().getAway_rank().getWin());
                                if(!emptyAwayRank){
                                    awayOutCome.setText(bean.getData().getAway_rank().getWin() +"胜" + bean.getData().getAway_rank().getLost() +"负");
                                }

                                iv_right.setOnClickListener(v -> teamJump(mMatchEntry.ateam_id));

                                away_name.setOnClickListener(v -> teamJump(mMatchEntry.ateam_id));

                                awayOutCome.setOnClickListener(v -> teamJump(mMatchEntry.ateam_id));


                                // Eight rows in a fixed order, five counts and then three rates,
                                // each with progressTotal 100; mTeamAdapter's divider and percent
                                // rules depend on these names and this order.
                                List<EntryMatchBasketballStatTeam> statTeams = new ArrayList<>();

                                statTeams.add(new EntryMatchBasketballStatTeam("得分", 100, NumberXQ.toInt(bean.getData().getHome_compare().getDefen()), NumberXQ.toInt(bean.getData().getAway_compare().getDefen())));
                                statTeams.add(new EntryMatchBasketballStatTeam("篮板", 100, NumberXQ.toInt(bean.getData().getHome_compare().getLanban()), NumberXQ.toInt(bean.getData().getAway_compare().getLanban())));
                                statTeams.add(new EntryMatchBasketballStatTeam("助攻", 100, NumberXQ.toInt(bean.getData().getHome_compare().getZhugong()), NumberXQ.toInt(bean.getData().getAway_compare().getZhugong())));
                                statTeams.add(new EntryMatchBasketballStatTeam("盖帽", 100, NumberXQ.toInt(bean.getData().getHome_compare().getGaimao()), NumberXQ.toInt(bean.getData().getAway_compare().getGaimao())));
                                statTeams.add(new EntryMatchBasketballStatTeam("抢断", 100, NumberXQ.toInt(bean.getData().getHome_compare().getQiangduan()), NumberXQ.toInt(bean.getData().getAway_compare().getQiangduan())));
                                // The "%" is removed from the rate strings before NumberXQ.toInt
                                // converts them, so "45%" is passed as "45".
                                statTeams.add(new EntryMatchBasketballStatTeam("投篮命中率", 100, NumberXQ.toInt(bean.getData().getHome_compare().getToulan().replace("%","")), NumberXQ.toInt(bean.getData().getAway_compare().getToulan().replace("%",""))));
                                statTeams.add(new EntryMatchBasketballStatTeam("3分命中率", 100, NumberXQ.toInt(bean.getData().getHome_compare().getSanfen().replace("%","")), NumberXQ.toInt(bean.getData().getAway_compare().getSanfen().replace("%",""))));
                                statTeams.add(new EntryMatchBasketballStatTeam("罚球命中率", 100, NumberXQ.toInt(bean.getData().getHome_compare().getFaqiu().replace("%","")), NumberXQ.toInt(bean.getData().getAway_compare().getFaqiu().replace("%",""))));

                                // refresh replaces the adapter's whole content, so a later refresh
                                // never appends duplicate rows.
                                mTeamAdapter.refresh(statTeams);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The profile section needs home_rank and a non-empty kechang_zhanji on
                        // it; the away values are read from away_rank without a separate check.
                        if (bean.getData().getHome_rank() != null) {
                            if(!ExampleUtil.isEmpty(bean.getData().getHome_rank().getKechang_zhanji())){
                            try {
                                layout_team_profile.setVisibility(View.VISIBLE);
                                title_for_profile.setVisibility(View.VISIBLE);
                                ll_data_team_profile.setVisibility(View.VISIBLE);
                                tvMenu2.setVisibility(View.VISIBLE);

                                ImageView iv_left = (ImageView) findViewById(R.id.iv_left);
                                TextView home_name = (TextView) findViewById(R.id.home_name);
                            if (iv_left != null) {
                                iv_left.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rightTeamJump();
                                    }
                                });
                            }
                                home_name.setOnClickListener(v -> rightTeamJump());
                                // The vs marker is hidden in this section's header.
                                TextView tv_vs = (TextView) findViewById(R.id.tv_vs);
                                if (tv_vs != null) {
                                    tv_vs.setVisibility(View.GONE);
                                }
                                XQ.loadImageCircle(getContext(),mMatchEntry.ateam_logo,iv_left);
                            if (home_name != null) {
                                home_name.setText(mMatchEntry.ateam_name);
                            }



                                ImageView iv_right = (ImageView) findViewById(R.id.iv_right);
                                TextView away_name = (TextView) findViewById(R.id.away_name);
                            if (iv_right != null) {
                                iv_right.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leftTeamJump();
                                    }
                                });
                            }
                                away_name.setOnClickListener(v -> leftTeamJump());
                                XQ.loadImageCircle(getContext(),mMatchEntry.hteam_logo,iv_right);
                            if (away_name != null) {
                                away_name.setText(mMatchEntry.hteam_name);
                            }



                                List<EntryMatchBasketballTeamProfile> profileTeams = new ArrayList<>();
                                // Six rows in display order; 排名 is prefixed with "" so the value
                                // becomes text whatever type getPaiming returns.
                                profileTeams.add(new EntryMatchBasketballTeamProfile("排名", "" + bean.getData().getHome_rank().getPaiming(), "" + bean.getData().getAway_rank().getPaiming()));
                                profileTeams.add(new EntryMatchBasketballTeamProfile("胜率", bean.getData().getHome_rank().getShenglv(), bean.getData().getAway_rank().getShenglv()));
                                profileTeams.add(new EntryMatchBasketballTeamProfile("连续战绩", bean.getData().getHome_rank().getJinqi_zhanji(), bean.getData().getAway_rank().getJinqi_zhanji()));
                                profileTeams.add(new EntryMatchBasketballTeamProfile("近十场战绩", bean.getData().getHome_rank().getJin10_zhanji(), bean.getData().getAway_rank().getJin10_zhanji()));
                                profileTeams.add(new EntryMatchBasketballTeamProfile("主场战绩", bean.getData().getHome_rank().getZhuchang_zhanji(), bean.getData().getAway_rank().getZhuchang_zhanji()));
                                profileTeams.add(new EntryMatchBasketballTeamProfile("客场战绩", bean.getData().getHome_rank().getKechang_zhanji(), bean.getData().getAway_rank().getKechang_zhanji()));

                                profileAdapter.refresh(profileTeams);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            }

                        }





                        // Mode 0 is the one the tv_all buttons select, so a fresh load always
                        // starts in full mode, though the tv_all and tv_half buttons keep whatever
                        // styling they had.
                        adapter1.setData(list1,0);
                        adapter2.setData(list2,0);
                        adapter3.setData(list3,0);
                        //VS
                        setVsView();
                        //主队  客队
                        setTextContent();
                        // 近阵胜负
                        List<WinBasketballBean> winBasketballBeans = getWinData(bean.getData().getResult().getHome(), bean.getData().getResult().getAway());
                        // The win table is built from the bean's full home and away rows in the
                        // same order onClick uses (home first); right after the refill these equal
                        // list3 and list2.
                        dataWinAdapter.setData(winBasketballBeans);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

            }
        }
    };

    /**
     * 主队与客队信息
     */
    private void setTextContent() {
        //取所有进行对比
        int size1 = list1.size() > 10 ? 10 : list1.size();
        // Each summary uses at most the first 10 rows: a 14-row list counts 10, a 6-row list
        // counts 6.
        int size2 = list2.size() > 10 ? 10 : list2.size();
        int size3 = list3.size() > 10 ? 10 : list3.size();

        //赢的场数
        int winNum2 = 0;

        //主队赢得场数
        int winNum1 = 0;

        //大小
        int bigNum = 0;


        //单的数量
        int single = 0;

        //双的数量
        int max = 0;

        //最多取10场
        for(int i = 0; i < size1; i++){
            // Column 11 holds the full score as "a-b"; the two numbers are summed for the odd/even
            // tally, so "101-98" gives 199 and counts as 单, while "100-98" gives 198 and counts as
            // 双.
            String[] s = list1.get(i).get(11).split("-");
            int integer = Integer.valueOf(s[0]) + Integer.valueOf(s[1]);
            if(integer % 2 == 0){
                max ++;
            }else {
                single ++;
            }

            // Columns 16 and 18 are compared with the literal labels 赢 and 大; any other value
            // counts toward neither rate.
            if(list1.get(i).get(16).equals("赢")){
                winNum2 ++;
            }
            if(list1.get(i).get(18).equals("大")){
                bigNum ++;
            }

            //主队胜
            Integer integer1 = Integer.valueOf(s[0]);
            Integer integer2 = Integer.valueOf(s[1]);
            // When column 8 equals hteam_name a row counts as a win if the first number is lower,
            // otherwise if it is higher; equal scores never count.
            if(list1.get(i).get(8).equals(mMatchEntry.hteam_name)){
                if(integer1 < integer2){
                    winNum1 ++;
                }
            }else {
                if(integer1 > integer2){
                    winNum1 ++;
                }
            }

        }
        // An empty list hides the text, which also keeps the percentages below from dividing by
        // zero.
        if(size1 != 0){
            // Rates use integer division and round down: 3 wins in 7 games gives 3*100/7 = 42%.
            String s = "近" + size1 + "场交锋 <font color='#da4155'>" + single + "</font>单<font color='#27c5c3'>" + max + "</font>双  " + mMatchEntry.ateam_name + "，胜率" + "<font color='#da4155'>" + winNum1 * 100 / size1 + "%</font>" + " 赢率" + "<font color='#da4155'>" + winNum2 * 100 / size1 + "%</font>" + " 大率<font color='#da4155'>" + bigNum * 100 / size1 + "%</font>";
            tvJf.setText(Html.fromHtml(s));
            tvJf.setVisibility(View.VISIBLE);
        }else {
            tvJf.setVisibility(View.GONE);
        }



        //主队比赛的单数
        int single1 = 0;

        //主队比赛的双数
        int single2 = 0;

        //主队赢
        int homeWin = 0;

        //主队大
        int homeBig = 0;

        //主队胜场
        int homeWinNum = 0;

        // Same tallies over the away rows, except that the name tested in column 8 is ateam_name
        // and the win test is reversed: a match counts when the first number is higher.
        for (int i = 0; i < size2; i ++){
            String[] s = list2.get(i).get(11).split("-");
            int integer = Integer.valueOf(s[0]) + Integer.valueOf(s[1]);
            if(integer % 2 == 0){
                single2 ++;
            }else {
                single1 ++;
            }
            if(list2.get(i).get(16).equals("赢")){
                homeWin ++;
            }
            if(list2.get(i).get(18).equals("大")){
                homeBig ++;
            }

            //主队胜
            Integer integer1 = Integer.valueOf(s[0]);
            Integer integer2 = Integer.valueOf(s[1]);
            if(list2.get(i).get(8).equals(mMatchEntry.ateam_name)){
                if(integer1 > integer2){
                    homeWinNum ++;
                }
            }else {
                if(integer1 < integer2){
                    homeWinNum ++;
                }
            }
        }
        // Losses are shown as size2 minus wins, so a row with equal scores is counted as a loss:
        // 10 rows with 6 wins and 1 tie show 6胜4负.
        if(size2 != 0){
            String s = "近" + size2 + "场交锋 <font color='#da4155'>" + homeWinNum + "</font>胜<font color='#27c5c3'>" + (size2 - homeWinNum) + "</font>负   " + "<font color='#da4155'>" + single1 + "</font>单<font color='#27c5c3'>" + single2 + "</font>双  " + mMatchEntry.ateam_name + "，胜率" + "<font color='#da4155'>" + homeWinNum * 100 / size2 + "%</font>" + " 赢率" + "<font color='#da4155'>" + homeWin * 100 / size2 + "%</font>" + " 大率<font color='#da4155'>" + homeBig * 100 / size2 + "%</font>";
            tvHomeContent.setText(Html.fromHtml(s));
            tvHomeContent.setVisibility(View.VISIBLE);
        }else {
            tvHomeContent.setVisibility(View.GONE);
        }


        //客队比赛的单数
        int single3 = 0;

        //客队比赛的双数
        int single4 = 0;

        //客队赢场
        int visitingWinNum = 0;

        //客队大
        int visitingBigNum = 0;

        //客队胜场
        int winNum3 = 0;

        // Same tallies over the home rows, testing column 8 against hteam_name with the first
        // number higher as the win.
        for (int i = 0; i < size3; i ++){
            String[] s = list3.get(i).get(11).split("-");
            int integer = Integer.valueOf(s[0]) + Integer.valueOf(s[1]);
            if(integer % 2 == 0){
                single4 ++;
            }else {
                single3 ++;
            }

            if(list3.get(i).get(16).equals("赢")){
                visitingWinNum ++;
            }
            if(list3.get(i).get(18).equals("大")){
                visitingBigNum ++;
            }

            //客队胜
            Integer integer1 = Integer.valueOf(s[0]);
            Integer integer2 = Integer.valueOf(s[1]);
            if(list3.get(i).get(8).equals(mMatchEntry.hteam_name)){
                if(integer1 > integer2){
                    winNum3 ++;
                }
            }else {
                if(integer1 < integer2){
                    winNum3 ++;
                }
            }
        }
        // Losses are again the size minus the win count, and integer rates round down the same
        // way.
        if(size3 != 0){
            String s = "近" + size3 + "场交锋 <font color='#da4155'>" + winNum3 + "</font>胜<font color='#27c5c3'>" + (size3 - winNum3) + "</font>负   " + "<font color='#da4155'>" + single3 + "</font>单<font color='#27c5c3'>" + single4 + "</font>双  " + mMatchEntry.hteam_name + "，胜率" + "<font color='#da4155'>" + winNum3 * 100 / size3 + "%</font>" + " 赢率" + "<font color='#da4155'>" + visitingWinNum * 100 / size3 + "%</font>" + " 大率<font color='#da4155'>" + visitingBigNum * 100 / size3 + "%</font>";
            tvVisitingContent.setText(Html.fromHtml(s));
            tvVisitingContent.setVisibility(View.VISIBLE);
        }else {
            tvVisitingContent.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转至 ateam 的球队详情
     */
    private void leftTeamJump() {
        // requireActivity throws when the fragment is not attached; the path is relative and
        // WebViewActivity.launch resolves it.
        WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + mMatchEntry.ateam_id);
    }

    /**
     * 跳转至指定球队的详情
     */
    private void teamJump(String teamId) {
        // Used by the comparison section, whose home and away views pass their team ids here.
        WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + teamId);
    }

    /**
     * 跳转至 hteam 的球队详情
     */
    private void rightTeamJump() {
        // Opens the page for hteam_id; the left logo and the profile section's left views call
        // this one.
        WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + mMatchEntry.hteam_id);
    }

    /**
     * vs信息
     */
    private void setVsView() {
        //取所有进行对比
        int size = list1.size() > 10 ? 10 : list1.size();


        //主队赢的场数
        int winNum1 = 0;
        //主队输的场数
        int loseNum1 = 0;

        //主队得分
        int s1 = 0;
        //客队得分
        int s2 = 0;

        //只统计前10场
        for(int i = 0; i < list1.size(); i++){
            // The loop walks every row, but this check limits the counting to the first 10, the
            // same cap as size.
            if(i < 10){
                // Column 11's full score is split into two numbers; a score without a "-" or with
                // non-numeric parts throws out of this method.
                String[] s = list1.get(i).get(11).split("-");

                //因为在这里我们都是取得主队的胜负场次和主要的得分

                //主队|客队
                Integer integer1 = Integer.valueOf(s[0]);
                Integer integer2 = Integer.valueOf(s[1]);

                //主队
                if(mMatchEntry.hteam_name.equals(list1.get(i).get(8))){

                    // When column 8 is hteam_name the first number is added to s1 and the second
                    // to s2; otherwise they are swapped. Equal scores count as a loss here and as
                    // a win in the else branch. For "98-95" with hteam_name in column 8: s1 += 98,
                    // s2 += 95, winNum1 becomes 1.
                    s1 += integer1;
                    s2 += integer2;
                    if(integer1 > integer2){
                        winNum1 ++;
                    }else {
                        loseNum1 ++;
                    }
                }else {
                    // Mirror of the branch above, so s1 always gathers the score credited to the
                    // hteam side of each row.
                    s1 += integer2;
                    s2 += integer1;
                    if(integer1 > integer2){
                        loseNum1 ++;
                    }else {
                        winNum1 ++;
                    }
                }
            }

        }

        // When list1 has fewer than 10 rows, the divisor becomes list1's size, so a checkbox1
        // filter is reflected in it.
        if(list1.size() < 10){
            size = list1.size();
        }

        // The right side shows winNum1 and the s1 average, the left shows loseNum1 and the s2
        // average, and both bars share size as their max: with 10 games split 6-4 the bars read
        // 4/10 and 6/10. An empty list makes size 0, so the averages come out as NaN and both bars
        // have a max of 0.
        tvRightWinNum.setText(winNum1 + "胜");
        // Float division keeps one decimal place of detail, e.g. 1053 points over 10 games shows
        // 场均105.3分.
        tvRightAverage.setText("场均" + (float)s1 / (float)size + "分");
        pbThreeLeft.setMax(size);
        pbThreeLeft.setProgress(loseNum1);
        pbThreeRight.setMax(size);
        pbThreeRight.setProgress(winNum1);
        tvLeftWinNum.setText(loseNum1 + "胜");
        tvLeftAverage.setText("场均" + (float)s2 / (float)size + "分");
        tvNum.setText("共" + size + "场");

    }

    //取所有进行对比
    private List<WinBasketballBean> getWinData(List<List<String>> list1, List<List<String>> list2) {
        // The parameters hide the fields of the same names; callers pass home rows first and away
        // rows second. list11 and list33 split the first list's counted rows by whether column 8
        // equals hteam_name, so together they always equal size11.
        int list11 = 0;
        int list33 = 0;
        //[胜胜, 胜负, 平胜, 平负,负胜,负负]
        Integer[] wl1 = {0, 0, 0, 0, 0, 0};
        //[负负, 负胜, 平负, 平胜, 胜负, 胜胜]
        Integer[] wl2 = {0, 0, 0, 0, 0, 0};
        //对比主队
        int size11 = list1.size() > 10 ? 10 : list1.size();

        // Both lists are capped at 10 rows, like the other summaries.
        int size22 = list2.size() > 10 ? 10 : list2.size();

        //最多取10场
        for (int i = 0; i < size11; i++) {

            // Column 13 holds the half-time score and column 11 the full-time score, both as
            // "a-b".
            List<String> strings = list1.get(i);
            //上半场比分
            String s1 = strings.get(13);
            int s11 = Integer.valueOf(s1.split("-")[0]);
            int s12 = Integer.valueOf(s1.split("-")[1]);

            //全场比分
            String s2 = strings.get(11);
            int s21 = Integer.valueOf(s2.split("-")[0]);
            int s22 = Integer.valueOf(s2.split("-")[1]);


            //按主客场分别统计
            if (strings.get(8).equals(mMatchEntry.hteam_name)) {
                // Direct slot from half then full result, with the first number compared to the
                // second: half "50-48" and full "98-101" lands in wl1[1] (胜负). A full-time tie is
                // not greater, so it counts in the 负 slot.
                list11++;
                if (s11 > s12) {
                    if (s21 > s22) {
                        wl1[0] = wl1[0] + 1;
                    } else {
                        wl1[1] = wl1[1] + 1;
                    }
                } else if (s11 == s12) {
                    if (s21 > s22) {
                        wl1[2] = wl1[2] + 1;
                    } else {
                        wl1[3] = wl1[3] + 1;
                    }
                } else {
                    if (s21 > s22) {
                        wl1[4] = wl1[4] + 1;
                    } else {
                        wl1[5] = wl1[5] + 1;
                    }
                }

            } else {
                // Mirrored slot (5 minus the direct slot): half "50-48" and full "98-101" lands in
                // wl2[4], which the output labels 负胜, reading the row from the second number's
                // side.
                list33++;
                if (s11 > s12) {
                    if (s21 > s22) {
                        wl2[5] = wl2[5] + 1;
                    } else {
                        wl2[4] = wl2[4] + 1;
                    }


                } else if (s11 == s12) {
                    if (s21 > s22) {
                        wl2[3] = wl2[3] + 1;
                    } else {
                        wl2[2] = wl2[2] + 1;
                    }
                } else {
                    if (s21 > s22) {
                        wl2[1] = wl2[1] + 1;
                    } else {
                        wl2[0] = wl2[0] + 1;
                    }
                }
            }

        }


        // Counters for the second list, split by whether column 8 equals ateam_name, with the same
        // direct and mirrored slot rules.
        int list22 = 0;
        int list44 = 0;
        //[胜胜, 胜负, 平胜, 平负,负胜,负负]
        Integer[] wl3 = {0, 0, 0, 0, 0, 0};
        //[负负, 负胜, 平负, 平胜, 胜负, 胜胜]
        Integer[] wl4 = {0, 0, 0, 0, 0, 0};

        //客队
        for (int i = 0; i < size22; i++) {
            List<String> strings = list2.get(i);
            //上半场的比分
            String s1 = strings.get(13);
            int s11 = Integer.valueOf(s1.split("-")[0]);
            int s12 = Integer.valueOf(s1.split("-")[1]);

            //全场的比分
            String s2 = strings.get(11);
            int s21 = Integer.valueOf(s2.split("-")[0]);
            int s22 = Integer.valueOf(s2.split("-")[1]);


            //按主客场分别统计

            if (strings.get(8).equals(mMatchEntry.ateam_name)) {
                // Direct slots again, so a row with ateam_name in column 8 is read from the first
                // number's side.
                list22 ++;
                if (s11 > s12) {
                    if (s21 > s22) {
                        wl3[0] = wl3[0] + 1;
                    } else {
                        wl3[1] = wl3[1] + 1;
                    }
                } else if (s11 == s12) {
                    if (s21 > s22) {
                        wl3[2] = wl3[2] + 1;
                    } else {
                        wl3[3] = wl3[3] + 1;
                    }
                } else {
                    if (s21 > s22) {
                        wl3[4] = wl3[4] + 1;
                    } else {
                        wl3[5] = wl3[5] + 1;
                    }
                }
            } else {
                // Mirrored slots for the remaining rows of the second list.
                list44 ++;
                if (s11 > s12) {
                    if (s21 > s22) {
                        wl4[5] = wl4[5] + 1;
                    } else {
                        wl4[4] = wl4[4] + 1;
                    }

                } else if (s11 == s12) {
                    if (s21 > s22) {
                        wl4[3] = wl4[3] + 1;
                    } else {
                        wl4[2] = wl4[2] + 1;
                    }
                } else {
                    if (s21 > s22) {
                        wl4[1] = wl4[1] + 1;
                    } else {
                        wl4[0] = wl4[0] + 1;
                    }
                }
            }

        }

        // Six output rows labeled 胜胜..负负; in each, the left values come from the second list (wl3,
        // wl4 and their sum) and the right values from the first list (wl1, wl2 and their sum).
        // Because every table fills the same slot order, entry i of each means the same half/full
        // pattern.
        List<WinBasketballBean> list = new ArrayList<>();
        String[] teamName = {"胜胜", "胜负", "平胜", "平负", "负胜", "负负"};
        for (int i = 0; i < 6; i++) {
            WinBasketballBean bean = new WinBasketballBean();
            bean.setName(teamName[i]);
            bean.setLeft1(wl3[i]);
            bean.setLeft2(wl4[i]);
            bean.setLeft3(wl3[i] + wl4[i]);

            bean.setRight1(wl1[i]);
            bean.setRight2(wl2[i]);
            bean.setRight3(wl1[i] + wl2[i]);
            list.add(bean);
        }
        // The left headers come from the first list's split counts and the right headers from the
        // second list's, with the totals being the capped sizes, e.g. 6 and 4 of 10 rows show 主(6)
        // 客(4) 总(10).
        tvLeftHome.setText("主(" + list11 +")");
        tvLeftVisiting.setText("客(" + list33 +")");
        tvLeftSum.setText("总(" + size11 +")");

        tvRightHome.setText("主(" + list22 +")");
        tvRightVisiting.setText("客(" + list44 +")");
        tvRightSum.setText("总(" + size22 +")");

        return list;
    }

    @Override
    public void onClick(View view) {
        // The floating menu's close and open buttons are handled first and work at any time; every
        // other id goes through the guard below.
        int id = view.getId();
        if (id == R.id.image_close) {
            // 关闭悬浮窗
            layoutMenu.setVisibility(View.GONE);
            layoutOpen.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_open) {
            // 打开悬浮窗
            layoutOpen.setVisibility(View.GONE);
            layoutMenu.setVisibility(View.VISIBLE);
        } else {
            // list2 stays null until the handler's message 1 has run, so filter and mode taps are
            // ignored before data arrives. layout_check1 is not in this list and checks list1
            // itself, and the menu tabs and team containers work without data.
            if (list2 == null && (id == R.id.layout_check2 || id == R.id.layout_check3 || id == R.id.layout_check4
                    || id == R.id.layout_check_1 || id == R.id.layout_check_2 || id == R.id.layout_check_3
                    || id == R.id.tv_half1 || id == R.id.tv_all1 || id == R.id.tv_half2
                    || id == R.id.tv_all2 || id == R.id.tv_half3 || id == R.id.tv_all3)) {
                return;
            }
            if (id == R.id.layout_check1) {
                // The tap lands on the container, so the box is flipped by hand; isChecked
                // afterwards gives the new state.
                checkbox1.setChecked(!checkbox1.isChecked());
                if (checkbox1.isChecked()) {
                    if (list1 != null) {
                        list1.clear();
                        // Filters always start from the bean's full rows, not the current list, so
                        // toggling on and off never stacks filters; a vs row is kept when column
                        // 10 equals ateam_name.
                        for (List<String> list : bean.getData().getResult().getVs()) {
                            if (mMatchEntry.ateam_name.equals(list.get(10))) {
                                list1.add(list);
                            }
                        }
                        // Both the vs header and the text summaries are recomputed because both
                        // read list1.
                        adapter1.setData(list1);
                        //VS
                        setVsView();
                        //主队  客队
                        setTextContent();
                    }
                } else {
                    if (list1 != null) {
                        list1.clear();
                        list1.addAll(bean.getData().getResult().getVs());
                        adapter1.setData(list1);
                        //VS
                        setVsView();
                        //主队  客队
                        setTextContent();
                    }

                }
            } else if (id == R.id.layout_check2) {
                checkbox2.setChecked(!checkbox2.isChecked());
                if (checkbox2.isChecked()) {
                    // Keeps away rows whose column 10 equals ateam_name; only setTextContent
                    // reruns, since setVsView reads list1 only.
                    list2.clear();
                    for (List<String> list : bean.getData().getResult().getAway()) {
                        if (mMatchEntry.ateam_name.equals(list.get(10))) {
                            list2.add(list);
                        }
                    }
                    adapter2.setData(list2);
                    //主队  客队
                    setTextContent();

                } else {
                    list2.clear();
                    list2.addAll(bean.getData().getResult().getAway());
                    adapter2.setData(list2);
                    //主队  客队
                    setTextContent();
                }
            } else if (id == R.id.layout_check3) {
                checkbox3.setChecked(!checkbox3.isChecked());
                if (checkbox3.isChecked()) {
                    // Keeps home rows whose column 8 equals hteam_name.
                    list3.clear();
                    for (List<String> list : bean.getData().getResult().getHome()) {
                        if (mMatchEntry.hteam_name.equals(list.get(8))) {
                            list3.add(list);
                        }
                    }
                    adapter3.setData(list3);
                    //主队  客队
                    setTextContent();

                } else {
                    list3.clear();
                    list3.addAll(bean.getData().getResult().getHome());
                    adapter3.setData(list3);
                    //主队  客队
                    setTextContent();
                }
            } else if (id == R.id.layout_check4) {
                // Refills list3 and list2 with the same filters as checkbox3 and checkbox2,
                // without flipping those boxes, then rebuilds only the win table; no adapter
                // setData or setTextContent runs here. Since the lists are shared, the next tap on
                // checkbox2, checkbox3 or the check_ boxes overwrites this result.
                checkbox4.setChecked(!checkbox4.isChecked());
                if (checkbox4.isChecked()) {
                    //主队
                    list3.clear();
                    for (List<String> list : bean.getData().getResult().getHome()) {
                        if (mMatchEntry.hteam_name.equals(list.get(8))) {
                            list3.add(list);
                        }
                    }
                    //客队
                    list2.clear();
                    for (List<String> list : bean.getData().getResult().getAway()) {
                        if (mMatchEntry.ateam_name.equals(list.get(10))) {
                            list2.add(list);
                        }
                    }

                } else {
                    //主队
                    list3.clear();
                    list3.addAll(bean.getData().getResult().getHome());
                    //客队
                    list2.clear();
                    list2.addAll(bean.getData().getResult().getAway());
                }

                // Home rows go first, matching the handler's call, so the left and right columns
                // keep the same meaning.
                List<WinBasketballBean> winBasketballBeans = getWinData(list3, list2);
                dataWinAdapter.setData(winBasketballBeans);


            } else if (id == R.id.layout_check_1) {
                // Keeps away rows whose column 3 equals mMatchEntry.name and refreshes that table
                // and the text summaries.
                check1.setChecked(!check1.isChecked());
                if (check1.isChecked()) {
                    list2.clear();
                    for (List<String> list : bean.getData().getResult().getAway()) {
                        if (mMatchEntry.name.equals(list.get(3))) {
                            list2.add(list);
                        }
                    }
                    adapter2.setData(list2);
                    //主队  客队
                    setTextContent();
                } else {
                    list2.clear();
                    list2.addAll(bean.getData().getResult().getAway());
                    adapter2.setData(list2);
                    //主队  客队
                    setTextContent();
                }
            } else if (id == R.id.layout_check_2) {
                check2.setChecked(!check2.isChecked());
                if (check2.isChecked()) {
                    list3.clear();
                    for (List<String> list : bean.getData().getResult().getHome()) {
                        if (mMatchEntry.name.equals(list.get(3))) {
                            list3.add(list);
                        }
                    }
                    adapter3.setData(list3);
                    //主队  客队
                    setTextContent();
                } else {
                    list3.clear();
                    list3.addAll(bean.getData().getResult().getHome());
                    adapter3.setData(list3);
                    //主队  客队
                    setTextContent();
                }

            } else if (id == R.id.layout_check_3) {
                // Applies the column 3 filter to both lists and rebuilds only the win table, like
                // checkbox4; it also replaces any filter checkbox2, checkbox3, check_1 or check_2
                // had left in the lists.
                check3.setChecked(!check3.isChecked());
                if (check3.isChecked()) {
                    list3.clear();
                    for (List<String> list : bean.getData().getResult().getHome()) {
                        if (mMatchEntry.name.equals(list.get(3))) {
                            list3.add(list);
                        }
                    }

                    list2.clear();
                    for (List<String> list : bean.getData().getResult().getAway()) {
                        if (mMatchEntry.name.equals(list.get(3))) {
                            list2.add(list);
                        }
                    }
                } else {
                    list3.clear();
                    list3.addAll(bean.getData().getResult().getHome());

                    list2.clear();
                    list2.addAll(bean.getData().getResult().getAway());

                }

                List<WinBasketballBean> winBasketballBeans = getWinData(list3, list2);
                dataWinAdapter.setData(winBasketballBeans);
            } else {
                if (id == R.id.tv_half1) {
                    tvAll1.setBackgroundResource(R.color.transparent);
                    tvAll1.setTextColor(getContext().getResources().getColor(R.color.white));
                    tvHalf1.setBackgroundResource(R.mipmap.bg_data_white);
                    tvHalf1.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    // Mode 1 is applied to the list as it currently stands, filtered or not, and
                    // the summary text is hidden while it is selected.
                    adapter1.setData(list1,1);
                    tvJf.setVisibility(View.GONE);

                } else if (id == R.id.tv_all1) {
                    tvAll1.setBackgroundResource(R.mipmap.bg_data_white);
                    tvAll1.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    tvHalf1.setBackgroundResource(R.color.transparent);
                    tvHalf1.setTextColor(getContext().getResources().getColor(R.color.white));
                    adapter1.setData(list1,0);
                    tvJf.setVisibility(View.VISIBLE);
                } else if (id == R.id.tv_half2) {
                    tvAll2.setBackgroundResource(R.color.transparent);
                    tvAll2.setTextColor(getContext().getResources().getColor(R.color.white));
                    tvHalf2.setBackgroundResource(R.mipmap.bg_data_white);
                    tvHalf2.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    adapter2.setData(list2,1);
                    tvHomeContent.setVisibility(View.GONE);
                } else if (id == R.id.tv_all2) {
                    tvAll2.setBackgroundResource(R.mipmap.bg_data_white);
                    tvAll2.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    tvHalf2.setBackgroundResource(R.color.transparent);
                    tvHalf2.setTextColor(getContext().getResources().getColor(R.color.white));
                    adapter2.setData(list2,0);
                    tvHomeContent.setVisibility(View.VISIBLE);
                } else if (id == R.id.tv_half3) {
                    tvAll3.setBackgroundResource(R.color.transparent);
                    tvAll3.setTextColor(getContext().getResources().getColor(R.color.white));
                    tvHalf3.setBackgroundResource(R.mipmap.bg_data_white);
                    tvHalf3.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    adapter3.setData(list3,1);
                    tvVisitingContent.setVisibility(View.GONE);
                } else if (id == R.id.tv_all3) {
                    tvAll3.setBackgroundResource(R.mipmap.bg_data_white);
                    tvAll3.setTextColor(getContext().getResources().getColor(R.color.tab_data_blue));
                    tvHalf3.setBackgroundResource(R.color.transparent);
                    tvHalf3.setTextColor(getContext().getResources().getColor(R.color.white));
                    adapter3.setData(list3,0);
                    tvVisitingContent.setVisibility(View.VISIBLE);
                } else {
                    if (id == R.id.tv_menu1) {
                        tvMenu1.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu1.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                        // scrollTo jumps at once to the section's top; the scroll listener then
                        // runs and reapplies the highlight by its own visibility order, which can
                        // pick a different tab when two sections share the screen.
                        scrollView.scrollTo(0, layout_team_profile.getTop());

                    } else if (id == R.id.tv_menu2) {
                        tvMenu2.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu2.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                        scrollView.scrollTo(0, layout_data_compare.getTop());
                    } else if (id == R.id.tv_menu3) {
                        tvMenu3.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu3.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                        scrollView.scrollTo(0, layout1.getTop());
                    } else if (id == R.id.tv_menu4) {
                        tvMenu4.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu4.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu5.setBackgroundResource(R.color.transparent);
                        tvMenu5.setTextColor(getResources().getColor(R.color.font11));

                        scrollView.scrollTo(0, layout2.getTop());
                    } else if (id == R.id.tv_menu5) {
                        tvMenu5.setTextColor(getResources().getColor(R.color.tab_data_blue));
                        tvMenu5.setBackgroundResource(R.drawable.bg_data_green_orner);
                        tvMenu1.setBackgroundResource(R.color.transparent);
                        tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu2.setBackgroundResource(R.color.transparent);
                        tvMenu2.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu4.setBackgroundResource(R.color.transparent);
                        tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                        tvMenu3.setBackgroundResource(R.color.transparent);
                        tvMenu3.setTextColor(getResources().getColor(R.color.font11));

                        scrollView.scrollTo(0, layout3.getTop());
                    } else if (id == R.id.ll_team_1) {
                        // The tag holds the team id set in initView; toString turns it into the
                        // query value.
                        Object tag = tvHome.getTag();
                        if (tag != null) {
                            String id1 = tag.toString();
                            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id1);
                        }
                    } else if (id == R.id.ll_team_2) {
                        Object tag = tvHome1.getTag();
                        if (tag != null) {
                            String id1 = tag.toString();
                            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id1);
                        }
                    } else if (id == R.id.ll_team_3) {
                        Object tag = tvVisiting.getTag();
                        if (tag != null) {
                            String id1 = tag.toString();
                            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id1);
                        }
                    } else if (id == R.id.ll_team_4) {
                        Object tag = tvVisiting1.getTag();
                        if (tag != null) {
                            String id1 = tag.toString();
                            WebViewActivity.launch(requireActivity(), "playerteam/basteam-info?teamId=" + id1);
                        }
                    }
                }

            }
        }
    }


    /**
     * Sets the view's top margin only after layout, once its real height is known; the listener
     * removes itself first so the layout pass triggered by setLayoutParams does not run it again.
     */
    void setTvProgress(TextView tvProgress, EntryMatchBasketballStatBestPlayer.BestPlayerData progressData){
        tvProgress.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        tvProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = tvProgress.getWidth();
                        int height = tvProgress.getHeight();// 在这里你就可以拿到该view的实际高度了
                        Timber.d("获取宽度=" + width +" 获取高度=" + height + " 进度条百分比=" + progressData.progressPercent);
                        // The margin is the height times one minus the percent: height 200 with
                        // progressPercent 0.3 gives 200 * 0.7 = 140 px of top margin.
                        double newRadio = 1 - progressData.progressPercent;
                        int newHeight = (int)(height * newRadio);
                        Timber.d(" 球员名称="+progressData.name_zh+" 进度百分比=" + progressData.progressPercent+" 新进度百分比=" + newRadio+" --> 新marginTop="+ newHeight);
                        // The cast needs the view to sit inside a ConstraintLayout; any other
                        // parent throws ClassCastException here.
                        ConstraintLayout.LayoutParams lp=(ConstraintLayout.LayoutParams)tvProgress.getLayoutParams();
                        lp.setMargins(0,newHeight,0,0);
                        tvProgress.setLayoutParams(lp);

                    }
                });
    }


}
