/*
 * Shows a football match's data tab: a goal-distribution grid, head-to-head and recent-record
 * lists with summary lines, a nine-row table that crosses two score columns per match, recent
 * schedules, injury lists and a floating menu that scrolls between these sections. The match
 * arrives as a serialized MatchEntry in the fragment arguments, and lazyInit sends one request
 * through OkHttpConnect. featureCallbackResult stores the parsed TabFootballDataBean in the bean
 * field and posts message 1 to mHandler, which fills the adapters and shows or hides sections and
 * menu items. listVs, listHome and listAway are working copies of the history lists that the
 * checkbox filters rebuild from bean, and setTextContent and getWinData read them together with
 * the row limits count1 to count4. The scroll listener and the menu taps share clickedPosition to
 * decide which menu item keeps the highlight.
 */
package com.live.shuoqiudi.ui.fragment;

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
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.TabFootballDataBean;
import com.live.shuoqiudi.entity.WinBasketballBean;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.jpush.ExampleUtil;
import com.live.shuoqiudi.ui.activity.WebViewActivity;
import com.live.shuoqiudi.ui.adapter.DataFootballAdapter;
import com.live.shuoqiudi.ui.adapter.DataHurtAdapter;
import com.live.shuoqiudi.ui.adapter.DataIntegralAdapter;
import com.live.shuoqiudi.ui.adapter.DataScheduleAdapter;
import com.live.shuoqiudi.ui.adapter.DataWinAdapter;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.widget.MyNoBarListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * The fragment is its own network callback and its own click listener, so every tappable view
 * registered in initView ends up in the single switch in onClick, keyed by view id.
 */
public class FragmentMatchFootballData extends FragmentBase implements OkHttpConnect.FeatureCallback, View.OnClickListener {
    /**
     * One adapter per list view: three DataFootballAdapter instances for the home record, away
     * record and head-to-head lists, two integral adapters, the win table adapter, two schedule
     * adapters and two injury adapters. They are created in initView and later receive data only
     * through setData.
     */
    private DataFootballAdapter vZjAdapter;
    private DataFootballAdapter homeZjAdapter;
    private DataFootballAdapter historyAdapter;
    private DataIntegralAdapter homeJfAdapter;
    private DataIntegralAdapter vJfAdapter;
    private DataWinAdapter winAdapter;
    private DataScheduleAdapter homeScAdapter;
    private DataScheduleAdapter vScAdapter;
    private DataHurtAdapter homeHurtAdapter;
    private DataHurtAdapter vHurtAdapter;
    /**
     * The last successful response. featureCallbackResult sets it before posting message 1, and
     * the handler and every filter or tab tap read it, so they all work from the most recent data.
     * It is null until the first successful response arrives; the all4 and half4 taps test it for
     * null before use.
     */
    private TabFootballDataBean bean;
    private LinearLayout layoutOpen;
    /**
     * Row limits of 10 or 20, set by the all and half tabs: count1 for the head-to-head list,
     * count2 for the home record, count3 for the away record and count4 for the win table built in
     * getWinData. setTextContent and getWinData declare locals with the same names that shadow
     * these fields, so those methods read the fields through this.
     */
    private int count1 = 10;
    private int count2 = 10;
    private int count3 = 10;
    private int count4 = 10;
    /**
     * Working copies shown by the three record lists. They stay null until message 1 runs, which
     * is why the tab taps and setTextContent test them. The filters clear them and refill them
     * from bean, so clearing them never empties the lists held by the bean.
     */
    private List<List<String>> listVs;
    private List<List<String>> listHome;
    private List<List<String>> listAway;

    /**
     * Bundle key shared by newInstance, which writes the entry, and onCreate, which reads it back.
     */
    private static final String ARG_ENTRY = "entry";
    /**
     * The match being shown. Its id drives the request, its team names decide which side of each
     * history row is the home or away team, and its team ids build the team page links. It stays
     * null when the fragment has no arguments; initView and getData test for that before their
     * match-specific steps.
     */
    private MatchEntry mMatchEntry;
    private TextView tvHomeContent;
    private TextView tvVisitingContent;
    private TextView tvHome;
    private TextView tvHome1;
    private TextView tvVisiting;
    private TextView tvVisiting1;
    private TextView tvAll1;
    private TextView tvHalf1;
    private TextView tvAll2;
    private TextView tvHalf2;
    private TextView tvAll3;
    private TextView tvHalf3;
    private TextView tvAll4;
    private TextView tvHalf4;
    private TextView tvHistory;
    /**
     * checkbox1 to checkbox4 filter rows by team side, comparing row column 7 with a team name.
     * check1 to check4, declared further down, filter by competition, comparing row column 2 with
     * the match name.
     */
    private CheckBox checkbox1;
    private CheckBox checkbox2;
    private CheckBox checkbox3;
    private CheckBox checkbox4;

    /**
     * Tappable rows that toggle checkbox1 to checkbox4. The handlers flip the box in code, because
     * the tap reaches the row and not the box.
     */
    private LinearLayout layoutCheck1;
    private LinearLayout layoutCheck2;
    private LinearLayout layoutCheck3;
    private LinearLayout layoutCheck4;
    /**
     * Pull-to-refresh container. getData attaches its listener, and featureCallbackResult ends the
     * refresh animation on every response.
     */
    private SmartRefreshLayout smartRefresh;

    private MyNoBarListView lvHomeZj;
    private MyNoBarListView lvVZj;
    private MyNoBarListView lvHistory;
    private MyNoBarListView lvHomeJf;
    private MyNoBarListView lvVJf;
    private MyNoBarListView lvWin;
    private MyNoBarListView lvHomeSc;
    private MyNoBarListView lvVSc;
    private ImageView imageHome;
    private ImageView imageHome1;
    private ImageView imageVisiting;
    private ImageView imageVisiting1;
    private LinearLayout layoutData;
    private ImageView imageHomeTop;
    private TextView tvHomeTop;
    private ImageView imageVisitingTop;
    private TextView tvVisitingTop;
    private TextView tvHomeSum;
    private TextView tvHomeNum1;
    private TextView tvHomeNum2;
    private TextView tvHomeNum3;
    private TextView tvHomeNum4;
    private TextView tvHomeNum5;
    private TextView tvHomeNum6;
    private TextView tvVisitingSum;
    private TextView tvVisitingNum1;
    private TextView tvVisitingNum2;
    private TextView tvVisitingNum3;
    private TextView tvVisitingNum4;
    private TextView tvVisitingNum5;
    private TextView tvVisitingNum6;
    private ImageView imageHomeJf;
    private TextView tvHomeJf;
    private ImageView imageVisitingJf;
    private TextView tvVisitingJf;
    private TextView tvHomeTitle;
    private TextView tvVTitle;
    private ImageView imageHomeSc;
    private TextView tvHomeSc;
    private ImageView imageVisitingSc;
    private TextView tvVisitingSc;
    private ImageView imageHomeSt;
    private TextView tvHomeSt;
    private ImageView imageVisitingSt;
    private TextView tvVisitingSt;
    private MyNoBarListView lvHomeSt;
    private MyNoBarListView lvVSt;
    private TextView tvLeftHome;
    private TextView tvLeftVisiting;
    private TextView tvLeftSum;
    private TextView tvRightHome;
    private TextView tvRightVisiting;
    private TextView tvRightSum;
    /**
     * Scroll container whose scroll events drive the menu highlight and whose scrollTo calls carry
     * out the menu jumps.
     */
    private NestedScrollView scrollView;
    /**
     * imageClose collapses the floating menu, and layoutOpen reopens it; onClick swaps the
     * visibility of layoutMenu and layoutOpen between the two.
     */
    private FrameLayout imageClose;

    private LinearLayout layoutMenu;
    private FrameLayout imageOpen;
    private TextView tvMenu1;
    private TextView tvMenu2;
    private TextView tvMenu3;
    private TextView tvMenu4;
    private TextView tvMenu5;
    private TextView tvMenu6;
    private TextView tvMenu7;
    /**
     * Sections the menu scrolls to. tvMenu1 goes to layout1, tvMenu2 to layout2, tvMenu3 to
     * layout3, tvMenu4 to layout6, tvMenu5 to layout5, tvMenu6 to layout4 and tvMenu7 to layout7.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;
    private LinearLayout layout5;
    private LinearLayout layout6;
    private LinearLayout layout7;
    /**
     * The home and away halves of the recent schedule section; message 1 shows each half only when
     * its team has entries.
     */
    private LinearLayout layoutSc1;
    private LinearLayout layoutSc2;
    private LinearLayout layoutCheckBox1;
    private LinearLayout layoutCheckBox2;
    private LinearLayout layoutCheckBox3;
    private LinearLayout layoutCheckBox4;
    /**
     * Competition filters, toggled through layoutCheckBox1 to layoutCheckBox4 and handled by the
     * layout_check_1 to layout_check_4 cases in onClick.
     */
    private CheckBox check1;
    private CheckBox check2;
    private CheckBox check3;
    private CheckBox check4;
    /**
     * The home and away halves of the injury section, shown only when their list has entries and
     * translation is not needed.
     */
    private LinearLayout layoutSt1;
    private LinearLayout layoutSt2;


    /**
     * Stores the entry under ARG_ENTRY so that it travels with the arguments bundle and survives
     * fragment recreation. putSerializable requires MatchEntry to be Serializable.
     */
    public static FragmentMatchFootballData newInstance(MatchEntry entry) {
        FragmentMatchFootballData fragment = new FragmentMatchFootballData();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Public no-argument constructor that the framework uses when it recreates the fragment. All
     * state comes from the arguments bundle, never from constructor parameters.
     */
    public FragmentMatchFootballData(){
    }

    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called by FragmentBase to start loading. getData uses smartRefresh, so this call must come
     * after initView has bound the views.
     */
    @Override
    void lazyInit() {
        getData();
    }

    /**
     * Restores the match entry from the arguments. Without arguments, mMatchEntry stays null, and
     * the requests and team texts are skipped later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);
        }
    }

    /**
     * Inflates with attachToRoot set to false, because the framework attaches the returned view to
     * the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_match_football_data, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Binds every view, sets the translated labels, fills team names and logos from the entry,
     * creates the adapters and registers the click and scroll listeners. It makes no network call:
     * the data arrives later through mHandler.
     */
    private void initView(View view) {
        smartRefresh = view.findViewById(R.id.smart_refresh);
        layoutData = view.findViewById(R.id.layout_data);

        imageHomeTop = view.findViewById(R.id.image_home_top);
        tvHomeTop = view.findViewById(R.id.tv_home_top);
        imageVisitingTop = view.findViewById(R.id.image_visiting_top);
        tvVisitingTop = view.findViewById(R.id.tv_visiting_top);
        tvHomeSum = view.findViewById(R.id.tv_home_sum);
        tvHomeNum1 = view.findViewById(R.id.tv_home_num1);
        tvHomeNum2 = view.findViewById(R.id.tv_home_num2);
        tvHomeNum3 = view.findViewById(R.id.tv_home_num3);
        tvHomeNum4 = view.findViewById(R.id.tv_home_num4);
        tvHomeNum5 = view.findViewById(R.id.tv_home_num5);
        tvHomeNum6 = view.findViewById(R.id.tv_home_num6);
        tvVisitingSum = view.findViewById(R.id.tv_visiting_sum);
        tvVisitingNum1 = view.findViewById(R.id.tv_visiting_num1);
        tvVisitingNum2 = view.findViewById(R.id.tv_visiting_num2);
        tvVisitingNum3 = view.findViewById(R.id.tv_visiting_num3);
        tvVisitingNum4 = view.findViewById(R.id.tv_visiting_num4);
        tvVisitingNum5 = view.findViewById(R.id.tv_visiting_num5);
        tvVisitingNum6 = view.findViewById(R.id.tv_visiting_num6);
        imageHomeJf = view.findViewById(R.id.image_home_jf);
        tvHomeJf = view.findViewById(R.id.tv_home_jf);
        tvHomeTitle = view.findViewById(R.id.tv_home_title);
        lvHomeJf = view.findViewById(R.id.lv_home_jf);
        imageVisitingJf = view.findViewById(R.id.image_visiting_jf);
        tvVisitingJf = view.findViewById(R.id.tv_visiting_jf);
        tvVTitle = view.findViewById(R.id.tv_v_title);
        lvVJf = view.findViewById(R.id.lv_v_jf);
        layoutCheck1 = view.findViewById(R.id.layout_check1);
        checkbox1 = view.findViewById(R.id.checkbox1);
        tvAll1 = view.findViewById(R.id.tv_all1);
        tvHalf1 = view.findViewById(R.id.tv_half1);
        lvHistory = view.findViewById(R.id.lv_history);
        tvHistory = view.findViewById(R.id.tv_history);
        imageHome = view.findViewById(R.id.image_home);
        tvHome = view.findViewById(R.id.tv_home);
        layoutCheck2 = view.findViewById(R.id.layout_check2);
        checkbox2 = view.findViewById(R.id.checkbox2);
        tvAll2 = view.findViewById(R.id.tv_all2);
        tvHalf2 = view.findViewById(R.id.tv_half2);
        lvHomeZj = view.findViewById(R.id.lv_home_zj);
        tvHomeContent = view.findViewById(R.id.tv_home_content);
        imageVisiting = view.findViewById(R.id.image_visiting);
        tvVisiting = view.findViewById(R.id.tv_visiting);
        layoutCheck3 = view.findViewById(R.id.layout_check3);
        checkbox3 = view.findViewById(R.id.checkbox3);
        tvAll3 = view.findViewById(R.id.tv_all3);
        tvHalf3 = view.findViewById(R.id.tv_half3);
        tvAll4 = view.findViewById(R.id.tv_all4);
        tvHalf4 = view.findViewById(R.id.tv_half4);
        lvVZj = view.findViewById(R.id.lv_v_zj);
        tvVisitingContent = view.findViewById(R.id.tv_visiting_content);
        imageHomeSc = view.findViewById(R.id.image_home_sc);
        tvHomeSc = view.findViewById(R.id.tv_home_sc);
        lvHomeSc = view.findViewById(R.id.lv_home_sc);
        imageVisitingSc = view.findViewById(R.id.image_visiting_sc);
        tvVisitingSc = view.findViewById(R.id.tv_visiting_sc);
        lvVSc = view.findViewById(R.id.lv_v_sc);
        layoutCheck4 = view.findViewById(R.id.layout_check4);
        checkbox4 = view.findViewById(R.id.checkbox4);
        imageHome1 = view.findViewById(R.id.image_home1);
        tvHome1 = view.findViewById(R.id.tv_home1);
        tvVisiting1 = view.findViewById(R.id.tv_visiting1);
        imageVisiting1 = view.findViewById(R.id.image_visiting1);
        tvLeftHome = view.findViewById(R.id.tv_left_home);
        tvLeftVisiting = view.findViewById(R.id.tv_left_visiting);
        tvLeftSum = view.findViewById(R.id.tv_left_sum);
        tvRightHome = view.findViewById(R.id.tv_right_home);
        tvRightVisiting = view.findViewById(R.id.tv_right_visiting);
        tvRightSum = view.findViewById(R.id.tv_right_sum);
        // Local only, because this label is set once below and never read again.
        TextView tvQC = view.findViewById(R.id.tv_qc);
        lvWin = view.findViewById(R.id.lv_win);
        imageClose = view.findViewById(R.id.image_close);

        tvMenu1 = view.findViewById(R.id.tv_menu1);
        tvMenu2 = view.findViewById(R.id.tv_menu2);
        tvMenu3 = view.findViewById(R.id.tv_menu3);
        tvMenu4 = view.findViewById(R.id.tv_menu4);
        tvMenu5 = view.findViewById(R.id.tv_menu5);
        tvMenu6 = view.findViewById(R.id.tv_menu6);
        tvMenu7 = view.findViewById(R.id.tv_menu7);

        // tvMenu5 is shown only when FanYiUtils.isNeedFanYi() is false, and the check after the
        // labels hides it in the opposite case, so both values of the flag leave it in a defined
        // state. Its label is set in both cases.
        if (!FanYiUtils.isNeedFanYi()){
            tvMenu5.setVisibility(View.VISIBLE);
        }
        // Every label comes from FanYiUtils.getValue, called with a key and a default text written
        // in the source.
        tvQC.setText(FanYiUtils.getValue("match_fullCourt","全场"));
        tvMenu1.setText(FanYiUtils.getValue("match_getGoal","进球"));
        tvMenu2.setText(FanYiUtils.getValue("match_integral","积分"));
        tvMenu3.setText(FanYiUtils.getValue("match_confrontation","交锋"));
        tvMenu4.setText(FanYiUtils.getValue("match_record","战绩"));
        tvMenu5.setText(FanYiUtils.getValue("match_injury","伤停"));
        tvMenu6.setText(FanYiUtils.getValue("match_cource","赛程"));
        tvMenu7.setText(FanYiUtils.getValue("match_halfAll","半全场"));

        if (FanYiUtils.isNeedFanYi()){
            tvMenu5.setVisibility(View.GONE);
        }

        // These three come from FragmentBase's findViewById rather than from the inflated view;
        // onClick swaps the visibility of layoutMenu and layoutOpen.
        layoutMenu = (LinearLayout) findViewById(R.id.layout_menu);
        layoutOpen = (LinearLayout) findViewById(R.id.layout_open);
        imageOpen = (FrameLayout) findViewById(R.id.image_open);

        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jqzj))).setText(FanYiUtils.getValue("match_recentRecord","近期战绩"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jqfb))).setText(FanYiUtils.getValue("match_goalDistribution","进球分布"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jqfb_tip))).setText("(" + FanYiUtils.getValue("match_seasonGoalDistribution", "本赛季同赛事进球分布") + ")");
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jqfb))).setText(FanYiUtils.getValue("match_goalDistribution","进球分布"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jfpm))).setText(FanYiUtils.getValue("match_scoreRank","积分排名"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_lsjf))).setText(FanYiUtils.getValue("match_scoreRank","历史交锋"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_bqcsf))).setText(FanYiUtils.getValue("match_halfAllResult","半全场胜负"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tzk1))).setText(FanYiUtils.getValue("match_sameHomeAndAway","同主客"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tzk2))).setText(FanYiUtils.getValue("match_sameHomeAndAway","同主客"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tzk3))).setText(FanYiUtils.getValue("match_sameHomeAndAway","同主客"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tzk4))).setText(FanYiUtils.getValue("match_sameHomeAndAway","同主客"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tss1))).setText(FanYiUtils.getValue("other_sameMatch","同赛事"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tss2))).setText(FanYiUtils.getValue("other_sameMatch","同赛事"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tss3))).setText(FanYiUtils.getValue("other_sameMatch","同赛事"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_tss4))).setText(FanYiUtils.getValue("other_sameMatch","同赛事"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_all1))).setText("10" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_all2))).setText("10" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_all3))).setText("10" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_all4))).setText("10" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_half1))).setText("20" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_half2))).setText("20" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_half3))).setText("20" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_half4))).setText("20" + FanYiUtils.getValue("match_games","场"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zd1))).setText(FanYiUtils.getValue("match_homeTeam","主队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zd2))).setText(FanYiUtils.getValue("match_homeTeam","主队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zd3))).setText(FanYiUtils.getValue("match_homeTeam","主队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zd4))).setText(FanYiUtils.getValue("match_homeTeam","主队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zd5))).setText(FanYiUtils.getValue("match_homeTeam","主队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_date_ss1))).setText(FanYiUtils.getValue("match_date","日期") + "/" + FanYiUtils.getValue("match_cource","赛程"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_date_ss2))).setText(FanYiUtils.getValue("match_date","日期") + "/" + FanYiUtils.getValue("match_cource","赛程"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_date_ss3))).setText(FanYiUtils.getValue("match_date","日期") + "/" + FanYiUtils.getValue("match_cource","赛程"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_date_ss4))).setText(FanYiUtils.getValue("match_date","日期") + "/" + FanYiUtils.getValue("match_cource","赛程"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_date_ss5))).setText(FanYiUtils.getValue("match_date","日期") + "/" + FanYiUtils.getValue("match_cource","赛程"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_bf1))).setText(FanYiUtils.getValue("match_score","比分"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_bf2))).setText(FanYiUtils.getValue("match_score","比分"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_bf3))).setText(FanYiUtils.getValue("match_score","比分"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_kd1))).setText(FanYiUtils.getValue("match_awayTeam","客队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_kd2))).setText(FanYiUtils.getValue("match_awayTeam","客队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_kd3))).setText(FanYiUtils.getValue("match_awayTeam","客队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_kd4))).setText(FanYiUtils.getValue("match_awayTeam","客队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_kd5))).setText(FanYiUtils.getValue("match_awayTeam","客队"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_pl1))).setText(FanYiUtils.getValue("match_odds","盘路"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_pl2))).setText(FanYiUtils.getValue("match_odds","盘路"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_pl3))).setText(FanYiUtils.getValue("match_odds","盘路"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jq1))).setText(FanYiUtils.getValue("match_getGoal","进球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jq2))).setText(FanYiUtils.getValue("match_getGoal","进球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jq3))).setText(FanYiUtils.getValue("match_getGoal","进球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jiaoqiu1))).setText(FanYiUtils.getValue("match_corner","角球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jiaoqiu2))).setText(FanYiUtils.getValue("match_corner","角球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jiaoqiu3))).setText(FanYiUtils.getValue("match_corner","角球"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_jqsc))).setText(FanYiUtils.getValue("match_recentCource","近期赛程"));


        // Section containers for the menu jumps and the scroll highlight. Which menu item leads to
        // which section is listed at the field declarations.
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        layout3 = view.findViewById(R.id.layout3);
        layout4 = view.findViewById(R.id.layout4);
        layout5 = view.findViewById(R.id.layout5);
        layout6 = view.findViewById(R.id.layout6);
        layout7 = view.findViewById(R.id.layout7);
        layoutSc1 = view.findViewById(R.id.layout_sc1);
        layoutSc2 = view.findViewById(R.id.layout_sc2);

        // Rows that toggle the competition checkboxes check1 to check4; the handlers flip the box
        // in code.
        layoutCheckBox1 = view.findViewById(R.id.layout_check_1);
        layoutCheckBox2 = view.findViewById(R.id.layout_check_2);
        layoutCheckBox3 = view.findViewById(R.id.layout_check_3);
        layoutCheckBox4 = view.findViewById(R.id.layout_check_4);
        check1 = view.findViewById(R.id.checkbox_1);
        check2 = view.findViewById(R.id.checkbox_2);
        check3 = view.findViewById(R.id.checkbox_3);
        check4 = view.findViewById(R.id.checkbox_4);

        // Views of the injury section. The name views also hold team ids as tags, which the ll_st1
        // and ll_st2 taps read.
        imageHomeSt = view.findViewById(R.id.image_home_st);
        tvHomeSt = view.findViewById(R.id.tv_home_st);
        lvHomeSt = view.findViewById(R.id.lv_home_st);
        imageVisitingSt = view.findViewById(R.id.image_visiting_st);
        tvVisitingSt = view.findViewById(R.id.tv_visiting_st);
        lvVSt = view.findViewById(R.id.lv_v_st);
        layoutSt1 = view.findViewById(R.id.layout_st1);
        layoutSt2 = view.findViewById(R.id.layout_st2);


        scrollView = view.findViewById(R.id.scrollView);

        // Team headers that open a team page. ll_above_team and ll_bottom_team use the entry's ids
        // through leftTeamJump and rightTeamJump; the others read ids stored as tags on their name
        // views.
        view.findViewById(R.id.ll_above_team).setOnClickListener(this);
        view.findViewById(R.id.ll_bottom_team).setOnClickListener(this);
        view.findViewById(R.id.ll_recent_match1).setOnClickListener(this);
        view.findViewById(R.id.ll_recent_match2).setOnClickListener(this);
        view.findViewById(R.id.ll_st1).setOnClickListener(this);
        view.findViewById(R.id.ll_st2).setOnClickListener(this);
        // layout5 is hidden when translation is needed, and message 1 only makes it visible when
        // translation is not needed, so in that mode the injury section stays hidden.
        if (FanYiUtils.isNeedFanYi()){
            layout5.setVisibility(View.GONE);
        }


        // All seven menu items report to onClick, including tvMenu2, whose case only scrolls and
        // changes no highlight.
        tvMenu1.setOnClickListener(this);
        tvMenu2.setOnClickListener(this);
        tvMenu3.setOnClickListener(this);
        tvMenu4.setOnClickListener(this);
        tvMenu5.setOnClickListener(this);
        tvMenu6.setOnClickListener(this);
        tvMenu7.setOnClickListener(this);
        imageClose.setOnClickListener(this);
        layoutOpen.setOnClickListener(this);


        layoutCheck1.setOnClickListener(this);
        layoutCheck2.setOnClickListener(this);
        layoutCheck3.setOnClickListener(this);
        layoutCheck4.setOnClickListener(this);

        layoutCheckBox1.setOnClickListener(this);
        layoutCheckBox2.setOnClickListener(this);
        layoutCheckBox3.setOnClickListener(this);
        layoutCheckBox4.setOnClickListener(this);

        // The all and half tabs set the row limit of their list to 10 or 20 and reload that list
        // in onClick.
        tvHalf1.setOnClickListener(this);
        tvHalf2.setOnClickListener(this);
        tvHalf3.setOnClickListener(this);
        tvHalf4.setOnClickListener(this);
        tvAll1.setOnClickListener(this);
        tvAll2.setOnClickListener(this);
        tvAll3.setOnClickListener(this);
        tvAll4.setOnClickListener(this);

        // ll_team_1 to ll_team_4 read the team ids stored as tags on tvHome, tvHome1, tvVisiting
        // and tvVisiting1.
        findViewById(R.id.ll_team_1).setOnClickListener(this);
        findViewById(R.id.ll_team_2).setOnClickListener(this);
        findViewById(R.id.ll_team_3).setOnClickListener(this);
        findViewById(R.id.ll_team_4).setOnClickListener(this);

        // Each team field is filled only when the entry exists and ExampleUtil.isEmpty reports the
        // value as non-empty. Otherwise the layout's own text stays, and the tags stay null, so
        // the matching team taps in onClick do nothing.
        if (mMatchEntry != null) {
            if (!ExampleUtil.isEmpty(mMatchEntry.hteam_name)) {
                tvHome1.setText(mMatchEntry.hteam_name);
                tvHome.setText(mMatchEntry.hteam_name);
                // The team id is stored as the view tag; onClick later turns it into a team page
                // path with toString.
                tvHome.setTag(mMatchEntry.hteam_id);
                tvHome1.setTag(mMatchEntry.hteam_id);
                tvHomeJf.setText(mMatchEntry.hteam_name);
                tvHomeSc.setText(mMatchEntry.hteam_name);
                tvHomeSc.setTag(mMatchEntry.hteam_id);
                tvHomeSt.setText(mMatchEntry.hteam_name);
                tvHomeSt.setTag(mMatchEntry.hteam_id);
                tvHomeTop.setText(mMatchEntry.hteam_name);
            }
            // The same logo URL is loaded into six separate image views. Glide.with(this) ties
            // each request to this fragment's lifecycle.
            if (!ExampleUtil.isEmpty(mMatchEntry.hteam_logo)) {
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHomeJf);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHome);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHome1);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHomeSc);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHomeSt);
                Glide.with(this).load(mMatchEntry.hteam_logo).into(imageHomeTop);
            }
            if (!ExampleUtil.isEmpty(mMatchEntry.ateam_name)) {
                tvVisiting1.setText(mMatchEntry.ateam_name);
                tvVisiting.setText(mMatchEntry.ateam_name);
                tvVisiting.setTag(mMatchEntry.ateam_id);
                tvVisiting1.setTag(mMatchEntry.ateam_id);
                tvVisitingJf.setText(mMatchEntry.ateam_name);
                tvVisitingSc.setText(mMatchEntry.ateam_name);
                tvVisitingSc.setTag(mMatchEntry.ateam_id);
                tvVisitingSt.setText(mMatchEntry.ateam_name);
                tvVisitingSt.setTag(mMatchEntry.ateam_id);
                tvVisitingTop.setText(mMatchEntry.ateam_name);
            }
            if (!ExampleUtil.isEmpty(mMatchEntry.ateam_logo)) {
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisitingJf);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisiting);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisiting1);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisitingSc);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisitingSt);
                Glide.with(this).load(mMatchEntry.ateam_logo).into(imageVisitingTop);
            }
        }

        // The adapters are created once per view creation and kept in fields. Later data only goes
        // through setData, so each list view keeps the same adapter instance.
        homeZjAdapter = new DataFootballAdapter(getContext());
        vZjAdapter = new DataFootballAdapter(getContext());
        historyAdapter = new DataFootballAdapter(getContext());
        homeJfAdapter = new DataIntegralAdapter(getContext());
        vJfAdapter = new DataIntegralAdapter(getContext());
        winAdapter = new DataWinAdapter(getContext());
        homeScAdapter = new DataScheduleAdapter(getContext());
        vScAdapter = new DataScheduleAdapter(getContext());
        homeHurtAdapter = new DataHurtAdapter(getContext());
        vHurtAdapter = new DataHurtAdapter(getContext());

        lvHomeZj.setAdapter(homeZjAdapter);
        lvVZj.setAdapter(vZjAdapter);
        lvHistory.setAdapter(historyAdapter);
        lvHomeJf.setAdapter(homeJfAdapter);
        lvVJf.setAdapter(vJfAdapter);
        lvWin.setAdapter(winAdapter);
        lvHomeSc.setAdapter(homeScAdapter);
        lvVSc.setAdapter(vScAdapter);
        lvHomeSt.setAdapter(homeHurtAdapter);
        lvVSt.setAdapter(vHurtAdapter);

        // position indexes the adapter's current list. The cast requires the home injury adapter
        // to hold AwayBeanXXX items, the same type the away list uses below. A null item is
        // ignored.
        lvHomeSt.setOnItemClickListener((parent, view1, position, id) -> {
            TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX playerEntry = (TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX) homeHurtAdapter.getLists().get(position);
            if (playerEntry != null) {
                playerJump(playerEntry.getId());
            }
        });
        lvVSt.setOnItemClickListener((parent, view1, position, id) -> {
            TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX playerEntry = (TabFootballDataBean.DataBeanX.InjuryBean.AwayBeanXXX) vHurtAdapter.getLists().get(position);
            if (playerEntry != null) {
                playerJump(playerEntry.getId());
            }
        });

        // OnScrollChangeListener on a View exists only from API 23, so on older devices the menu
        // highlight changes only through taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
                    // getLocalVisibleRect returns true when any part of a section is on screen and
                    // writes that part into scrollBounds; only the boolean result is read.
                    Rect scrollBounds = new Rect();
                    scrollView.getHitRect(scrollBounds);
                    // Sections are tested in the order layout1, layout3, layout6, layout5,
                    // layout4, layout7, and each match restyles all the menu items. So when
                    // several sections are on screen, the last visible one in this order keeps the
                    // highlight. tvMenu2 is never restyled here.
                    if (layout1.getVisibility() == View.VISIBLE) {
                        if (layout1.getLocalVisibleRect(scrollBounds)) {
                            tvMenu1.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu1.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu3.setBackgroundResource(R.color.transparent);
                            tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu4.setBackgroundResource(R.color.transparent);
                            tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu5.setBackgroundResource(R.color.transparent);
                            tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu6.setBackgroundResource(R.color.transparent);
                            tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu7.setBackgroundResource(R.color.transparent);
                            tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                        }
                    }
                    if (layout3.getVisibility() == View.VISIBLE) {
                        // If the last menu tap set clickedPosition to 1, the pass stops here, so
                        // layout3 and the sections after it cannot take the highlight from the
                        // tapped item. The stop then sets clickedPosition back to 0, so it holds
                        // only for the scroll event that the tap itself causes.
                        if (clickedPosition==1) {
                            clickedPosition = 0;
                            return;
                        }
                        if (layout3.getLocalVisibleRect(scrollBounds)) {
                            tvMenu3.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu3.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu1.setBackgroundResource(R.color.transparent);
                            tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu4.setBackgroundResource(R.color.transparent);
                            tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu5.setBackgroundResource(R.color.transparent);
                            tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu6.setBackgroundResource(R.color.transparent);
                            tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu7.setBackgroundResource(R.color.transparent);
                            tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                        }
                    }
                    if (layout6.getVisibility() == View.VISIBLE) {
                        // The same early stop for the value 3 that the tvMenu3 tap sets: the pass
                        // ends before layout6 and the sections after it can restyle the menu, and
                        // the value is cleared.
                        if (clickedPosition==3) {
                            clickedPosition = 0;
                            return;
                        }
                        if (layout6.getLocalVisibleRect(scrollBounds)) {
                            tvMenu4.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu4.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu1.setBackgroundResource(R.color.transparent);
                            tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu3.setBackgroundResource(R.color.transparent);
                            tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu5.setBackgroundResource(R.color.transparent);
                            tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu6.setBackgroundResource(R.color.transparent);
                            tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu7.setBackgroundResource(R.color.transparent);
                            tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                        }
                    }
                    // layout5 has no clickedPosition check, so a visible injury section always
                    // restyles the menu and lets the tests after it run.
                    if (layout5.getVisibility() == View.VISIBLE) {
                        if (layout5.getLocalVisibleRect(scrollBounds)) {
                            tvMenu5.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu5.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu1.setBackgroundResource(R.color.transparent);
                            tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu4.setBackgroundResource(R.color.transparent);
                            tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu3.setBackgroundResource(R.color.transparent);
                            tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu6.setBackgroundResource(R.color.transparent);
                            tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu7.setBackgroundResource(R.color.transparent);
                            tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                        }
                    }
                    if (layout4.getVisibility() == View.VISIBLE) {
                        // The value 5, set by the tvMenu5 tap, stops the pass here, before layout4
                        // and layout7 are tested.
                        if (clickedPosition == 5) {
                            clickedPosition = 0;
                            return;
                        }
                        Timber.e("layout4.getVisibility() == View.VISIBLE");
                        if (layout4.getLocalVisibleRect(scrollBounds)) {
                            Timber.e("layout4.getVisibility() == 完全可见");
                            tvMenu6.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu6.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu1.setBackgroundResource(R.color.transparent);
                            tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu3.setBackgroundResource(R.color.transparent);
                            tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu4.setBackgroundResource(R.color.transparent);
                            tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu5.setBackgroundResource(R.color.transparent);
                            tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu7.setBackgroundResource(R.color.transparent);
                            tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                        }

                    }else {
                        Timber.e("layout4.getVisibility() == View.GONE");
                        tvMenu6.setVisibility(View.GONE);
                        ((ViewGroup) tvMenu6.getParent()).invalidate();
                    }

                    if (layout7.getVisibility() == View.VISIBLE) {
                        // The value 6, set by the tvMenu6 tap, stops the pass before layout7. The
                        // values 4 and 7, set by tvMenu4 and tvMenu7, match no check in this
                        // listener and stay in place until another tap changes them.
                        if (clickedPosition==6) {
                            clickedPosition = 0;
                            return;
                        }
                        if (layout7.getLocalVisibleRect(scrollBounds)) {
                            tvMenu7.setTextColor(getResources().getColor(R.color.main_color));
                            tvMenu7.setBackgroundResource(R.drawable.bg_data_green_orner);
                            tvMenu1.setBackgroundResource(R.color.transparent);
                            tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu3.setBackgroundResource(R.color.transparent);
                            tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu4.setBackgroundResource(R.color.transparent);
                            tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu5.setBackgroundResource(R.color.transparent);
                            tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                            tvMenu6.setBackgroundResource(R.color.transparent);
                            tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a player page through WebViewActivity, with a relative path whose query carries the
     * player id taken from the injury item.
     */
    private void playerJump(int id){
        WebViewActivity.launch(getActivity(), "playerinfo/fooPlayer-info?id="+id);
    }

    /**
     * Replaced by a new instance each time getData runs; the refresh listener reads this field.
     */
    private OkHttpConnect okHttpConnect;

    /**
     * Builds a new connection with this fragment as its callback, hooks pull-to-refresh so it
     * repeats the same request for mMatchEntry.id, and sends the first request. Without a match
     * entry, no request is made at either point.
     */
    private void getData() {
        okHttpConnect = new OkHttpConnect();
        okHttpConnect.setCallback(this);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mMatchEntry != null) {
                    okHttpConnect.getFootballDatas(mMatchEntry.id);
                }
            }
        });
        if (mMatchEntry != null) {
            okHttpConnect.getFootballDatas(mMatchEntry.id);
        }
    }

    /**
     * what is compared with 200 to decide success, and body holds the JSON text. The refresh
     * animation is ended first on every response, through runOnUiThread, and only while an
     * activity is attached. All other view changes are left to mHandler.
     */
    @Override
    public void featureCallbackResult(int what, String body) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> smartRefresh.finishRefresh(true));
        }
        if (what == 200) {
            // fastjson parses the body into the bean class. The local variable shadows the field,
            // hence the qualified assignment below. A response whose code is not "0" posts no
            // message, so neither the views nor a toast change.
            TabFootballDataBean bean = JSONObject.parseObject(body, TabFootballDataBean.class);
            if (bean.getCode().equals("0")) {
                Log.e("测试", "成功获取到数据=" + bean.getData().getHistory());
                FragmentMatchFootballData.this.bean = bean;
                // The field is set before the message is posted, so the handler finds this
                // response when message 1 runs.
                mHandler.sendEmptyMessage(1);
            }
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Set by the menu taps to the number of the tapped item. The scroll listener checks for 1, 3,
     * 5 and 6, and resets the field to 0 when it stops early.
     */
    private int clickedPosition=0;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the fragment. Message 0 reports a failed request; message 1 renders the
     * response stored in bean.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    try {
                        // An exception from showing the toast, for example when no activity is
                        // attached, is printed and dropped.
                        Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // New lists on every response, filled by addAll, so the clear calls in the
                    // filters empty these copies and leave the bean's own history lists whole for
                    // later rebuilding.
                    listVs = new ArrayList<>();
                    listHome = new ArrayList<>();
                    listAway = new ArrayList<>();
                    // An exception anywhere in this block, such as a missing part of the response,
                    // is printed and skips the rest of the block. The goal section below still
                    // runs in its own try.
                    try {
                        listVs.addAll(bean.getData().getHistory().getVs());
                        listHome.addAll(bean.getData().getHistory().getHome());
                        listAway.addAll(bean.getData().getHistory().getAway());
                        // The home and away record lists start with a limit of 10 rows.
                        homeZjAdapter.setData(listHome, 10);
                        vZjAdapter.setData(listAway, 10);
                        // layout3 is made visible only here. When there are no head-to-head rows,
                        // its menu item is hidden instead, and the section keeps the visibility
                        // given in the layout file.
                        if (bean.getData().getHistory().getVs().size() > 0) {
                            layout3.setVisibility(View.VISIBLE);
                        } else {
                            tvMenu3.setVisibility(View.GONE);
                        }

                        historyAdapter.setData(listVs, 10);
                        // Runs after all three lists are filled; setTextContent returns early
                        // while any of them is null.
                        setTextContent();

                        // Each team's half of the schedule section is shown only when that team
                        // has entries, and layout4 becomes visible when either team has some.
                        List<List<String>> list = bean.getData().getRecent_match().getHome();
                        if (list != null && list.size() > 0) {
                            layout4.setVisibility(View.VISIBLE);
                            layoutSc1.setVisibility(View.VISIBLE);
                        }
                        if (bean.getData().getRecent_match().getAway().size() > 0) {
                            layout4.setVisibility(View.VISIBLE);
                            layoutSc2.setVisibility(View.VISIBLE);
                        }
                        homeScAdapter.setData(bean.getData().getRecent_match().getHome());
                        vScAdapter.setData(bean.getData().getRecent_match().getAway());

                        // tvMenu6 follows tvMenu4: when the record item is not visible, the
                        // schedule item is hidden too.
                        if (tvMenu4.getVisibility()!=View.VISIBLE){
                            tvMenu6.setVisibility(View.GONE);
                        }

                        // Injury halves are shown only when translation is not needed. The layout5
                        // check after this block then hides tvMenu5 whenever no injury half was
                        // shown.
                        if (!FanYiUtils.isNeedFanYi()){
                            if (bean.getData().getInjury().getHome().size() > 0) {
                                layout5.setVisibility(View.VISIBLE);
                                layoutSt1.setVisibility(View.VISIBLE);
                            }
                            if (bean.getData().getInjury().getAway().size() > 0) {
                                layout5.setVisibility(View.VISIBLE);
                                layoutSt2.setVisibility(View.VISIBLE);
                            }

                        }

                        if (layout5.getVisibility()!=View.VISIBLE){
                            tvMenu5.setVisibility(View.GONE);
                        }
                        // The injury adapters receive their lists whatever the translation mode,
                        // even when the section stays hidden.
                        homeHurtAdapter.setData(bean.getData().getInjury().getHome());
                        vHurtAdapter.setData(bean.getData().getInjury().getAway());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // layout1 is made visible first, so that the catch at the end can hide it
                    // again if the distribution or the win table fails.
                    try {
                        layout1.setVisibility(View.VISIBLE);
                        int homeTotal = 0;
                        int awayTotal = 0;
                        int homeMax = 0;
                        int awayMax = 0;
                        // Each of the six buckets is a list whose element 0 is a goal count, cast
                        // to Integer. Totals grow on every pass, and the sum texts are rewritten
                        // each time, ending with the full total. A cell is highlighted only when
                        // its count beats the maximum strictly, and clearColor resets the row
                        // first, so ties keep the earlier bucket. Home counts 2, 5, 5, 1, 0, 3
                        // highlight the second cell and give a total of 16.
                        for (int i = 0; i < 6; i++) {
                            List home = (List) bean.getData().getGoal_distribution().getHome().getAll().getScored().get(i);
                            List away = (List) bean.getData().getGoal_distribution().getAway().getAll().getScored().get(i);
                            homeTotal += (Integer) home.get(0);
                            awayTotal += (Integer) away.get(0);
                            switch (i) {
                                // If every count is 0, no count exceeds the starting maximum,
                                // clearColor never runs, and the six backgrounds are left as they
                                // were. Fewer than six buckets, or a count that is not an Integer,
                                // throws into the catch below.
                                case 0:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum1.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum1.setText(home.get(0) + "");
                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum1.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum1.setText(away.get(0) + "");
                                    break;
                                case 1:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum2.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum2.setText(home.get(0) + "");

                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum2.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum2.setText(away.get(0) + "");
                                    break;
                                case 2:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum3.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum3.setText(home.get(0) + "");
                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum3.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum3.setText(away.get(0) + "");
                                    break;
                                case 3:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum4.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum4.setText(home.get(0) + "");
                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum4.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum4.setText(away.get(0) + "");
                                    break;
                                case 4:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum5.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum5.setText(home.get(0) + "");
                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum5.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum5.setText(away.get(0) + "");
                                    break;
                                case 5:
                                    if ((Integer) home.get(0) > homeMax) {
                                        homeMax = (Integer) home.get(0);
                                        clearColor("home");
                                        tvHomeNum6.setBackgroundResource(R.color.main_color);
                                    }
                                    tvHomeNum6.setText(home.get(0) + "");
                                    if ((Integer) away.get(0) > awayMax) {
                                        awayMax = (Integer) away.get(0);
                                        clearColor("visiting");
                                        tvVisitingNum6.setBackgroundResource(R.color.bg_yellow_pressed);
                                    }
                                    tvVisitingNum6.setText(away.get(0) + "");
                                    break;
                            }
                            tvHomeSum.setText(homeTotal + "");
                            tvVisitingSum.setText(awayTotal + "");
                        }


                        // The win table reads the bean's full history lists, not the filtered
                        // working copies, with rows capped by count4.
                        List<WinBasketballBean> list = getWinData(bean.getData().getHistory().getHome(),
                                bean.getData().getHistory().getAway());
                        winAdapter.setData(list);
                    } catch (Exception e) {
                        layout1.setVisibility(View.GONE);
                        tvMenu1.setVisibility(View.GONE);
                    }
                    break;

            }
        }
    };

    /**
     * Resets all six cells of one side to its normal shade, so that only the new maximum stays
     * highlighted. "home" selects the home row; any other string selects the visiting row.
     */
    private void clearColor(String type) {
        if (type.equals("home")) {
            tvHomeNum1.setBackgroundResource(R.color.bg_green_normal);
            tvHomeNum2.setBackgroundResource(R.color.bg_green_normal);
            tvHomeNum3.setBackgroundResource(R.color.bg_green_normal);
            tvHomeNum4.setBackgroundResource(R.color.bg_green_normal);
            tvHomeNum5.setBackgroundResource(R.color.bg_green_normal);
            tvHomeNum6.setBackgroundResource(R.color.bg_green_normal);
        } else {
            tvVisitingNum1.setBackgroundResource(R.color.bg_yellow_normal);
            tvVisitingNum2.setBackgroundResource(R.color.bg_yellow_normal);
            tvVisitingNum3.setBackgroundResource(R.color.bg_yellow_normal);
            tvVisitingNum4.setBackgroundResource(R.color.bg_yellow_normal);
            tvVisitingNum5.setBackgroundResource(R.color.bg_yellow_normal);
            tvVisitingNum6.setBackgroundResource(R.color.bg_yellow_normal);
        }
    }


    /**
     * Builds the nine-row table, with the home team on the left from home and the away team on the
     * right from away. Each row is classified by column 11 and column 10, both "a-b" scores split
     * on "-", and lands in slot 3 × r11 + r10. Here r is 0 when a > b, 1 when they are equal and 2
     * when a < b. Rows whose column 7 is the team's name fill num1 or num2; the others fill num1_1
     * or num2_1 at the mirrored slot 8 − slot.
     */
    private List<WinBasketballBean> getWinData(List<List<String>> home, List<List<String>> away) {
        // num1 and num1_1 count the home list's rows that do and do not name the home team in
        // column 7; num2 and num2_1 do the same for the away list.
        Integer[] num1 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
        Integer[] num1_1 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
        Integer[] num2 = {0, 0, 0, 0, 0, 0, 0, 0, 0};
        Integer[] num2_1 = {0, 0, 0, 0, 0, 0, 0, 0, 0};

        int count1 = 0;
        int count2 = 0;

        int hc1 = 0;
        int ac1 = 0;
        int hc2 = 0;
        int ac2 = 0;
        // Only the first count4 rows of each list are read, and this.count4 is used because a
        // local count4 is declared further down. A list of 7 rows with count4 at 20 gives size1 =
        // 7.
        int size1 = home.size();
        if (size1 > this.count4) {
            size1 = this.count4;
        }

        int size2 = away.size();
        if (size2 > this.count4) {
            size2 = this.count4;
        }
        for (int i = 0; i < size1; i++) {
            List<String> items = home.get(i);
            // A score that is not two integers joined by "-" throws here. Example: column 11 "2-1"
            // gives r11 = 0, and column 10 "0-0" gives r10 = 1, so slot 1. If column 7 is the home
            // team's name, num1[1] goes up; otherwise num1_1[7] does.
            hc1 = (int)Integer.valueOf(items.get(11).split("-")[0]);
            ac1 = (int)Integer.valueOf(items.get(11).split("-")[1]);
            hc2 = (int)Integer.valueOf(items.get(10).split("-")[0]);
            ac2 = (int)Integer.valueOf(items.get(10).split("-")[1]);
            // mMatchEntry must be set here, because its team name decides the branch.
            if (items.get(7).equals(mMatchEntry.hteam_name)) {
                count1++;
                if (hc1 > ac1) {
                    if (hc2 > ac2) {
                        num1[0]++;
                    } else if (hc2 == ac2) {
                        num1[1]++;
                    } else {
                        num1[2]++;
                    }
                } else if (hc1 == ac1) {
                    if (hc2 > ac2) {
                        num1[3]++;
                    } else if (hc2 == ac2) {
                        num1[4]++;
                    } else {
                        num1[5]++;
                    }
                } else {
                    if (hc2 > ac2) {
                        num1[6]++;
                    } else if (hc2 == ac2) {
                        num1[7]++;
                    } else {
                        num1[8]++;
                    }
                }
            } else {
                count2++;
                if (hc1 > ac1) {
                    if (hc2 > ac2) {
                        num1_1[8]++;
                    } else if (hc2 == ac2) {
                        num1_1[7]++;
                    } else {
                        num1_1[6]++;
                    }
                } else if (hc1 == ac1) {
                    if (hc2 > ac2) {
                        num1_1[5]++;
                    } else if (hc2 == ac2) {
                        num1_1[4]++;
                    } else {
                        num1_1[3]++;
                    }
                } else {
                    if (hc2 > ac2) {
                        num1_1[2]++;
                    } else if (hc2 == ac2) {
                        num1_1[1]++;
                    } else {
                        num1_1[0]++;
                    }
                }
            }
        }
        // Local count3 and count4 count the away list's rows by side and shadow the fields from
        // here on; size2 was capped before this point with the field.
        int count3 = 0;
        int count4 = 0;
        for (int i = 0; i < size2; i++) {
            List<String> items = away.get(i);
            hc1 = (int)Integer.valueOf(items.get(11).split("-")[0]);
            ac1 = (int)Integer.valueOf(items.get(11).split("-")[1]);
            hc2 = (int)Integer.valueOf(items.get(10).split("-")[0]);
            ac2 = (int)Integer.valueOf(items.get(10).split("-")[1]);
            // The away list is split by the away team's name, with the same slot rule and the same
            // mirroring as the home loop.
            if (items.get(7).equals(mMatchEntry.ateam_name)) {
                count3++;
                if (hc1 > ac1) {
                    if (hc2 > ac2) {
                        num2[0]++;
                    } else if (hc2 == ac2) {
                        num2[1]++;
                    } else {
                        num2[2]++;
                    }
                } else if (hc1 == ac1) {
                    if (hc2 > ac2) {
                        num2[3]++;
                    } else if (hc2 == ac2) {
                        num2[4]++;
                    } else {
                        num2[5]++;
                    }
                } else {
                    if (hc2 > ac2) {
                        num2[6]++;
                    } else if (hc2 == ac2) {
                        num2[7]++;
                    } else {
                        num2[8]++;
                    }
                }
            } else {
                count4++;
                if (hc1 > ac1) {
                    if (hc2 > ac2) {
                        num2_1[8]++;
                    } else if (hc2 == ac2) {
                        num2_1[7]++;
                    } else {
                        num2_1[6]++;
                    }
                } else if (hc1 == ac1) {
                    if (hc2 > ac2) {
                        num2_1[5]++;
                    } else if (hc2 == ac2) {
                        num2_1[4]++;
                    } else {
                        num2_1[3]++;
                    }
                } else {
                    if (hc2 > ac2) {
                        num2_1[2]++;
                    } else if (hc2 == ac2) {
                        num2_1[1]++;
                    } else {
                        num2_1[0]++;
                    }
                }
            }
        }


        // Row i carries the label of slot i. left1 and right1 are the team-named counts, left2 and
        // right2 the others, and left3 and right3 their sums. For example, num1[0] = 3 and
        // num1_1[0] = 1 give left3 = 4 on the first row.
        List<WinBasketballBean> list = new ArrayList<>();
        // Nine translated labels in slot order. The first three share the column 11 outcome a > b
        // and step through the column 10 outcomes.
        String[] name = {FanYiUtils.getValue("match_winWin","胜胜"), FanYiUtils.getValue("match_winDraw","胜平"), FanYiUtils.getValue("match_winLoss","胜负"), FanYiUtils.getValue("match_drawWin","平胜")
                , FanYiUtils.getValue("match_drawDraw","平平"), FanYiUtils.getValue("match_drawLoss","平负"), FanYiUtils.getValue("match_lossWin","负胜"), FanYiUtils.getValue("match_lossDraw","负平"), FanYiUtils.getValue("match_lossLoss","负负")};
        for (int i = 0; i < 9; i++) {
            WinBasketballBean entry = new WinBasketballBean();
            entry.setName(name[i]);
            entry.setRight1(num2[i]);
            entry.setRight2(num2_1[i]);
            entry.setRight3(num2[i] + num2_1[i]);
            entry.setLeft1(num1[i]);
            entry.setLeft2(num1_1[i]);
            entry.setLeft3(num1[i] + num1_1[i]);
            list.add(entry);
        }
        // The header counts are updated here too, so every caller refreshes them along with the
        // table. Every read row lands in exactly one branch, so count1 + count2 equals size1: 10
        // read rows with 6 naming the home team show (6), (4) and (10).
        findViewById(R.id.ll_qc).setVisibility(View.VISIBLE);
        tvLeftHome.setText(FanYiUtils.getValue("match_home","主") + "(" + count1 + ")");
        tvLeftVisiting.setText(FanYiUtils.getValue("match_away","客") + "(" + count2 + ")");
        tvLeftSum.setText(FanYiUtils.getValue("match_total","总") + "(" + size1 + ")");
        tvRightHome.setText(FanYiUtils.getValue("match_home","主") + "(" + count3 + ")");
        tvRightVisiting.setText(FanYiUtils.getValue("match_away","客") + "(" + count4 + ")");
        tvRightSum.setText(FanYiUtils.getValue("match_total","总") + "(" + size2 + ")");
        return list;
    }

    /**
     * Builds the team page path straight from the entry's home team id. requireActivity throws
     * IllegalStateException when the fragment is not attached.
     */
    private void leftTeamJump() {
        WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + mMatchEntry.hteam_id);
    }

    /**
     * Same as leftTeamJump, using the away team id.
     */
    private void rightTeamJump() {
        WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + mMatchEntry.ateam_id);
    }


    /**
     * Single dispatcher for every click listener registered in initView, keyed by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_above_team:
                leftTeamJump();
                break;
            case R.id.ll_bottom_team:
                rightTeamJump();
                break;
            // Collapsing the menu shows the open button in its place, and the layout_open case
            // reverses the swap.
            case R.id.image_close:
                layoutMenu.setVisibility(View.GONE);
                layoutOpen.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_open:
                layoutOpen.setVisibility(View.GONE);
                layoutMenu.setVisibility(View.VISIBLE);
                break;
            // Each highlighting menu tap styles its own item, records its number in
            // clickedPosition and scrolls to the section's top, measured in its parent. When the
            // offset changes, the resulting scroll event meets the early stop in the listener for
            // the values 1, 3, 5 and 6.
            case R.id.tv_menu1:
                clickedPosition = 1;
                tvMenu1.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu1.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu3.setBackgroundResource(R.color.transparent);
                tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                tvMenu4.setBackgroundResource(R.color.transparent);
                tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                tvMenu5.setBackgroundResource(R.color.transparent);
                tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                tvMenu6.setBackgroundResource(R.color.transparent);
                tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                tvMenu7.setBackgroundResource(R.color.transparent);
                tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                scrollView.scrollTo(0, layout1.getTop());
                break;
            // tvMenu2 only scrolls to layout2; it changes neither the highlight nor
            // clickedPosition.
            case R.id.tv_menu2:
                scrollView.scrollTo(0, layout2.getTop());
                break;
            case R.id.tv_menu3:
                clickedPosition = 3;
                tvMenu3.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu3.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu1.setBackgroundResource(R.color.transparent);
                tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                tvMenu4.setBackgroundResource(R.color.transparent);
                tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                tvMenu5.setBackgroundResource(R.color.transparent);
                tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                tvMenu6.setBackgroundResource(R.color.transparent);
                tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                tvMenu7.setBackgroundResource(R.color.transparent);
                tvMenu7.setTextColor(getResources().getColor(R.color.font11));

                scrollView.scrollTo(0, layout3.getTop());
                break;
            // The record item jumps to layout6. The value 4 is not checked by the scroll listener.
            case R.id.tv_menu4:
                Timber.e("战绩");
                clickedPosition = 4;
                tvMenu4.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu4.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu1.setBackgroundResource(R.color.transparent);
                tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                tvMenu3.setBackgroundResource(R.color.transparent);
                tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                tvMenu5.setBackgroundResource(R.color.transparent);
                tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                tvMenu6.setBackgroundResource(R.color.transparent);
                tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                tvMenu7.setBackgroundResource(R.color.transparent);
                tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                scrollView.scrollTo(0, layout6.getTop());
                break;
            case R.id.tv_menu5:
                clickedPosition = 5;
                tvMenu5.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu5.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu1.setBackgroundResource(R.color.transparent);
                tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                tvMenu3.setBackgroundResource(R.color.transparent);
                tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                tvMenu4.setBackgroundResource(R.color.transparent);
                tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                tvMenu6.setBackgroundResource(R.color.transparent);
                tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                tvMenu7.setBackgroundResource(R.color.transparent);
                tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                scrollView.scrollTo(0, layout5.getTop());
                break;
            // The schedule item jumps to layout4, which is the section whose visibility the scroll
            // listener and the handler tie to tvMenu6.
            case R.id.tv_menu6:
                clickedPosition = 6;
                Timber.e("赛程");
                tvMenu6.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu6.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu1.setBackgroundResource(R.color.transparent);
                tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                tvMenu3.setBackgroundResource(R.color.transparent);
                tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                tvMenu4.setBackgroundResource(R.color.transparent);
                tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                tvMenu5.setBackgroundResource(R.color.transparent);
                tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                tvMenu7.setBackgroundResource(R.color.transparent);
                tvMenu7.setTextColor(getResources().getColor(R.color.font11));
                scrollView.scrollTo(0, layout4.getTop());
                break;
            case R.id.tv_menu7:
                Timber.e("半全场");
                clickedPosition = 7;
                tvMenu7.setTextColor(getResources().getColor(R.color.main_color));
                tvMenu7.setBackgroundResource(R.drawable.bg_data_green_orner);
                tvMenu1.setBackgroundResource(R.color.transparent);
                tvMenu1.setTextColor(getResources().getColor(R.color.font11));
                tvMenu3.setBackgroundResource(R.color.transparent);
                tvMenu3.setTextColor(getResources().getColor(R.color.font11));
                tvMenu4.setBackgroundResource(R.color.transparent);
                tvMenu4.setTextColor(getResources().getColor(R.color.font11));
                tvMenu5.setBackgroundResource(R.color.transparent);
                tvMenu5.setTextColor(getResources().getColor(R.color.font11));
                tvMenu6.setBackgroundResource(R.color.transparent);
                tvMenu6.setTextColor(getResources().getColor(R.color.font11));
                scrollView.scrollTo(0, layout7.getTop());
                break;
            // Checked keeps the head-to-head rows whose column 7 equals the home team name, and
            // unchecked restores all rows. Both branches rebuild listVs from bean, so this filter
            // and check_1 replace each other: the list reflects only the filter tapped last.
            case R.id.layout_check1:
                checkbox1.setChecked(!checkbox1.isChecked());
                if (checkbox1.isChecked()) {
                    listVs.clear();
                    for (List<String> itemList : bean.getData().getHistory().getVs()) {
                        if (mMatchEntry.hteam_name.equals(itemList.get(7))) {
                            listVs.add(itemList);
                        }
                    }
                    // The list is reloaded with the current row limit, and the summary lines are
                    // recomputed from the new contents.
                    historyAdapter.setData(listVs, count1);
                    setTextContent();
                } else {
                    listVs.clear();
                    listVs.addAll(bean.getData().getHistory().getVs());
                    historyAdapter.setData(listVs, count1);
                    setTextContent();
                }
                break;
            // Same pattern for the home record with null guards. Before the first response,
            // listHome is null, so only the box flips.
            case R.id.layout_check2:
                checkbox2.setChecked(!checkbox2.isChecked());
                if (checkbox2.isChecked()) {
                    if (listHome != null) {
                        listHome.clear();
                        TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                        if (history != null) {
                            List<List<String>> list = history.getHome();
                            if (list != null) {
                                for (List<String> itemList : list) {
                                    if (mMatchEntry.hteam_name.equals(itemList.get(7))) {
                                        listHome.add(itemList);
                                    }
                                }
                            }
                        }
                        homeZjAdapter.setData(listHome, count2);
                        setTextContent();
                    }
                } else {
                    if (listHome != null) {
                        listHome.clear();
                        TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                        if (history != null) {
                            List<List<String>> list = history.getHome();
                            if (list != null) {
                                listHome.addAll(list);
                            }
                        }
                        homeZjAdapter.setData(listHome, count2);
                        setTextContent();
                    }

                }
                break;
            // Checked keeps the away record rows whose column 7 equals the away team name.
            case R.id.layout_check3:
                checkbox3.setChecked(!checkbox3.isChecked());
                if (checkbox3.isChecked()) {
                    listAway.clear();
                    for (List<String> itemList : bean.getData().getHistory().getAway()) {
                        if (mMatchEntry.ateam_name.equals(itemList.get(7))) {
                            listAway.add(itemList);
                        }
                    }
                    vZjAdapter.setData(listAway, count3);
                    setTextContent();
                } else {
                    listAway.clear();
                    listAway.addAll(bean.getData().getHistory().getAway());
                    vZjAdapter.setData(listAway, count3);
                    setTextContent();
                }

                break;
            // Filters both lists for the win table and passes them to getWinData. The record
            // adapters are not given the lists here, but later tab taps and setTextContent read
            // these same fields and so see the filtered rows.
            case R.id.layout_check4:
                checkbox4.setChecked(!checkbox4.isChecked());
                if (checkbox4.isChecked()) {
                    listHome.clear();
                    listAway.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list = history.getHome();
                        if (list != null) {
                            for (List<String> itemList : list) {
                                if (mMatchEntry.hteam_name.equals(itemList.get(7))) {
                                    listHome.add(itemList);
                                }
                            }
                        }
                    }
                    for (List<String> itemList : bean.getData().getHistory().getAway()) {
                        if (mMatchEntry.ateam_name.equals(itemList.get(7))) {
                            listAway.add(itemList);
                        }
                    }
                } else {
                    listHome.clear();
                    listAway.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list = history.getHome();
                        if (list != null) {
                            listHome.addAll(list);
                        }
                    }
                    listAway.addAll(bean.getData().getHistory().getAway());
                }
                List<WinBasketballBean> list = getWinData(listHome, listAway);
                winAdapter.setData(list);
                break;
            // Checked keeps the head-to-head rows whose column 2 equals the match name; unchecked
            // restores all rows.
            case R.id.layout_check_1:
                check1.setChecked(!check1.isChecked());
                if (check1.isChecked()) {
                    listVs.clear();
                    for (List<String> itemList : bean.getData().getHistory().getVs()) {
                        if (mMatchEntry.name.equals(itemList.get(2))) {
                            listVs.add(itemList);
                        }
                    }
                    historyAdapter.setData(listVs, count1);
                    setTextContent();
                } else {
                    listVs.clear();
                    listVs.addAll(bean.getData().getHistory().getVs());
                    historyAdapter.setData(listVs, count1);
                    setTextContent();
                }
                break;
            // The competition filter for the home record, rebuilt from bean like the other
            // filters.
            case R.id.layout_check_2:
                check2.setChecked(!check2.isChecked());
                if (check2.isChecked()) {
                    listHome.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list2 = history.getHome();
                        if (list2 != null) {
                            for (List<String> itemList : list2) {
                                if (mMatchEntry.name.equals(itemList.get(2))) {
                                    listHome.add(itemList);
                                }
                            }
                        }
                    }
                    homeZjAdapter.setData(listHome, count2);
                    setTextContent();
                } else {
                    listHome.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list2 = history.getHome();
                        if (list2 != null) {
                            listHome.addAll(list2);
                        }
                    }
                    homeZjAdapter.setData(listHome, count2);
                    setTextContent();
                }
                break;
            // The competition filter for the away record.
            case R.id.layout_check_3:
                check3.setChecked(!check3.isChecked());
                if (check3.isChecked()) {
                    listAway.clear();
                    for (List<String> itemList : bean.getData().getHistory().getAway()) {
                        if (mMatchEntry.name.equals(itemList.get(2))) {
                            listAway.add(itemList);
                        }
                    }
                    vZjAdapter.setData(listAway, count3);
                    setTextContent();
                } else {
                    listAway.clear();
                    listAway.addAll(bean.getData().getHistory().getAway());
                    vZjAdapter.setData(listAway, count3);
                    setTextContent();
                }

                break;
            // The competition filter on both lists for the win table. Like layout_check4, it
            // overwrites listHome and listAway, which the record lists also read.
            case R.id.layout_check_4:
                check4.setChecked(!check4.isChecked());
                if (check4.isChecked()) {
                    listHome.clear();
                    listAway.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list2 = history.getHome();
                        if (list2 != null) {
                            for (List<String> itemList : list2) {
                                if (mMatchEntry.name.equals(itemList.get(2))) {
                                    listHome.add(itemList);
                                }
                            }
                        }
                    }
                    for (List<String> itemList : bean.getData().getHistory().getAway()) {
                        if (mMatchEntry.name.equals(itemList.get(2))) {
                            listAway.add(itemList);
                        }
                    }
                } else {
                    listHome.clear();
                    listAway.clear();
                    TabFootballDataBean.DataBeanX.HistoryBean history = bean.getData().getHistory();
                    if (history != null) {
                        List<List<String>> list2 = history.getHome();
                        if (list2 != null) {
                            listHome.addAll(list2);
                        }
                    }
                    listAway.addAll(bean.getData().getHistory().getAway());
                }
                List<WinBasketballBean> list2 = getWinData(listHome, listAway);
                winAdapter.setData(list2);
                break;
            // tv_allN sets the limit of list N to 10, and tv_halfN sets it to 20. Each restyles
            // the pair and reloads the list from its working copy, so any active filter stays
            // applied.
            case R.id.tv_all1:
                tvAll1.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvAll1.setTextColor(getContext().getResources().getColor(R.color.main_color));
                tvHalf1.setBackgroundResource(R.color.transparent);
                tvHalf1.setTextColor(getContext().getResources().getColor(R.color.white));
                count1 = 10;
                if (listVs != null) {
                    historyAdapter.setData(listVs, 10);
                }
                setTextContent();
                break;
            case R.id.tv_all2:
                tvAll2.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvAll2.setTextColor(getContext().getResources().getColor(R.color.main_color));
                tvHalf2.setBackgroundResource(R.color.transparent);
                tvHalf2.setTextColor(getContext().getResources().getColor(R.color.white));
                count2 = 10;
                if (listHome != null) {
                    homeZjAdapter.setData(listHome, 10);
                }
                setTextContent();
                break;
            case R.id.tv_all3:
                tvAll3.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvAll3.setTextColor(getContext().getResources().getColor(R.color.main_color));
                tvHalf3.setBackgroundResource(R.color.transparent);
                tvHalf3.setTextColor(getContext().getResources().getColor(R.color.white));
                count3 = 10;
                if (listAway != null) {
                    vZjAdapter.setData(listAway, 10);
                }
                setTextContent();
                break;
            // The win table tabs rebuild from the bean's full history lists, not from listHome and
            // listAway, so the layout_check4 and check_4 filters do not apply to them.
            // setTextContent is not called because the win table does not use it.
            case R.id.tv_all4:
                tvAll4.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvAll4.setTextColor(getContext().getResources().getColor(R.color.main_color));
                tvHalf4.setBackgroundResource(R.color.transparent);
                tvHalf4.setTextColor(getContext().getResources().getColor(R.color.white));
                count4 = 10;
                if (bean != null) {
                    List<WinBasketballBean> data = getWinData(bean.getData().getHistory().getHome(), bean.getData().getHistory().getAway());
                    winAdapter.setData(data);
                }
                break;
            // The limit of 20 makes both the adapter and setTextContent read up to 20 rows of
            // listVs.
            case R.id.tv_half1:
                tvAll1.setBackgroundResource(R.color.transparent);
                tvAll1.setTextColor(getContext().getResources().getColor(R.color.white));
                tvHalf1.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvHalf1.setTextColor(getContext().getResources().getColor(R.color.main_color));
                count1 = 20;
                if (listVs != null) {
                    historyAdapter.setData(listVs, 20);
                }
                setTextContent();
                break;
            case R.id.tv_half2:
                tvAll2.setBackgroundResource(R.color.transparent);
                tvAll2.setTextColor(getContext().getResources().getColor(R.color.white));
                tvHalf2.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvHalf2.setTextColor(getContext().getResources().getColor(R.color.main_color));
                count2 = 20;
                if (listHome != null) {
                    homeZjAdapter.setData(listHome, 20);
                }
                setTextContent();
                break;
            case R.id.tv_half3:
                tvAll3.setBackgroundResource(R.color.transparent);
                tvAll3.setTextColor(getContext().getResources().getColor(R.color.white));
                tvHalf3.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvHalf3.setTextColor(getContext().getResources().getColor(R.color.main_color));
                count3 = 20;
                if (listAway != null) {
                    vZjAdapter.setData(listAway, 20);
                }
                setTextContent();
                break;
            case R.id.tv_half4:
                tvAll4.setBackgroundResource(R.color.transparent);
                tvAll4.setTextColor(getContext().getResources().getColor(R.color.white));
                tvHalf4.setBackgroundResource(R.drawable.root_tab_white_bg);
                tvHalf4.setTextColor(getContext().getResources().getColor(R.color.main_color));
                count4 = 20;
                if (bean != null) {
                    List<WinBasketballBean> data1 = getWinData(bean.getData().getHistory().getHome(), bean.getData().getHistory().getAway());
                    winAdapter.setData(data1);
                }
                break;
            // Opens the team page for the id stored as a tag on the schedule name view. With no
            // tag, which happens when the entry had no team name, the tap does nothing.
            case R.id.ll_recent_match1:
                Object tag = tvHomeSc.getTag();
                if (tag != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag.toString());
                }

                break;
            case R.id.ll_recent_match2:
                Object tag2 = tvVisitingSc.getTag();
                if (tag2 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag2.toString());
                }

                break;

            // Team headers of the record sections, each using the id tagged on its name view in
            // initView.
            case R.id.ll_team_1:
                Object tag3 = tvHome.getTag();
                if (tag3 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag3.toString());
                }

                break;
            case R.id.ll_team_2:
                Object tag4 = tvHome1.getTag();
                if (tag4 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag4.toString());
                }

                break;
            case R.id.ll_team_3:
                Object tag5 = tvVisiting.getTag();
                if (tag5 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag5.toString());
                }

                break;
            case R.id.ll_team_4:
                Object tag6 = tvVisiting1.getTag();
                if (tag6 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag6.toString());
                }

                break;
            // Injury section headers, using the ids tagged on tvHomeSt and tvVisitingSt.
            case R.id.ll_st1:
                Object tag7 = tvHomeSt.getTag();
                if (tag7 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag7.toString());
                }
                break;
            case R.id.ll_st2:
                Object tag8 = tvVisitingSt.getTag();
                if (tag8 != null){
                    WebViewActivity.launch(requireActivity(), "playerteam/footeam-info?teamId=" + tag8.toString());
                }
                break;
        }
    }

    /**
     * 设置场次信息
     */
    private void setTextContent() {
        // Writes the summary lines for the head-to-head, home record and away record lists.
        // It returns at once until the data message has created listVs, listHome and listAway.
        // Each list is capped by its row limit field: 14 rows with
        // count1 at 10 give 10, and 6 rows give 6.
        if (listVs == null || listHome == null || listAway == null) {
            return;
        }
        // From here on, the locals shadow the fields. The all and half tabs change the fields and
        // call this method to redo the text.
        int count1 = this.count1;
        if (listVs.size() <= count1) {
            count1 = listVs.size();
        }
        int count2 = this.count2;
        if (listHome.size() <= count2) {
            count2 = listHome.size();
        }
        int count3 = this.count3;
        if (listAway.size() <= count3) {
            count3 = listAway.size();
        }
        // count4 counts wins, count5 draws, num1 goals scored and num2 goals conceded. zc1 and dx
        // count rows whose column 13 or column 15 equals a fixed literal. All six are reset before
        // each of the three lists.
        int count4 = 0, count5 = 0, num1 = 0, num2 = 0, zc1 = 0, dx = 0;
        for (int i = 0; i < count1; i++) {
            // Column 10 is an "a-b" score. When column 7 is the team's name, a is the team's
            // goals; otherwise b is, so the sums and the win test swap sides. A row "1-3" with
            // another name in column 7 adds 3 scored, 1 conceded and one win.
            int num3 = (int)Integer.valueOf(listVs.get(i).get(10).split("-")[0]);
            int num4 = (int)Integer.valueOf(listVs.get(i).get(10).split("-")[1]);
            if (listVs.get(i).get(13).equals("赢")) {
                zc1++;
            }
            if (listVs.get(i).get(15).equals("大")) {
                dx++;
            }
            if (listVs.get(i).get(7).equals(mMatchEntry.hteam_name)) {
                num1 += num3;
                num2 += num4;
                if (num3 > num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            } else {
                num1 += num4;
                num2 += num3;
                if (num3 < num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            }
        }
        // Builds HTML in which the win and loss counts are wrapped in font color tags. Losses are
        // count1 − wins − draws, and each rate is an integer percentage that is 0 when there are
        // no rows. Example: 3 wins in 7 rows give 3 × 100 / 7 = 42%.
        String content = FanYiUtils.getValue("match_near","近") + count1 + FanYiUtils.getValue("match_fieldConfrontation","场交锋") + "<font color='#da4155'>" + count4 + "</font>" + FanYiUtils.getValue("match_win","胜") + count5 + FanYiUtils.getValue("match_draw","平") + "<font color='#27c5c3'>" + (count1 - count4 - count5) + "</font>" + FanYiUtils.getValue("match_loss","负") + FanYiUtils.getValue("match_goal","进") + " " + num1 + FanYiUtils.getValue("match_ball","球") + " " + FanYiUtils.getValue("match_concede","失") + num2 + FanYiUtils.getValue("match_ball","球") + "，" + FanYiUtils.getValue("other_wonRate","胜率") + "<font color='#da4155'>" + ((count1 == 0) ? 0 : (count4 * 100 / count1)) + "%</font> " + FanYiUtils.getValue("match_winRate","赢率") + "<font color='#da4155'>" + ((count1 == 0) ? 0 : (zc1 * 100 / count1)) + "%</font> " + FanYiUtils.getValue("match_bigRate","大率") + "<font color='#da4155'>" + ((count1 == 0) ? 0 : (dx * 100 / count1)) + "%</font>";
        tvHistory.setText(Html.fromHtml(content));
        // The line is hidden when the head-to-head list has no rows to read.
        if (count1 == 0) {
            tvHistory.setVisibility(View.GONE);
        } else {
            tvHistory.setVisibility(View.VISIBLE);
        }
        count4 = 0;
        count5 = 0;
        num1 = 0;
        num2 = 0;
        zc1 = 0;
        dx = 0;
        // The home record uses the same rule, measured against the home team name.
        for (int i = 0; i < count2; i++) {
            int num3 = (int)Integer.valueOf(listHome.get(i).get(10).split("-")[0]);
            int num4 = (int)Integer.valueOf(listHome.get(i).get(10).split("-")[1]);
            if (listHome.get(i).get(13).equals("赢")) {
                zc1++;
            }
            if (listHome.get(i).get(15).equals("大")) {
                dx++;
            }
            if (listHome.get(i).get(7).equals(mMatchEntry.hteam_name)) {
                num1 += num3;
                num2 += num4;
                if (num3 > num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            } else {
                num1 += num4;
                num2 += num3;
                if (num3 < num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            }
        }
        String content1 = FanYiUtils.getValue("match_near","近") + count2 + FanYiUtils.getValue("match_fieldConfrontation","场交锋") + "<font color='#da4155'>" + count4 + "</font>" + FanYiUtils.getValue("match_win","胜") + count5 + FanYiUtils.getValue("match_draw","平") + "<font color='#27c5c3'>" + (count2 - count4 - count5) + "</font>" + FanYiUtils.getValue("match_loss","负") + FanYiUtils.getValue("match_goal","进") + " " + num1 + FanYiUtils.getValue("match_ball","球") + " " + FanYiUtils.getValue("match_concede","失") + num2 + FanYiUtils.getValue("match_ball","球") + "，" + FanYiUtils.getValue("other_wonRate","胜率") + "<font color='#da4155'>" + ((count2 == 0) ? 0 : (count4 * 100 / count2)) + "%</font> " +FanYiUtils.getValue("match_winRate","赢率") + "<font color='#da4155'>" + ((count2 == 0) ? 0 : (zc1 * 100 / count2)) + "%</font> " + FanYiUtils.getValue("match_bigRate","大率") + "<font color='#da4155'>" + ((count2 == 0) ? 0 : (dx * 100 / count2)) + "%</font>";
        tvHomeContent.setText(Html.fromHtml(content1));
        if (count2 == 0) {
            tvHomeContent.setVisibility(View.GONE);
        } else {
            tvHomeContent.setVisibility(View.VISIBLE);
        }
        count4 = 0;
        count5 = 0;
        num1 = 0;
        num2 = 0;
        zc1 = 0;
        dx = 0;
        // The away record is measured against the away team name, so a row naming the away team in
        // column 7 counts its a side as the away team's goals.
        for (int i = 0; i < count3; i++) {
            int num3 = (int)Integer.valueOf(listAway.get(i).get(10).split("-")[0]);
            int num4 = (int)Integer.valueOf(listAway.get(i).get(10).split("-")[1]);
            if (listAway.get(i).get(13).equals("赢")) {
                zc1++;
            }
            if (listAway.get(i).get(15).equals("大")) {
                dx++;
            }
            if (listAway.get(i).get(7).equals(mMatchEntry.ateam_name)) {
                num1 += num3;
                num2 += num4;
                if (num3 > num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            } else {
                num1 += num4;
                num2 += num3;
                if (num3 < num4) {
                    count4++;
                } else if (num3 == num4) {
                    count5++;
                }
            }
        }
        String content2 = FanYiUtils.getValue("match_near","近") + count3 + FanYiUtils.getValue("match_fieldConfrontation","场交锋") + "<font color='#da4155'>" + count4 + "</font>" + FanYiUtils.getValue("match_win","胜") + count5 + FanYiUtils.getValue("match_draw","平") + "<font color='#27c5c3'>" + (count3 - count4 - count5) + "</font>" + FanYiUtils.getValue("match_loss","负") + FanYiUtils.getValue("match_goal","进") + " " + num1 + FanYiUtils.getValue("match_ball","球") + " " + FanYiUtils.getValue("match_concede","失") + num2 + FanYiUtils.getValue("match_ball","球") + "，" + FanYiUtils.getValue("other_wonRate","胜率") + "<font color='#da4155'>" + ((count3 == 0) ? 0 : (count4 * 100 / count3)) + "%</font> " + FanYiUtils.getValue("match_winRate","赢率") + "<font color='#da4155'>" + ((count3 == 0) ? 0 : (zc1 * 100 / count3)) + "%</font> " + FanYiUtils.getValue("match_bigRate","大率") + "<font color='#da4155'>" + ((count3 == 0) ? 0 : (dx * 100 / count3)) + "%</font>";
        // Visibility is set before the text here; the order makes no difference to what is shown.
        if (count3 == 0) {
            tvVisitingContent.setVisibility(View.GONE);
        } else {
            tvVisitingContent.setVisibility(View.VISIBLE);
        }

        tvVisitingContent.setText(Html.fromHtml(content2));

    }
}
