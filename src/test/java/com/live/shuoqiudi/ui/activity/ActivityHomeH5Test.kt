package com.live.shuoqiudi.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.MatchEntry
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

    /** The match centre as the app opens it: the launcher's sports tab starts it. */
    private fun openMatchCentre(): ActivityHomeH5 {
        StandIns.startAll()
        val main = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()
        main.bottomNavigationView.selectedItemId = R.id.tab_sports
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(ActivityHomeH5::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ActivityHomeH5::class.java, intent).setup().get()
    }

    private fun current(pager: ViewPager): Fragment = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem)

    /** The sport page shown, and the category page shown in it. */
    private fun sportPage(home: ActivityHomeH5) = current(home.findViewById(R.id.view_page))
    private fun listPage(home: ActivityHomeH5) = current(sportPage(home).requireView().findViewById(R.id.view_page)!!)

    @Suppress("UNCHECKED_CAST")
    private fun rows(home: ActivityHomeH5): List<MatchEntry> =
        (listPage(home).view?.findViewById<RecyclerView>(R.id.recycler_view)?.adapter as BaseRecyclerAdapter<MatchEntry>?)?.getmList() ?: emptyList()

    private fun textViews(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else emptyList()

    /** Taps the tab titled [title] of the sport page's category strip. */
    private fun category(home: ActivityHomeH5, title: String) =
        textViews(sportPage(home).requireView().findViewById(R.id.tab_layout)!!).first { it.text == title }.performClick()

    private fun categories(home: ActivityHomeH5) = textViews(sportPage(home).requireView().findViewById(R.id.tab_layout)!!).map { it.text.toString() }

    /** Job 1: sport tabs, each sport's categories, the standings banner, the bottom filter, the results' date strip, pinning, live updates. */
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
        val list = listPage(home).requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_is_top)!!.performClick()
        assertEquals(listOf(5001, 6001, 5002), rows(home).map { it.id })
        assertEquals(1, SPUtils.getInstance().getInt("isTop-1-5001"))

        StandIns.sports.setScore(5001, "1-1", 3, "60'")
        Screens.waitUntil(15_000, "the live score") { rows(home).first { it.id == 5001 }.score == "1-1" && Screens.texts(home).contains(" 1 - 1 ") }
        StandIns.sports.setScore(5001, "1-1", 2, "完场")
        Screens.waitUntil(15_000, "the finished match leaving") { rows(home).map { it.id } == listOf(6001, 5002) }
    }
}
