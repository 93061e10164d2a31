package com.live.shuoqiudi.ui.activity

import android.content.Context
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.live.qiusubasdk.SearchActivity
import com.live.shuoqiudi.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns
import support.Screens

@RunWith(RobolectricTestRunner::class)
class MainHomeActivityTest {
    /** The launcher starts on its first tab; each tab of the bar shows its own page alone, the movie tab the movie home. */
    @Test
    fun launcherShowsEachTabsPage() {
        StandIns.startAll()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(MainHomeActivity::class.java.name, launch.component!!.className)
        val controller = Robolectric.buildActivity(MainHomeActivity::class.java, launch).setup()
        val activity = controller.get()
        val bar = activity.bottomNavigationView
        assertEquals(bar.menu.getItem(0).itemId, bar.selectedItemId)
        // the sports tab opens the match centre (ActivityHomeH5Test); the chat tab opens once the IM part has logged in (ChatTabTest)
        for (item in bar.menu.children.filter { it.itemId != R.id.tab_sports && it.itemId != R.id.tab_chat }) {
            bar.selectedItemId = item.itemId
            Screens.idle(200)
            val shown = activity.supportFragmentManager.fragments.filter { it.isVisible }
            assertEquals("the page of ${item.title}", listOf("tab-${item.itemId}"), shown.map { it.tag })
            assertEquals(R.id.main_container, shown[0].id)
        }

        bar.selectedItemId = R.id.tab_movie
        val titles = javaClass.classLoader!!.getResourceAsStream("movie/movies.json")!!.reader().use { JsonParser.parseReader(it) }
            .asJsonObject.getAsJsonArray("movies").map { it.asJsonObject.get("Title").asString }
        Screens.waitUntil(15_000, "the movie home fed by its stand-in") { Screens.texts(activity).any { text -> titles.any { text.contains(it) } } }
        // its search header opens the movie search; its label row shows a label's page
        Screens.click(activity, "电影/电视/动漫/综艺")
        assertEquals(SearchActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        Screens.click(activity, "电视剧")
        Screens.waitUntil(15_000, "电视剧's sub-categories") { Screens.texts(activity).contains("国产剧") }
        controller.pause().stop().destroy()
    }
}
