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
import org.robolectric.Shadows.shadowOf
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.alrerix.yyim.logic.chat_root.SendMultiImgActivity
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity
import standin.StandIns
import support.Screens
import com.alrerix.yyim.logic.chat_root.TopMsgListActivity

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

    @Test
    fun revokeResendAndPin() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            fun send(text: String) {
                chat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = text
                chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            }
            send("发错了")
            lina.await(3, "the text") { it.str("m") == "发错了" }
            Screens.waitUntil(5_000, "the row") { Screens.texts(chat).contains("发错了") }
            // revoke it: 李娜 is told (ty 91 naming its fingerprint); both rows show it as revoked
            ImTestApp.longPressRow(chat, "发错了")
            ImTestApp.clickInPopup("撤回消息")
            val revoke = lina.await(3, "the revoke") { it.get("ty").asInt == 91 }
            val sentFp = ImTestApp.rows(chat).first { it.msgType == 91 }.fingerPrintOfProtocal
            assertEquals(sentFp, com.google.gson.JsonParser.parseString(revoke.str("m")).asJsonObject.str("fpForMessage"))
            Screens.waitUntil(5_000, "the revoked row") { Screens.texts(chat).contains("你撤回了一条消息") && !Screens.texts(chat).contains("发错了") }
            // 李娜 revokes one of hers
            val herFp = lina.chat("400001", 0, "不算数")
            Screens.waitUntil(5_000, "her text") { Screens.texts(chat).contains("不算数") }
            lina.chat("400001", 91, """{"uid":"400002","nickName":"李娜","fpForMessage":"$herFp"}""")
            Screens.waitUntil(5_000, "her revoke") { Screens.texts(chat).contains("\"李娜\" 撤回了一条消息") && !Screens.texts(chat).contains("不算数") }
            assertEquals(91, ImTestApp.storedMessages("400002").first { it.fingerPrintOfProtocal == herFp }.msgType)

            // a message lost on the way shows as failed; resent, it arrives under the same fingerprint
            StandIns.im.socket.losing += "400001"
            send("再发一次")
            val failedMark = { ImTestApp.rowView(chat, "再发一次").findViewById<View>(R.id.mv_chat_send_faild)!! }
            Screens.waitUntil(20_000, "the failed mark") { failedMark().isShown }
            StandIns.im.socket.losing.clear()
            val failed = ImTestApp.rows(chat).last()
            failedMark().performClick()
            ImTestApp.clickInDialog(chat.getString(R.string.general_ok))
            lina.await(3, "the resent text") { it.str("m") == "再发一次" }
            assertEquals(failed.fingerPrintOfProtocal, lina.lastFp)
            Screens.waitUntil(5_000, "the sent mark") { failed.sendStatus == 1 && !failedMark().isShown }

            // pin it: the banner shows it, 李娜 is told, and the pinned list shows it
            ImTestApp.longPressRow(chat, "再发一次")
            ImTestApp.clickInPopup("置顶消息")
            Screens.waitUntil(5_000, "the banner") { Screens.texts(chat).containsAll(listOf("置顶消息 #1", "再发一次")) }
            lina.await(102, "the pin notice") { it.str("raw") == "400001_400002" }
            chat.findViewById<View>(R.id.iv_pin_top_msg)!!.performClick()
            val top = Robolectric.buildActivity(TopMsgListActivity::class.java, ImTestApp.waitForStarted(chat, TopMsgListActivity::class.java)).setup().get()
            Screens.waitUntil(5_000, "the pinned list") { Screens.texts(top).contains("再发一次") }
        }
    }

    @Test
    fun photosBothWaysAndSeveralWithText() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // a photo from the camera, previewed and sent: uploaded to COS, then its name goes to 李娜
            ImTestApp.clickMore(chat, "拍照")
            ImTestApp.answer(chat, android.content.Intent().putExtra("data", ImTestApp.bitmap(64, 48)))
            val preview = Robolectric.buildActivity(PreviewAndSendActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
            preview.findViewById<View>(R.id.widget_title_right_generalBtn)!!.performClick()
            val name = lina.await(3, "the photo") { it.get("ty").asInt == 1 }.str("m")
            assertTrue(StandIns.cos.objects.containsKey("im-APPID/message/$name"))
            // hers: read back from COS under its name
            StandIns.cos.putMessageFile("lina.png", ImTestApp.png())
            lina.chat("400001", 1, "lina.png")
            Screens.waitUntil(5_000, "her photo read back") { "im-APPID/message/lina.png" in StandIns.cos.reads }

            // two photos from the gallery with a line of text: one message of both
            chat.findViewById<View>(R.id.chatting_list_view_imgBtn)!!.performClick()
            val picked = (1..2).map { n -> java.io.File(chat.cacheDir, "pick$n.png").apply { writeBytes(ImTestApp.png(n * 10)) } }
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(picked.map { LocalMedia.generateLocalMedia(chat, it.path) }))
            val multi = Robolectric.buildActivity(SendMultiImgActivity::class.java, ImTestApp.waitForStarted(chat, SendMultiImgActivity::class.java)).setup().get()
            multi.findViewById<TextView>(R.id.msg_edit)!!.text = "两张图"
            multi.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            val meta = com.google.gson.JsonParser.parseString(lina.await(3, "the photos") { it.get("ty").asInt == 13 }.str("m")).asJsonObject
            assertEquals("两张图", meta.str("text"))
            val files = meta.getAsJsonArray("files").map { it.asJsonObject.str("fileMd5") }
            assertEquals(2, files.size)
            assertTrue(files.all { StandIns.cos.objects.containsKey("im-APPID/message/$it") })
            Screens.waitUntil(5_000, "the row") { Screens.texts(chat).contains("两张图") }
        }
    }
}
