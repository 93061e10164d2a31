/*
 * Walks registration and password reset through their screens, reading the SMS code from the
 * server's store instead of a phone. Registration chains three activities by results. The success
 * screen's result goes to the register screen, whose own result goes to the login screen, which
 * fills its form and logs in. The reset flow checks a wrong code is refused before the right one
 * moves on to the password step.
 */
package com.alrerix.yyim

import android.app.Activity
import android.widget.CheckBox
import android.widget.TextView
import com.alrerix.yyim.logic.main.LoginActivity
import com.alrerix.yyim.logic.main.MainActivity
import com.alrerix.yyim.logic.register.ForgetPassWordActivity
import com.alrerix.yyim.logic.register.RegisterActivity
import com.alrerix.yyim.logic.register.RegisterSuccessActivity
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

/** Register (SMS code, register success, back to the login), forgotten password. */
@RunWith(RobolectricTestRunner::class)
class RegisterTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /**
     * Shorthands that fail the test through !! when the id is not on the screen.
     */
    private fun Activity.type(id: Int, text: String) { findViewById<TextView>(id)!!.text = text }
    private fun Activity.press(id: Int) { findViewById<TextView>(id)!!.performClick() }

    /**
     * Waits until the server has stored a code for phone, then reads it under the same lock.
     */
    private fun smsCode(phone: String): String {
        Screens.waitUntil(5_000, "the SMS code") { synchronized(StandIns.im.store) { StandIns.im.store.smsCodes.containsKey(phone) } }
        return synchronized(StandIns.im.store) { StandIns.im.store.smsCodes[phone]!! }
    }

    @Test
    fun registerShowsTheNewIdAndLogsInWithIt() {
        // Built directly, so a real login screen exists to receive the register screen's result
        // later.
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.press(R.id.tv_register)
        val toRegister = ImTestApp.waitForStarted(login, RegisterActivity::class.java)
        val register = Robolectric.buildActivity(RegisterActivity::class.java, toRegister).setup().get()
        register.type(R.id.register_form_emailEdit, "13800000009")
        register.press(R.id.register_form_view_cms_code_send)
        // The number is typed without a prefix but looked up with +86, the form the store keys
        // codes by.
        register.type(R.id.register_form_cmdcode, smsCode("+8613800000009"))
        register.type(R.id.register_form_passwordEdit, "secret9")
        register.type(R.id.register_form_conformPswEdit, "secret9")
        register.findViewById<CheckBox>(R.id.register_form_agreeLisenseCb)!!.isChecked = true
        register.press(R.id.register_form_submitBtn)

        val toSuccess = ImTestApp.waitForStarted(register, RegisterSuccessActivity::class.java)
        val success = Robolectric.buildActivity(RegisterSuccessActivity::class.java, toSuccess).setup().get()
        Screens.idle(200)
        // The new account must show uid 400005 and the prefixed phone; on failure the message
        // prints every text on screen.
        assertTrue(Screens.texts(success).toString(), Screens.texts(success).containsAll(listOf("400005", "+8613800000009")))
        success.press(R.id.register_success_go_btn)
        assertTrue(success.isFinishing)

        // the result goes back through the register screen to the login screen, which fills its form with it
        val fromSuccess = shadowOf(success).resultIntent
        // Robolectric doesn't pass results between activities by itself, so each hop is replayed
        // with receiveResult and the intent that started the child.
        shadowOf(register).receiveResult(toSuccess, Activity.RESULT_OK, fromSuccess)
        assertTrue(register.isFinishing)
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(register).resultIntent)
        // The phone number arrives in the login form through the chained results.
        assertEquals("13800000009", login.findViewById<TextView>(R.id.login_form_uidEdit)!!.text.toString())
        login.press(R.id.login_form_submigBtn)
        ImTestApp.waitForStarted(login, MainActivity::class.java)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCode() {
        val forget = Robolectric.buildActivity(ForgetPassWordActivity::class.java).setup().get()
        forget.type(R.id.register_form_emailEdit, "13800000002")
        forget.press(R.id.register_form_view_cms_code_send)
        val code = smsCode("+8613800000002")
        // a wrong code: the server's refusal, and the screen stays at its first step
        forget.type(R.id.forget_password_edit_text, "000000".takeIf { it != code } ?: "111111")
        forget.press(R.id.forget_password_next_btn)
        Screens.waitUntil(5_000, "the refusal") { ImTestApp.dialogTexts().any { it.contains("验证码错误") } }

        forget.type(R.id.forget_password_edit_text, code)
        forget.press(R.id.forget_password_next_btn)
        // The password fields sit in ll_pwd, which only shows once the code is accepted.
        Screens.waitUntil(5_000, "the new password step") { forget.findViewById<android.view.View>(R.id.ll_pwd)!!.isShown }
        forget.type(R.id.register_form_passwordEdit, "NewPass")
        forget.type(R.id.register_form_conformPswEdit, "NewPass")
        forget.press(R.id.forget_password_next_btn)
        Screens.waitUntil(5_000, "the screen to close") { forget.isFinishing }

        // Logging in with the new password proves the reset reached the server.
        val login = ImTestApp.login("13800000002", "NewPass")
        ImTestApp.waitForStarted(login, MainActivity::class.java)
    }
}
