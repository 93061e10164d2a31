/*
 * Types into the search screen's Compose text field through its SetText action, clicks 搜索, and
 * checks the results across two pages. It also checks the history, kept in shared preferences as a
 * JSON array. Frames run on the clock here, since the focused field's cursor would otherwise ask
 * for frames without end. The history row's delete button is found by position: the clickable node
 * to the right of the row's text and level with its centre.
 */
package com.live.qiusubasdk

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import standin.StandIns
import support.Screens

/** Search, as the category screen's search icon opens it. */
@Config(qualifiers = "w411dp-h2000dp")
class SearchTest : MovieTest() {
    override val framesOnTheClock = true
    /**
     * Every title holding 夜 across both result pages; the search counts as done only once all of
     * them have shown.
     */
    private val night = listOf("夜行列车", "长安夜话", "江湖夜雨", "笑谈今夜", "午夜心事", "雨夜来客", "深夜食堂外")

    private fun type(activity: SearchActivity, text: String) {
        nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
        Screens.idle(100)
    }

    /**
     * The stored JSON as it stands, or null while nothing is stored.
     */
    private fun history(activity: SearchActivity) = activity.getSharedPreferences("default", 0).getString("search_history", null)

    @Test
    fun searchesPagesKeepsAndClearsHistory() {
        val activity = open(SearchActivity::class.java)
        // hot keywords: the titles of the home feed's posters
        waitFor(activity, "长风破浪")
        // The requests are counted first, so that only those made after this point are checked for
        // a reqType=019 search.
        val before = StandIns.movie.requests.size
        Screens.click(activity, "搜索")
        Screens.idle(300)
        assertFalse("an empty query searches nothing", StandIns.movie.requests.drop(before).any { it.contains("reqType=019") })

        type(activity, "夜")
        Screens.click(activity, "搜索")
        waitUntil(activity, "both pages of 夜") { night.all { t -> Screens.texts(activity).any { it.contains(t) } } }
        assertTrue(StandIns.movie.requests.any { it.contains("reqType=019") && it.contains("pg=2") })
        // The query is stored once searched, as a JSON array holding just 夜.
        assertEquals("[\"夜\"]", history(activity))
        Screens.click(activity, "播放")
        // 播放 on the first result starts the player with that result's VideoInfo, 夜行列车 being the
        // first of night.
        assertEquals("夜行列车", started(activity).getParcelableExtra<com.live.qiusubasdk.data.VideoInfo>("media")!!.title)

        // Back leaves the results for the history, whose delete button clears it
        activity.onBackPressedDispatcher.onBackPressed()
        val isRow = { n: SemanticsNode -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString() == "夜" }
        waitUntil(activity, "the history") { nodes(activity.window.decorView).any(isRow) }
        val row = nodes(activity.window.decorView).first(isRow).boundsInRoot
        val delete = nodes(activity.window.decorView).first { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left >= row.right && it.boundsInRoot.center.y in row.top..row.bottom }
        delete.config[SemanticsActions.OnClick].action!!()
        // The store is emptied at once, to an empty array rather than removed, while the row
        // leaves the screen only on a later frame, hence the wait below.
        assertEquals("[]", history(activity))
        waitUntil(activity, "no history") { nodes(activity.window.decorView).none(isRow) }
    }
}
