/*
 * Seeds the store with extra groups and an offline message before login, then searches from the
 * main screen's title bar and follows each kind of result into its chat. One SearchMainActivity is
 * reused for three keywords. The group, friend and message results are each checked by the intent
 * that opens the chat. The tall screen qualifier lets every result row lay out, so Screens.texts
 * and Screens.click can reach them.
 */
package com.alrerix.yyim

import android.app.Activity
import android.content.Intent
import com.alrerix.yyim.eva.widget.SearchInputView
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import com.alrerix.yyim.logic.chat_group.GroupChattingActivity
import com.alrerix.yyim.logic.search.SearchGroupsActivity
import com.alrerix.yyim.logic.search.SearchMainActivity
import com.alrerix.yyim.logic.search.SearchMsgsDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandIns
import standin.im.ImStore
import support.Screens

/** Searching friends, groups and messages, "see more", and opening the chat found. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp") // a tall screen: all the results laid out at once
class SearchTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    /**
     * Sets the keyword on the input directly, then idles half a second so the results are filled
     * before they are read.
     */
    private fun Activity.search(keyword: String) {
        findViewById<SearchInputView>(R.id.search_input_toolbar_search_input_view)!!.setKeyword(keyword)
        Screens.idle(500)
    }

    @Test
    fun searchFindsFriendsGroupsAndMessagesAndOpensTheirChats() {
        // three more groups with 球 in their names: four found, three shown, then "see more"
        synchronized(StandIns.im.store) {
            // Each group takes its id from nextGid and lists 400002 and 400001 as members, so the
            // logged-in user finds it.
            for (name in listOf("篮球夜跑群", "足球观赛群", "羽毛球群")) StandIns.im.store.groups += ImStore.Group().apply {
                g_id = StandIns.im.store.nextGid(); g_name = name; g_owner_user_uid = "400002"
                members = mutableListOf(ImStore.Member().apply { user_uid = "400002" }, ImStore.Member().apply { user_uid = "400001" })
            }
        }
        // and one more message of 李娜's about 老地方: two found in her chat
        synchronized(StandIns.im.store) {
            // time is in epoch milliseconds; fp is the fingerprint the chat is later opened with.
            StandIns.im.store.offline += ImStore.Offline().apply { to = "400001"; from = "400002"; m = "老地方的停车场满了"; fp = "search-fp"; time = 1714636900000 }
        }
        val main = ImTestApp.loginToMain()
        // Waiting for the seeded text on the main screen makes sure the offline messages reached
        // the app before the search.
        Screens.waitUntil(10_000, "the offline messages") { Screens.texts(main).contains("老地方的停车场满了") }
        main.customeTitleBar.leftGeneralButton.performClick()
        val search = next(main, SearchMainActivity::class.java)

        search.search("球")
        val texts = Screens.texts(search)
        // Four groups match but only three are shown, and 羽毛球群 must be the hidden one.
        assertTrue(texts.toString(), texts.containsAll(listOf("篮球夜跑群", "足球观赛群", "周末球迷群")) && !texts.contains("羽毛球群"))
        Screens.click(search, "查看更多")
        val allGroups = next(search, SearchGroupsActivity::class.java)
        Screens.waitUntil(5_000, "all four groups") { Screens.texts(allGroups).containsAll(listOf("篮球夜跑群", "足球观赛群", "羽毛球群", "周末球迷群")) }
        Screens.click(allGroups, "羽毛球群")
        assertEquals(GroupChattingActivity::class.java.name, ImTestApp.waitForStarted(allGroups, GroupChattingActivity::class.java).component!!.className)

        search.search("李")
        Screens.click(search, "李娜")
        // The friend chat is opened with the friend's uid under __selected$friend__; the $ is
        // escaped in the Kotlin string.
        assertEquals("400002", ImTestApp.waitForStarted(search, FriendChattingActivity::class.java).getStringExtra("__selected\$friend__"))

        search.search("老地方")
        Screens.click(search, "李娜")
        val detail = next(search, SearchMsgsDetailActivity::class.java)
        // Two of her messages match: the seeded one and 八点老地方见, which the test expects to be there
        // already.
        Screens.waitUntil(5_000, "her two messages") { Screens.texts(detail).containsAll(listOf("八点老地方见", "老地方的停车场满了")) }
        Screens.click(detail, "老地方的停车场满了")
        val toChat: Intent = ImTestApp.waitForStarted(detail, FriendChattingActivity::class.java)
        assertEquals("400002", toChat.getStringExtra("__selected\$friend__"))
        // The found message's fingerprint is passed so the chat can highlight it; backquotes are
        // needed because the constant's name holds a $.
        assertEquals("search-fp", toChat.getStringExtra(com.alrerix.yyim.logic.chat_root.AbstractChattingActivity.`INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT`))
    }
}
