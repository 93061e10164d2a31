/*
 * Drives group chat 100001 end to end, with the app signed in as 400002 and ImPeer clients for
 * 400001 and 400003. Each test first has a peer post into the group, then calls openGroup, which
 * logs in, waits for the group on MainActivity and opens GroupChattingActivity from there.
 * Outgoing group messages are checked on each peer as type-45 packets. Wallet claims and member
 * notices are driven through rest, which posts to the IM REST endpoint the way another member's
 * app would.
 */
package com.alrerix.yyim

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.yyim.logic.chat_group.GroupChattingActivity
import com.alrerix.yyim.logic.main.MainActivity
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

/** The group 周末球迷群 as 李娜 (the app, 400002) with 张伟 (its owner, 400001) and 王强 (400003), plain IM clients. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class GroupChatTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /**
     * The group's id, used as the target of peer messages and as the key for the checker, config
     * and group lookups.
     */
    private val gid = "100001"

    private fun openGroup(): GroupChattingActivity {
        val login = ImTestApp.login("13800000002", "123456")
        // login returns the login screen; MainActivity is built from the intent it starts once
        // login succeeds.
        val main = Robolectric.buildActivity(MainActivity::class.java, ImTestApp.waitForStarted(login, MainActivity::class.java)).setup().get()
        // Screens.click finds the group by its text, so the wait makes sure the row is on screen
        // first.
        Screens.waitUntil(10_000, "the group in the alarms") { Screens.texts(main).contains("周末球迷群") }
        Screens.click(main, "周末球迷群")
        val chat = Robolectric.buildActivity(GroupChattingActivity::class.java, ImTestApp.waitForStarted(main, GroupChattingActivity::class.java)).setup().get()
        Screens.idle(300)
        return chat
    }

    private fun send(chat: GroupChattingActivity, text: String) {
        chat.findViewById<TextView>(R.id.multi_chatting_list_view_msgEdit)!!.text = text
        chat.findViewById<View>(R.id.multi_chatting_list_view_sendBtn)!!.performClick()
    }

    @Test
    fun sendReceiveAtReplyAndMute() {
        // The nested use blocks close both peers, inner one first, even when an assertion fails.
        ImPeer("400001").use { wei -> ImPeer("400003").use { qiang ->
            wei.chat(gid, 0, "今晚八点训练", typeu = 44, cy = 2)
            val chat = openGroup()
            Screens.waitUntil(5_000, "his message") { Screens.texts(chat).contains("今晚八点训练") }
            // sent to each other member
            send(chat, "收到")
            // Both other members must get the text as a type-45 packet with "f" equal to the
            // sender 400002, which shows it went to each member.
            for (peer in listOf(wei, qiang)) peer.await(45, "the text") { it.str("m") == "收到" && it.str("f") == "400002" }
            Screens.waitUntil(5_000, "the sent row") { Screens.texts(chat).contains("收到") }
            // reply to 王强
            qiang.chat(gid, 0, "好的", typeu = 44, cy = 2)
            Screens.waitUntil(5_000, "his answer") { Screens.texts(chat).contains("好的") }
            ImTestApp.longPressRow(chat, "好的")
            ImTestApp.clickInPopup("回复")
            send(chat, "辛苦")
            // Every member receives the reply, so waiting on 400001 also catches the reply to
            // 400003. It is ty 11 with the same from/to JSON as in one-to-one chats.
            val reply = com.google.gson.JsonParser.parseString(wei.await(45, "the reply") { it.get("ty").asInt == 11 }.str("m")).asJsonObject
            assertEquals("好的", reply.getAsJsonObject("from").str("text"))
            assertEquals("辛苦", reply.getAsJsonObject("to").str("text"))
            // The emptied input shows the reply was sent and its state cleared.
            Screens.waitUntil(5_000, "the sent reply") { Screens.texts(chat).contains("辛苦") && chat.findViewById<TextView>(R.id.multi_chatting_list_view_msgEdit)!!.text.isEmpty() }

            // (three messages within 6 s hold the next back for 10 s)
            val flood = com.alrerix.yyim.logic.chat_group.impl.ProhibitSpeechCheckerProvider.getInstance().getChecker(gid)
            // Polls this group's anti-flood checker until its hold lifts, since a held send would
            // keep the @ message below from going out; 15 s covers the full hold.
            Screens.waitUntil(15_000, "the anti-flood hold to lift") { !flood.isProhibit() }
            // @ a member: "@" lists them, the one picked goes with the text
            val members = chat.findViewById<RecyclerView>(R.id.rv_at_list)!!
            // Cast to a star-projected adapter just to read its data, whose entries are
            // GroupMemberEntity2.
            val adapter = members.adapter as com.chad.library.adapter.base.BaseQuickAdapter<*, *>
            Screens.waitUntil(5_000, "the members") { adapter.data.isNotEmpty() }
            chat.findViewById<android.widget.EditText>(R.id.multi_chatting_list_view_msgEdit)!!.setText("@")
            Screens.waitUntil(5_000, "the member list") { members.isShown && Screens.texts(chat).contains("王强") }
            // at is an index into the adapter's data, and the child at the same index is passed
            // below, which assumes the list shows every member from the top.
            val at = adapter.data.indexOfFirst { (it as com.alrerix.yyim.bean.GroupMemberEntity2).nickname == "王强" }
            // Calls the adapter's setOnItemClick by reflection with the row view and its position,
            // as a tap would, which puts the mention into the input.
            org.robolectric.util.ReflectionHelpers.callInstanceMethod<Unit>(adapter, "setOnItemClick",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(View::class.java, members.getChildAt(at)),
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Int::class.java, at))
            chat.findViewById<android.widget.EditText>(R.id.multi_chatting_list_view_msgEdit)!!.append(" 带上球")
            chat.findViewById<View>(R.id.multi_chatting_list_view_sendBtn)!!.performClick()
            // An @ message goes out as ty 12, and its JSON keeps the whole typed text, "@王强 带上球",
            // as origin_text.
            val atMsg = qiang.await(45, "the @") { it.get("ty").asInt == 12 }
            val meta = com.google.gson.JsonParser.parseString(atMsg.str("m")).asJsonObject
            assertEquals("@王强 带上球", meta.str("origin_text"))

            // muted in the group (typeu 101 from the server): nothing more is sent
            wei.send("0", 60, """{"gid":"$gid","forbidStatus":"2"}""")
            Screens.waitUntil(5_000, "the mute") { com.alrerix.yyim.logic.chat_root.config.GroupConfig.isUserInGroupNoSay(gid) }
            send(chat, "还能说话吗")
            // The app refuses the send with this toast instead of sending.
            assertEquals("您已被禁言，不能发送消息!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
            Screens.idle(1000)
            // After a second of idle, none of 400001's received packets contains the text, so
            // nothing left the app.
            assertTrue(wei.received.none { it.get("dataContent").asString.contains("还能说话吗") })
        } }
    }

    /** Posts [data] to the IM REST server as the call [ids] ("processor/job/action"), as another member's app would. */
    private fun rest(ids: String, data: String): String {
        // Destructuring takes the first three parts: "1018/29/43" gives processorId 1018,
        // jobDispatchId 29 and actionId 43. Fewer than three parts throws. The parts go into the
        // JSON unquoted, so each must be a number.
        val (p, j, a) = ids.split("/")
        // JsonPrimitive turns data into a quoted and escaped JSON string, so newData holds the
        // JSON as text and not as a nested object.
        val body = """{"processorId":$p,"jobDispatchId":$j,"actionId":$a,"newData":${com.google.gson.JsonPrimitive(data)}}"""
        // The call is synchronous, and the response text is returned so callers can check it, as
        // with the claimed amount below.
        return okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(standin.StandIns.im.rest.rootUrl + "rest_post")
            .post(okhttp3.RequestBody.create(null, body)).build()).execute().body!!.string()
    }

    @Test
    fun redPacketsAndNotices() {
        ImPeer("400001").use { wei -> ImPeer("400003").use { qiang ->
            wei.chat(gid, 0, "发红包啦", typeu = 44, cy = 2)
            val chat = openGroup()
            val wallet = standin.StandIns.im.rest.groupsAndWallet
            // the wallet can't be paid here: the red packet screen is refused, nothing is sent
            chat.findViewById<View>(R.id.chatting_list_view_red_pak_Btn)!!.performClick()
            // The red-packet button starts ReRedPakActivity for a result, and its intent is kept
            // so the later result answers that same request.
            val paying = org.robolectric.Shadows.shadowOf(chat).nextStartedActivityForResult
            val redPak = Robolectric.buildActivity(com.alrerix.yyim.logic.chat_root.ReRedPakActivity::class.java, paying.intent).setup().get()
            redPak.findViewById<View>(R.id.re_red_pak_submitBtn)!!.performClick()
            // Submitting can't pay here, so the screen ends with RESULT_CANCELED and no red packet
            // is sent.
            assertEquals(android.app.Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(redPak).resultCode)
            // paid by the test: the red packet goes to the group
            val mine = wallet.pay("400002", "10.00", 2, "周末快乐")
            org.robolectric.Shadows.shadowOf(chat).receiveResult(paying.intent, android.app.Activity.RESULT_OK, android.content.Intent().putExtra("walletId", mine))
            // Each peer must receive a ty-10 message whose JSON walletId is this packet's.
            for (peer in listOf(wei, qiang)) assertEquals(mine, com.google.gson.JsonParser.parseString(peer.await(45, "the red packet") { it.get("ty").asInt == 10 }.str("m")).asJsonObject.str("walletId"))

            // 王强's, claimed here: half of it; the second claim (张伟's) empties it and 王强 is told
            val his = wallet.pay("400003", "6.00", 2, "恭喜发财")
            qiang.chat(gid, 10, """{"walletId":"$his","userId":"400003","amount":"6.00","walletType":"1","num":"2","description":"恭喜发财","nickname":"王强","headUrl":""}""", typeu = 44, cy = 2)
            Screens.waitUntil(5_000, "his red packet") { Screens.texts(chat).contains("恭喜发财") }
            ImTestApp.rowView(chat, "恭喜发财").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val open = Robolectric.buildActivity(com.alrerix.yyim.logic.chat_root.GetRedPakActivity::class.java,
                ImTestApp.waitForStarted(chat, com.alrerix.yyim.logic.chat_root.GetRedPakActivity::class.java)).setup().get()
            open.findViewById<View>(R.id.iv_open_red_pak)!!.performClick()
            Screens.waitUntil(5_000, "the amount") { open.findViewById<TextView>(R.id.tv_red_pak_money)!!.text.toString() == "3.00" }
            // The second claim, by 400001 through REST action 43, also returns 3.00 and empties
            // the packet; 400003 is then told with a type-87 packet naming its walletId.
            assertTrue(rest("1018/29/43", """{"walletId":"$his","userId":"400001"}""").contains("3.00"))
            qiang.await(87, "the red packet emptied") { it.str("walletId") == his }

            // notices: renamed, invited, removed, dismissed
            rest("1016/24/8", """{"gid":"$gid","group_name":"周末足球群","modify_by_uid":"400001","modify_by_nickname":"张伟"}""")
            rest("1016/24/24", """{"src_from":"0","invite_uid":"400001","invite_nickname":"张伟","invite_to_gid":"$gid","members":[{"user_uid":"400004"}]}""")
            rest("1016/24/23", """{"del_opr_uid":"400001","del_opr_nickname":"张伟","gid":"$gid","members":[{"user_uid":"400003"}]}""")
            rest("1016/24/26", """{"owner_uid":"400001","owner_nickname":"张伟","g_id":"$gid"}""")
            Screens.waitUntil(10_000, "the notices") { ImTestApp.rows(chat).map { it.text }.containsAll(listOf("\"张伟\"修改群名为\"周末足球群\"", "\"张伟\"邀请\"赵敏\"加入了群聊",
                "\"王强\"被\"张伟\"移出了群聊", "本群已被群主解散")) }
            // The removed member gets a type-49 packet.
            qiang.await(49, "his removal")
            // After the dismissal, the group is dropped from groupsProvider, so looking it up
            // gives null.
            Screens.waitUntil(5_000, "the group gone") { com.alrerix.yyim.manager.YYIMManager.getIMClientManager().groupsProvider.getGroupInfoByGid(gid) == null }
        } }
    }
}
