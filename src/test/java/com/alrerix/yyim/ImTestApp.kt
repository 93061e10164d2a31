package com.alrerix.yyim

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.alrerix.yyim.logic.main.LoginActivity
import com.alrerix.yyim.logic.main.MainActivity
import com.alrerix.yyim.manager.YYIMManager
import com.alrerix.yyim.service.GeniusService
import com.alrerix.yyim.utils.IntentFactory
import net.x52im.mobileimsdk.android.ClientCoreSDK
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import support.Screens

/** The IM part as the app starts it, against the stand-ins, for the IM tests. */
object ImTestApp {
    val app: Application get() = ApplicationProvider.getApplicationContext()

    /** The stand-ins back at their seed, and the IM part started (YYIMManager.init, as the app's start does). */
    fun start() {
        // Spinners select as on a device: Robolectric's own shortcut calls the listener on each setSelection,
        // and the IM screens call setSelection from their listeners.
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        ClientCoreSDK.getInstance().release()
        // As in a new process: statics outlive a Robolectric test; the app's SQLite singletons start over on this test's files,
        for ((cls, field) in listOf("MyDataBase" to "sInstance", "MyDataBase\$DatabaseHelper" to "mInstance", "ChatHistoryTable" to "instance",
                "GroupChatHistoryTable" to "instance", "AlarmsHistoryTable" to "instance"))
            ReflectionHelpers.setStaticField(Class.forName("com.alrerix.yyim.sqlite.$cls"), field, null)
        ReflectionHelpers.setStaticField(Class.forName("com.alrerix.yyim.sqlite.MyDataBase"), "current", 0)
        // and local broadcasts go through this test's main looper
        ReflectionHelpers.setStaticField(androidx.localbroadcastmanager.content.LocalBroadcastManager::class.java, "mInstance", null)
        StandIns.startAll()
        YYIMManager.init(app)
        YYIMManager.setPreReqOfflineMsgTime(0) // as in a new process: the last test's fetch is not this app's
        // The main screen binds GeniusService; Robolectric hands a bound service's binder over only when told.
        val service = Robolectric.buildService(GeniusService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, GeniusService::class.java), service.onBind(Intent()))
    }

    /** The texts of the dialogs shown so far, one string per dialog. */
    fun dialogTexts(): List<String> = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { d ->
        val out = StringBuilder()
        fun walk(v: View) {
            if (v is TextView) out.append(v.text).append('|')
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(d.window!!.decorView)
        out.toString()
    }

    fun stop() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
        ClientCoreSDK.getInstance().release()
    }

    /** Clicks the button showing [text] in the dialogs shown. */
    fun clickInDialog(text: String) {
        val button = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { d ->
            val found = mutableListOf<TextView>()
            fun walk(v: View) {
                if (v is TextView && v.isShown && v.text.toString() == text) found += v
                if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
            walk(d.window!!.decorView)
            found
        }.lastOrNull() ?: throw AssertionError("no dialog shows \"$text\": ${dialogTexts()}")
        button.performClick()
        Screens.idle(100)
    }

    /** The login screen with [name] and [password] typed and the login button pressed. */
    fun login(name: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java, IntentFactory.createLoginIntent(app)).setup().get()
        login.findViewById<TextView>(R.id.login_form_uidEdit)!!.text = name
        login.findViewById<TextView>(R.id.login_form_passwordEdit)!!.text = password
        login.findViewById<TextView>(R.id.login_form_submigBtn)!!.performClick()
        return login
    }

    /** Logs in as the seed's 张伟 (400001) and opens the main screen the login screen starts. */
    fun loginToMain(): MainActivity {
        val login = login("13800000001", "123456")
        val next = waitForStarted(login, MainActivity::class.java)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    /** Clicks the row of a list (AdapterView) of [activity] that shows [text], as a tap on it does. */
    fun clickRow(activity: Activity, text: String) {
        fun views(v: View): Sequence<View> = sequence { yield(v); if (v is ViewGroup) for (i in 0 until v.childCount) yieldAll(views(v.getChildAt(i))) }
        for (list in views(activity.window.decorView).filterIsInstance<android.widget.AdapterView<*>>()) for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (views(row).any { it is TextView && it.isShown && it.text.toString() == text }) {
                list.performItemClick(row, list.firstVisiblePosition + i, list.getItemIdAtPosition(list.firstVisiblePosition + i))
                Screens.idle(100)
                return
            }
        }
        throw AssertionError("no row shows \"$text\": ${Screens.texts(activity)}")
    }

    /** Waits until [from] starts an activity of [type] and gives its intent. */
    fun waitForStarted(from: Activity, type: Class<out Activity>): android.content.Intent {
        var found: android.content.Intent? = null
        Screens.waitUntil(30_000, "${type.simpleName} to start") {
            val i = shadowOf(from).nextStartedActivity
            if (i?.component?.className == type.name) found = i
            found != null
        }
        return found!!
    }

    /** Logs in as 张伟, opens the chat the alarms list shows under [title] and gives its screen. */
    fun <T : Activity> openChat(title: String, type: Class<T>): T {
        val main = loginToMain()
        Screens.waitUntil(10_000, "\"$title\" in the alarms") { Screens.texts(main).contains(title) }
        Screens.click(main, title)
        val chat = Robolectric.buildActivity(type, waitForStarted(main, type)).setup().get()
        Screens.idle(300)
        return chat
    }

    fun views(root: View): List<View> = if (root is ViewGroup) listOf(root) + (0 until root.childCount).flatMap { views(root.getChildAt(it)) } else listOf(root)

    /** Long-presses the chat row whose text holds [text], as a finger on it would. */
    fun longPressRow(chat: Activity, text: String) {
        val list = views(chat.window.decorView).filterIsInstance<android.widget.ListView>().first { it.isShown }
        val rows = rows(chat)
        val at = rows.indexOfLast { it.text?.contains(text) == true }
        if (at < 0) throw AssertionError("no row holds \"$text\": ${rows.map { it.text }}")
        list.onItemLongClickListener.onItemLongClick(list, null, at, 0)
        Screens.idle(100)
    }

    /** Clicks the item showing [text] in the popup shown last. */
    fun clickInPopup(text: String) {
        val popup = shadowOf(app).latestPopupWindow ?: throw AssertionError("no popup")
        val item = views(popup.contentView).filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            ?: throw AssertionError("the popup shows no \"$text\": ${views(popup.contentView).filterIsInstance<TextView>().map { it.text }}")
        item.performClick()
        Screens.idle(100)
    }

    /** The messages the chat screen's list holds. */
    fun rows(chat: Activity): List<com.alrerix.yyim.bean.Message2> =
        (views(chat.window.decorView).filterIsInstance<android.widget.ListView>().first { it.isShown }.adapter as com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter).listData

    /** The messages stored in SQLite for 张伟's chat with [uid], newest first. */
    fun storedMessages(uid: String): List<com.alrerix.yyim.bean.Message2> =
        com.alrerix.yyim.sqlite.ChatHistoryTable.getInstance(app).run { open(); findHistory("400001", uid, null).also { close() } }

    /** The row of the chat's list that shows [text]. */
    fun rowView(chat: Activity, text: String): View =
        views(chat.window.decorView).filterIsInstance<android.widget.ListView>().first { it.isShown }.let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.lastOrNull { row -> views(row).any { it is TextView && it.text.toString() == text } }
                ?: throw AssertionError("no row shows \"$text\"")
        }

    /** Opens the chat's "more" panel and clicks its function [label]. */
    fun clickMore(chat: Activity, label: String) {
        views(chat.window.decorView).filter { it is TextView && it.text.toString() == "+" }.first { it.isShown }.performClick()
        Screens.idle(100)
        val grid = views(chat.window.decorView).filterIsInstance<android.widget.GridView>().first { it.isShown && it.adapter is com.alrerix.yyim.eva.widget.SimpleGridView.DefaultListAdapter }
        val at = (grid.adapter as com.alrerix.yyim.eva.widget.SimpleGridView.DefaultListAdapter).listData.indexOfFirst { it.text == label }
        grid.performItemClick(null, at, 0)
        Screens.idle(100)
    }

    /** Answers the activity [from] started for a result last, as the screen it started would. */
    fun answer(from: Activity, result: android.content.Intent?, code: Int = Activity.RESULT_OK) {
        val started = shadowOf(from).nextStartedActivityForResult ?: throw AssertionError("nothing was started for a result")
        shadowOf(from).receiveResult(started.intent, code, result)
        Screens.idle(100)
    }

    fun bitmap(w: Int, h: Int): android.graphics.Bitmap =
        android.graphics.Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.RED) }

    /** A real PNG of [size] pixels square, as a camera or another client would have it. */
    fun png(size: Int = 8): ByteArray = java.io.ByteArrayOutputStream().also {
        javax.imageio.ImageIO.write(java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
}
