package com.live.shuoqiudi.ui.activity

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.live.shuoqiudi.R
import com.live.shuoqiudi.ui.ActivityBase
import com.live.shuoqiudi.ui.fragment.SQDMovieFragment

/**
 * The app's launcher: a bottom navigation over the app's pages. Each tab is one entry of [tabs] (its menu id,
 * title, icon and the page it shows); a page is made the first time its tab is chosen and kept, hidden, while
 * another tab shows. A screen of its own (the match centre, an Activity with its own top tabs and bottom bar) is
 * opened by its tab instead, and the bar stays on the page it showed.
 */
class MainHomeActivity : ActivityBase() {
    lateinit var bottomNavigationView: BottomNavigationView

    private class Tab(val id: Int, val title: String, val icon: Int, val opens: ((Activity) -> Unit)? = null, val page: () -> Fragment = { Fragment() })

    private val tabs = listOf(
        Tab(R.id.tab_movie, "影视", R.drawable.ic_tab_movie) { SQDMovieFragment() },
        Tab(R.id.tab_sports, "赛事", R.drawable.ic_tab_sports, opens = ActivityHomeH5::launch),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
        tabs.forEachIndexed { i, tab -> bottomNavigationView.menu.add(Menu.NONE, tab.id, i, tab.title).setIcon(tab.icon) }
        bottomNavigationView.setOnItemSelectedListener { item ->
            val opens = tabs.first { it.id == item.itemId }.opens
            if (opens != null) opens(this) else showTab(item.itemId)
            opens == null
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
