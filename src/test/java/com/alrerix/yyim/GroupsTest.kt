package com.alrerix.yyim

import android.app.Activity
import android.widget.TextView
import com.alrerix.yyim.logic.chat_group.GroupChattingActivity
import com.alrerix.yyim.logic.sns_group.GroupMemberActivity
import com.alrerix.yyim.manager.YYIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import standin.StandIns
import support.Screens

/** Issue 10, job 3: the groups list, creating a group from chosen friends. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    private val store get() = StandIns.im.store

    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    @Test
    fun groupsListAndCreatingAGroup() {
        val main = ImTestApp.loginToMain()
        main.switchTab(2)
        Screens.waitUntil(5_000, "the groups") { Screens.texts(main).contains("周末球迷群") }
        main.customeTitleBar.rightGeneralButton.performClick()
        val create = next(main, GroupMemberActivity::class.java)
        Screens.click(create, "李娜")
        Screens.click(create, "王强")
        assertTrue(Screens.texts(create).contains("确定(2)"))
        create.customeTitleBar.rightGeneralButton.performClick()
        Screens.waitUntil(5_000, "the new group") { synchronized(store) { store.groups.size == 2 } }
        val created = synchronized(store) { store.groups.last() }
        assertEquals(setOf("400001", "400002", "400003"), created.members.map { it.user_uid }.toSet())
        // its chat opens; the groups list has both
        ImTestApp.waitForStarted(create, GroupChattingActivity::class.java)
        Screens.idle(300)
        assertEquals(listOf(created.g_name, "周末球迷群"), YYIMManager.getIMClientManager().groupsProvider.getGroupsListData(null, false).dataList.map { it.g_name })
        assertTrue(Screens.texts(main).contains(created.g_name))
    }
}
