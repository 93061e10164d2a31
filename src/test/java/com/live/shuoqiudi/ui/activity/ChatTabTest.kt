package com.live.shuoqiudi.ui.activity

import android.widget.TextView
import com.alrerix.yyim.logic.alarm.AlarmsFragment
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
import standin.StandIns
import support.Screens

/** Issue 9, job 1 (the chat tab's IM login, binding the phone first) and job 4's host half (the host's logout logs the IM part out). */
@RunWith(RobolectricTestRunner::class)
class ChatTabTest {
    private lateinit var phone: String

    /** A new sports account, logged in as the app's login does (its IM account not bound yet). */
    @Before
    fun setUp() {
        ClientCoreSDK.getInstance().release()
        StandIns.startAll()
        phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        var loggedIn = false
        ApiLoader.register(phone, "123456").flatMap { ApiLoader.loginByPwd(phone, "123456") }.subscribe { loggedIn = true }
        Screens.waitUntil(10_000, "the sports login") { loggedIn && ServiceXQ.get().isLogin }
    }

    @After
    fun tearDown() = ClientCoreSDK.getInstance().release()

    private fun launch() = Robolectric.buildActivity(MainHomeActivity::class.java).setup().get()

    private fun chatShown(main: MainHomeActivity) {
        Screens.waitUntil(15_000, "the chat tab") { main.bottomNavigationView.selectedItemId == R.id.tab_chat }
        val page = main.supportFragmentManager.fragments.single { it.isVisible }
        assertTrue(page is AlarmsFragment)
        assertTrue(ClientCoreSDK.getInstance().isConnectedToServer)
        assertTrue(StandIns.im.socket.isOnline(YYIMManager.getIMClientManager().localUserInfo.user_uid))
        assertTrue(Screens.texts(main).contains("暂无消息"))
    }

    @Test
    fun theChatTabBindsThePhoneThenLogsIntoTheImServers() {
        val main = launch()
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
    }

    @Test
    fun theHostsLogoutLogsTheImPartOut() {
        // bound already: the IM part logs in aside as the app starts, and the chat tab then opens straight away
        // (a tap while that login is under way starts a second login of the same user, which the two race)
        var bound = false
        ApiLoader.sendSmsCode(phone).flatMap { ApiLoader.imUnion(phone, StandIns.sports.smsCode(phone), "") }.subscribe { bound = it.code == "0" }
        Screens.waitUntil(5_000, "the binding") { bound }
        val main = launch()
        Screens.waitUntil(15_000, "the IM login aside") { ClientCoreSDK.getInstance().isConnectedToServer }
        main.bottomNavigationView.selectedItemId = R.id.tab_chat
        chatShown(main)
        val uid = YYIMManager.getIMClientManager().localUserInfo.user_uid

        ServiceXQ.get().logOut()
        Screens.waitUntil(5_000, "the IM logout") { !StandIns.im.socket.isOnline(uid) }
        assertFalse(ClientCoreSDK.getInstance().isConnectedToServer)
        assertEquals(null, YYIMManager.getIMClientManager().localUserInfo)
        assertEquals("", SPUtils.getInstance().getString("login_user"))
    }
}
