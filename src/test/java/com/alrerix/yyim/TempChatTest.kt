/*
 * Drives a temporary chat with a non-friend until the two become friends, with two peer
 * connections as 400002 and 400004. 400002 sends a card that leads to 400004's profile, and from
 * there to the temp chat screen. Each message is checked on the receiving side: by await on the
 * peer, by the screen's texts in the app. Once the peer accepts the request, 400004 is in the
 * roster, and the next temp message leads to the friend chat after a confirmation.
 */
package com.alrerix.yyim

import android.view.View
import android.widget.TextView
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import com.alrerix.yyim.logic.chat_guest.TempChattingActivity
import com.alrerix.yyim.logic.sns_friend.FriendInfoActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import support.Screens

/** 张伟 (the app, 400001) chats with 赵敏 (400004, a stranger, a plain IM client) from her profile; once they are friends the chat goes on as a friend chat. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class TempChatTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    @Test
    fun aTempChatTurnsIntoAFriendChat() {
        // Both peers stay connected through the whole flow and are closed in reverse order when
        // the blocks end.
        ImPeer("400002").use { lina -> ImPeer("400004").use { min ->
            // her profile, from the contact card 李娜 sends
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            lina.chat("400001", 7, """{"uid":"400004","nickName":"赵敏"}""")
            Screens.waitUntil(5_000, "the card") { Screens.texts(chat).contains("赵敏") }
            // Clicks the main layout of the row that shows the card's nickname.
            ImTestApp.rowView(chat, "赵敏").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val profile = Robolectric.buildActivity(FriendInfoActivity::class.java, ImTestApp.waitForStarted(chat, FriendInfoActivity::class.java)).setup().get()
            Screens.waitUntil(5_000, "her profile") { Screens.texts(profile).contains("赵敏") }
            profile.findViewById<View>(R.id.sns_friend_info_form_temporay_chat_ex_btn)!!.performClick()
            val temp = Robolectric.buildActivity(TempChattingActivity::class.java, ImTestApp.waitForStarted(profile, TempChattingActivity::class.java)).setup().get()
            fun send(text: String) {
                temp.findViewById<TextView>(R.id.temp_chatting_list_view_msgEdit)!!.text = text
                temp.findViewById<View>(R.id.temp_chatting_list_view_sendBtn)!!.performClick()
            }
            // a temp chat both ways
            send("你好，我是张伟")
            // The peer waits for a type 43 message with this text; its cy field must be 1.
            assertEquals(1, min.await(43, "the temp message") { it.str("m") == "你好，我是张伟" }.get("cy").asInt)
            // The reply is type 42, with sender, receiver, cy and nickname in its body.
            min.send("400001", 42, """{"f":"400004","t":"400001","ty":0,"m":"你好呀","cy":1,"nickName":"赵敏"}""")
            Screens.waitUntil(5_000, "her answer") { Screens.texts(temp).containsAll(listOf("你好，我是张伟", "你好呀")) }

            // he asks to be her friend, she accepts
            temp.findViewById<View>(R.id.temp_chatting_list_view_hint_addFriendBtn)!!.performClick()
            ImTestApp.clickInDialog(temp.getString(R.string.sns_friend_request_send_form_submit_btn_txt))
            min.await(7, "the friend request")
            // The acceptance goes to uid "0" and names the requester in srcUserUid; the app must
            // then add 400004 to its roster.
            min.send("0", 8, """{"srcUserUid":"400001","localUserUid":"400004","localUserNickName":"赵敏"}""")
            Screens.waitUntil(5_000, "the new friend") { com.alrerix.yyim.manager.YYIMManager.getIMClientManager().friendsListProvider.isUserInRoster2("400004") }
            // the next message offers the friend chat instead
            send("以后多联系")
            // Confirming the dialog moves the conversation to the friend chat screen for the same
            // user.
            ImTestApp.clickInDialog(temp.getString(R.string.general_ok))
            val friendChat = Robolectric.buildActivity(FriendChattingActivity::class.java, ImTestApp.waitForStarted(temp, FriendChattingActivity::class.java)).setup().get()
            friendChat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "以后多联系"
            friendChat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            // The same text reaching the peer as type 3 shows it left through the friend chat.
            min.await(3, "the friend message") { it.str("m") == "以后多联系" }
        } }
    }
}
