package com.live.shuoqiudi.ui.activity

import android.widget.TextView
import com.alrerix.yyim.ImPeer
import com.alrerix.yyim.ImTestApp
import com.alrerix.yyim.logic.alarm.AlarmsFragment
import com.alrerix.yyim.logic.contact.FriendListFragment
import com.alrerix.yyim.logic.main.MainActivity
import com.alrerix.yyim.manager.YYIMManager
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.R
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.utils.ServiceXQ
import net.x52im.mobileimsdk.android.ClientCoreSDK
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
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import support.Screens

/** The chat tab's IM login (binding the phone first), the host's logout logging the IM part out, the chat tab opening the IM main screen and following later logins. */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    private lateinit var phone: String

    /** The app's IM part as at its start, and a new sports account, logged in as the app's login does (its IM account not bound yet). */
    @Before
    fun setUp() {
        ImTestApp.start()
        phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        var loggedIn = false
        ApiLoader.register(phone, "123456").flatMap { ApiLoader.loginByPwd(phone, "123456") }.subscribe { loggedIn = true }
        Screens.waitUntil(10_000, "the sports login") { loggedIn && ServiceXQ.get().isLogin }
    }

    @After
    fun tearDown() = ImTestApp.stop()

    private fun launch() = Robolectric.buildActivity(MainHomeActivity::class.java).setup()

    /** Binds the sports account to an IM account (im-union), as the bind screen does. */
    private fun bind() {
        var bound = false
        ApiLoader.sendSmsCode(phone).flatMap { ApiLoader.imUnion(phone, StandIns.sports.smsCode(phone), "") }.subscribe { bound = it.code == "0" }
        Screens.waitUntil(5_000, "the binding") { bound }
    }

    /** The chat tab opens the IM main screen (its alarms, then its contacts), the launcher's bar staying where it was. */
    private fun chatShown(main: MainHomeActivity) {
        val im = Robolectric.buildActivity(MainActivity::class.java, ImTestApp.waitForStarted(main, MainActivity::class.java)).setup().get()
        assertEquals(R.id.tab_movie, main.bottomNavigationView.selectedItemId)
        assertTrue(im.supportFragmentManager.fragments.single { it.isVisible } is AlarmsFragment)
        assertTrue(ClientCoreSDK.getInstance().isConnectedToServer)
        assertTrue(StandIns.im.socket.isOnline(YYIMManager.getIMClientManager().localUserInfo.user_uid))
        assertTrue(Screens.texts(im).contains("暂无消息"))
        Screens.click(im, "通讯录")
        assertTrue(im.supportFragmentManager.fragments.single { it.isVisible } is FriendListFragment)
    }

    @Test
    fun theChatTabBindsThePhoneThenLogsIntoTheImServers() {
        val main = launch().get()
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        val toBind = shadowOf(main).let { s -> var i: android.content.Intent? = null; Screens.waitUntil(10_000, "the bind screen") { i = s.nextStartedActivityForResult?.intent; i != null }; i!! }
        assertEquals(IMLoginBindActivity::class.java.name, toBind.component!!.className)
        assertEquals(R.id.tab_movie, main.bottomNavigationView.selectedItemId)

        val bind = Robolectric.buildActivity(IMLoginBindActivity::class.java, toBind).setup().get()
        assertEquals(phone, bind.findViewById<TextView>(R.id.login_form_uidEdit)!!.text.toString())
        bind.findViewById<TextView>(R.id.cms_code_send)!!.performClick()
        Screens.waitUntil(5_000, "the SMS code") { StandIns.sports.smsCode(phone) != null }
        bind.findViewById<TextView>(R.id.register_form_cmdcode)!!.text = StandIns.sports.smsCode(phone)
        bind.findViewById<TextView>(R.id.login_form_submigBtn)!!.performClick()
        Screens.waitUntil(5_000, "the binding") { bind.isFinishing }
        shadowOf(main).receiveResult(toBind, shadowOf(bind).resultCode, shadowOf(bind).resultIntent)
        chatShown(main)
        assertEquals(phone, YYIMManager.getIMClientManager().localUserInfo.user_mail)
        // a new IM account, not one of the IM servers' own
        val uid = YYIMManager.getIMClientManager().localUserInfo.user_uid
        assertEquals(phone, StandIns.im.store.user(uid)!!.phone)
        // a message to it: the chat tab's badge counts it, on the launcher's bar
        ImPeer("400002").use { lina ->
            lina.chat(uid, 0, "你好", typeu = 42, cy = 1, nickName = "李娜")
            Screens.waitUntil(10_000, "the chat tab's badge") { main.bottomNavigationView.getBadge(R.id.tab_chat)?.run { isVisible && number == 1 } == true }
        }
        // kicked out by a login elsewhere (知道了), then the chat tab logs in again: the badge counts that login's conversations
        ImPeer(uid).close()
        Screens.waitUntil(10_000, "the kick-out") { ImTestApp.dialogTexts().any { it.contains("知道了") } }
        ImTestApp.clickInDialog("知道了")
        Screens.waitUntil(10_000, "the IM logout") { !ClientCoreSDK.getInstance().isConnectedToServer }
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        Robolectric.buildActivity(MainActivity::class.java, ImTestApp.waitForStarted(main, MainActivity::class.java)).setup()
        ImPeer("400002").use { lina ->
            lina.chat(uid, 0, "在吗", typeu = 42, cy = 1, nickName = "李娜")
            Screens.waitUntil(10_000, "the chat tab's badge after the second login") { main.bottomNavigationView.getBadge(R.id.tab_chat)?.run { isVisible && number == 2 } == true }
        }
    }

    @Test
    fun aVisitorsChatTabLogsIntoTheImServers() {
        bind()
        ServiceXQ.get().logOut()
        val main = launch().get()
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        chatShown(main)
        val visitor = YYIMManager.getIMClientManager().localUserInfo.user_uid
        // the user logs in on the login screen: the chat tab then logs in with the user's own IM account
        val login = Robolectric.buildActivity(ActivityLoginByPwd::class.java).setup().get()
        login.findViewById<TextView>(R.id.et_phone)!!.text = phone
        login.findViewById<TextView>(R.id.btn_submit)!!.performClick()
        Screens.waitUntil(10_000, "the password step") { login.findViewById<TextView>(R.id.btn_login)!!.isShown }
        login.findViewById<TextView>(R.id.et_pwd)!!.text = "123456"
        login.findViewById<TextView>(R.id.btn_login)!!.performClick()
        Screens.waitUntil(10_000, "the visitor's IM logout") { !StandIns.im.socket.isOnline(visitor) }
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        chatShown(main)
        assertEquals(phone, YYIMManager.getIMClientManager().localUserInfo.user_mail)
    }

    @Test
    fun theChatTabLogsInAfterARefusedAsideLogin() {
        bind()
        val tokens = StandIns.sports.imToken
        StandIns.sports.imToken = { _, _, _ -> "refused" } // the IM servers refuse the start's login aside
        val main = try {
            launch().get().also { Screens.waitUntil(10_000, "the refusal") { ShadowToast.showedToast("连接聊天服务器失败（错误码：1001）") } }
        } finally { StandIns.sports.imToken = tokens }
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        chatShown(main)
    }

    @Test
    fun theHostsLogoutLogsTheImPartOut() {
        // bound already: the IM part logs in aside as the app starts; the chat tab chosen meanwhile opens once that login is done
        bind()
        val launcher = launch()
        val main = launcher.get()
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        chatShown(main)
        val uid = YYIMManager.getIMClientManager().localUserInfo.user_uid
        // with one IM login: the IM servers gave two tokens, the binding's and that login's
        assertEquals(2, synchronized(StandIns.im.store) { StandIns.im.store.tokens.values.count { it == uid } })

        ServiceXQ.get().logOut()
        Screens.waitUntil(5_000, "the IM logout") { !StandIns.im.socket.isOnline(uid) }
        assertFalse(ClientCoreSDK.getInstance().isConnectedToServer)
        assertEquals(null, YYIMManager.getIMClientManager().localUserInfo)
        assertEquals("", SPUtils.getInstance().getString("login_user"))
        // and the app closes without an error
        launcher.pause().stop().destroy()
    }
}
