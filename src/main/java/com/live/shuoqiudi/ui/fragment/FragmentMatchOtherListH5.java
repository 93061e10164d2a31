/*
 * Shows the matches of one category, whose type comes from the fragment arguments (0 is the "全部"
 * tab). It fills two lists: a two-column grid loaded page by page with list kind 1, and a
 * horizontal top strip loaded once per refresh with list kind 2. request reloads both and resets
 * paging, onLoadMore appends further grid pages, and the empty view is shown only when a response
 * leaves both lists empty. The fragment stays registered on RxBus from onCreate to onDestroy, so a
 * tab reselect in the parent can trigger refreshList.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.EntryMatchOther;
import com.live.shuoqiudi.event.EventCatMatchListRefresh;
import com.live.shuoqiudi.event.EventFreshHomeSwitch;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.adapter.HomeOtherMatchListAdapter;
import com.live.shuoqiudi.ui.adapter.HomeOtherTopMatchListAdapter;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.widget.GridSpaceItemDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.rxjava3.functions.Consumer;

import timber.log.Timber;

public class FragmentMatchOtherListH5 extends FragmentBase implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Bundle key for the category type; newInstance writes it and onCreate reads it back.
     */
    private final static String ARG_ENTRY = "sporttype";

    /**
     * Category type sent with every request. It stays 0 when no arguments are set, which also
     * switches the grid adapter's tags on.
     */
    private int sporttype;
    private View mEmpty;
    private RecyclerView recyclerView;
    private RecyclerView top_recycler_view;

    private HomeOtherMatchListAdapter mAdapter;
    private HomeOtherTopMatchListAdapter topAdapter;
    SmartRefreshLayout mRefreshLayout;
    GridLayoutManager mLinearLayoutManager;

    /**
     * Last grid page requested: request resets it to 1, onLoadMore raises it, and a failed load
     * lowers it again.
     */
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * Copied from the logged-in user in onCreate; with nobody logged in they keep their initial
     * values.
     */
    private String token = "";
    private int uid;

    /**
     * The type goes into the fragment arguments so the framework can restore it when it recreates
     * the fragment.
     */
    public static FragmentMatchOtherListH5 newInstance(int type) {
        FragmentMatchOtherListH5 fragment = new FragmentMatchOtherListH5();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_ENTRY, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy. Each tab's instance is
        // registered, so all of them receive every refresh event.
        RxBus.get().register(this);
        if (getArguments() != null) {
            sporttype = getArguments().getInt(ARG_ENTRY);
        }
        if (ServiceXQ.get().getLoginUser() != null) {
            token = ServiceXQ.get().getLoginUser().token;
            uid = ServiceXQ.get().getLoginUser().id;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_match_other_list_h5, container, false);
    }

    /**
     * Every registered list fragment gets the event, but only the one visible to the user reloads.
     * With three tabs and a reselect on the second, only the second list scrolls to the top and
     * refreshes.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void eventCatRefresh(EventCatMatchListRefresh event) {
        Timber.d("点击分类按钮触发比赛列表刷新 isVisibleToUser=" + isVisibleToUser + " fragment=" + this);
        if (isVisibleToUser) {
            refreshList();
        }
    }


    @Override
    void lazyInit() {
        RxBus.get().post(new EventFreshHomeSwitch(false));
        mEmpty = findViewById(R.id.recycler_view_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // A zero change duration makes changed items redraw without the cross-fade animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        top_recycler_view = (RecyclerView) findViewById(R.id.top_recycler_view);

        if (recyclerView != null) {
            mLinearLayoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(mLinearLayoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            //int space, boolean includeEdge
            GridSpaceItemDecoration itemDecoration = new GridSpaceItemDecoration(25, true);
            recyclerView.addItemDecoration(itemDecoration);
            mAdapter = new HomeOtherMatchListAdapter(getActivity());
            recyclerView.setAdapter(mAdapter);
        }

        if (top_recycler_view != null) {
            LinearLayoutManager mLinearLayoutManager1 = new LinearLayoutManager(getContext());
            mLinearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            top_recycler_view.setLayoutManager(mLinearLayoutManager1);
            top_recycler_view.setNestedScrollingEnabled(false);
            topAdapter = new HomeOtherTopMatchListAdapter(getActivity());
            top_recycler_view.setAdapter(topAdapter);
        }

        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        if (mRefreshLayout != null) {
            // The first load is posted to run 50 ms later on this thread's looper, after lazyInit
            // has returned and the listeners below are set.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    request(mRefreshLayout);
                }
            }, 50);
            // Load more is offered only once the list fills the screen.
            mRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
            mRefreshLayout.setOnRefreshListener(this);
            mRefreshLayout.setOnLoadMoreListener(this);
        }
    }

    /**
     * Scrolls the grid to the top; autoRefresh then shows the refresh header and, through the
     * listener set in lazyInit, ends in onRefresh and request.
     */
    public void refreshList() {
        if (mLinearLayoutManager != null) {
            mLinearLayoutManager.scrollToPositionWithOffset(0, 0);
        }
        if (mRefreshLayout != null) {
            mRefreshLayout.autoRefresh();
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        request(refreshLayout);
    }

    /**
     * Fires two independent requests whose replies may arrive in either order. Each reply checks
     * the other adapter's item count, so the empty view is correct once both have succeeded.
     */
    public void request(RefreshLayout refreshLayout) {
        Timber.d("下拉刷新");
        pageNum = 1;
        // The grid always restarts at page 1 here, matching the pageNum reset above.
        ApiLoader.getOtherMatchList(sporttype, 1, 1, pageSize)
                .subscribe(new Consumer<EntryMatchOther>() {
                    @Override
                    public void accept(EntryMatchOther data) throws Throwable {
                        // Grid items carry tags only on the 全部 tab (type 0).
                        if (sporttype == 0) {
                            mAdapter.isNeedTag(true);
                        } else {
                            mAdapter.isNeedTag(false);
                        }
                        mAdapter.refresh(data.getData().getDataList());
                        Timber.e("onRefresh resp=" + data.toString());
                        // A short page means the end of the list. With pageSize 20, a reply of 12
                        // items stops further loading, while a reply of 20 items leaves load more
                        // open.
                        if (data.getData().getDataList().size() < pageSize) {
                            refreshLayout.finishRefreshWithNoMoreData();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                        if (CollectionUtils.isEmpty(data.getData().getDataList()) && topAdapter.getItemCount() == 0) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "下拉刷新异常");
                        // Both the refresh and load-more states are ended so no header or footer
                        // keeps spinning, and the empty view is shown.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        mEmpty.setVisibility(View.VISIBLE);
                    }
                });

        // pageNum was just set to 1, so the top strip always gets the first page; the strip has no
        // load more.
        ApiLoader.getOtherMatchList(sporttype, 2, pageNum, pageSize)
                .subscribe(new Consumer<EntryMatchOther>() {
                    @Override
                    public void accept(EntryMatchOther data) throws Throwable {
                        topAdapter.refresh(data.getData().getDataList());
                        Timber.e("onRefresh resp=" + data.toString());
                        if (CollectionUtils.isEmpty(data.getData().getDataList()) && mAdapter.getItemCount() == 0) {
                            mEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mEmpty.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // A failed top-strip request is only logged; the grid and the empty view
                        // keep their state.
                        Timber.e(throwable, "获取未来比赛列表异常");
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number is raised before the call: right after a refresh pageNum is 1, so the
        // first load more asks for page 2.
        pageNum++;
        ApiLoader.getOtherMatchList(sporttype, 1, pageNum, pageSize)
                .subscribe(new Consumer<EntryMatchOther>() {
                    @Override
                    public void accept(EntryMatchOther data) throws Throwable {
                        // New items are appended, and the same short-page rule as in request
                        // decides whether loading stops.
                        mAdapter.loadMore(data.getData().getDataList());
                        if (data.getData().getDataList().size() < pageSize) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        Timber.e(throwable, "加载更多异常");
                        // Undoing the increment makes the next attempt ask for the same page
                        // again.
                        pageNum--;
                        refreshLayout.finishLoadMore();
                    }
                });
    }

}
