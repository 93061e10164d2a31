/*
 * Shows the same search-result list as SearchCoachFragment, but rows use SearchResInfoAdapter and
 * tapping one opens ActivityInformationDetail for that row's id. lazyInit binds the views, the
 * divider, the refresh listener that delegates to the host ActivitySearch, and the click listener,
 * and every public method relies on it having run first. setData replaces the rows and addData
 * appends them. Each of them first ends any running refresh or load-more and hides the empty view.
 */
package com.live.shuoqiudi.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.SearchResListBean
import com.live.shuoqiudi.ui.activity.ActivityInformationDetail
import com.live.shuoqiudi.ui.activity.ActivitySearch
import com.live.shuoqiudi.ui.adapter.SearchResInfoAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import java.util.Objects

//搜索：情报-情报
class SearchInfoFragment : FragmentBase() {
    private lateinit var rvData: RecyclerView
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var emptyView: LinearLayout
    private lateinit var resInfoAdapter: SearchResInfoAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_search_match, container, false)
    }

    override fun lazyInit() {
        rvData = findViewById(R.id.rv_data)
        refresh = findViewById(R.id.smart_refresh)
        emptyView = findViewById(R.id.recycler_view_empty)

        rvData.layoutManager = LinearLayoutManager(activity)
        resInfoAdapter = SearchResInfoAdapter()
        rvData.adapter = resInfoAdapter
        val itemDecoration =
            DividerItemDecoration(Objects.requireNonNull(activity), LinearLayout.VERTICAL)
        itemDecoration.apply {
            Objects.requireNonNull(activity)?.let {
                ContextCompat.getDrawable(
                    it, R.drawable.divider_line
                )
            }?.let { setDrawable(it) }
        }
        rvData.addItemDecoration(itemDecoration)
        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                (activity as ActivitySearch).refreshData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                (activity as ActivitySearch).loadNextPage()
            }
        })

        // position indexes the adapter's current data, so after setData a tap maps to the new
        // list; only the bean's id is passed to the detail screen.
        resInfoAdapter.setOnItemClickListener { _, _, position, _ ->
            val bean: SearchResListBean.SearchDataBean =
                resInfoAdapter.get(position)
            ActivityInformationDetail.launch(
                activity, bean.id
            )
        }
    }

    /**
     * Only shows the empty view: rows already in the adapter stay, and no spinner is stopped, so
     * closeRefresh must be called separately to end one.
     */
    fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
    }

    fun closeRefresh() {
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }

    fun addData(dataList: List<SearchResListBean.SearchDataBean>) {
        closeRefresh()
        emptyView.visibility = View.GONE
        resInfoAdapter.loadMore(dataList)
    }

    fun setData(dataList: List<SearchResListBean.SearchDataBean>) {
        closeRefresh()
        emptyView.visibility = View.GONE
        resInfoAdapter.refresh(dataList)
    }

}
