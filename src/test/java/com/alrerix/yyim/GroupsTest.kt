package com.alrerix.yyim

import android.app.Activity
import android.widget.TextView
import com.alrerix.yyim.logic.chat_group.GroupChattingActivity
import com.alrerix.yyim.logic.qrcode.QRCodeScanActivity
import com.alrerix.yyim.logic.sns_group.GroupInfoActivity
import com.alrerix.yyim.logic.sns_group.JoinGroupActivity
import com.alrerix.yyim.logic.sns_group.GroupMemberActivity
import com.alrerix.yyim.manager.YYIMManager
import com.alrerix.yyim.network.http.async.QueryGroupInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns
import support.Screens

/** The groups list, creating a group from chosen friends, the group's info and its members managed. */
@RunWith(RobolectricTestRunner::class)
class GroupsTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /**
     * A getter, so the store is read from StandIns on each use and not captured once.
     */
    private val store get() = StandIns.im.store

    /**
     * Waits for the intent that from fired for type, builds that activity through its lifecycle
     * with setup, then idles briefly before handing it back.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    @Test
    fun groupsListAndCreatingAGroup() {
        val main = ImTestApp.loginToMain()
        main.switchTab(2)
        // The seed holds one group, 周末球迷群, so its name showing means the groups tab has loaded.
        Screens.waitUntil(5_000, "the groups") { Screens.texts(main).contains("周末球迷群") }
        main.customeTitleBar.rightGeneralButton.performClick()
        val create = next(main, GroupMemberActivity::class.java)
        // Each tap picks a friend, and the confirm button then shows the count of picks.
        Screens.click(create, "李娜")
        Screens.click(create, "王强")
        assertTrue(Screens.texts(create).contains("确定(2)"))
        create.customeTitleBar.rightGeneralButton.performClick()
        // The seed's one group plus the new one makes 2.
        Screens.waitUntil(5_000, "the new group") { synchronized(store) { store.groups.size == 2 } }
        // The new group is taken as the last one, after the seeded group.
        val created = synchronized(store) { store.groups.last() }
        // The creator, 400001, is a member along with the two friends picked, 李娜 400002 and 王强
        // 400003.
        assertEquals(setOf("400001", "400002", "400003"), created.members.map { it.user_uid }.toSet())
        // its chat opens; the groups list has both
        ImTestApp.waitForStarted(create, GroupChattingActivity::class.java)
        Screens.idle(300)
        // The client's provider lists the new group ahead of the seeded one.
        assertEquals(listOf(created.g_name, "周末球迷群"), YYIMManager.getIMClientManager().groupsProvider.getGroupsListData(null, false).dataList.map { it.g_name })
        assertTrue(Screens.texts(main).contains(created.g_name))
    }

    @Test
    fun groupInfoManagesMembersTransfersAndQuits() {
        val main = ImTestApp.loginToMain()
        main.switchTab(2)
        Screens.waitUntil(5_000, "the groups") { Screens.texts(main).contains("周末球迷群") }
        // what the group chat's title button calls (the chat screen itself is tested in GroupChatTest)
        QueryGroupInfo.gotoWatchGroupInfo(main, "100001", null)
        val info = next(main, GroupInfoActivity::class.java)
        val group = synchronized(store) { store.group("100001")!! }
        fun members() = synchronized(store) { group.members.map { it.user_uid }.toSet() }
        // Clicks an info-screen button and builds the GroupMemberActivity it starts, then waits
        // for a seed friend's row and runs done on it. Once that screen finishes, its result code
        // and intent go back to the info screen, as returning from a started-for-result screen
        // would.
        fun tool(button: Int, done: (GroupMemberActivity) -> Unit) {
            info.findViewById<TextView>(button)!!.performClick()
            val started = ImTestApp.waitForStarted(info, GroupMemberActivity::class.java)
            val members = Robolectric.buildActivity(GroupMemberActivity::class.java, started).setup().get()
            Screens.waitUntil(5_000, "the member list") { Screens.texts(members).any { it == "李娜" || it == "王强" } }
            done(members)
            Screens.waitUntil(5_000, "the screen's end") { members.isFinishing }
            shadowOf(info).receiveResult(started, shadowOf(members).resultCode, shadowOf(members).resultIntent)
        }

        // renamed, and my name in it
        fun edit(row: Int, text: String) {
            // The row's click shows a dialog, and field searches that dialog's view tree depth
            // first for its first EditText.
            info.findViewById<TextView>(row)!!.performClick()
            fun field(v: android.view.View): android.widget.EditText? = v as? android.widget.EditText
                ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it)) } }
            field(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView)!!.setText(text)
            ImTestApp.clickInDialog(info.getString(R.string.general_save))
        }
        edit(R.id.group_info_nameView, "周末球迷俱乐部")
        edit(R.id.group_info_myNicknameView, "老张")
        // members[0] is the row of 400001, whose own nickname was just edited.
        Screens.waitUntil(5_000, "the new names") { synchronized(store) { group.g_name == "周末球迷俱乐部" && group.members[0].nickname_ingroup == "老张" } }
        Screens.idle(300)
        assertTrue(Screens.texts(info).containsAll(listOf("周末球迷俱乐部", "老张")))
        // The client's provider holds the new name as well as the store.
        assertEquals("周末球迷俱乐部", YYIMManager.getIMClientManager().groupsProvider.getGroupInfoByGid("100001").g_name)

        // the owner manages: 李娜 made an admin, 王强 removed
        tool(R.id.group_info_membersBtn) { members ->
            Screens.click(members, "李娜")
            // Acts on the member selected just before; manage_mark "1" on 400002 is how the store
            // records the change.
            members.findViewById<TextView>(R.id.register_form_set1)!!.performClick()
            Screens.waitUntil(5_000, "the admin") { synchronized(store) { group.members.first { it.user_uid == "400002" }.manage_mark == "1" } }
            // The title button reading 删除 again is the signal that the list is ready for the next
            // pick.
            Screens.waitUntil(5_000, "the list again") { members.customeTitleBar.rightGeneralButton.text == "删除" }
            Screens.click(members, "王强")
            members.customeTitleBar.rightGeneralButton.performClick()
        }
        // 王强 (400003) is gone, and the info screen's count drops to 2.
        assertEquals(setOf("400001", "400002"), members())
        assertTrue(Screens.texts(info).contains("2人"))
        // 王强 invited back: only friends not in the group are offered
        tool(R.id.group_info_inviteBtn) { members ->
            assertTrue(!Screens.texts(members).contains("李娜"))
            Screens.click(members, "王强")
            members.customeTitleBar.rightGeneralButton.performClick()
        }
        assertEquals(setOf("400001", "400002", "400003"), members())
        // the group handed to 李娜: the owner's tools go
        tool(R.id.group_info_transferBtn) { members ->
            Screens.click(members, "李娜")
            members.customeTitleBar.rightGeneralButton.performClick()
        }
        // Ownership now rests with 400002.
        assertEquals("400002", synchronized(store) { group.g_owner_user_uid })
        // Once 400001 is no longer the owner, the info screen shows the quit button but not the
        // transfer one.
        assertTrue(Screens.texts(info).containsAll(listOf("李娜", "退出群聊")) && !Screens.texts(info).contains("转让群主"))
        // and quitting it
        info.findViewById<TextView>(R.id.group_info_quitBtn)!!.performClick()
        ImTestApp.clickInDialog(info.getString(R.string.general_ok))
        Screens.waitUntil(5_000, "the quit") { info.isFinishing }
        // The store keeps the group with the two others, while the client's provider drops it.
        assertEquals(setOf("400002", "400003"), members())
        assertEquals(2002, shadowOf(info).resultCode)
        assertEquals(null, YYIMManager.getIMClientManager().groupsProvider.getGroupInfoByGid("100001"))

        // back in by the group's QR code, as 李娜 shares it (what the scan screen hands on)
        QRCodeScanActivity.processQRCodeScanResult(main, "52im_rainbowchat://join_group/100001_400002")
        val join = next(main, JoinGroupActivity::class.java)
        // 共2人 is the member count before rejoining.
        Screens.waitUntil(5_000, "the group") { Screens.texts(join).containsAll(listOf("周末球迷俱乐部", "共2人")) }
        join.findViewById<TextView>(R.id.groupchat_join_group_okBtn)!!.performClick()
        ImTestApp.waitForStarted(join, GroupChattingActivity::class.java)
        // Joining opens the group chat and puts 400001 back into the group.
        assertTrue("400001" in members())
        assertTrue(YYIMManager.getIMClientManager().groupsProvider.getGroupInfoByGid("100001") != null)
    }
}
