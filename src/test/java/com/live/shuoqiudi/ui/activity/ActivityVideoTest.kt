package com.live.shuoqiudi.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.live.qiusubasdk.ScreenCastActivity
import com.live.shuoqiudi.R
import com.live.shuoqiudi.dkplayer.PIPManager
import com.live.shuoqiudi.entity.MatchEntry
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.adapter.RecyclerAdapterMatchChat
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballData
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballNumber
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballRoll
import com.live.shuoqiudi.ui.fragment.FragmentMatchBasketballStat
import com.live.shuoqiudi.ui.fragment.FragmentMatchChatList
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballData
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballLineup
import com.live.shuoqiudi.ui.fragment.FragmentMatchFootballNumber
import com.live.shuoqiudi.ui.fragment.FragmentMatchRecommend
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.live.shuoqiudi.utils.ServiceXQ
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomRelay
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import org.json.JSONObject
import java.net.URL
import com.live.shuoqiudi.ui.adapter.BaseRecyclerAdapter
import com.live.shuoqiudi.ui.adapter.BasketballPlayerRollAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import support.Screens
import xyz.doikki.videoplayer.player.BaseVideoView

/** The match detail screen, opened as the app opens it: from a match row of the match centre. */
@RunWith(RobolectricTestRunner::class)
class ActivityVideoTest {

    private val opened = mutableListOf<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).also { opened += it }.setup().get()

    @After
    fun close() {
        // finished as the back key finishes them: a timer of theirs that fires late (the 2 s autoplay) then does nothing
        opened.reversed().forEach { it.get().finish(); it.pause().stop().destroy() }
        opened.clear()
        Screens.idle(300)
        StandIns.sports.resetMatches()
        // the process's players and login outlive the screens: the next test starts without them, as a new start would
        PIPManager.getInstance().run { stopFloatWindow(); listOf(5001, 5004, 6001).forEach { getVideoViewByTag("pip$it")?.release(); deleteVideoViewByTag("pip$it") } }
        ServiceXQ.get().logOut()
    }

    private fun page(pager: ViewPager) = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(pager.currentItem)

    /** The launcher's sports tab, then the hot matches' row [position] (6001, 5001, 5002). */
    @Suppress("UNCHECKED_CAST")
    private fun openMatch(position: Int): ActivityVideo {
        StandIns.startAll()
        val main = open(MainHomeActivity::class.java, Intent(ApplicationProvider.getApplicationContext(), MainHomeActivity::class.java))
        main.bottomNavigationView.selectedItemId = R.id.tab_sports
        val home = open(ActivityHomeH5::class.java, shadowOf(main).nextStartedActivity)
        var list: RecyclerView? = null
        Screens.waitUntil(15_000, "the hot matches") {
            val sport = page(home.findViewById(R.id.view_page)).view?.findViewById<ViewPager>(R.id.view_page)?.takeIf { it.adapter != null }
            list = sport?.let { page(it).view?.findViewById(R.id.recycler_view) }
            ((list?.adapter as BaseRecyclerAdapter<MatchEntry>?)?.getmList()?.size ?: 0) == 3
        }
        list!!.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.card_view)!!.performClick()
        return open(ActivityVideo::class.java, shadowOf(home).nextStartedActivity)
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun playing(): String? = PIPManager.getInstance().getVideoViewByTag("pip5001")?.let {
        BaseVideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(it) as String?
    }

    /** The header shows the match; the chosen stream plays in the player; the match websocket brings the new score. */
    @Test
    fun headerPlayerAndWebsocket() {
        val video = openMatch(1)
        Screens.waitUntil(15_000, "the match's header") { text(video, R.id.match_score) == "1-0" && text(video, R.id.match_status) == "上半场" }
        assertEquals(listOf("曼城", "利物浦", "45'"), listOf(text(video, R.id.team_left), text(video, R.id.team_right), text(video, R.id.time)))

        Screens.waitUntil(15_000, "the first stream playing") { playing()?.endsWith("/live/5001/hd.m3u8") == true }
        val streams = video.findViewById<LinearLayout>(R.id.ll_play_lives)
        assertEquals(listOf("高清", "标清"), (0 until streams.childCount).map { (streams.getChildAt(it) as TextView).text.toString() })
        val watchTimer = ReflectionHelpers.getField<java.util.Timer>(video, "timer")
        streams.getChildAt(1).performClick()
        Screens.waitUntil(15_000, "the chosen stream playing") { playing()?.endsWith("/live/5001/sd.m3u8") == true }
        // the first stream's watch timer stopped when the second's started
        assertThrows(IllegalStateException::class.java) { watchTimer.schedule(object : java.util.TimerTask() { override fun run() {} }, 1_000) }

        StandIns.sports.setScore(5001, "2-0", 3, "60'")
        Screens.waitUntil(15_000, "the new score") { text(video, R.id.match_score) == "2-0" && text(video, R.id.match_status) == "下半场" }

        // closed, the screen counts no more seconds watched
        close()
        val counted = ReflectionHelpers.getField<Int>(video, "mCount")
        Screens.idle(2_100)
        assertEquals(counted, ReflectionHelpers.getField<Int>(video, "mCount"))
    }

    /** Logs in as the login screen does (its answers come on the main thread). */
    private fun login(account: String, password: String) {
        ApiLoader.loginByPwd(account, password).subscribe()
        Screens.waitUntil(10_000, "the login") { ServiceXQ.get().isLogin }
    }

    /** The other user, in the room of match 5001 through the NIM stand-in as the app would be: registered by the sports server. */
    private fun otherUser(nickname: String): Pair<ChatRoomRelay, MutableList<String>> {
        val account = JSONObject(URL("${StandIns.sports.httpUrl}words/wangyi/user/add?apptype=1&type=1&deivceid=other-$nickname&nickname=$nickname").readText())
        val other = ChatRoomRelay()
        val heard = mutableListOf<String>()
        other.observeReceiveMessage({ list -> list.forEach { heard += it.content } }, true)
        other.login(LoginInfo(account.getString("accid"), account.getString("token")))
        other.enterChatRoomEx(EnterChatRoomData("5001000").apply { nick = nickname }, 1)
        return other to heard
    }

    /** The chat room's messages as the tab lists them. */
    private fun chat(video: ActivityVideo): List<String> =
        video.findViewById<ViewPager>(R.id.view_page)!!.takeIf { it.adapter != null }?.let { page(it) as FragmentMatchChatList }?.view
            ?.findViewById<RecyclerView>(R.id.recycler_view)?.let { (it.adapter as RecyclerAdapterMatchChat?)?.msg?.map { m -> m.content } } ?: emptyList()

    private fun say(video: ActivityVideo, text: String) {
        Thread.sleep(5_100) // the app lets a user speak once in 5 s
        video.findViewById<EditText>(R.id.et_chat)!!.setText(text)
        video.findViewById<View>(R.id.ib_send_more)!!.performClick()
    }

    /** Not logged in, the chat asks for login; logged in, it shows the room's history, sends (another user hears it), hears the other user, and keeps a refused message to itself. */
    @Test
    fun chatRoom() {
        var video = openMatch(1)
        Screens.waitUntil(15_000, "the chat's login button") { video.findViewById<View>(R.id.btn_chat_login)?.isShown == true }
        video.findViewById<View>(R.id.btn_chat_login)!!.performClick()
        assertEquals(ActivityLoginByPwd::class.java.name, shadowOf(video).nextStartedActivity.component!!.className)
        close()

        val (other, heard) = otherUser("老王")
        other.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5001000", "早上好"), false)
        login("13800000001", "123456")
        video = openMatch(1)
        Screens.waitUntil(15_000, "the room's history") { chat(video).contains("早上好") }
        say(video, "曼城必胜")
        Screens.waitUntil(15_000, "the message sent") { chat(video).contains("曼城必胜") && heard.contains("曼城必胜") }
        other.sendMessage(ChatRoomMessageBuilder.createChatRoomTextMessage("5001000", "利物浦加油"), false)
        Screens.waitUntil(15_000, "the other's message") { chat(video).contains("利物浦加油") }
        say(video, "加微信领福利")
        Screens.waitUntil(15_000, "the refused message, here only") { chat(video).contains("加微信领福利") }
        Screens.idle(1_000)
        assertEquals(listOf("曼城必胜"), heard)
        other.exitChatRoom("5001000")
    }

    /** Shows the detail screen's tab holding a [T] and returns it once built. */
    private inline fun <reified T : Fragment> tab(video: ActivityVideo): T {
        val pager = video.findViewById<ViewPager>(R.id.view_page)!!
        Screens.waitUntil(15_000, "the ${T::class.java.simpleName} tab") {
            val adapter = pager.adapter as androidx.fragment.app.FragmentPagerAdapter?
            val index = (0 until (adapter?.count ?: 0)).firstOrNull { adapter!!.getItem(it) is T }
            if (index != null && pager.currentItem != index) pager.currentItem = index
            index != null && page(pager).view != null
        }
        return page(pager) as T
    }

    private fun rows(list: RecyclerView?) = list?.adapter?.itemCount ?: 0

    /** The recommend tab's pages, the similar matches and the one chosen, the NBA ranking's "more" list (after the basketball odds). */
    @Test
    fun recommendSimilarAndRanking() {
        val video = openMatch(1)
        val recommend = tab<FragmentMatchRecommend>(video)
        val forecasts = recommend.requireView().findViewById<RecyclerView>(R.id.rv_data)
        val refresh = recommend.requireView().findViewById<SmartRefreshLayout>(R.id.av_refresh)!!
        val loadsMore = { SmartRefreshLayout::class.java.getDeclaredField("mEnableLoadMore").apply { isAccessible = true }.getBoolean(refresh) }
        Screens.waitUntil(15_000, "the first page (the screen's)") { rows(forecasts) == 20 }
        refresh.autoRefresh() // the screen's first page tells no page count: a refresh asks for it
        Screens.waitUntil(15_000, "the first page") { rows(forecasts) == 20 && loadsMore() && refresh.state == RefreshState.None }
        refresh.autoLoadMore()
        Screens.waitUntil(15_000, "the last page") { rows(forecasts) == 25 && !loadsMore() && refresh.state == RefreshState.None }
        refresh.autoRefresh()
        Screens.waitUntil(15_000, "the first page again") { rows(forecasts) == 20 && loadsMore() }

        Screens.waitUntil(15_000, "the similar matches' button") { video.findViewById<View>(R.id.btn_vs)!!.isShown }
        video.findViewById<View>(R.id.btn_vs)!!.performClick()
        Screens.idle(500)
        val similar = video.supportFragmentManager.findFragmentByTag("FragmentMatchFootBallSimilarDetails") as DialogFragment
        val row = textViews(similar.requireView()).first { it.text.contains("利物浦") }
        row.performClick()
        val intent = shadowOf(video).nextStartedActivity
        assertEquals(ActivitySimilarVideo::class.java.name, intent.component!!.className)
        assertEquals(5004, intent.getIntExtra("match_id", 0))
        val other = open(ActivitySimilarVideo::class.java, intent)
        Screens.waitUntil(15_000, "the similar match's screen") { Screens.texts(other).contains("利物浦") }
        close()

        val nba = openMatch(0)
        tab<FragmentMatchBasketballNumber>(nba) // the basketball odds: a company's points handicap, win/lose and total points
        Screens.waitUntil(15_000, "the basketball odds") { Screens.texts(nba).containsAll(listOf("让分（初始 / 即时）", "-5.5", "2.65", "231.5")) }
        val ranking = tab<FragmentMatchBasketballRoll>(nba)
        Screens.waitUntil(15_000, "the rankings") { Screens.texts(nba).contains("詹姆斯") && Screens.texts(nba).contains("文森特") }
        assertEquals(false, Screens.texts(nba).contains("拉塞尔")) // the sixth and seventh show only in the whole list
        textViews(ranking.requireView()).first { it.text == "查看更多" && (it.parent as RecyclerView).adapter is BasketballPlayerRollAdapter }.performClick()
        val more = shadowOf(nba).nextStartedActivity
        assertEquals(PlayerRollMoreActivity::class.java.name, more.component!!.className)
        val list = open(PlayerRollMoreActivity::class.java, more)
        Screens.waitUntil(10_000, "the whole ranking") { Screens.texts(list).contains("篮球-得分榜") && rows(list.findViewById(R.id.recycler_view)) == 1 + 7 }
    }

    /** Football data, lineup and odds: the data tab's sections, the pitch's starters, a starter's card, a company's odds and their history. */
    @Test
    fun lineupAndOdds() {
        val video = openMatch(1)
        tab<FragmentMatchFootballData>(video)
        Screens.waitUntil(15_000, "the football data") { Screens.texts(video).let { t -> t.containsAll(listOf("28", "25", "2026-11-30", "2-1", "切尔西", "德布劳内", "阿斯顿维拉"))
            && t.any { it.startsWith("近3场交锋2胜1平0负进 5球 失2球") } } } // the home team's recent matches, counted for the home team
        val lineup = tab<FragmentMatchFootballLineup>(video)
        Screens.waitUntil(15_000, "the lineup") { Screens.texts(video).containsAll(listOf("阵型：4-3-3", "阵型：4-4-2", "哈兰德", "萨拉赫", "格拉利什", "斯通斯")) }
        (textViews(lineup.requireView().findViewById(R.id.cl_lineup_main)!!).first { it.text == "哈兰德" }.parent as View).performClick()
        Screens.idle(500)
        val card = video.supportFragmentManager.findFragmentByTag("FragmentMatchLineupPlayer") as DialogFragment
        Screens.waitUntil(10_000, "the player's card") { textViews(card.requireView()).map { it.text.toString() }.containsAll(listOf("哈兰德  #9", "前锋  评分 8.1", "射门：4")) }
        card.dismiss()

        val odds = tab<FragmentMatchFootballNumber>(video)
        val handicap = odds.requireView().findViewById<ListView>(R.id.lv_1)!!
        Screens.waitUntil(15_000, "the handicap odds") { handicap.adapter.count == 2 }
        handicap.performItemClick(handicap.getChildAt(1), 1, 1)
        val intent = shadowOf(video).nextStartedActivity
        assertEquals(TabNumberDetailActivity::class.java.name, intent.component!!.className)
        val history = open(TabNumberDetailActivity::class.java, intent)
        Screens.waitUntil(15_000, "Bet365's history") { history.findViewById<ListView>(R.id.lv_data)!!.adapter.count == 2 }
        assertTrue(Screens.texts(history).containsAll(listOf("全场让球指数变化", "0.90", "半球/一球", "0.95")))
    }

    /** Basketball, the away team shown first: the data tab's past meetings, recent matches, comparison and profiles;
     *  the statistics tab's best players, the teams' totals, either team's players. */
    @Test
    fun basketballDataAndStatistics() {
        val nba = openMatch(0)
        val data = tab<FragmentMatchBasketballData>(nba)
        Screens.waitUntil(15_000, "the basketball data") {
            Screens.texts(nba).containsAll(listOf("共3场", "2026-11-20", "110-105", "121-115", "投篮命中率", "49%", "胜率", "62%", "7胜3负")) }
        // the recent matches listed under 湖人 are summed up for 湖人
        data.requireView().findViewById<TextView>(R.id.tv_home_content)!!.text.toString().let { assertTrue(it, it.contains("湖人，胜率")) }
        val stat = tab<FragmentMatchBasketballStat>(nba)
        Screens.waitUntil(15_000, "the statistics") { Screens.texts(nba).containsAll(listOf("得分", "詹姆斯", "#30", "33", "湖人", "勇士", "50")) }
        val players = stat.requireView().findViewById<RecyclerView>(R.id.recycler_content)!!
        assertEquals(listOf("库里", "格林"), textViews(players).filter { it.id == R.id.tv_player_name }.map { it.text.toString() })
        textViews(stat.requireView().findViewById(R.id.tab_layout)!!).first { it.text == "湖人" }.performClick()
        Screens.waitUntil(5_000, "the other team's players") { textViews(players).filter { it.id == R.id.tv_player_name }.map { it.text.toString() } == listOf("詹姆斯", "戴维斯") }
    }

    private fun textViews(v: View): List<TextView> =
        if (v is TextView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) } else emptyList()

    /** The TV button opens the movie part's cast screen with the playing stream's TV url, which a chosen TV plays. */
    @Test
    fun tvCast() {
        val video = openMatch(1)
        Screens.waitUntil(15_000, "the first stream playing") { playing()?.endsWith("/live/5001/hd.m3u8") == true }
        video.findViewById<View>(R.id.iv_suppend)!!.performClick()
        val intent = shadowOf(video).nextStartedActivity
        assertEquals(ScreenCastActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getStringExtra("mediaUrl")!!.endsWith("/live/5001/hd-tv.m3u8"))
        val cast = open(ScreenCastActivity::class.java, intent)
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) // Compose lays out its lists when drawn
        Screens.waitUntil(15_000, "the TVs") { cast.window.decorView.draw(canvas); Screens.texts(cast).any { it.contains("客厅电视") } }
        Screens.click(cast, "客厅电视")
        val sdk = LelinkSourceSDK.getInstance()
        Screens.waitUntil(15_000, "the stream on the TV") { sdk.playing[sdk.devices[0]]?.endsWith("/live/5001/hd-tv.m3u8") == true }
    }
}
