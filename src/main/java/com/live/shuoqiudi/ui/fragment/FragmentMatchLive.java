/*
 * Base class for the match's live tabs. A subclass created through withMatch carries the match in
 * its arguments, and onCreateView builds an empty scrolling list. lazyInit subscribes to the
 * subclass's load(), clears the list and passes the response to addLines, which fills the list
 * through addLine. On error, a single notice line is shown instead, and the subscription is
 * disposed along with the view.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.entity.RespMatchDetailLive;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

/** A live tab of the match detail: lines of text from the match's live data, loaded when the tab is first shown. */
abstract class FragmentMatchLive extends FragmentBase {
    protected MatchEntry mMatchEntry;
    private LinearLayout mList;
    private Disposable mDisposable;

    static <T extends FragmentMatchLive> T withMatch(T fragment, MatchEntry matchEntry) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", matchEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    /** The match's live data, as this sport's API gives it. */
    abstract Observable<RespMatchDetailLive> load();

    /** Adds the lines of [live]. */
    abstract void addLines(RespMatchDetailLive live);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The match is read here so that subclasses can use mMatchEntry in load() once lazyInit
        // runs.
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
        mDisposable = load().subscribe(live -> {
            // Clearing first means a repeated delivery replaces the lines instead of adding to
            // them.
            mList.removeAllViews();
            addLines(live);
        }, e -> addLine("暂无直播数据"));
    }

    /**
     * mList exists only after onCreateView, so this may be called only once the view is built.
     */
    void addLine(String text) {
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
