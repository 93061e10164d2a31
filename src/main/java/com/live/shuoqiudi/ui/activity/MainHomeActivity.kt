package com.live.shuoqiudi.ui.activity

import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.ui.ActivityBase
import com.live.shuoqiudi.ui.fragment.FragmentVideo
import com.live.shuoqiudi.ui.fragment.FragmentWeb
import com.live.shuoqiudi.ui.fragment.SQDMovieFragment

/**
 * The app's launcher: a bottom navigation over the app's pages. Each tab is one entry of [tabs] (its menu id,
 * title, icon and the page it shows); a page is made the first time its tab is chosen and kept, hidden, while
 * another tab shows.
 */
class MainHomeActivity : ActivityBase() {
    lateinit var bottomNavigationView: BottomNavigationView

    private class Tab(val id: Int, val title: String, val icon: Int, val page: () -> Fragment)

    private val tabs = listOf(
        Tab(R.id.tab_movie, "影视", R.drawable.ic_tab_movie) { SQDMovieFragment() },
        Tab(R.id.tab_video, "视频", R.drawable.ic_tab_video) { FragmentVideo() },
        Tab(R.id.tab_my, "我的", R.drawable.ic_tab_my) { FragmentWeb.newInstance("user/info") },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
        tabs.forEachIndexed { i, tab -> bottomNavigationView.menu.add(Menu.NONE, tab.id, i, tab.title).setIcon(tab.icon) }
        bottomNavigationView.setOnItemSelectedListener { item ->
            showTab(item.itemId)
            true
        }
        // chooses the tab through the bar, whose listener shows its page
        bottomNavigationView.selectedItemId = savedInstanceState?.getInt(SELECTED_TAB) ?: tabs[0].id
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_TAB, bottomNavigationView.selectedItemId)
    }

    /** Shows the page of the tab [id], hiding the others. */
    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (tab in tabs) {
            val page = supportFragmentManager.findFragmentByTag(tag(tab.id))
            when {
                tab.id != id -> page?.let { transaction.hide(it) }
                page == null -> transaction.add(R.id.main_container, tab.page(), tag(tab.id))
                else -> transaction.show(page)
            }
        }
        transaction.commitNow()
    }

    private fun tag(id: Int) = "tab-$id"

    companion object {
        private const val SELECTED_TAB = "selected_tab"
    }
}
