/*
 * Shows the match's news tab. onCreateView reads the match from the arguments and inflates the
 * search-result layout. lazyInit then sets up the list, requests news for the match's type and id,
 * and fills the adapter with the result. Tapping a row opens the news detail for that row's id.
 * The empty view shows when the list comes back empty or the request fails, and the request is
 * dropped with the view.
 */
package com.live.shuoqiudi.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.GsonUtils;
import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.SearchResListBean;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.activity.ActivityInformationDetail;
import com.live.shuoqiudi.ui.adapter.SearchResInfoAdapter;
import com.live.shuoqiudi.entity.MatchEntry;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import timber.log.Timber;

/** The match's news tab: the news on this match (news/list by type and mid); a headline opens the news detail. */
public class FragmentTabInfomation extends FragmentBase {
    private MatchEntry mMatchEntry;
    private Disposable mDisposable;

    public static FragmentTabInfomation newInstance(MatchEntry matchEntry) {
        FragmentTabInfomation fragment = new FragmentTabInfomation();
        Bundle args = new Bundle();
        args.putSerializable("match", matchEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMatchEntry = (MatchEntry) getArguments().getSerializable("match");
        return inflater.inflate(R.layout.fragment_search_match, container, false);
    }

    @Override
    void lazyInit() {
        RecyclerView list = findViewById(R.id.rv_data);
        SmartRefreshLayout refresh = findViewById(R.id.smart_refresh);
        View emptyView = findViewById(R.id.recycler_view_empty);
        // Both pull gestures are turned off because the list is loaded once, in full, with no
        // paging.
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadMore(false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        SearchResInfoAdapter adapter = new SearchResInfoAdapter();
        // The row is looked up by position at tap time, so it matches what the adapter holds after
        // refresh.
        adapter.setOnItemClickListener((parent, view, position, id) -> ActivityInformationDetail.launch(getActivity(), adapter.get(position).id));
        list.setAdapter(adapter);
        mDisposable = ApiLoader.getTabInfomation(mMatchEntry.type, mMatchEntry.id).subscribe(resp -> {
            // resp.data is turned back into JSON and read as SearchData, which gives its untyped
            // form the bean's shape. Only dataList is shown.
            adapter.refresh(GsonUtils.fromJson(GsonUtils.toJson(resp.data), SearchResListBean.SearchData.class).dataList);
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }, throwable -> {
            Timber.e(throwable, "比赛资讯失败");
            emptyView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onDestroyView() {
        if (mDisposable != null) mDisposable.dispose();
        super.onDestroyView();
    }
}
