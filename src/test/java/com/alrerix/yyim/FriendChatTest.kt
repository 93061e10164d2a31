package com.alrerix.yyim

import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.alrerix.yyim.bean.Message2
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import support.Screens

/** Issue 11, job 1: 1:1 chat between 张伟 (the app, 400001) and 李娜 (a plain IM client, 400002). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class FriendChatTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    @Test
    fun textEmojiReplyAndReadReceipts() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // text with a face picked from the face board
            chat.findViewById<android.widget.EditText>(R.id.chatting_list_view_msgEdit)!!.apply { setText("你好"); setSelection(2) }
            chat.findViewById<View>(R.id.chatting_list_view_openFaceBtn)!!.performClick()
            Screens.idle(200)
            val faces = ImTestApp.views(chat.findViewById(R.id.i_faceboard)!!).filterIsInstance<GridView>().first { it.isShown }
            faces.performItemClick(null, 0, 0)
            chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            val sent = lina.await(3, "the text") { it.str("m") == "你好[/weixiao]" }
            assertEquals(0, sent.get("ty").asInt)
            Screens.waitUntil(5_000, "the sent row") { Screens.texts(chat).contains("你好[/weixiao]") }

            // 李娜's answer shows; the app tells her it was read (typeu 84)
            lina.chat("400001", 0, "收到了[/zan]")
            Screens.waitUntil(5_000, "the answer") { Screens.texts(chat).any { it.startsWith("收到了") } }
            lina.await(84, "the read receipt") { it.str("targetId") == "400001" }
            // 李娜 reads 张伟's message: it shows as read
            lina.send("0", 84, """{"type":"1","userId":"400002","targetId":"400001","time":"${System.currentTimeMillis()}","fingerprint":"x"}""")
            Screens.waitUntil(5_000, "the read mark") { Screens.texts(chat).contains("已读") }

            // reply to her message: long press, 回复, type, send
            ImTestApp.longPressRow(chat, "收到了[/zan]")
            ImTestApp.clickInPopup("回复")
            assertEquals("收到了[/zan]", chat.findViewById<TextView>(R.id.tv_replay_src_content)!!.text.toString())
            chat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "那就好"
            chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            val reply = lina.await(3, "the reply") { it.get("ty").asInt == 11 }
            val meta = com.google.gson.JsonParser.parseString(reply.str("m")).asJsonObject
            assertEquals("收到了[/zan]", meta.getAsJsonObject("from").str("text"))
            assertEquals("那就好", meta.getAsJsonObject("to").str("text"))
            Screens.waitUntil(5_000, "the reply row") { Screens.texts(chat).containsAll(listOf("那就好", "收到了[/zan]", "李娜")) }
        }
    }
}
