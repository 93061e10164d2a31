/*
 * Covers two ways a session ends: the user confirming logout from tab index 3, and the server
 * dropping the session when a second connection logs in with the same account. Each path is judged
 * by three things: LoginActivity is the next recorded activity start, the main screen is
 * finishing, and the SDK is disconnected. The kick-out test speaks the server's line protocol by
 * hand over a raw socket.
 */
package com.alrerix.yyim

import com.alrerix.yyim.logic.main.LoginActivity
import net.x52im.mobileimsdk.android.ClientCoreSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns
import support.Screens
import java.net.Socket

/** Logging out, and being kicked out by a login elsewhere; both end at the login screen. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /**
     * Polls for up to ten seconds. nextStartedActivity removes the intent it returns from
     * Robolectric's queue, so each call sees a later start.
     */
    private fun waitForLoginScreen() {
        Screens.waitUntil(10_000, "the login screen") {
            shadowOf(ImTestApp.app).nextStartedActivity?.component?.className == LoginActivity::class.java.name
        }
    }

    @Test
    fun logoutFromTheMyTabEndsAtTheLoginScreen() {
        val main = ImTestApp.loginToMain()
        main.switchTab(3)
        Screens.click(main, "退出登录")
        Screens.waitUntil(5_000, "the confirmation") { ImTestApp.dialogTexts().any { it.contains(main.getString(R.string.main_more_msg_tone_exit_to_login)) } }
        ImTestApp.clickInDialog(main.getString(R.string.general_ok))
        waitForLoginScreen()
        assertTrue(main.isFinishing)
        assertFalse(ClientCoreSDK.getInstance().isConnectedToServer)
        Screens.waitUntil(5_000, "the server to see the logout") { !StandIns.im.socket.isOnline("400001") }
    }

    @Test
    fun aLoginElsewhereKicksThisOneOut() {
        val main = ImTestApp.loginToMain()
        // the same account logs in on another device
        val token = synchronized(StandIns.im.store) { StandIns.im.store.newToken("400001") }
        Socket("127.0.0.1", StandIns.im.socket.port).use { other ->
            val login = """{"loginUserId":"400001","loginToken":"$token"}""".replace("\"", "\\\"")
            other.getOutputStream().write("""{"type":0,"dataContent":"$login","from":"400001","to":"0","QoS":false,"typeu":-1}""".toByteArray() + '\n'.code.toByte())
            val prompt = main.getString(R.string.kickout_prompt_comtent_duplicate_login)
            Screens.waitUntil(10_000, "the kick-out prompt") { ImTestApp.dialogTexts().any { it.contains(prompt) } }
            assertFalse(ClientCoreSDK.getInstance().isConnectedToServer)
            ImTestApp.clickInDialog(main.getString(R.string.general_got_it))
            waitForLoginScreen()
            assertTrue(main.isFinishing)
            // Once the app is kicked out, the other connection is the one the server still holds
            // as online.
            assertEquals(true, StandIns.im.socket.isOnline("400001"))
        }
    }
}
