/*
 * Shows a paged list of recommendations for one match and type, fetched twenty at a time from
 * ApiLoader.getRecommendList into a RecommendAdapter. newInstance packs the match id, the type and
 * an optional first page into the arguments. lazyInit reads them and either shows that page or
 * fetches page 1. Pull-to-refresh resets the page counter to 1 and load-more advances it. getData
 * then takes the server's current and total page as the paging state, replaces the list on page 1,
 * appends otherwise, and calls checkData to choose between the list and the empty view.
 */
package com.live.shuoqiudi.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.RecommendListBean
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.activity.WebViewActivity
import com.live.shuoqiudi.ui.adapter.RecommendAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import timber.log.Timber

/**
 * 比赛推荐列表
 */
class FragmentMatchRecommend : FragmentBase() {

    private lateinit var empty: LinearLayout
    private lateinit var refresh: SmartRefreshLayout
    private lateinit var rvData: RecyclerView

    /**
     * Holds the first page passed in through the arguments, or null when none was passed, in which
     * case lazyInit fetches it.
     */
    private var curRecommendData: List<RecommendListBean.RecommendBean>? = null

    private var matchId: String = ""
    private var type: Int = 0
    /**
     * 1-based number of the page last loaded or being requested; getData overwrites it with the
     * server's currentPage.
     */
    private var current: Int = 1
    /**
     * Stays 0 until a fetch returns, so before that onLoadMore only closes the spinner.
     */
    private var totalPage: Int = 0
    private val size: Int = 20

    private lateinit var recommendAdapter: RecommendAdapter

    companion object {
        val ARG_MATCHID = "matchId"
        val ARG_TYPE = "type"
        val ARG_FIRST_PAGE_DATA = "first_page_data"

        @JvmStatic
        fun newInstance(
            matchId: String,
            type: Int,
            curRecommendData: ArrayList<RecommendListBean.RecommendBean>?
        ): Fragment =
            FragmentMatchRecommend().apply {
                arguments = Bundle().apply {
                    putString(ARG_MATCHID, matchId)
                    putInt(ARG_TYPE, type)
                    // An empty list is left out, so lazyInit finds null and fetches page 1 instead
                    // of showing nothing.
                    if (curRecommendData != null && curRecommendData.isNotEmpty()) {
                        putParcelableArrayList(ARG_FIRST_PAGE_DATA, curRecommendData)
                    }
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_match_recommend, container, false)
    }

    override fun lazyInit() {
        empty = findViewById(R.id.search_view_empty)
        refresh = findViewById(R.id.av_refresh)
        rvData = findViewById(R.id.rv_data)
        rvData.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        recommendAdapter = RecommendAdapter()
        rvData.adapter = recommendAdapter
        val dividerItemDecoration = DividerItemDecoration(activity, RecyclerView.VERTICAL)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.divder_insert_ef_line))
        rvData.addItemDecoration(dividerItemDecoration)

        // The views must be found before this block, since getData's callbacks use refresh and
        // rvData. When a first page was passed, current stays 1 and no request is made.
        arguments?.let {
            matchId = it.getString(ARG_MATCHID) as String
            type = it.getInt(ARG_TYPE)
            curRecommendData = it.getParcelableArrayList(ARG_FIRST_PAGE_DATA)
            if (curRecommendData == null) {
                getData()
            } else {
                recommendAdapter.setList(curRecommendData)
            }
        }

        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tv_all).setOnClickListener {
        }

        refresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 makes getData replace the list rather than append to it.
                current = 1
                getData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // For example, with current 2 and totalPage 3, page 3 is requested; at 3 of 3 the
                // spinner is just closed.
                if (current < totalPage) {
                    current++
                    getData()
                } else {
                    closeRefresh()
                }
            }
        })

        recommendAdapter.setOnItemClickListener { _, _, position ->
            val data = recommendAdapter.getItem(position)
            val url =
                "foreDetails?forecastId=" + data.forecastId + "&type=" + type + "&matchId=" + data.myMatchId
            WebViewActivity.launch(activity, url)
        }
    }

    private fun getData() {
        ApiLoader.getRecommendList(matchId, type, current, size)
            .subscribe({ result ->
                closeRefresh()
                val data = result.data
                val list = data.dataList
                current = data.currentPage
                totalPage = data.totalPage
                // For example, page 3 of 3 disables load-more; an empty reply with totalPage 0
                // also disables it, because 1 >= 0.
                if (current >= totalPage) {
                    refresh.setEnableLoadMore(false)
                } else {
                    refresh.setEnableLoadMore(true)
                }

                if (current > 1) {
                    recommendAdapter.addData(list)
                } else {
                    recommendAdapter.setList(list)
                }

                checkData()
            }, { t ->
                if (current > 1) {
                    current--
                }
                closeRefresh()
                checkData()
                Timber.e(t, "获取推荐数据异常")
            })
    }

    private fun checkData() {
        if (recommendAdapter.data.size > 0) {
            rvData.visibility = View.VISIBLE
            empty.visibility = View.GONE
        } else {
            rvData.visibility = View.GONE
            empty.visibility = View.VISIBLE
        }
    }

    private fun closeRefresh() {
        // Both are finished because one listener serves refresh and load-more, and either may be
        // running.
        refresh.finishRefresh()
        refresh.finishLoadMore()
    }
}
