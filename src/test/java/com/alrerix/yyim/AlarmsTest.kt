package com.alrerix.yyim

import android.view.ViewGroup
import android.widget.TextView
import com.alrerix.yyim.manager.YYIMManager
import com.alrerix.yyim.sqlite.AlarmsHistoryTable
import com.alrerix.yyim.sqlite.ChatHistoryTable
import com.alrerix.yyim.logic.sns_friend.ChatInfoActivity
import com.alrerix.yyim.utils.IntentFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import standin.StandIns
import support.Screens

/** After login the roster, groups and offline messages are fetched and stored; the alarms list shows them, the tab badge their unread count. */
@RunWith(RobolectricTestRunner::class)
class AlarmsTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    @Test
    fun offlineMessagesShowInTheAlarmsListWithTheirUnreadCounts() {
        val main = ImTestApp.loginToMain()
        Screens.waitUntil(10_000, "the offline messages and the request in the alarms list") { Screens.texts(main).containsAll(listOf("八点老地方见", "王强说: 周六的球场订好了", "赵敏请求添加您为好友")) }
        val texts = Screens.texts(main)
        // one row per friend, group and the friend requests, each with its unread count; the tab badge sums them
        for (row in listOf(listOf("周末球迷群", "王强说: 周六的球场订好了", "1"), listOf("李娜", "八点老地方见", "2"), listOf("新的朋友", "赵敏请求添加您为好友", "1"))) {
            val at = texts.indexOf(row[0])
            assertTrue("$row in $texts", at >= 0 && texts.subList(at, at + 5).containsAll(row))
        }
        val badge = main.findViewById<ViewGroup>(R.id.main_activity_tab_alarms_badge)!!
        // (the badge follows the list: its unread count is posted after the list has been shown)
        Screens.waitUntil(5_000, "the badge's 4") { texts(badge) == "4" }

        val imc = YYIMManager.getIMClientManager()
        assertEquals(2, imc.friendsListProvider.size())
        assertEquals("周末球迷群", imc.groupsProvider.getGroupInfoByGid("100001").g_name)
        // the app acked, once it has stored them, the offline messages (typeu 79): the server keeps none for it
        Screens.waitUntil(5_000, "the ack") { synchronized(StandIns.im.store) { StandIns.im.store.offline.none { it.to == "400001" } } }
        val stored = ChatHistoryTable.getInstance(ImTestApp.app).run { open(); findHistory("400001", "400002", null).also { close() } }
        assertEquals(listOf("八点老地方见", "今晚一起看欧冠吗？"), stored.map { it.text })

        // logged in again after a restart (the IM part started anew, the server going on): the friend request, still pending, counts once
        ImTestApp.stop()
        YYIMManager.init(ImTestApp.app)
        val again = ImTestApp.loginToMain()
        Screens.waitUntil(10_000, "the requests queried") { synchronized(StandIns.im.store) { "400001" !in StandIns.im.store.justLoggedIn } }
        Screens.idle(500)
        assertEquals("4", texts(again.findViewById<ViewGroup>(R.id.main_activity_tab_alarms_badge)!!))

        // her chat pinned on its info screen stays pinned when her next message comes offline
        again.startActivity(IntentFactory.createChatInfoIntent(again, "400002", "李娜", null))
        Robolectric.buildActivity(ChatInfoActivity::class.java, ImTestApp.waitForStarted(again, ChatInfoActivity::class.java)).setup().get()
            .findViewById<TextView>(R.id.sns_chat_info_activity_topBtn)!!.performClick()
        ImTestApp.stop()
        Screens.waitUntil(5_000, "logged out") { synchronized(StandIns.im.store) { !StandIns.im.store.isOnline("400001") } }
        ImPeer("400002").use { it.chat("400001", 0, "记得带球") }
        Screens.waitUntil(5_000, "her message kept") { synchronized(StandIns.im.store) { StandIns.im.store.offline.any { it.m == "记得带球" } } }
        Screens.idle(2_000) // (the app asks for offline messages at most once in 2 s)
        YYIMManager.init(ImTestApp.app)
        val third = ImTestApp.loginToMain()
        Screens.waitUntil(10_000, "her offline message") { Screens.texts(third).contains("记得带球") }
        val pinned = AlarmsHistoryTable.getInstance(ImTestApp.app).run { open(); findHistory(AlarmsHistoryTable.FindHistotyType.OnlyAlwaysTopRecords).also { close() } }
        assertEquals(listOf("400002" to "记得带球"), pinned.map { it.dataId to it.alarmContent })
    }

    /** Chats are kept in SQLite and shown again when the chat reopens, in a new process too; the alarms list shows the latest message and its unread count. */
    @Test
    fun chatHistoryComesBackAndTheAlarmsShowTheLatest() {
        ImPeer("400002").use { lina ->
            val main = ImTestApp.loginToMain()
            Screens.waitUntil(10_000, "the offline messages in the alarms") { row(main, "李娜").containsAll(listOf("八点老地方见", "2")) }
            Screens.click(main, "李娜")
            val chat = Robolectric.buildActivity(FriendChattingActivity::class.java, ImTestApp.waitForStarted(main, FriendChattingActivity::class.java)).setup()
            chat.get().findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "明天见"
            chat.get().findViewById<android.view.View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            lina.await(3, "the text") { it.str("m") == "明天见" }
            lina.chat("400001", 0, "不见不散")
            Screens.waitUntil(5_000, "her answer") { Screens.texts(chat.get()).contains("不见不散") }
            chat.pause().stop().destroy()
            // with the chat closed: her next message is the alarm's latest, with one unread
            lina.chat("400001", 0, "记得带球")
            Screens.waitUntil(10_000, "the latest in the alarms") { row(main, "李娜").containsAll(listOf("记得带球", "1")) }
        }
        // a new process on the same storage: the alarms and the chat come back from SQLite
        ImTestApp.stop()
        ImTestApp.start()
        val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
        // (each row at its sender's time: this device's for its own, the server's for hers)
        Screens.waitUntil(5_000, "the history") { ImTestApp.rows(chat).map { it.text }.toSet() == setOf("今晚一起看欧冠吗？", "八点老地方见", "明天见", "不见不散", "记得带球") }
    }

    private fun row(main: android.app.Activity, title: String): List<String> = Screens.texts(main).let { t -> t.indexOf(title).let { if (it < 0) emptyList() else t.subList(it, minOf(t.size, it + 5)) } }

    private fun texts(v: android.view.View): String = when (v) {
        is TextView -> if (v.isShown) v.text.toString() else ""
        is ViewGroup -> (0 until v.childCount).joinToString("") { texts(v.getChildAt(it)) }
        else -> ""
    }
}
