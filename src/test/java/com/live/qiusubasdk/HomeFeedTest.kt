package com.live.qiusubasdk

import androidx.fragment.app.FragmentActivity
import com.live.qiusubasdk.data.VideoInfo
import com.live.shuoqiudi.ui.fragment.SQDMovieFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import support.Screens

/** The home feed in the host's SQDMovieFragment, one tab at a time. */
class HomeFeedTest : MovieTest() {
    private fun tab(name: String): FragmentActivity {
        val activity = open(FragmentActivity::class.java)
        val fragment = SQDMovieFragment().apply { arguments = android.os.Bundle().apply { putString("curItemText", name) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return activity
    }

    @Test
    fun homeTabShowsBannerAndListsAndOpensVideosAndCategories() {
        val activity = tab("首页")
        val texts = waitFor(activity, "动漫")
        // the banner's posters (it turns by itself), then the hot card and one card per category
        val posters = listOf("长风破浪", "雾城追凶", "凌云志", "长安夜话", "欢乐周末", "奔跑吧朋友", "少年剑心", "星际小队")
        assertTrue(texts.first(), posters.any { texts.first().startsWith(it) })
        assertTrue(texts.containsAll(listOf("热播电影", "电影", "电视剧", "综艺", "动漫")))
        Screens.click(activity, "更新至3期 笑谈今夜")
        val video = started(activity)
        assertEquals(VideoPlayActivity::class.java.name, video.component!!.className)
        assertEquals("笑谈今夜", video.getParcelableExtra<VideoInfo>("media")!!.title)
        Screens.click(activity, "查看全部")
        val category = started(activity)
        assertEquals(CategoryActivity::class.java.name, category.component!!.className)
        assertEquals("电影", category.getStringExtra("header"))
    }

    @Test
    fun aCategoryTabShowsItsSubCategories() {
        val texts = waitFor(tab("电视剧"), "国产剧")
        assertTrue(texts.toString(), texts.containsAll(listOf("港台剧", "欧美剧")))
    }

    /** The videos that the 地区 card shows: between its last label and the next card. */
    private fun regionRow(activity: FragmentActivity) = Screens.texts(activity).let { it.subList(it.indexOf("香港") + 1, it.indexOf("年份")) }

    @Test
    fun theEthicsTabShowsACardPerLabelGroupAndALabelLoadsItsVideos() {
        val activity = tab("伦理")
        // the poster row is label 爱情 of type 0; the 类型 card loads the first label, 剧情, besides those
        val texts = waitFor(activity, "午夜心事")
        assertTrue(texts.toString(), texts.containsAll(listOf("情书往事 7.9", "类型", "地区", "年份", "语言", "状态")))
        // (a card shows no video that another card shows: 京都来信, 连载, is the one that no other card's first label can take)
        val japan = listOf("红尘旧梦", "春光乍现", "深夜食堂外", "午后往事", "雨季往事", "旧街往事", "海港往事", "山城往事", "京都来信")
        // (the card's first label, 大陆, loads its videos first: a label chosen meanwhile would be overwritten)
        waitUntil(activity, "大陆's videos") { regionRow(activity).let { row -> row.isNotEmpty() && row.none { v -> japan.any { v.startsWith(it) } } } }
        Screens.click(activity, "日本")
        waitUntil(activity, "日本's videos") { regionRow(activity).let { row -> row.isNotEmpty() && row.all { v -> japan.any { v.startsWith(it) } } } }
    }
}
