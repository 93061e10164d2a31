package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.live.shuoqiudi.entity.EntryMatchDetailLiveStats;
import com.live.shuoqiudi.entity.EntryMatchDetailLiveTextLive;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespMatchDetailLive;
import com.live.shuoqiudi.http.ApiLoader;

import io.reactivex.rxjava3.disposables.Disposable;

/** Basketball live tab: the score by quarter, the statistics (home : away; ApiLoader gives three- and two-pointers as points) and the text live of each quarter, newest first. */
public class FragmentMatchBasketballLive extends FragmentBase {
    private MatchEntry mMatchEntry;
    private LinearLayout mList;
    private Disposable mDisposable;

    public static FragmentMatchBasketballLive newInstance(MatchEntry matchEntry) {
        FragmentMatchBasketballLive fragment = new FragmentMatchBasketballLive();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", matchEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMatchEntry = (MatchEntry) getArguments().getSerializable("match");
        ScrollView scrollView = new ScrollView(getContext());
        mList = new LinearLayout(getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setPadding(24, 16, 24, 16);
        scrollView.addView(mList);
        return scrollView;
    }

    @Override
    void lazyInit() {
        mDisposable = ApiLoader.getMatchDetailLiveBasketBall(mMatchEntry.id).subscribe(this::show, e -> addLine("暂无直播数据"));
    }

    private void show(RespMatchDetailLive live) {
        mList.removeAllViews();
        if (live.score != null) addLine("比分  " + live.score);
        for (EntryMatchDetailLiveStats stat : live.statMap.values()) {
            addLine((stat.type == 1 ? "三分得分" : stat.type == 2 ? "两分得分" : "统计" + stat.type) + "    " + stat.home + " : " + stat.away);
        }
        for (int i = live.textLiveEventList.size() - 1; i >= 0; i--) {
            for (EntryMatchDetailLiveTextLive text : live.textLiveEventList.get(i)) {
                addLine(text.time + "  " + text.score + "  " + text.data);
            }
        }
    }

    private void addLine(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setPadding(0, 12, 0, 12);
        mList.addView(tv);
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroyView();
    }
}
