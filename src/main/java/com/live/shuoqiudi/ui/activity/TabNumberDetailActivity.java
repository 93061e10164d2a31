/*
 * Shows how one odds type changed over time for one match and one bookmaker, with a bookmaker list
 * that switches the data. launch passes the sport type, match id, a JSON array of bookmakers and
 * the odds type. onCreate parses the bookmakers and takes the first checked one. It then sets
 * column headings and the title for the odds type and sport, and requests the history through
 * OkHttpConnect with this activity as callback. featureCallbackResult stores a successful response
 * in the bean field and signals mHandler, which fills the detail list or shows a failure toast.
 * Picking a bookmaker makes it the only checked one and requests again.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.TabNumberBean;
import com.live.shuoqiudi.entity.TabNumberDetailBean;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.adapter.NumberCompanyAdapter;
import com.live.shuoqiudi.ui.adapter.NumberDetailAdapter;
import com.live.shuoqiudi.utils.AppManagerXQ;
import com.live.shuoqiudi.utils.FanYiUtils;

import java.util.List;

public class TabNumberDetailActivity extends ActivityBase implements OkHttpConnect.FeatureCallback{

    private TextView tvTitle,tv1, tv2, tv3, tv4;
    private ListView lvCompany, lvData;
    private int etype = 0;//1亚盘 2欧赔 3大小球 4角球
    private int type = 1; // 1为足球 2为篮球

    /**
     * Match id from the intent, 0 when the extra is missing.
     */
    private int mid;
    /**
     * Id of the selected bookmaker. It is sent with each request and stays null until a checked
     * entry is found.
     */
    private String companyid;
    private NumberCompanyAdapter companyAdapter;
    private NumberDetailAdapter detailAdapter;
    private FrameLayout btnLeft;
    /**
     * Parsed bookmaker entries. The same list is shown by companyAdapter, and the checked flag on
     * each entry marks the selection.
     */
    private List<TabNumberBean.DataBean.YazhiBean> yazhiBeanList;
    private OkHttpConnect okHttpConnect;
    /**
     * Latest successful response. featureCallbackResult writes it and mHandler reads it.
     */
    private TabNumberDetailBean bean;

    private Context context;

    /**
     * The company_lists argument is a JSON array of bookmaker entries. The parameter order differs
     * from the extra keys: dataType becomes "etype" and sportType becomes "type".
     */
    public static void launch(int sportType, int match_id, String company_lists, int dataType) {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, TabNumberDetailActivity.class);
        intent.putExtra("etype", dataType);
        intent.putExtra("type", sportType);
        intent.putExtra("lists", company_lists);
        intent.putExtra("mid", match_id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tab_number_detail);
        context=this;
        // Defaults when an extra is missing: etype 0, which matches no heading case in initView;
        // type 1, football; mid 0.
        etype = getIntent().getIntExtra("etype", 0);
        type = getIntent().getIntExtra("type", 1);
        mid = getIntent().getIntExtra("mid", 0);
        String comList = getIntent().getStringExtra("lists");
        List<TabNumberBean.DataBean.YazhiBean> list = JSONObject.parseArray(comList, TabNumberBean.DataBean.YazhiBean.class);
        yazhiBeanList = list;
        // The first checked entry wins; later checked entries are ignored.
        for (TabNumberBean.DataBean.YazhiBean bean : yazhiBeanList) {
            if (bean.isChecked()) {
                companyid = bean.getCompany_id();
                break;
            }
        }

        initView();

        // The adapter gets the same list instance, so the checked-flag changes made in the click
        // handler show after notifyDataSetChanged.
        companyAdapter.setData(yazhiBeanList);
        // okHttpConnect has to exist before getData runs, because getData uses it.
        okHttpConnect = new OkHttpConnect();
        //调接口
        getData();
        // Clears every checked flag before setting the tapped one, so exactly one bookmaker is
        // selected. The list is redrawn right away, while the new request is still pending.
        lvCompany.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (TabNumberBean.DataBean.YazhiBean bean : yazhiBeanList) {
                    bean.setChecked(false);
                }
                yazhiBeanList.get(position).setChecked(true);
                companyid = yazhiBeanList.get(position).getCompany_id();
                getData();
                companyAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initView() {
        btnLeft = findViewById(R.id.btn_left);
        tvTitle = findViewById(R.id.tv_title);//指数变化
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        lvCompany = findViewById(R.id.lv_company);
        lvData = findViewById(R.id.lv_data);
        TextView tvCompany=findViewById(R.id.tv_company);
        TextView tvTime=findViewById(R.id.tv_time);

        tvCompany.setText(FanYiUtils.getValue("match_company","公司"));
        tvTime.setText(FanYiUtils.getValue("match_date","时间"));

        companyAdapter = new NumberCompanyAdapter(context);
        // The detail adapter receives the odds type and sport so it can format the history rows to
        // match the headings set below.
        detailAdapter = new NumberDetailAdapter(context, etype, type);

        lvCompany.setAdapter(companyAdapter);
        lvData.setAdapter(detailAdapter);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Headings depend on both etype and type. For etype 1, basketball swaps the team columns
        // so away comes first. For etype 2, football shows a fourth column for return rate;
        // basketball uses three columns (away win, home win, return rate), and tv4 keeps its
        // layout state. Etypes 3 and 4 use the same columns for both sports; for etype 3 only the
        // title differs. Any other etype leaves the layout text unchanged.
        switch (etype) {
            case 1:
                //亚指
                if (type == 1) {
                    tv1.setText(FanYiUtils.getValue("match_homeTeam","主队"));
                    tv2.setText(FanYiUtils.getValue("match_trend","走势"));
                    tv3.setText(FanYiUtils.getValue("match_awayTeam","客队"));

                    // The title is three looked-up parts joined together; with the given fallbacks
                    // it reads 全场让球指数变化.
                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_asia","让球")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));

                } else {
                    tv1.setText(FanYiUtils.getValue("match_awayTeam","客队"));
                    tv2.setText(FanYiUtils.getValue("match_trend","走势"));
                    tv3.setText(FanYiUtils.getValue("match_homeTeam","主队"));

                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_givePoints","让分")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));
                }
                break;
            case 2:
                //欧指
                if (type == 1) {
                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_WinEvenLose","胜平负")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));
                    tv4.setVisibility(View.VISIBLE);
                    tv1.setText(FanYiUtils.getValue("match_homeWin","主胜"));
                    tv2.setText(FanYiUtils.getValue("match_endsDraw","平局"));
                    tv3.setText(FanYiUtils.getValue("match_awayWin","客胜"));
                    tv4.setText(FanYiUtils.getValue("match_returnRate","返还率"));

                } else {
                    tv1.setText(FanYiUtils.getValue("match_awayWin","客胜"));
                    tv2.setText(FanYiUtils.getValue("match_homeWin","主胜"));
                    tv3.setText(FanYiUtils.getValue("match_returnRate","返还率"));

                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_winLoss","胜负")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));
                }
                break;
            case 3:
                //大小
                tv1.setText(FanYiUtils.getValue("match_more","多"));
                tv2.setText(FanYiUtils.getValue("match_trend","走势"));
                tv3.setText(FanYiUtils.getValue("match_less","少"));
                if (type == 1) {
                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_goalTotal","总进球")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));
                } else {
                    tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                            FanYiUtils.getValue("match_totalScore","总分")+
                            FanYiUtils.getValue("match_indexMovement","指数变化"));
                }
                break;
            case 4:
                //角

                tv1.setText(FanYiUtils.getValue("match_more","多"));
                tv2.setText(FanYiUtils.getValue("match_trend","走势"));
                tv3.setText(FanYiUtils.getValue("match_less","少"));

                tvTitle.setText(FanYiUtils.getValue("match_fullCourt","全场")+
                        FanYiUtils.getValue("match_corner","角球")+
                        FanYiUtils.getValue("match_indexMovement","指数变化"));

                break;
        }

    }

    /**
     * 参数
     * type:sport_type 1(足球) 2(篮球)
     * mid:比赛id
     * company_id:公司id
     * etype:数据类型
     * 1: 亚指
     * 2: 欧指
     * 3：大小
     * 4：角
     */
    private void getData() {
        // The callback is set before every request, so the result comes back to
        // featureCallbackResult.
        okHttpConnect.setCallback(this);
        okHttpConnect.getNumbersDetail(type, mid, companyid, etype);
    }

    @Override
    public void featureCallbackResult(int code, String json) {
        // Code 200 with a body code of "0" counts as success. A 200 response with any other body
        // code does nothing, with no toast. Any code other than 200 shows the failure toast.
        if (code == 200) {
            TabNumberDetailBean bean = JSONObject.parseObject(json, TabNumberDetailBean.class);
            if (bean.getCode().equals("0")) {//判断是否请求到数据
                Log.e("测试", "成功获取到数据=" + bean.getData());
                // The bean is stored before the message is sent, so the handler reads the new
                // data.
                this.bean = bean;
                mHandler.sendEmptyMessage(1);
            }
        } else {//发生其他错误
            mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 通过handler进行界面数据相关的更新
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 0 means the request failed, and message 1 means bean holds new data. The
            // handler was created when the activity was constructed, so the list update runs on
            // the main thread.
            switch (msg.what) {
                case 0:
                    Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    // Replaces the detail rows with the history list from the latest response.
                    detailAdapter.setData(bean.getData().getHistoryList());
                    break;
            }
        }
    };


}
