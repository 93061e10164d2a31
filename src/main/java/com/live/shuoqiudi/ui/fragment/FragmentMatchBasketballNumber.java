/*
 * Requests the odds with OkHttpConnect in lazyInit and receives the body through
 * featureCallbackResult. A good response is parsed with fastjson and drawn on the main thread as
 * up to three sections, each made of a header and a NumberAdapter list. Tapping a company marks it
 * checked and passes the whole company list as JSON to the detail screen, together with the
 * section's etype.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSONObject;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.TabNumberBean;
import com.live.shuoqiudi.httpServer.OkHttpConnect;
import com.live.shuoqiudi.ui.activity.TabNumberDetailActivity;
import com.live.shuoqiudi.ui.adapter.NumberAdapter;
import com.live.shuoqiudi.widget.MyNoBarListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Basketball odds tab (match/detail/tabs, type 2, tabtype 6): each company's points handicap, win/lose and total
 * points odds, initial and now; a company's row opens its history (TabNumberDetailActivity, sport 2).
 */
public class FragmentMatchBasketballNumber extends FragmentBase implements OkHttpConnect.FeatureCallback {
    private MatchEntry mMatchEntry;
    private LinearLayout mLists;
    /**
     * Bound to the main looper, so the UI work in the callback runs on the main thread whatever
     * thread calls it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static FragmentMatchBasketballNumber newInstance(MatchEntry matchEntry) {
        FragmentMatchBasketballNumber fragment = new FragmentMatchBasketballNumber();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", matchEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMatchEntry = (MatchEntry) getArguments().getSerializable("match");
        NestedScrollView scrollView = new NestedScrollView(requireContext());
        mLists = new LinearLayout(getContext());
        mLists.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mLists);
        return scrollView;
    }

    @Override
    void lazyInit() {
        OkHttpConnect okHttpConnect = new OkHttpConnect();
        okHttpConnect.setCallback(this);
        okHttpConnect.getBasketballNumbers(mMatchEntry.id);
    }

    @Override
    public void featureCallbackResult(int code, String body) {
        // Only HTTP 200 with the body's code "0" and non-null data goes on; anything else leaves
        // the page as it is.
        if (code != 200) return;
        TabNumberBean bean = JSONObject.parseObject(body, TabNumberBean.class);
        if (!"0".equals(bean.getCode()) || bean.getData() == null) return;
        mHandler.post(() -> {
            // The posted work may run after the view is destroyed; then nothing is drawn.
            if (getView() == null) return;
            // Removing the old views first keeps a repeated callback from duplicating sections.
            mLists.removeAllViews();
            // The etype numbers 1, 2 and 3 go with these sections to the detail screen.
            show("让分", bean.getData().getYazhi(), 1);
            show("胜负", bean.getData().getOuzhi(), 2);
            show("总分", bean.getData().getDaxiao(), 3);
        });
    }

    private void show(String title, List<TabNumberBean.DataBean.YazhiBean> odds, int etype) {
        // An empty or missing list adds no header either, so the section does not appear at all.
        if (odds == null || odds.isEmpty()) return;
        TextView header = new TextView(getContext());
        header.setText(title + "（初始 / 即时）");
        header.setPadding(24, 24, 24, 8);
        mLists.addView(header);
        MyNoBarListView list = new MyNoBarListView(requireContext(), null);
        NumberAdapter adapter = new NumberAdapter(getContext());
        list.setAdapter(adapter);
        adapter.setData(odds);
        list.setOnItemClickListener((parent, view, position, id) -> {
            List<TabNumberBean.DataBean.YazhiBean> companies = new ArrayList<>(odds);
            for (TabNumberBean.DataBean.YazhiBean company : companies) company.setChecked(false);
            // Exactly the tapped row is checked: with four companies and position 2, indices 0, 1
            // and 3 are false and 2 is true.
            companies.get(position).setChecked(true);
            TabNumberDetailActivity.launch(2, mMatchEntry.id, JSONObject.toJSONString(companies), etype);
        });
        mLists.addView(list);
    }
}
