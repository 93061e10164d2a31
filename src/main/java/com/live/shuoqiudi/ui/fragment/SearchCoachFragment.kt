/*
 * Shows search results in a RecyclerView wrapped in a SmartRefreshLayout, with an empty-state
 * view, using the same layout as SearchInfoFragment. The views and the adapter are bound in
 * lazyInit, so showEmptyView, closeRefresh, addData and setData throw
 * UninitializedPropertyAccessException if called before it. Pull-to-refresh and load-more are
 * forwarded to the host ActivitySearch. Results are pushed in through setData, which replaces the
 * list, or addData, which appends to it.
 */
package com.live.shuoqiudi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.SearchResListBean
import com.live.shuoqiudi.ui.activity.ActivitySearch
import com.live.shuoqiudi.ui.adapter.SearchResCommonAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

open class SearchCoachFragment : FragmentBase() {
    private lateinit var rvData: RecyclerView
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var emptyView: LinearLayout

    private lateinit var resCommonAdapter: SearchResCommonAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_search_match, container, false)
    }

    override fun lazyInit() {
        rvData = findViewById(R.id.rv_data)
        refresh = findViewById(R.id.smart_refresh)
        emptyView = findViewById(R.id.recycler_view_empty)

        rvData.layoutManager = LinearLayoutManager(activity)
        resCommonAdapter = SearchResCommonAdapter(activity)
        rvData.adapter = resCommonAdapter
        val itemDecoration =DividerItemDecoration(activity, LinearLayout.VERTICAL)
        // context!! throws if the fragment is detached; list_line becomes the divider drawn
        // between rows.
        itemDecoration.setDrawable(context!!.resources.getDrawable(R.drawable.list_line))
        rvData.addItemDecoration(itemDecoration)
        // The host must be an ActivitySearch, otherwise either gesture throws ClassCastException;
        // this fragment keeps no page or query state of its own.
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                (activity as ActivitySearch).refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                (activity as ActivitySearch).loadNextPage()
            }
        })
    }

    fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    /**
     * Both finish calls are made, so whichever spinner is running stops, whether refresh or
     * load-more started it.
     */
    fun closeRefresh() {
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    fun addData(dataList: List<SearchResListBean.SearchDataBean>) {
        closeRefresh()
        emptyView.visibility = View.GONE
        resCommonAdapter.loadMore(dataList)
    }

    fun setData(dataList: List<SearchResListBean.SearchDataBean>) {
        closeRefresh()
        emptyView.visibility = View.GONE
        resCommonAdapter.refresh(dataList)
    }
}
