/*
 * Runs a search screen that has a keyword box, a per-tab keyword history kept in shared
 * preferences, hot-search tags loaded from ApiLoader, and a ViewPager of six result fragments. The
 * IME search key, the search button and tab changes all go through exeInputSearch, which records
 * the keyword and then calls reqSearch. Tapping a history or hot tag sets name and calls reqSearch
 * directly. Most of the logic depends on viewPager.currentItem: it picks the history key, the
 * hot-search type and the search type. name and currentPage hold the keyword and page that
 * reqSearch and paging reuse. onCreate must bind the views before the pager is built, and must
 * build the pager before any code reads currentItem.
 */
package com.live.shuoqiudi.ui.activity

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.HotSearchListBean
import com.live.shuoqiudi.entity.SearchResListBean
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.ActivityBase
import com.live.shuoqiudi.ui.adapter.SearchAssociationAdapter
import com.live.shuoqiudi.ui.fragment.SearchAllFragment
import com.live.shuoqiudi.ui.fragment.SearchInfoFragment
import com.live.shuoqiudi.ui.fragment.SearchMatchEventFragment
import com.live.shuoqiudi.ui.fragment.SearchMatchFragment
import com.live.shuoqiudi.ui.fragment.SearchPlayerFragment
import com.live.shuoqiudi.ui.fragment.SearchTeamFragment
import com.live.shuoqiudi.utils.SharedPreferencesUtil
import com.live.shuoqiudi.utils.SystemUtils
import com.live.shuoqiudi.widget.ZFlowLayout
import com.live.shuoqiudi.widget.tablayout.SlidingTabLayout
import com.pixplicity.sharp.OnSvgElementListener
import com.pixplicity.sharp.Sharp
import timber.log.Timber

/**
 * 搜索详情页
 */
class ActivitySearch : ActivityBase() {

    /**
     * tabTitleList lives in the companion, so every instance shares it. initSrcData clears it
     * before refilling, so running onCreate again still leaves exactly six titles. Their order
     * matches the fragments added in initData.
     */
    companion object {
        private val tabTitleList: MutableList<String> = mutableListOf()
        fun initSrcData() {
            tabTitleList.clear()
            tabTitleList.add("全部")
            tabTitleList.add("比赛")
            tabTitleList.add("联赛")
            tabTitleList.add("球队")
            tabTitleList.add("球员")
            tabTitleList.add("资讯")
        }
    }

    private lateinit var llRoot: LinearLayout
    private lateinit var etSearch: EditText
    private lateinit var tvGoSearch: TextView
    private lateinit var ivClearIco: ImageView
    private lateinit var tvHotSearch: TextView
    private lateinit var zflSearchHistory: ZFlowLayout
    private lateinit var clHistorySearch: ConstraintLayout
    private lateinit var zflSearchHot: ZFlowLayout
    private lateinit var llClearHistory: LinearLayout
    private lateinit var searchTab: SlidingTabLayout
    private lateinit var llSearchRecordPage: LinearLayout
    private lateinit var viewPager: ViewPager
    private lateinit var rvSearchAssociation: RecyclerView
    /*关联推荐搜索列表*/
    private lateinit var associationAdapter: SearchAssociationAdapter

    /*最近一次搜索的关键字*/
    private var name: String = ""
    /**
     * Holds the keyword history of the current tab, newest first. readHistorySearch replaces it
     * whenever the tab or the text changes.
     */
    private var searchRecordList: MutableList<String> = ArrayList()
    private var searchHotRecordList: MutableList<HotSearchListBean.DataBean> = ArrayList()
    private var mFragments: MutableList<Fragment> = ArrayList()

    /**
     * currentPage counts from 1 and is read when each request is sent. size is the page size for
     * single-tab searches; the "all" tab asks for 4 per type instead.
     */
    private var currentPage: Int = 1
    private var size: Int = 20

    /**
     * curPos is the tab to open first, taken from the "pos" extra, or 1 when the intent has none.
     */
    private var curPos = 1
    /**
     * The call order matters. initView binds the lateinit views, initData builds the pager and
     * reads history, initListener wires events, and getHotSearch then reads the selected tab.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        initSrcData()
        initView()
        initData()
        initListener()
        getHotSearch()
    }

    private fun initData() {
        curPos = intent.getIntExtra("pos", 1)
        mFragments.add(SearchAllFragment())
        mFragments.add(SearchMatchFragment())
        mFragments.add(SearchMatchEventFragment())
        mFragments.add(SearchTeamFragment())
        mFragments.add(SearchPlayerFragment())
        mFragments.add(SearchInfoFragment())

        // The titles and fragments are passed as parallel lists, so index i of each belongs to the
        // same tab.
        searchTab.setViewPager(viewPager, supportFragmentManager, tabTitleList, mFragments)
        searchTab.setCurrentTab(curPos, true)
        viewPager.setCurrentItem(curPos, true)

        // The page-change listener is not added yet, so this call loads history for the first tab
        // explicitly.
        readHistorySearch()
    }

    /*读取当前页的搜索历史记录*/
    private fun readHistorySearch() {
        // Each tab has its own preference key: the prefix plus the tab index, for example
        // "search_record_history_page3" for tab 3. An empty string means the tab has no history.
        val searchHistoryStr = SharedPreferencesUtil.getString(this, "search_record_history_page" + viewPager.currentItem, "")
        if (!TextUtils.isEmpty(searchHistoryStr)) {
            val type = object : TypeToken<MutableList<String>>() {}.type
            searchRecordList = GsonUtils.fromJson(searchHistoryStr, type)
            showHistory()
        } else {
            searchRecordList = ArrayList()
            clHistorySearch.visibility = View.GONE
            zflSearchHistory.visibility = View.GONE
        }
    }

    /*收敛软键盘*/
    private fun closeInput() {
        // Hides the soft keyboard that belongs to the search box's window.
        val inputMethodMgr: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodMgr.hideSoftInputFromWindow(etSearch.windowToken, 0)
    }


    private fun initListener() {
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Only the transition to empty text does anything here. It brings back the record
            // page, refetches the hot tags and rereads the history. Non-empty text changes are
            // ignored.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (TextUtils.isEmpty(etSearch.text.toString())) {
                    llSearchRecordPage.visibility = View.VISIBLE
                    getHotSearch()
                    readHistorySearch()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Returning false lets the editor go on with its default handling after the search runs.
        etSearch.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                exeInputSearch()
            }
            false
        })

        // Clears the history of the current tab only. It writes an empty string, which
        // readHistorySearch treats as no history.
        llClearHistory.setOnClickListener {
            searchRecordList.clear()
            clHistorySearch.visibility = View.GONE
            zflSearchHistory.visibility = View.GONE
            zflSearchHistory.removeAllViews()
            SharedPreferencesUtil.putString(this, "search_record_history_page" + viewPager.currentItem, "")
            llClearHistory.visibility = View.VISIBLE
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // If the box has text, the new tab's history is loaded and the same keyword is
            // searched there, which also adds it to that tab's history. Otherwise the record page
            // is shown with hot tags for the new tab.
            override fun onPageSelected(position: Int) {
                if (!TextUtils.isEmpty(etSearch.text.toString())) {
                    readHistorySearch()
                    exeInputSearch()
                } else {
                    llSearchRecordPage.visibility = View.VISIBLE
                    getHotSearch()
                    readHistorySearch()
                }
            }
        })
        tvGoSearch.setOnClickListener {
            exeInputSearch()
        }
    }

    /*执行输入框搜索*/
    private fun exeInputSearch() {
        val keyword = etSearch.text.toString()
        if (!TextUtils.isEmpty(keyword)) {
            // Removing and then inserting at the front moves a repeated keyword to the top instead
            // of storing it twice. For example, ["a","b"] plus a search for "b" gives ["b","a"].
            // The list has no size cap.
            searchRecordList.remove(keyword)
            searchRecordList.add(0, keyword)
            SharedPreferencesUtil.putString(
                    this, "search_record_history_page" + viewPager.currentItem, GsonUtils.toJson(searchRecordList)
            )
            showHistory()

            // name is stored so that refreshData, loadNextPage and tab switches reuse this
            // keyword. currentPage is reset so the results replace the old ones.
            name = keyword
            currentPage = 1
            reqSearch()
        } else {
            ToastUtils.showShort("请输入搜索内容")
        }
    }

    private fun getHotSearch() {
        // The hot-search type is the tab index plus one: tab 0 asks for 1 and tab 5 asks for 6. On
        // error the old tags stay and the failure is only logged.
        ApiLoader.getHotSearch(viewPager.currentItem + 1).subscribe({ resp ->
            searchHotRecordList = resp.data
            showHotSearch()
        }) { throwable -> Timber.e(throwable, "搜索异常") }
    }

    /**
     * Reruns the last keyword, name, from page 1, so the current tab's fragment gets setData
     * rather than addData.
     */
    fun refreshData() {
        currentPage = 1
        reqSearch()
    }

    /**
     * The counter is raised before the request is sent. If the request fails, currentPage stays
     * advanced.
     */
    fun loadNextPage() {
        currentPage++
        reqSearch()
    }

    /**
     * 搜索接口
     * type词条类型	1：比赛 2：联赛 3：球队 4：球员 6:资讯
     */
    private fun reqSearch() {
        // Hides the history and hot-tag page so the result fragments show.
        llSearchRecordPage.visibility = View.GONE
        // 资讯页对应类型 6
        var pageIndex = viewPager.currentItem
        // Maps the tab to the API type. Tabs 1 to 4 use their own index, tab 5 becomes 6, and tab
        // 0 means a search across all types.
        if (pageIndex == 5) {
            pageIndex++
        }
        if (pageIndex == 0) {
            // Sends five independent requests, one per type. Their responses can arrive in any
            // order, and each one fills only its own section of SearchAllFragment.
            searchAll(1)
            searchAll(2)
            searchAll(3)
            searchAll(4)
            searchAll(6)
        } else {
            val tab = viewPager.currentItem
            ApiLoader.search(0, pageIndex, name, currentPage, size).subscribe({ resp ->
                val resList = resp.data.dataList
                // The keyboard is closed only when results arrived, so an empty search leaves the
                // box ready for another try.
                if (resList.size > 0) {
                    closeInput()
                    etSearch.clearFocus()
                }
                // This dispatches on the tab shown when the request was sent. Each case casts to
                // the fragment class added at that index in initData, so the two orders must stay
                // in step.
                when (tab) {
                    1 -> {
                        (mFragments[tab] as SearchMatchFragment).apply {
                            // currentPage is read when the response arrives. A value above 1
                            // appends the page; page 1 replaces the list. Example: loadNextPage
                            // from page 1 sends page 2, so the response goes to addData.
                            if (currentPage > 1) {
                                addData(resList)
                            } else {
                                setData(resList)
                            }
                            // Only an empty first page shows the empty view. An empty later page
                            // just appends nothing.
                            if (currentPage == 1 && resList.size < 1) {
                                showEmptyView()
                            }
                        }
                    }
                    2 -> {
                        (mFragments[tab] as SearchMatchEventFragment).apply {
                            if (currentPage > 1) {
                                addData(resList)
                            } else {
                                setData(resList)
                            }
                            if (currentPage == 1 && resList.size < 1) {
                                showEmptyView()
                            }
                        }
                    }
                    3 -> {
                        (mFragments[tab] as SearchTeamFragment).apply {
                            if (currentPage > 1) {
                                addData(resList)
                            } else {
                                setData(resList)
                            }
                            if (currentPage == 1 && resList.size < 1) {
                                showEmptyView()
                            }
                        }
                    }
                    4 -> {
                        (mFragments[tab] as SearchPlayerFragment).apply {
                            if (currentPage > 1) {
                                addData(resList)
                            } else {
                                setData(resList)
                            }
                            if (currentPage == 1 && resList.size < 1) {
                                showEmptyView()
                            }
                        }
                    }
                    5 -> {
                        (mFragments[tab] as SearchInfoFragment).apply {
                            if (currentPage > 1) {
                                addData(resList)
                            } else {
                                setData(resList)
                            }
                            if (currentPage == 1 && resList.size < 1) {
                                showEmptyView()
                            }
                        }
                    }
                }
            }) { throwable -> Timber.e(throwable, "搜索异常") }
        }
    }

    private fun searchAll(type: Int) {
        // Each type asks for 4 items of the shared currentPage with the current keyword name.
        ApiLoader.search(0, type, name, currentPage, 4).subscribe({ resp ->
            val resList: MutableList<SearchResListBean.SearchDataBean> = resp.data.dataList
            val fra: SearchAllFragment = mFragments[0] as SearchAllFragment
            // A section is filled only if tab 0 is still showing and the type returned items.
            // Otherwise the section gets an empty list, which clears it.
            if (viewPager.currentItem == 0 && resList.size > 0) {
                when (type) {
                    1 -> fra.setMatchData(resList)
                    2 -> fra.setLinkMatchData(resList)
                    3 -> fra.setTeamData(resList)
                    4 -> fra.setPlayerData(resList)
                    6 -> fra.setInfoData(resList)
                }
            } else {
                when (type) {
                    1 -> fra.setMatchData(mutableListOf())
                    2 -> fra.setLinkMatchData(mutableListOf())
                    3 -> fra.setTeamData(mutableListOf())
                    4 -> fra.setPlayerData(mutableListOf())
                    6 -> fra.setInfoData(mutableListOf())
                }
            }
        }) { throwable -> Timber.e(throwable, "搜索异常") }
    }

    private fun initView() {
        llRoot = findViewById(R.id.ll_root)
        etSearch = findViewById(R.id.et_search)
        tvGoSearch = findViewById(R.id.tv_go_search)
        ivClearIco = findViewById(R.id.iv_clear_ico)
        tvHotSearch = findViewById(R.id.tv_hot_search)
        zflSearchHistory = findViewById(R.id.zfl_history_search)
        clHistorySearch = findViewById(R.id.cl_history_search)
        zflSearchHot = findViewById(R.id.zfl_hot_search)
        llClearHistory = findViewById(R.id.ll_clear_history)
        searchTab = findViewById(R.id.search_tab_layout)
        llSearchRecordPage = findViewById(R.id.ll_search_record_page)
        // The empty click listener consumes taps on the record page so they do not reach the views
        // beneath it.
        llSearchRecordPage.setOnClickListener {}
        viewPager = findViewById(R.id.view_pager)

        /*关联联想搜索*/
        rvSearchAssociation = findViewById(R.id.rv_search_association)
        val llManager = LinearLayoutManager(this)
        llManager.orientation = LinearLayoutManager.VERTICAL
        rvSearchAssociation.let {
            it.layoutManager = llManager
            it.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        }
        // Focuses the search box when the screen opens.
        etSearch.requestFocus()


        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // Posts the "resetFilter0" event on RxBus before closing. onBackPressed posts the same
            // event.
            RxBus.get().post("resetFilter0")
            finish()
        }

        // 清空
        val sharp = Sharp.loadResource(resources, R.raw.ic_del)
                .setOnElementListener(object : OnSvgElementListener {
                    override fun onSvgStart(canvas: Canvas, bounds: RectF?) {

                    }

                    // Sets the paint of every SVG element to main_color and returns the element
                    // unchanged, so the whole icon is drawn in that color.
                    override fun <T> onSvgElement(id: String?, element: T, elementBounds: RectF?, canvas: Canvas, canvasBounds: RectF?, paint: Paint?): T {
                        paint?.color = resources.getColor(R.color.main_color)
                        return element
                    }


                    override fun <T> onSvgElementDrawn(id: String?, element: T, canvas: Canvas, paint: Paint?) {

                    }

                    override fun onSvgEnd(canvas: Canvas, bounds: RectF?) {

                    }
                })
        sharp.into(ivClearIco)

        /*联想推荐适配器*/
        associationAdapter = SearchAssociationAdapter()
        rvSearchAssociation.adapter = associationAdapter
    }

    /**
     * 搜索历史记录
     */
    private fun showHistory() {
        // Rebuilds the flow layout from scratch on each call. All tags share one params object
        // with 5dp side margins and a 14dp top margin.
        if (searchRecordList.size > 0) {
            clHistorySearch.visibility = View.VISIBLE
            zflSearchHistory.visibility = View.VISIBLE
            val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val dpMarginTag: Int = SystemUtils.dp2px(this, 5f)
            val dpPadding: Int = SystemUtils.dp2px(this, 14f)
            layoutParams.setMargins(dpMarginTag, dpPadding, dpMarginTag, 0)
            zflSearchHistory.removeAllViews()
            val inflater: LayoutInflater = LayoutInflater.from(this)
            for (i in searchRecordList.indices) {
                val tag: View = inflater.inflate(R.layout.common_search_history, null)
                val tv: TextView = tag.findViewById(R.id.tv_content)!!
                val content = searchRecordList[i]
                tag.tag = content
                tv.text = content
                // Tapping a tag searches its text right away, without moving it in the history.
                // Because setText gives non-empty text, the text watcher does not reopen the
                // record page.
                tag.setOnClickListener {
                    name = tag.tag as String
                    etSearch.setText(name)
                    etSearch.setSelection(etSearch.text.length)
                    currentPage = 1
                    reqSearch()
                }
                zflSearchHistory.addView(tag, layoutParams)
            }
        } else {
            clHistorySearch.visibility = View.GONE
            zflSearchHistory.visibility = View.GONE
        }
    }

    private fun showHotSearch() {
        // The "hot" label follows whether there are any items. The tag layout is cleared either
        // way, so an empty response leaves no tags.
        if (searchHotRecordList.size > 0) {
            tvHotSearch.visibility = View.VISIBLE
        } else {
            tvHotSearch.visibility = View.GONE
        }
        val layoutParams: ViewGroup.MarginLayoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val dpMarginTag: Int = SystemUtils.dp2px(this, 5f)
        val dpPadding: Int = SystemUtils.dp2px(this, 14f)
        layoutParams.setMargins(dpMarginTag, dpPadding, dpMarginTag, 0)
        // Same tag layout and margins as the history, built from each hot entry's content.
        zflSearchHot.removeAllViews()
        val inflater: LayoutInflater = LayoutInflater.from(this)
        for (i in searchHotRecordList.indices) {
            val tag: View = inflater.inflate(R.layout.common_search_history, null)
            val tv: TextView = tag.findViewById(R.id.tv_content)!!
            val content = searchHotRecordList[i].content
            tag.tag = content
            tv.text = content
            tag.setOnClickListener {
                name = tag.tag as String
                etSearch.setText(name)
                etSearch.setSelection(etSearch.text.length)
                currentPage = 1
                reqSearch()
            }
            zflSearchHot.addView(tag, layoutParams)
        }
    }

    /**
     * The superclass handles the back press first, and the reset event is posted afterwards.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        RxBus.get().post("resetFilter0")
    }


    /**
     * If pos differs from the current tab, setCurrentItem also fires onPageSelected, which runs
     * its own search or history handling before reqSearch runs here.
     */
    fun jumpPos(pos: Int) {
        viewPager.setCurrentItem(pos, true)
        reqSearch()
    }
}
