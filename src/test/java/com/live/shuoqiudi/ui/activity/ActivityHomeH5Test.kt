package com.live.shuoqiudi.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.robolectric.android.controller.ActivityController
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.MatchEntry
import com.live.shuoqiudi.ui.adapter.BallNotifyAdapter
import com.live.shuoqiudi.ui.adapter.BaseRecyclerAdapter
import com.live.shuoqiudi.ui.fragment.FragmentMatchCatH5
import com.live.shuoqiudi.widget.tablayout.MatchCenterBottomTabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns
import support.Screens
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ActivityHomeH5Test {

    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    /** The match centre as the app opens it: the launcher's sports tab starts it. */
    private fun openMatchCentre(): ActivityHomeH5 {
        StandIns.startAll()
        val main = open(MainHomeActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MainHomeActivity::class.java))
        main.bottomNavigationView.selectedItemId = R.id.tab_sports
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityHomeH5::class.java.name, intent.component!!.className)
        return open(ActivityHomeH5::class.java, intent)
    }

    /** Their timers and sockets stop with them, as when the app closes them. */
    @After
    fun close() {
        opened.reversed().forEach { it.pause().stop().destroy() }
        Screens.idle(300)
    }

    private fun current(pager: ViewPager): Fragment = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem)

    /** The sport page shown, and the category page shown in it. */
    private fun sportPage(home: ActivityHomeH5) = current(home.findViewById(R.id.view_page))
    private fun listPage(home: ActivityHomeH5) = current(sportPage(home).requireView().findViewById(R.id.view_page)!!)
    private fun hasList(home: ActivityHomeH5) = sportPage(home).view?.findViewById<ViewPager>(R.id.view_page)?.adapter != null

    @Suppress("UNCHECKED_CAST")
    private fun rows(home: ActivityHomeH5): List<MatchEntry> = if (!hasList(home)) emptyList() else
        (listPage(home).view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as BaseRecyclerAdapter<MatchEntry>?)?.getmList() ?: emptyList()

    private fun textViews(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else emptyList()

    /** Taps the tab titled [title] of the sport page's category strip. */
    private fun category(home: ActivityHomeH5, title: String) =
        textViews(sportPage(home).requireView().findViewById(R.id.tab_layout)!!).first { it.text == title }.performClick()

    private fun categories(home: ActivityHomeH5) = textViews(sportPage(home).requireView().findViewById(R.id.tab_layout)!!).map { it.text.toString() }

    /** Sport tabs, each sport's categories, the standings banner, the bottom filter, the results' date strip, pinning, live updates. */
    @Test
    fun matchCentre() {
        val home = openMatchCentre()
        Screens.waitUntil(15_000, "the hot matches") { rows(home).map { it.id } == listOf(6001, 5001, 5002) }
        assertTrue(Screens.texts(home).containsAll(listOf("热门", "足球", "篮球", "赛果", "其他", "资讯")))

        Screens.click(home, "足球")
        Screens.waitUntil(10_000, "football's categories") { categories(home) == listOf("全部", "英超", "西甲", "中超") }
        Screens.waitUntil(10_000, "football's matches") { rows(home).map { it.id } == listOf(5001, 5002, 5003) }
        val bottom = home.findViewById<MatchCenterBottomTabLayout>(R.id.bottom_tab_layout)
        (bottom.getChildAt(1)).performClick() // 一级
        Screens.waitUntil(10_000, "first-tier matches") { rows(home).map { it.id } == listOf(5001, 5002) }
        Screens.idle(500) // the list reloads more than once for one choice: all its answers are in before the next
        (bottom.getChildAt(0)).performClick() // 全部
        Screens.waitUntil(10_000, "all matches again") { rows(home).map { it.id } == listOf(5001, 5002, 5003) }
        category(home, "英超")
        Screens.waitUntil(10_000, "the Premier League's standings") {
            listPage(home).view?.findViewById<View>(R.id.rl_rank)?.isShown == true && rows(home).map { it.id } == listOf(5001)
        }
        assertTrue(listPage(home).requireView().findViewById<TextView>(R.id.tv_team_name)!!.text in listOf("曼城", "利物浦"))

        Screens.click(home, "赛果")
        val yesterday = LocalDate.now().minusDays(1).toString()
        Screens.waitUntil(10_000, "the results' date strip") { Screens.texts(home).contains(yesterday.substring(5)) }
        Screens.click(home, yesterday.substring(5))
        Screens.waitUntil(10_000, "yesterday's results") { rows(home).map { it.id } == listOf(5004) }

        Screens.click(home, "热门")
        Screens.waitUntil(10_000, "the hot page") { sportPage(home) is FragmentMatchCatH5 && rows(home).size == 3 }

        StandIns.sports.setScore(5001, "1-1", 3, "60'")
        Screens.waitUntil(15_000, "the live score") { rows(home).first { it.id == 5001 }.score == "1-1" && Screens.texts(home).contains(" 1 - 1 ") }
        StandIns.sports.setScore(6001, "92-90", 3, "第三节") // the home team (湖人), shown second, scores
        Screens.waitUntil(15_000, "the basketball score beside its teams") { Screens.texts(home).contains(" 90 - 92 ") }
        StandIns.sports.setScore(5001, "1-1", 2, "完场")
        Screens.waitUntil(15_000, "the finished match leaving") { rows(home).map { it.id } == listOf(6001, 5002) }

        val list = listPage(home).requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        val pin = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_is_top)!!
        assertEquals(View.VISIBLE, pin.visibility) // 5002 has not started: it can be pinned
        pin.performClick()
        assertEquals(listOf(5002, 6001), rows(home).map { it.id })
        assertEquals(1, SPUtils.getInstance().getInt("isTop-1-5002"))
    }

    /** The other sports' page: its sports as tabs, each with its coming matches in a row and the rest in a grid. */
    @Test
    fun otherSports() {
        val home = openMatchCentre()
        Screens.click(home, "其他")
        Screens.waitUntil(10_000, "the other sports") { categories(home) == listOf("全部", "网球", "电竞") }
        val top = { (listPage(home).view?.findViewById<RecyclerView>(R.id.top_recycler_view)?.adapter as BaseRecyclerAdapter<*>?)?.getmList()?.map { (it as MatchEntry).id } }
        Screens.waitUntil(10_000, "every other sport's matches") { rows(home).map { it.id } == listOf(7001, 7003) && top() == listOf(7002) }
        assertTrue(Screens.texts(home).containsAll(listOf("德约科维奇", "T1", "辛纳 VS 梅德韦杰夫")))
        assertEquals(View.GONE, listPage(home).requireView().findViewById<View>(R.id.recycler_view_empty)!!.visibility)
        category(home, "电竞")
        Screens.waitUntil(10_000, "esports' matches") { rows(home).map { it.id } == listOf(7003) && top() == emptyList<Int>() }
    }

    /** Search from the bottom bar: hot searches, a hot word's hits per tab, the next page, back to the match centre. */
    @Test
    fun search() {
        val home = openMatchCentre()
        Screens.waitUntil(15_000, "the hot matches") { rows(home).size == 3 }
        val bottom = home.findViewById<MatchCenterBottomTabLayout>(R.id.bottom_tab_layout)
        bottom.getChildAt(2).performClick() // 搜索
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivitySearch::class.java.name, intent.component!!.className)
        val search = open(ActivitySearch::class.java, intent)
        Screens.waitUntil(10_000, "the hot searches") { Screens.texts(search).containsAll(listOf("热门搜索", "曼城", "湖人")) }
        Screens.click(search, "曼城")
        Screens.waitUntil(10_000, "the matches found") { Screens.texts(search).containsAll(listOf("曼城 VS 利物浦", "利物浦 VS 曼城")) }
        val pager = search.findViewById<ViewPager>(R.id.view_pager)
        val hits = { textViews(current(pager).requireView()).filter { it.id == R.id.tv_search_name }.map { it.text.toString() } }
        pager.setCurrentItem(5, false) // 资讯, as a scroll there ends (Robolectric runs no smooth scroll), and back:
        Screens.waitUntil(10_000, "the news found") { hits() == listOf("英超前瞻：曼城主场迎战利物浦") }
        pager.currentItem = 1 // the matches' page is made anew, and searched again
        Screens.waitUntil(10_000, "the matches found again") { hits() == listOf("曼城 VS 利物浦", "利物浦 VS 曼城") }
        pager.currentItem = 2 // 联赛
        search.findViewById<TextView>(R.id.et_search)!!.text = ""
        val hot = { textViews(search.findViewById(R.id.zfl_hot_search)) }
        Screens.waitUntil(10_000, "the leagues' hot searches") { hot().map { it.text.toString() } == listOf("英超", "NBA") }
        (hot()[0].parent as View).performClick()
        Screens.waitUntil(10_000, "the leagues found") { hits() == listOf("英超") }
        current(pager).requireView().findViewById<com.scwang.smart.refresh.layout.SmartRefreshLayout>(R.id.smart_refresh)!!.autoLoadMore()
        Screens.idle(1500)
        assertEquals("the next (empty) page adds to the hits", listOf("英超"), hits())

        @Suppress("DEPRECATION") search.onBackPressed() // the back key
        Screens.idle(500)
        assertTrue(search.isFinishing)
        assertEquals(0, bottom.currentTab)
        Screens.waitUntil(10_000, "the match list again") { rows(home).size == 3 }
    }

    /** A match row, and a row's live source, open the match detail screen with that match (and source). */
    @Test
    fun matchRowOpensTheMatch() {
        val home = openMatchCentre()
        Screens.waitUntil(15_000, "the hot matches") { rows(home).map { it.id } == listOf(6001, 5001, 5002) }
        val list = listPage(home).requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.card_view)!!.performClick()
        var intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivityVideo::class.java.name, intent.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.flags)
        assertEquals(listOf(2, 6001, null), listOf(SPUtils.getInstance().getInt("match_type"), SPUtils.getInstance().getInt("match_id"),
            SPUtils.getInstance().getString("match_live_name", null)))

        list.scrollToPosition(2)
        Screens.idle(300)
        Screens.click(home, "高清") // the live source of 5002 (not started: its row shows the source)
        intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivityVideo::class.java.name, intent.component!!.className)
        assertEquals(listOf(1, 5002, "高清"), listOf(SPUtils.getInstance().getInt("match_type"), SPUtils.getInstance().getInt("match_id"),
            SPUtils.getInstance().getString("match_live_name", null)))
    }

    /** A goal in a first-tier match, pushed while the centre is open, shows the goal banner; tapping it opens that match. */
    @Test
    fun goalBanner() {
        val home = openMatchCentre()
        Screens.waitUntil(15_000, "the hot matches") { rows(home).size == 3 }
        val banner = home.findViewById<RecyclerView>(R.id.rv_notify)
        val adapter = banner.adapter as BallNotifyAdapter
        assertEquals(View.GONE, banner.visibility)
        // Robolectric runs the row's 10-s score flash at once, its clock with it: the banner is read as it is put up.
        val shown = mutableListOf<String>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                banner.post {
                    val m = adapter.getItem(0)
                    shown += listOf(banner.visibility.toString(), m.name, m.hteam_name, m.score, m.ateam_name)
                    adapter.getOnItemClickListener()!!.onItemClick(adapter, banner, 0)
                }
            }
        })
        StandIns.sports.setScore(5001, "2-0", 3, "50'")
        Screens.waitUntil(30_000, "the goal banner") { shown.isNotEmpty() }
        assertEquals(listOf(listOf(View.VISIBLE.toString(), "英超", "曼城", "2-0", "利物浦")), shown.chunked(5).distinct())
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ActivityVideo::class.java.name, intent.component!!.className)
        assertEquals(5001, SPUtils.getInstance().getInt("match_id"))
        Screens.waitUntil(10_000, "the banner to go") { banner.visibility == View.GONE }
    }
}
