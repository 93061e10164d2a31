/*
 * Runs the login flow under Robolectric and checks both outcomes. A good password reaches the main
 * screen, with the SDK connected and the server reporting 400001 online. A wrong password leaves
 * the login screen open, with the refusal dialog shown and no connection.
 */
package com.alrerix.yyim

import com.alrerix.yyim.logic.main.MainActivity
import com.alrerix.yyim.manager.YYIMManager
import net.x52im.mobileimsdk.android.ClientCoreSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIns
import support.Screens

/** The IM part's own login (LoginActivity → REST 1009 → IM login → MainActivity). */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    @Test
    fun loginOpensTheMainScreen() {
        // Every assertion below expects uid 400001 to be the account loginToMain signs in.
        val main = ImTestApp.loginToMain()
        assertTrue(ClientCoreSDK.getInstance().isConnectedToServer)
        assertEquals("400001", YYIMManager.getIMClientManager().localUserInfo.user_uid)
        assertTrue(StandIns.im.socket.isOnline("400001"))
        // Gives the tabs time to lay out before their labels are read.
        Screens.idle(300)
        assertTrue(Screens.texts(main).containsAll(listOf("消息", "通讯录", "我的")))
    }

    @Test
    fun aWrongPasswordShowsTheRefusal() {
        val login = ImTestApp.login("13800000001", "654321")
        val refusal = login.getString(R.string.login_form_error_psw_message)
        Screens.waitUntil(10_000, "the refusal") { ImTestApp.dialogTexts().any { it.contains(refusal) } }
        assertTrue(!login.isFinishing && !ClientCoreSDK.getInstance().isConnectedToServer)
    }
}
