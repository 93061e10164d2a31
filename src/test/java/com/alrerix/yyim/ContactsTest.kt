/*
 * Robolectric tests that drive the contacts screens end to end. Each test logs in to the main
 * screen, clicks through activities and waits until the server-side store, the client roster or
 * the screen shows the change. Robolectric does not run an activity just because a click started
 * it, so next takes the started intent and builds the target activity from it before the test goes
 * on. Every read of the store happens inside synchronized(store).
 */
package com.alrerix.yyim

import android.app.Activity
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView
import com.alrerix.yyim.eva.widget.ActivityRoot
import com.alrerix.yyim.logic.sns_friend.ChatInfoActivity
import com.alrerix.yyim.logic.sns_friend.FindFriendFormActivity
import com.alrerix.yyim.logic.sns_friend.FriendInfoActivity
import com.alrerix.yyim.logic.sns_friend.FriendRemarkEditActivity
import com.alrerix.yyim.logic.sns_friend.FriendReqProcessActivity
import com.alrerix.yyim.logic.sns_friend.FriendsReqListActivity
import com.alrerix.yyim.manager.YYIMManager
import com.alrerix.yyim.utils.IntentFactory
import com.alrerix.yyim.utils.PreferencesToolkits
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import support.Screens

/** The friend list, friend requests, finding a friend, the profile, remark and delete; a friend's chat info. */
@RunWith(RobolectricTestRunner::class)
class ContactsTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    private val store get() = StandIns.im.store
    /**
     * Server-side friends of uid as a set of uids; the second part of each pair, the remark per
     * the check further down, is dropped.
     */
    private fun friends(uid: String) = synchronized(store) { store.friendsOf(uid).map { it.first }.toSet() }
    /**
     * The client's own roster as a set of uids, compared against friends() so both sides are
     * checked.
     */
    private fun roster() = YYIMManager.getIMClientManager().friendsListProvider.getRosterData(null, false).dataList.map { it.user_uid }.toSet()

    /** Opens the screen of [type] that [from] starts. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    /**
     * One long flow whose steps depend on order: the random search near the end expects the friend
     * deleted here to appear again and the request accepted here to keep 400004 out.
     */
    @Test
    fun friendListRequestsFindProfileRemarkAndDelete() {
        val main = ImTestApp.loginToMain()
        // Tab 1 is the friends tab, which holds the entries clicked below.
        main.switchTab(1)
        Screens.waitUntil(5_000, "the friends") { Screens.texts(main).contains("李娜") }
        // Taken once in screen order, so comparing indexOf positions checks where each label is
        // drawn.
        val texts = Screens.texts(main)
        // under the letters of their names' pinyin: 李娜 under L, 强哥 (the remark of 王强) under Q
        assertTrue(texts.toString(), texts.indexOf("L") < texts.indexOf("李娜") && texts.indexOf("李娜") < texts.indexOf("Q") && texts.indexOf("Q") < texts.indexOf("强哥"))

        // finding a user by phone opens the profile; a friend request goes to her
        val zhao = findUser(main, "61000004")
        // The profile found belongs to user 400004, as the request check below shows.
        assertEquals("赵敏", zhao.findViewById<TextView>(R.id.sns_friend_info_form_nickNameView)!!.text.toString())
        zhao.findViewById<TextView>(R.id.sns_friend_info_form_addFriendBtn)!!.performClick()
        (ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.sns_friend_request_send_form_editSaySomthing) as EditText).setText("我是张伟")
        ImTestApp.clickInDialog("发送")
        // The request counts as sent once the store holds its sender, receiver and the typed note.
        Screens.waitUntil(5_000, "the request at the server") { synchronized(store) { store.friendRequests.any { it.from == "400001" && it.to == "400004" && it.desc == "我是张伟" } } }

        // 赵敏's own request, accepted: both rosters have the other
        Screens.click(main, "新的朋友")
        // The row clicked is 400004's own pending request, which is already there at login.
        val requests = next(main, FriendsReqListActivity::class.java)
        ImTestApp.clickRow(requests, "赵敏")
        val process = next(requests, FriendReqProcessActivity::class.java)
        process.findViewById<TextView>(R.id.sns_friend_request_process_form_agreeBtn)!!.performClick()
        // The client roster is polled first; by then the server's list for 400004 must already
        // hold 400001.
        Screens.waitUntil(10_000, "the new friend") { "400004" in roster() }
        assertTrue("400001" in friends("400004"))

        // 李娜's profile: a remark, then deleting her
        val li = findUser(main, "13800000002")
        // The remark button is on the profile of an existing friend.
        li.findViewById<TextView>(R.id.sns_friend_list_form_item_setRemarkBtn)!!.performClick()
        val remark = next(li, FriendRemarkEditActivity::class.java)
        remark.findViewById<TextView>(R.id.sns_friend_remark_edit_form_remarkView)!!.text = "娜娜"
        // The title bar's right button saves the remark.
        remark.customeTitleBar.rightGeneralButton.performClick()
        // The store keeps the remark as the second part of the friend pair.
        Screens.waitUntil(5_000, "the remark") { synchronized(store) { store.friendsOf("400001").any { it == "400002" to "娜娜" } } }
        // On the profile, the right button opens the popup whose delete entry is clicked, then
        // confirmed with the yes button.
        li.customeTitleBar.rightGeneralButton.performClick()
        shadowOf(ImTestApp.app).latestPopupWindow.contentView.findViewById<TextView>(R.id.sns_friend_info_popmenu_dialog_btn_delete)!!.performClick()
        ImTestApp.clickInDialog(li.getString(R.string.general_yes))
        Screens.waitUntil(5_000, "the deletion") { "400002" !in roster() }
        // The server's list for 400001 loses 400002 too, not only the client roster.
        assertFalse("400002" in friends("400001"))
        // and back to the main screen
        assertEquals(com.alrerix.yyim.logic.main.MainActivity::class.java.name, li.packageManager.resolveActivity(shadowOf(li).nextStartedActivity, 0)!!.activityInfo.name)

        // a random search finds users who aren't friends: 李娜 again, not 赵敏
        Screens.click(main, "添加好友")
        val random = next(main, FindFriendFormActivity::class.java)
        // In random mode the search ignores the text box.
        random.findViewById<TextView>(R.id.sns_add_friend_form_random_search_radio)!!.performClick()
        random.findViewById<TextView>(R.id.sns_add_friend_form_search_btn)!!.performClick()
        val found = next(random, com.alrerix.yyim.logic.sns_friend.FindFriendResultActivity2::class.java)
        Screens.waitUntil(5_000, "the users found") { Screens.texts(found).contains("李娜") }
        // 400004, a friend since the request accepted above, must not be listed.
        assertFalse(Screens.texts(found).contains("赵敏"))
        Screens.click(found, "李娜")
        // Only the start of the profile screen is checked; that screen isn't built.
        ImTestApp.waitForStarted(found, FriendInfoActivity::class.java)

        // a mail no account has: an invitation goes out
        Screens.click(main, "添加好友")
        val find = next(main, FindFriendFormActivity::class.java)
        // An address that belongs to no account, so the search shows the not-exist prompt.
        find.findViewById<TextView>(R.id.sns_add_friend_form_strict_uidEdit)!!.text = "qiumi@example.com"
        find.findViewById<TextView>(R.id.sns_add_friend_form_search_btn)!!.performClick()
        // The prompt is matched through its string resource, so the check follows the app's own
        // text.
        Screens.waitUntil(5_000, "the not-found prompt") { ImTestApp.dialogTexts().any { it.contains(find.getString(R.string.sns_find_firend_form_mail_not_exist)) } }
        ImTestApp.clickInDialog(find.getString(R.string.sns_find_firend_form_invite_uid))
        val invite = next(find, com.alrerix.yyim.logic.sns_friend.InviteFriendActivity::class.java)
        invite.findViewById<TextView>(R.id.invite_friend_form_sendBtn)!!.performClick()
        // The invitation is found in the store's mail log by its receiver field.
        Screens.waitUntil(5_000, "the invitation") { synchronized(store) { store.mails.any { it.get("receiver_mail").asString == "qiumi@example.com" } } }
    }

    @Test
    fun chatInfoMutesPinsAndClearsAFriendsChat() {
        // Opens the same chat-info screen the friend chat's title button opens, started directly
        // with 400002's uid and name.
        val main = ImTestApp.loginToMain()
        // Waiting for the offline message first means there is history to clear further down.
        Screens.waitUntil(10_000, "李娜's message") { Screens.texts(main).contains("八点老地方见") }
        // what the friend chat's title button starts (the chat screen itself is tested in FriendChatTest)
        main.startActivity(IntentFactory.createChatInfoIntent(main, "400002", "李娜", null))
        val info = next(main, ChatInfoActivity::class.java)
        assertTrue(Screens.texts(info).contains("李娜"))

        // The mute button toggles: the first tap mutes at the server and turns the local tone off,
        // and the second tap further down undoes both.
        info.findViewById<TextView>(R.id.sns_chat_info_activity_msgNoPromtBtn)!!.performClick()
        Screens.waitUntil(5_000, "the mute at the server") { synchronized(store) { ("400001" to "400002") in store.muted } }
        assertFalse(PreferencesToolkits.isChatMsgToneOpen(info, "400002"))
        info.findViewById<TextView>(R.id.sns_chat_info_activity_topBtn)!!.performClick()
        // Pinning is checked in the client's alarms provider right after the click, with no wait.
        assertTrue(YYIMManager.getIMClientManager().alarmsProvider.isAlwaysTop4Single("400002"))

        // Clearing asks for confirmation first; afterwards the main screen's list no longer shows
        // the message.
        info.findViewById<TextView>(R.id.sns_chat_info_activity_clearMsgHistoryBtn)!!.performClick()
        ImTestApp.clickInDialog(info.getString(R.string.general_clear))
        Screens.waitUntil(5_000, "the chat cleared") { !Screens.texts(main).contains("八点老地方见") }
        // a second tap lets her messages sound again
        info.findViewById<TextView>(R.id.sns_chat_info_activity_msgNoPromtBtn)!!.performClick()
        Screens.waitUntil(5_000, "the unmute at the server") { synchronized(store) { ("400001" to "400002") !in store.muted } }
        assertTrue(PreferencesToolkits.isChatMsgToneOpen(info, "400002"))
    }

    /** Looks [phone] up on the find-friend screen (from the friends tab) and opens the profile found. */
    private fun findUser(main: Activity, phone: String): FriendInfoActivity {
        // Starts from the main screen's add-friend entry, so the main screen must be on the
        // friends tab, as after switchTab(1).
        Screens.click(main, "添加好友")
        val find = next(main, FindFriendFormActivity::class.java)
        find.findViewById<TextView>(R.id.sns_add_friend_form_strict_uidEdit)!!.text = phone
        find.findViewById<TextView>(R.id.sns_add_friend_form_search_btn)!!.performClick()
        // A strict search with a match opens the profile straight away, with no result list in
        // between.
        return next(find, FriendInfoActivity::class.java)
    }
}
