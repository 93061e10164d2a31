package com.live.qiusubasdk

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import standin.StandIns
import support.Screens

/** A category with its label rows, as a home card's header opens it; tall enough to show a page whole. */
@Config(qualifiers = "w411dp-h2000dp")
class CategoryTest : MovieTest() {
    private val movies = listOf("长风破浪", "雾城追凶", "星海归途", "笑傲人间", "初恋那年", "钢铁防线", "夏日漫游", "夜行列车", "云端之上", "迷途羔羊", "城市猎手", "海边来信")

    /**
     * Texts are matched to titles by prefix, so texts that start with no title, such as labels,
     * drop out, and the screen's order is kept.
     */
    private fun shown(activity: CategoryActivity) = Screens.texts(activity).mapNotNull { t -> movies.firstOrNull { t.startsWith(it) } }

    @Test
    fun labelsFilterTheListUntilItIsEmpty() {
        val intent = Intent(context, CategoryActivity::class.java).putExtra("header", "电影").putExtra("tag_type", 1).putExtra("tag_value", "3")
        val activity = open(CategoryActivity::class.java, intent)
        waitFor(activity, "星海归途")
        // the card's label, 地区 美国, is chosen: its movies only
        assertEquals(listOf("星海归途", "夜行列车"), shown(activity))
        Screens.click(activity, "爱情")
        // The click narrows 星海归途 and 夜行列车 to one, so the earlier label still holds.
        waitUntil(activity, "爱情's movie") { shown(activity) == listOf("星海归途") }
        Screens.click(activity, "动作")
        waitUntil(activity, "an empty list") { shown(activity).isEmpty() }
        // The screen's title text and every label chosen stay shown even with no movie listed.
        assertTrue(Screens.texts(activity).containsAll(listOf("电影大全", "全部", "美国", "动作")))
    }

    @Test
    fun reachingTheEndLoadsTheNextPage() {
        val activity = open(CategoryActivity::class.java, Intent(context, CategoryActivity::class.java).putExtra("header", "电影"))
        waitFor(activity, "海边来信")
        assertEquals(movies, shown(activity))
        // Showing the last title alone is not enough: the request log must hold a reqType=018
        // request for pg=2.
        assertTrue(StandIns.movie.requests.any { it.contains("reqType=018") && it.contains("pg=2") })
    }
}
