package com.live.shuoqiudi.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import com.live.shuoqiudi.entity.UserInfoEntry
import com.live.shuoqiudi.event.EventLoginSuccess
import com.live.shuoqiudi.event.EventUpdateUserInfo
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.R
import com.live.shuoqiudi.ui.activity.ActivityHomeH5
import com.live.shuoqiudi.ui.activity.MainHomeActivity
import com.live.shuoqiudi.utils.ServiceXQ
import okhttp3.Headers
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import support.Screens
import java.util.concurrent.CopyOnWriteArrayList

/** The sports part as the app starts it, against the stand-ins, for the accounts' and web pages' tests. */
object SportsApp {
    private val opened = mutableListOf<ActivityController<*>>()

    /** The stand-ins, then the launcher, logged out. */
    fun start(): MainHomeActivity {
        StandIns.startAll()
        ServiceXQ.get().logOut()
        return Robolectric.buildActivity(MainHomeActivity::class.java).setup().also { opened += it }.get()
    }

    /** The match centre as the launcher's sports tab opens it; its menu opens the login or "my" page. */
    fun openMenu(main: MainHomeActivity): ActivityHomeH5 {
        main.bottomNavigationView.selectedItemId = R.id.tab_sports
        return started(main, ActivityHomeH5::class.java).also { it.findViewById<View>(R.id.iv_open_menu)!!.performClick() }
    }

    /** Closes the screens opened, so that none goes on working into the next test. */
    fun stop() {
        opened.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        opened.clear()
        Screens.idle(300)
    }

    /** Logs in through the API as the login screen does (the user and the H5 pages' user are stored). */
    fun login(account: String, password: String): UserInfoEntry {
        var user: UserInfoEntry? = null
        ApiLoader.loginByPwd(account, password).subscribe { user = it }
        Screens.waitUntil(10_000, "the login") { user != null }
        return user!!
    }

    /** The activity of [type] that [from] started last, built and shown. */
    fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started nothing")
        assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()
    }

    /** The text of the last toast shown (the app's toasts show their text in a view of their own). */
    fun lastToast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun text(v: View?): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { text(v.getChildAt(it)) }
            else -> null
        }
        return ShadowToast.getTextOfLatestToast() ?: text(toast.view)
    }

    /** A page as the stand-in serves it, with [cookie] sent. */
    fun fetch(url: String, cookie: String? = null): String = OkHttpClient().newCall(
        // the cookie is the user's JSON as it stands, Chinese names in it: sent as the WebView sends it
        Request.Builder().url(url).apply { cookie?.let { headers(Headers.Builder().addUnsafeNonAscii("Cookie", it).build()) } }.build()
    ).execute().use { it.body!!.string() }

    /** The login and user-info events posted while it is registered on the bus. */
    class Events {
        val got = CopyOnWriteArrayList<Any>()

        init {
            RxBus.get().register(this)
        }

        @Subscribe(thread = EventThread.TRAMPOLINE)
        fun login(event: EventLoginSuccess) {
            got += event
        }

        @Subscribe(thread = EventThread.TRAMPOLINE)
        fun update(event: EventUpdateUserInfo) {
            got += event
        }

        fun logins() = got.filterIsInstance<EventLoginSuccess>().map { it.isLogin }
    }
}
