/*
 * Sets up the list, its adapter and the refresh/load-more listener in lazyInit, then loads page 1.
 * Each load replaces the items for page 1 or appends them for later pages. It then tells the
 * refresh layout whether more pages remain and shows the empty view when the adapter ends up with
 * no items.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.SearchResListBean;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.ActivityInformationDetail;
import com.live.shuoqiudi.ui.adapter.SearchResInfoAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import timber.log.Timber;

/** The match centre's news page: the news list (category 0: all), paged; a headline opens the news detail. */
public class FragmentInformation extends FragmentBase {
    private static final String ARG_TYPE = "type";
    private SmartRefreshLayout refresh;
    private View emptyView;
    private SearchResInfoAdapter adapter;
    /**
     * Last page loaded successfully; load-more asks for the one after it.
     */
    private int pageNum = 1;
    private Disposable mDisposable;

    public static FragmentInformation newInstance(int type) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_match, container, false);
    }

    @Override
    void lazyInit() {
        RecyclerView list = findViewById(R.id.rv_data);
        refresh = findViewById(R.id.smart_refresh);
        emptyView = findViewById(R.id.recycler_view_empty);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SearchResInfoAdapter();
        // The position given to the listener is looked up in the adapter to get the news id.
        adapter.setOnItemClickListener((parent, view, position, id) -> ActivityInformationDetail.launch(getActivity(), adapter.get(position).id));
        list.setAdapter(adapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                load(1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                load(pageNum + 1);
            }
        });
        load(1);
    }

    private void load(int page) {
        // Only the latest request is held, and onDestroyView disposes that one.
        mDisposable = ApiLoader.getInfomationList(0, page).subscribe(resp -> {
            // resp.data is turned into JSON and parsed back as SearchData to get a typed dataList.
            List<SearchResListBean.SearchDataBean> news = GsonUtils.fromJson(GsonUtils.toJson(resp.data), SearchResListBean.SearchData.class).dataList;
            // Set only on success, so a failed load-more asks for the same page again next time.
            pageNum = page;
            if (page == 1) adapter.refresh(news);
            else adapter.loadMore(news);
            refresh.finishRefresh();
            // A page with fewer than 20 items is taken as the last: 12 items stop load-more, while
            // exactly 20 leave it open.
            if (news.size() < 20) refresh.finishLoadMoreWithNoMoreData();
            else refresh.finishLoadMore();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }, throwable -> {
            Timber.e(throwable, "资讯列表失败");
            // Both indicators are stopped on failure so neither keeps running; the list keeps what
            // it had.
            refresh.finishRefresh();
            refresh.finishLoadMore();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroyView();
    }
}
