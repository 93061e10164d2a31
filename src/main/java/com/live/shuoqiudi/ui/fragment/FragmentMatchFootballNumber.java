/*
 * Shows four switchable tables of per-company numbers for one football match, labelled handicap,
 * win/draw/lose, total goals and corners by their fallback texts. The match arrives through the
 * fragment arguments, and initView binds five list views to their adapters. lazyInit then starts a
 * request through OkHttpConnect, which pull-to-refresh repeats. featureCallbackResult parses the
 * reply into the shared bean field and posts a message to mHandler. The handler fills the adapters
 * and installs row click listeners that open TabNumberDetailActivity for the tapped row, while
 * onClick only toggles which of the four layouts and tab buttons shows as selected.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.TabNumberBean;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.ui.activity.TabNumberDetailActivity;
import com.live.shuoqiudi.ui.adapter.NumberAdapter;
import com.live.shuoqiudi.ui.adapter.NumberFootballWinAdapter;
import com.live.shuoqiudi.utils.FanYiUtils;
import com.live.shuoqiudi.widget.MyNoBarListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as its own response callback and as the click listener for the four tab buttons.
 */
public class FragmentMatchFootballNumber extends FragmentBase implements OkHttpConnect.FeatureCallback, View.OnClickListener {

    /**
     * Key under which newInstance stores the MatchEntry and onCreate reads it back.
     */
    private static final String ARG_ENTRY = "entry";

    /**
     * Set in onCreate from the arguments. Its id keys the request and every detail launch, so the
     * fragment must be built through newInstance or getData fails on a null entry.
     */
    private MatchEntry mMatchEntry;
    private SmartRefreshLayout smartRefresh;
    private OkHttpConnect okHttpConnect;

    private TextView btn1;
    private TextView btn2;
    private TextView btn3;
    private TextView btn4;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private LinearLayout layout4;

    private MyNoBarListView lv1;
    private MyNoBarListView lv2;
    private MyNoBarListView lv3;
    private MyNoBarListView lv4;
    private MyNoBarListView lv5;

    private NumberAdapter adapter1;
    private NumberFootballWinAdapter adapter2;
    private NumberFootballWinAdapter adapter3;
    private NumberAdapter adapter4;
    private NumberAdapter adapter5;

    private NestedScrollView scrollView;

    /**
     * Latest reply whose code was "0". It is written in featureCallbackResult before message 1 is
     * posted, and it is read both by mHandler and by the row click listeners at tap time, so taps
     * after a refresh use the newer lists.
     */
    private TabNumberBean bean;

    /**
     * Stores the match as a Serializable argument, so it is still available when the system
     * recreates the fragment.
     */
    public static FragmentMatchFootballNumber newInstance(MatchEntry entry) {
        FragmentMatchFootballNumber fragment = new FragmentMatchFootballNumber();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ENTRY, entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * getData needs smartRefresh from initView and mMatchEntry from onCreate, so this must only
     * run after the view has been created.
     */
    @Override
    void lazyInit() {
        getData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mMatchEntry = (MatchEntry) getArguments().getSerializable(ARG_ENTRY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_football_number, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /**
     * Binds views and sets every label from FanYiUtils.getValue with a key and a Chinese default.
     * It also wires the tab buttons and gives each list view its own adapter, which stays empty
     * until mHandler fills it.
     */
    private void initView(View view) {
        smartRefresh = view.findViewById(R.id.smart_refresh);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        layout1 = findViewById(R.id.layout1);
        lv1 = findViewById(R.id.lv_1);
        layout2 = findViewById(R.id.layout2);
        lv2 = findViewById(R.id.lv_2);
        lv3 = findViewById(R.id.lv_3);
        layout3 = findViewById(R.id.layout3);
        lv4 = findViewById(R.id.lv_4);
        layout4 = findViewById(R.id.layout4);
        lv5 = findViewById(R.id.lv_5);

        TextView tv_chu = findViewById(R.id.tv_chu);
        TextView tv_ji = findViewById(R.id.tv_ji);
        TextView tv_chu3 = findViewById(R.id.tv_chu3);
        TextView tv_ji3 = findViewById(R.id.tv_ji3);
        TextView tv_chu4 = findViewById(R.id.tv_chu4);
        TextView tv_ji4 = findViewById(R.id.tv_ji4);
        // The initial/instant headers are null-checked and skipped when a layout lacks them. The
        // company and home/draw/away labels further down go through requireNonNull instead and
        // throw if absent.
        if (tv_chu != null) {
            tv_chu.setText(FanYiUtils.getValue("match_initial", "初始"));
        }
        if (tv_ji != null) {
            tv_ji.setText(FanYiUtils.getValue("match_instant", "即时"));
        }
        if (tv_chu3 != null) {
            tv_chu3.setText(FanYiUtils.getValue("match_initial", "初始"));
        }
        if (tv_ji3 != null) {
            tv_ji3.setText(FanYiUtils.getValue("match_instant", "即时"));
        }
        if (tv_chu4 != null) {
            tv_chu4.setText(FanYiUtils.getValue("match_initial", "初始"));
        }
        if (tv_ji4 != null) {
            tv_ji4.setText(FanYiUtils.getValue("match_instant", "即时"));
        }

        btn1.setText(FanYiUtils.getValue("match_asia", "让球"));
        btn2.setText(FanYiUtils.getValue("match_WinEvenLose", "胜平负"));
        btn3.setText(FanYiUtils.getValue("match_goalTotal", "总进球"));
        btn4.setText(FanYiUtils.getValue("match_corner", "角球"));

        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_company1))).setText(FanYiUtils.getValue("match_company", "公司"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_company2))).setText(FanYiUtils.getValue("match_company", "公司"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_company3))).setText(FanYiUtils.getValue("match_company", "公司"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_company4))).setText(FanYiUtils.getValue("match_company", "公司"));

        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_zs))).setText(FanYiUtils.getValue("match_homeWin", "主胜"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_pj))).setText(FanYiUtils.getValue("match_endsDraw", "平局"));
        ((TextView) Objects.requireNonNull(findViewById(R.id.tv_ks))).setText(FanYiUtils.getValue("match_awayWin", "客胜"));

        // All four buttons route to onClick, which picks the tab from the view id.
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);

        // Lists 1, 4 and 5 use NumberAdapter and lists 2 and 3 use NumberFootballWinAdapter,
        // matching the row data mHandler later assigns to each.
        adapter1 = new NumberAdapter(getContext());
        adapter2 = new NumberFootballWinAdapter(getContext());
        adapter3 = new NumberFootballWinAdapter(getContext());
        adapter4 = new NumberAdapter(getContext());
        adapter5 = new NumberAdapter(getContext());

        lv1.setAdapter(adapter1);
        lv2.setAdapter(adapter2);
        lv3.setAdapter(adapter3);
        lv4.setAdapter(adapter4);
        lv5.setAdapter(adapter5);
    }

    /**
     * Creates a new OkHttpConnect with this fragment as its callback. The refresh listener reuses
     * it, so a pull repeats the same request for the same match id, and the result arrives in
     * featureCallbackResult like the first one.
     */
    private void getData() {
        okHttpConnect = new OkHttpConnect();
        okHttpConnect.setCallback(this);
        smartRefresh.setOnRefreshListener(refreshLayout -> okHttpConnect.getFootballNumbers(mMatchEntry.id));
        okHttpConnect.getFootballNumbers(mMatchEntry.id);
    }

    /**
     * The no-argument Handler posts to the looper of the thread that constructs the fragment, so
     * adapters and listeners are touched there rather than on whichever thread delivers the
     * response. what 0 signals a failed request and what 1 signals that bean holds fresh data.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // Any exception from creating or showing the failure toast is printed and
                    // dropped, so it does not escape handleMessage.
                    try {
                        Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // Each successful reply replaces the rows of every table and reinstalls every
                    // click listener.
                    adapter1.setData(bean.getData().getYazhi());
                    // Builds three summary rows (max, min and average) by reusing YazhiBean, with
                    // the label as company name and the initial and realtime values taken from
                    // ouzhi_max, ouzhi_min and ouzhi_avg. If any of these throws, the exception is
                    // swallowed and adapter2 keeps its old rows, while the other tables are still
                    // filled.
                    try {
                        List<TabNumberBean.DataBean.YazhiBean> winList = new ArrayList<>();
                        TabNumberBean.DataBean.YazhiBean winBean1 = new TabNumberBean.DataBean.YazhiBean();
                        winBean1.setCompany_name(FanYiUtils.getValue("match_maxNum", "最大值"));
                        winBean1.setInitial(bean.getData().getOuzhi_max().getInitial());
                        winBean1.setRealtime(bean.getData().getOuzhi_max().getRealtime());
                        TabNumberBean.DataBean.YazhiBean winBean2 = new TabNumberBean.DataBean.YazhiBean();
                        winBean2.setCompany_name(FanYiUtils.getValue("match_minNum", "最低值"));
                        winBean2.setInitial(bean.getData().getOuzhi_min().getInitial());
                        winBean2.setRealtime(bean.getData().getOuzhi_min().getRealtime());
                        TabNumberBean.DataBean.YazhiBean winBean3 = new TabNumberBean.DataBean.YazhiBean();
                        winBean3.setCompany_name(FanYiUtils.getValue("match_averageValue", "平均值"));
                        winBean3.setInitial(bean.getData().getOuzhi_avg().getInitial());
                        winBean3.setRealtime(bean.getData().getOuzhi_avg().getRealtime());

                        winList.add(winBean1);
                        winList.add(winBean2);
                        winList.add(winBean3);

                        adapter2.setData(winList, 1);
                    } catch (Exception ignored) {

                    }
                    adapter3.setData(bean.getData().getOuzhi(), 0);
                    adapter4.setData(bean.getData().getDaxiao());
                    adapter5.setData(bean.getData().getJiaoqiu());

                    // A tap copies the current list into a new ArrayList, clears every checked
                    // flag, marks the tapped position and sends the list as JSON to the detail
                    // screen with the match id and type 1. The copy holds the same bean objects,
                    // so the flags also change on the beans inside bean.
                    lv1.setOnItemClickListener((parent, view, position, id) -> {
                        List<TabNumberBean.DataBean.YazhiBean> list1 = new ArrayList<>();
                        list1.addAll(bean.getData().getYazhi());
                        for (TabNumberBean.DataBean.YazhiBean m : list1) {
                            m.setChecked(false);
                        }
                        list1.get(position).setChecked(true);
                        TabNumberDetailActivity.launch(1, mMatchEntry.id, JSONObject.toJSONString(list1), 1);
                    });

                    // Same as lv1 but for the ouzhi list with type 2. The summary list lv2 gets no
                    // listener, so tapping its rows opens nothing.
                    lv3.setOnItemClickListener((parent, view, position, id) -> {
                        List<TabNumberBean.DataBean.YazhiBean> list1 = new ArrayList<>();
                        list1.addAll(bean.getData().getOuzhi());
                        for (TabNumberBean.DataBean.YazhiBean m : list1) {
                            m.setChecked(false);
                        }
                        list1.get(position).setChecked(true);
                        TabNumberDetailActivity.launch(1, mMatchEntry.id, JSONObject.toJSONString(list1), 2);
                    });

                    // Same for daxiao with type 3. For example, tapping the third row clears all
                    // flags, sets index 2 as checked and launches with a last argument of 3.
                    lv4.setOnItemClickListener((parent, view, position, id) -> {
                        List<TabNumberBean.DataBean.YazhiBean> list1 = new ArrayList<>();
                        list1.addAll(bean.getData().getDaxiao());
                        for (TabNumberBean.DataBean.YazhiBean m : list1) {
                            m.setChecked(false);
                        }
                        list1.get(position).setChecked(true);
                        TabNumberDetailActivity.launch(1, mMatchEntry.id, JSONObject.toJSONString(list1), 3);
                    });

                    // Same for jiaoqiu with type 4.
                    lv5.setOnItemClickListener((parent, view, position, id) -> {
                        List<TabNumberBean.DataBean.YazhiBean> list1 = new ArrayList<>();
                        list1.addAll(bean.getData().getJiaoqiu());
                        for (TabNumberBean.DataBean.YazhiBean m : list1) {
                            m.setChecked(false);
                        }
                        list1.get(position).setChecked(true);
                        TabNumberDetailActivity.launch(1, mMatchEntry.id, JSONObject.toJSONString(list1), 4);
                    });

                    break;
            }
        }
    };

    /**
     * Stops the refresh indicator first, so it ends on every outcome.
     */
    @Override
    public void featureCallbackResult(int code, String result) {
        smartRefresh.finishRefresh();
        // A status of 200 with a body code other than "0" changes nothing and shows no toast. Only
        // a non-200 status posts the failure message.
        if (code == 200) {
            // The local bean shadows the field. It is stored into this.bean before message 1 is
            // posted, so the handler reads this reply.
            TabNumberBean bean = JSONObject.parseObject(result, TabNumberBean.class);
            if (bean.getCode().equals("0")) {
                Log.e("测试", "成功获取到数据=" + bean.getData());
                this.bean = bean;
                mHandler.sendEmptyMessage(1);
            }
        } else {
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Each case shows the layout with the same number as the button and hides the other three. It
     * gives that button the checked background and main color and resets the rest to transparent
     * and font11. Adding a tab means adding a branch here and an extra line in every existing
     * branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                layout1.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                btn1.setBackgroundResource(R.drawable.tab_number_check);
                btn2.setBackgroundResource(R.color.transparent);
                btn3.setBackgroundResource(R.color.transparent);
                btn1.setTextColor(getResources().getColor(R.color.main_color));
                btn2.setTextColor(getResources().getColor(R.color.font11));
                btn3.setTextColor(getResources().getColor(R.color.font11));
                layout4.setVisibility(View.GONE);
                btn4.setTextColor(getResources().getColor(R.color.font11));
                btn4.setBackgroundResource(R.color.transparent);
                break;
            case R.id.btn2:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.VISIBLE);
                layout3.setVisibility(View.GONE);
                btn2.setBackgroundResource(R.drawable.tab_number_check);
                btn1.setBackgroundResource(R.color.transparent);
                btn3.setBackgroundResource(R.color.transparent);
                btn1.setTextColor(getResources().getColor(R.color.font11));
                btn2.setTextColor(getResources().getColor(R.color.main_color));
                btn3.setTextColor(getResources().getColor(R.color.font11));
                layout4.setVisibility(View.GONE);
                btn4.setTextColor(getResources().getColor(R.color.font11));
                btn4.setBackgroundResource(R.color.transparent);
                break;
            case R.id.btn3:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.VISIBLE);
                layout4.setVisibility(View.GONE);
                btn4.setTextColor(getResources().getColor(R.color.font11));
                btn4.setBackgroundResource(R.color.transparent);
                btn3.setBackgroundResource(R.drawable.tab_number_check);
                btn2.setBackgroundResource(R.color.transparent);
                btn1.setBackgroundResource(R.color.transparent);
                btn1.setTextColor(getResources().getColor(R.color.font11));
                btn2.setTextColor(getResources().getColor(R.color.font11));
                btn3.setTextColor(getResources().getColor(R.color.main_color));
                break;
            case R.id.btn4:
                layout1.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                layout3.setVisibility(View.GONE);
                layout4.setVisibility(View.VISIBLE);
                btn4.setBackgroundResource(R.drawable.tab_number_check);
                btn3.setBackgroundResource(R.color.transparent);
                btn2.setBackgroundResource(R.color.transparent);
                btn1.setBackgroundResource(R.color.transparent);
                btn1.setTextColor(getResources().getColor(R.color.font11));
                btn2.setTextColor(getResources().getColor(R.color.font11));
                btn3.setTextColor(getResources().getColor(R.color.font11));
                btn4.setTextColor(getResources().getColor(R.color.main_color));
                break;
        }
    }
}
