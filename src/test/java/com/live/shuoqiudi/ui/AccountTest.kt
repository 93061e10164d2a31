/*
 * Runs the sports part's account screens through SportsApp: start opens the launcher logged out,
 * and the login screen is reached from the match centre's menu. Login takes two steps. An account
 * check shows the password step, and an unknown account gets a confirm field as well, so it
 * registers as it logs in. Results are read from ServiceXQ's login user, the last toast, RxBus
 * login events and SPUtils. The server's side is checked through ApiLoader calls. SportsApp.stop
 * closes every screen opened after each test.
 */
package com.live.shuoqiudi.ui

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SPUtils
import com.live.shuoqiudi.R
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.activity.ActivityLoginByPwd
import com.live.shuoqiudi.ui.activity.ActivityPhone
import com.live.shuoqiudi.ui.activity.ActivityRegister
import com.live.shuoqiudi.ui.activity.ActivityUserSetting
import com.live.shuoqiudi.ui.activity.MainHomeActivity
import com.live.shuoqiudi.utils.ServiceXQ
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.Screens
import java.util.concurrent.TimeUnit

/** Logging in with a password, registering, the phone screen, the user's settings. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * Each test starts its own launcher through SportsApp.start, so the screens are closed after
     * each one.
     */
    @After fun closeScreens() = SportsApp.stop()

    private fun type(activity: Activity, id: Int, text: String) {
        // Sets the view's text directly, without focus or key events.
        activity.findViewById<TextView>(id)!!.text = text
    }

    private fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id)!!.performClick()
        // Turns the looper briefly so that work the click posts has run before the test goes on.
        Screens.idle(100)
    }

    /** The login screen as the match centre's menu opens it, logged out, from the launcher. */
    private fun loginScreen(main: MainHomeActivity): ActivityLoginByPwd {
        return SportsApp.started(SportsApp.openMenu(main), ActivityLoginByPwd::class.java)
    }

    /** Step one checks the account: a known one asks for its password and shows its level. */
    private fun checkAccount(login: ActivityLoginByPwd, account: String) {
        type(login, R.id.et_phone, account)
        click(login, R.id.btn_submit)
        // The account check waits on the server, so step two counts as reached once the login
        // button is shown.
        Screens.waitUntil(10_000, "step two") { login.findViewById<View>(R.id.btn_login)!!.isShown }
    }

    @Test
    fun knownAccountLogsIn() {
        val login = loginScreen(SportsApp.start())
        // Registered before the login so that the event it posts is caught; logins() must then
        // hold a single true.
        val events = SportsApp.Events()
        checkAccount(login, "13800000001")
        assertTrue(Screens.texts(login).contains("铁杆球迷Lv.3"))
        // A known account gets no confirm-password field.
        assertFalse(login.findViewById<View>(R.id.ll_config_pwd)!!.isShown)
        type(login, R.id.et_pwd, "123456")
        click(login, R.id.btn_login)
        Screens.waitUntil(10_000, "the login") { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        assertEquals(listOf(true), events.logins())
        val user = ServiceXQ.get().loginUser
        assertEquals("老球迷" to "13800000001", user.nickname to user.mobile)
        assertTrue(ServiceXQ.get().isLogin)
        // the H5 pages' user, the cookie of the "my" page, holds the same login
        assertTrue(SPUtils.getInstance().getString("h5_login_user").contains(user.token))
    }

    @Test
    fun unknownAccountIsRegisteredAsItLogsIn() {
        val login = loginScreen(SportsApp.start())
        checkAccount(login, "13900000009")
        assertTrue(login.findViewById<View>(R.id.ll_config_pwd)!!.isShown)
        assertTrue(login.findViewById<View>(R.id.tv_no_register_hint)!!.isShown)
        type(login, R.id.et_pwd, "abc123")
        // A mismatch, abc124 against abc123, which must be refused with a toast.
        type(login, R.id.et_config_pwd, "abc124")
        click(login, R.id.btn_login)
        // Read right after the click's short idle, with no wait on the server.
        assertEquals("两次输入的密码不一致", SportsApp.lastToast())
        type(login, R.id.et_config_pwd, "abc123")
        click(login, R.id.btn_login)
        Screens.waitUntil(10_000, "the login") { login.isFinishing }
        // The account just registered is now the logged-in user.
        assertEquals("13900000009", ServiceXQ.get().loginUser.mobile)
        // the account now stands: a second login is a plain one
        assertEquals("0", SportsApp.login("13900000009", "abc123").code)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        val login = loginScreen(SportsApp.start())
        checkAccount(login, "13800000001")
        type(login, R.id.et_pwd, "000000")
        click(login, R.id.btn_login)
        Screens.waitUntil(10_000, "the server's answer") { SportsApp.lastToast() == "密码错误" }
        assertFalse(login.isFinishing)
        // A refused password leaves no login user.
        assertNull(ServiceXQ.get().loginUser)
        // a step back returns to the account step
        click(login, R.id.tv_right)
        // Step one's submit button shows again and the password block hides.
        assertTrue(login.findViewById<View>(R.id.btn_submit)!!.isShown)
        assertFalse(login.findViewById<View>(R.id.ll_input_pwd)!!.isShown)
    }

    @Test
    fun registerThenLogin() {
        val main = SportsApp.start()
        // launch is given no activity, so the register screen is looked for among main's started
        // activities.
        ActivityRegister.launch()
        val register = SportsApp.started(main, ActivityRegister::class.java)
        assertTrue(Screens.texts(register).any { it.contains("《隐私政策》") })
        type(register, R.id.et_phone, "13900000010")
        type(register, R.id.et_pwd, "pass01")
        type(register, R.id.et_pwd_again, "pass01")
        click(register, R.id.btn_submit)
        Screens.waitUntil(10_000, "the registration") { register.isFinishing }
        assertEquals("注册成功！", SportsApp.lastToast())
        // the login screen it opens knows the new account
        val login = SportsApp.started(register, ActivityLoginByPwd::class.java)
        checkAccount(login, "13900000010")
        // The fresh account now counts as known: step two shows the level row.
        assertTrue(login.findViewById<View>(R.id.ll_old__lv)!!.isShown)
        // the same phone again is refused with the server's message
        ActivityRegister.launch()
        val again = SportsApp.started(login, ActivityRegister::class.java)
        type(again, R.id.et_phone, "13900000010")
        click(again, R.id.btn_submit)
        // The refusal comes in the server's answer, hence the wait for its toast.
        Screens.waitUntil(10_000, "the server's answer") { SportsApp.lastToast() == "账号已存在" }
        assertFalse(again.isFinishing)
    }

    @Test
    fun phoneScreenCountsDownThenOpensLogin() {
        val clock = TestScheduler()
        // The computation scheduler is swapped for a TestScheduler, so the countdown moves only
        // when the test moves the clock; the finally block puts the real one back for later tests.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val main = SportsApp.start()
            ActivityPhone.launch()
            val phone = SportsApp.started(main, ActivityPhone::class.java)
            val code = phone.findViewById<TextView>(R.id.tv_code)!!
            code.performClick()
            // Runs what is due at time zero, the countdown's first step, which shows 120s and
            // disables the button.
            clock.triggerActions()
            Screens.idle(50)
            assertEquals("（120s)重新获取" to false, code.text.toString() to code.isEnabled)
            // 60 seconds on, the text reads 120 − 60 = 60s.
            clock.advanceTimeBy(60, TimeUnit.SECONDS)
            Screens.idle(50)
            assertEquals("（60s)重新获取", code.text.toString())
            // After 60 + 59 = 119 seconds the countdown has ended: the first text is back and the
            // button is enabled.
            clock.advanceTimeBy(59, TimeUnit.SECONDS)
            Screens.idle(50)
            assertEquals("获取验证码" to true, code.text.toString() to code.isEnabled)
            click(phone, R.id.btn_submit)
            SportsApp.started(phone, ActivityLoginByPwd::class.java)
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun settingsRenameAndLogOut() {
        val main = SportsApp.start()
        // Logged in through the API, not through the screen, before the settings open.
        SportsApp.login("13800000002", "654321")
        ActivityUserSetting.launch(main)
        val settings = SportsApp.started(main, ActivityUserSetting::class.java)
        assertTrue(Screens.texts(settings).containsAll(listOf("13800000002", "2", "篮球控")))
        click(settings, R.id.ll_nick_name)
        val popup = shadowOf(settings.application).latestPopupWindow
        assertTrue(popup.isShowing)
        // The name is given with spaces around it; the one shown and saved is trimmed.
        popup.contentView.findViewById<TextView>(R.id.edit_nick_name)!!.text = " 灌篮高手 "
        popup.contentView.findViewById<View>(R.id.tv_modify_now)!!.performClick()
        Screens.waitUntil(10_000, "the new name") { settings.findViewById<TextView>(R.id.tv_nick_name)!!.text == "灌篮高手" }
        assertFalse(popup.isShowing)
        assertEquals("灌篮高手", ServiceXQ.get().loginUser.nickname)
        // the server keeps it
        val user = ServiceXQ.get().loginUser
        var fromServer: String? = null
        ApiLoader.getUserInfo(user.id, user.token).subscribe { fromServer = it.nickname }
        Screens.waitUntil(10_000, "the user from the server") { fromServer != null }
        assertEquals("灌篮高手", fromServer)

        // Registered just before the logout, so the list holds that one event, false.
        val events = SportsApp.Events()
        click(settings, R.id.btn_logout)
        Screens.waitUntil(10_000, "the logout") { settings.isFinishing }
        assertFalse(ServiceXQ.get().isLogin)
        // Logging out stores an empty string under login_user.
        assertEquals("", SPUtils.getInstance().getString("login_user"))
        assertEquals(listOf(false), events.logins())
        // (ServiceXQ.logOut logs the IM part out too: ChatTabTest)
        // the token no longer works
        var code: String? = null
        ApiLoader.getUserInfo(user.id, user.token).subscribe { code = it.code }
        Screens.waitUntil(10_000, "the server's answer") { code != null }
        // The old token is refused: getUserInfo now answers with code 1.
        assertEquals("1", code)
    }
}
