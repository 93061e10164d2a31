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
import com.live.shuoqiudi.enums.EnumMatchFootballStat;
import com.live.shuoqiudi.http.ApiLoader;

import io.reactivex.rxjava3.disposables.Disposable;

/** Football live tab: the match's statistics (home : away) and its text live, newest first. */
public class FragmentMatchFootballLive extends FragmentBase {
    private MatchEntry mMatchEntry;
    private LinearLayout mList;
    private Disposable mDisposable;

    public static FragmentMatchFootballLive newInstance(MatchEntry matchEntry) {
        FragmentMatchFootballLive fragment = new FragmentMatchFootballLive();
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
        mDisposable = ApiLoader.getMatchDetailLiveFootBall(mMatchEntry.id).subscribe(this::show, e -> addLine("暂无直播数据"));
    }

    private void show(RespMatchDetailLive live) {
        mList.removeAllViews();
        for (EntryMatchDetailLiveStats stat : live.stats) {
            addLine(EnumMatchFootballStat.getByCode(stat.type).getInfo() + "    " + stat.home + " : " + stat.away);
        }
        for (EntryMatchDetailLiveTextLive text : live.tlive) {
            addLine(text.time + "  " + text.data);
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
