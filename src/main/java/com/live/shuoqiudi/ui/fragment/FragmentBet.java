/*
 * Builds the prediction list in code as plain text lines inside a ScrollView and loads it from
 * ApiLoader.getForecast when the page is first shown. Each market present in the response adds a
 * header line and one tappable line per option. A tap places a fixed stake and, on success,
 * reloads the whole list so the counts and balance refresh. Requests share one
 * CompositeDisposable, and the RxBus registration made in onCreateView is undone in onDestroyView.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.entity.BetBean;
import com.live.shuoqiudi.entity.MatchEntry;
import com.live.shuoqiudi.event.EventPankou;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.ActivityLoginByPwd;
import com.live.shuoqiudi.utils.ServiceXQ;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Predict tab: the match's guesses (win/lose, handicap, total goals, over/under), each option with its people and
 * stake, and the user's balance. Tapping an option stakes 100 on it (login first); new odds (EventPankou) reload it.
 */
public class FragmentBet extends FragmentBase {
    /**
     * Stake sent with every bet, as a string.
     */
    private static final String AMOUNT = "100";
    private MatchEntry mMatchEntry;
    private LinearLayout mList;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static FragmentBet newInstance(MatchEntry matchEntry) {
        FragmentBet fragment = new FragmentBet();
        Bundle bundle = new Bundle();
        bundle.putSerializable("match", matchEntry);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The match is read here rather than in lazyInit because both load and the bet requests
        // use it.
        mMatchEntry = (MatchEntry) getArguments().getSerializable("match");
        // Registered once per view and unregistered in onDestroyView, so the pair stays balanced
        // when the view is recreated.
        RxBus.get().register(this);
        ScrollView scrollView = new ScrollView(getContext());
        mList = new LinearLayout(getContext());
        mList.setOrientation(LinearLayout.VERTICAL);
        mList.setPadding(24, 16, 24, 16);
        scrollView.addView(mList);
        return scrollView;
    }

    @Override
    void lazyInit() {
        load();
    }

    private void load() {
        mDisposables.add(ApiLoader.getForecast(mMatchEntry.type, mMatchEntry.id).subscribe(this::show, e -> ToastUtils.showShort("预测加载失败")));
    }

    private void show(BetBean bean) {
        // Cleared first so a reload replaces the lines instead of appending below them.
        mList.removeAllViews();
        BetBean.DataBean data = bean.getData();
        // With no data only the placeholder line is shown, without the balance.
        if (data == null) {
            addLine("暂无预测", null);
            return;
        }
        addLine("我的余额：" + data.getUserBalance(), null);
        // Markets appear in this fixed order, and a market missing from the response adds nothing.
        if (data.getSf() != null) {
            addLine("胜负  共" + data.getSf().getSumNumPeople() + "人", null);
            for (BetBean.DataBean.SfBean.BetListBean item : data.getSf().getBetList())
                addOption(data.getSf().getBettype(), item.getBetvalue(), item.getNumPeople(), item.getTotalAmount(), item.getUserBetAmount());
        }
        if (data.getRq() != null) {
            addLine("让球  共" + data.getRq().getSumNumPeople() + "人", null);
            for (BetBean.DataBean.RqBean.BetListBean item : data.getRq().getBetList())
                addOption(data.getRq().getBettype(), item.getBetvalue(), item.getNumPeople(), item.getTotalAmount(), item.getUserBetAmount());
        }
        if (data.getJq() != null) {
            addLine("进球数  共" + data.getJq().getSumNumPeople() + "人", null);
            for (BetBean.DataBean.JqBean.BetListBean item : data.getJq().getBetList())
                addOption(data.getJq().getBettype(), item.getBetvalue(), item.getNumPeople(), item.getTotalAmount(), item.getUserBetAmount());
        }
        if (data.getDx() != null) {
            addLine("大小球  共" + data.getDx().getSumNumPeople() + "人", null);
            for (BetBean.DataBean.DxBean.BetListBean item : data.getDx().getBetList())
                addOption(data.getDx().getBettype(), item.getBetvalue(), item.getNumPeople(), item.getTotalAmount(), item.getUserBetAmount());
        }
    }

    private void addOption(int bettype, int betvalue, int people, int total, int mine) {
        // Example: betvalue 1, 3 people, total 300 and mine 0 give "    选项1：3人  300"; with mine
        // 100 the line ends in "  我押100".
        addLine("    选项" + betvalue + "：" + people + "人  " + total + (mine > 0 ? "  我押" + mine : ""), v -> {
            // Without a login the tap only opens the login screen, and no bet is sent.
            if (!ServiceXQ.get().isLogin()) {
                ActivityLoginByPwd.launch();
                return;
            }
            mDisposables.add(ApiLoader.getBet(mMatchEntry.type, mMatchEntry.id, bettype, betvalue, AMOUNT, mMatchEntry).subscribe(r -> {
                ToastUtils.showShort(r.msg);
                // Reloading after a bet picks up the new totals and balance from the server.
                load();
            }, e -> ToastUtils.showShort("竞猜失败")));
        });
    }

    private void addLine(String text, View.OnClickListener listener) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setPadding(0, 12, 0, 12);
        tv.setOnClickListener(listener);
        mList.addView(tv);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEventPankou(EventPankou event) {
        // Only a visible page reloads on new odds; a hidden one keeps its old lines.
        if (isVisibleToUser) load();
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        // clear, not dispose, leaves the container usable for requests made after the view is
        // recreated.
        mDisposables.clear();
        super.onDestroyView();
    }
}
