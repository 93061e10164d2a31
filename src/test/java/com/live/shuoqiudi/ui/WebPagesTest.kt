/*
 * Runs the app's web-backed screens under Robolectric and checks what each WebView loads, which
 * cookie it carries and what its JavaScript bridge does when called directly from the test. Each
 * test starts the launcher through SportsApp, reaches a WebView, reads the last loaded URL from
 * its shadow, and fetches that URL to check the served page. Login state is shared across the
 * login call, the stored "h5_login_user" preference, the cookie and RxBus events, so the tests
 * assert all of them together.
 */
package com.live.shuoqiudi.ui

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import com.blankj.utilcode.util.SPUtils
import com.hwangjr.rxbus.RxBus
import com.live.shuoqiudi.R
import com.live.shuoqiudi.event.EventLoginSuccess
import com.live.shuoqiudi.event.EventUpdateUserInfo
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.activity.MainHomeActivity
import com.live.shuoqiudi.ui.activity.MyActivity
import com.live.shuoqiudi.ui.activity.WebViewActivity
import com.live.shuoqiudi.ui.fragment.FragmentVideo
import com.live.shuoqiudi.ui.fragment.FragmentWeb
import com.live.shuoqiudi.ui.my.MyJavascriptInterface
import com.live.shuoqiudi.utils.ChatUtils
import com.live.shuoqiudi.utils.ServiceXQ
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.StandIns
import support.Screens

/** The "my" page and its JS bridge, web pages and the customer chat, the videos tab. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    /**
     * Each test opens its own screens, so they are closed afterwards to keep them from reacting to
     * the next test's events.
     */
    @After fun closeScreens() = SportsApp.stop()

    private val h5Base get() = StandIns.sports.httpUrl.removeSuffix("prod-api/")

    /**
     * Depth-first search for the first WebView; runCatching turns a branch with no WebView into
     * null so the search moves on, and firstNotNullOf throws if the whole tree has none.
     */
    private fun webView(root: View): WebView =
        if (root is WebView) root else (0 until (root as ViewGroup).childCount).firstNotNullOf { i ->
            root.getChildAt(i).let { if (it is WebView || it is ViewGroup) runCatching { webView(it) }.getOrNull() else null }
        }

    /**
     * Each bridge call below finishes its screen, so every check opens a fresh MyActivity and
     * takes the interface registered under "injectedObject".
     */
    private fun myBridge(main: MainHomeActivity): Pair<MyActivity, MyJavascriptInterface> {
        val my = SportsApp.started(SportsApp.openMenu(main), MyActivity::class.java)  // the match centre's menu, logged in
        return my to shadowOf(my.findViewById<WebView>(R.id.web_view)!!).getJavascriptInterface("injectedObject") as MyJavascriptInterface
    }

    @Test
    fun myPageLoadsWithTheLoginCookieAndItsBridgeWorks() {
        val main = SportsApp.start()
        SportsApp.login("13800000001", "123456")
        val (my, bridge) = myBridge(main)
        val url = h5Base + "user/info"
        assertEquals(url, shadowOf(my.findViewById<WebView>(R.id.web_view)!!).lastLoadedUrl)
        val cookie = CookieManager.getInstance().getCookie(url)
        // The cookie value is the stored H5 user string itself, so the page and the preference
        // must agree.
        assertEquals("userinfo=" + SPUtils.getInstance().getString("h5_login_user"), cookie)
        // the stand-in's page knows the user by that cookie
        val page = SportsApp.fetch(url, cookie)
        assertTrue(page, page.contains("老球迷") && page.contains("Lv.3 铁杆球迷"))
        // Without the cookie, the same URL serves the logged-out page.
        assertTrue(SportsApp.fetch(url).contains("未登录"))

        // Collecting starts here, so the first bridge call's event is the only one counted.
        val events = SportsApp.Events()
        assertEquals(SPUtils.getInstance().getString("h5_login_user"), bridge.userInfo)
        bridge.verifyLogin()
        assertTrue(events.got.single() is EventUpdateUserInfo)
        bridge.ShareIn("""{"type":"4","title":"说球帝","desc":"","share_url":""}""")
        var share: Intent? = null
        // (the match centre's permission request, as it opened, goes by)
        Screens.waitUntil(10_000, "the share") { shadowOf(my).nextStartedActivity?.takeIf { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }?.also { share = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, share!!.action)
        assertEquals("说球帝：足球篮球直播，比分赛程一手掌握  http://127.0.0.1/app/download",
            share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
        // Starting a share also closes the page.
        assertTrue(my.isFinishing)

        val (back, backBridge) = myBridge(main)
        backBridge.BackOnclick()
        assertTrue(back.isFinishing)
        // One update from verifyLogin and one from BackOnclick.
        assertEquals(2, events.got.count { it is EventUpdateUserInfo })
        val (out, outBridge) = myBridge(main)
        outBridge.LoginOut()
        assertTrue(out.isFinishing)
        assertFalse(ServiceXQ.get().isLogin)
        // Logging out posts exactly one login event, carrying false.
        assertEquals(listOf(false), events.logins())
    }

    @Test
    fun myTabFollowsLoginAndLogout() {
        val main = SportsApp.start()
        main.bottomNavigationView.selectedItemId = R.id.tab_my
        Screens.idle(200)
        // The launcher tags each tab's fragment "tab-" plus its menu item id.
        val page = main.supportFragmentManager.findFragmentByTag("tab-${R.id.tab_my}") as FragmentWeb
        val web = page.requireView().findViewById<WebView>(R.id.web_view)!!
        val url = h5Base + "user/info"
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        fun shown() = SportsApp.fetch(url, CookieManager.getInstance().getCookie(url))
        assertTrue(shown().contains("未登录"))
        // a login (the login screen posts it) loads the page again with the user's cookie
        SportsApp.login("13800000002", "654321")
        // The login call alone does not reload the page; the tab reloads only once this event is
        // posted.
        RxBus.get().post(EventLoginSuccess(true))
        Screens.idle(200)
        assertTrue(shown().contains("篮球控"))
        // a stale name in the H5 pages' user: the page's bridge asks for the user again, and the launcher stores the server's
        val bridge = shadowOf(web).getJavascriptInterface("injectedObject") as MyJavascriptInterface
        // Rewrites only the nickname, so the later wait passes only if the server's user replaces
        // the stored one.
        SPUtils.getInstance().put("h5_login_user", SPUtils.getInstance().getString("h5_login_user").replace("篮球控", "旧名字"), true)
        bridge.verifyLogin()
        Screens.waitUntil(10_000, "the user from the server") { SPUtils.getInstance().getString("h5_login_user").contains("篮球控") }
        // Lets replies from other open launchers finish before logging out.
        Screens.idle(500) // (launchers that other tests left open answer too)
        bridge.LoginOut()
        Screens.idle(200)
        assertFalse(ServiceXQ.get().isLogin)
        // Logout removes the cookie and empties the stored user, so the page falls back to its
        // logged-out form.
        assertNull(CookieManager.getInstance().getCookie(url))
        assertEquals("", SPUtils.getInstance().getString("h5_login_user"))
        assertTrue(main.bottomNavigationView.isShown)
    }

    @Test
    fun pathOpensInTheWebScreenOnTheH5Base() {
        val main = SportsApp.start()
        // A relative path is resolved against the H5 base, as the next assertion shows.
        WebViewActivity.launch(main, "playerteam/footeam-info?teamId=101")
        val team = SportsApp.started(main, WebViewActivity::class.java)
        val web = team.findViewById<WebView>(R.id.web_view)!!
        assertEquals(h5Base + "playerteam/footeam-info?teamId=101", shadowOf(web).lastLoadedUrl)
        assertTrue(SportsApp.fetch(shadowOf(web).lastLoadedUrl).let { it.contains("曼城") && it.contains("playerinfo/fooPlayer-info?id=1001") })
        // the page's link to a player opens it in a new web screen; func 3 closes that one
        val bridge = shadowOf(web).getJavascriptInterface("android") as FragmentWeb.H5ToNativeInterface
        // Func "1" opens its url in a new WebViewActivity started from the team screen.
        bridge.callBack("""{"func":"1","url":"playerinfo/fooPlayer-info?id=1001"}""")
        val player = SportsApp.started(team, WebViewActivity::class.java)
        val playerWeb = player.findViewById<WebView>(R.id.web_view)!!
        assertTrue(SportsApp.fetch(shadowOf(playerWeb).lastLoadedUrl).contains("哈兰德"))
        (shadowOf(playerWeb).getJavascriptInterface("android") as FragmentWeb.H5ToNativeInterface).callBack("""{"func":"3"}""")
        assertTrue(player.isFinishing)
        // Func "3" finishes only the screen whose page called it.
        assertFalse(team.isFinishing)
    }

    @Test
    fun customerChatPopupOpensAndItsPageClosesIt() {
        val main = SportsApp.start()
        WebViewActivity.launch(main, "database")
        val screen = SportsApp.started(main, WebViewActivity::class.java)
        // as the match's video screen opens it
        val chat = ChatUtils(screen, null)
        val url = ApiLoader.getHttpServerBaseUrl() + "curSer?nPid=0&nStreamId=&matchType=1&matchId=5001"
        // The callback decides where the popup appears; here it is shown at the bottom of the
        // screen.
        chat.initChatRoomPop(url) { chat.popupWindow.showAtLocation(screen.window.decorView, Gravity.BOTTOM, 0, 0) }
        assertTrue(chat.popupWindow.isShowing)
        val web = webView(chat.popupWindow.contentView)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        assertTrue(SportsApp.fetch(url).contains("在线客服"))
        (shadowOf(web).getJavascriptInterface("android") as ChatUtils.AndroidInterface).activityFinish()
        Screens.idle(100)
        assertFalse(chat.popupWindow.isShowing)
    }

    @Test
    fun videosTabShowsTheTagsFromTheSettingAndEachTagsPage() {
        val main = SportsApp.start()
        main.bottomNavigationView.selectedItemId = R.id.tab_video
        // Tag titles arrive from the server, so the test waits until they are drawn.
        Screens.waitUntil(10_000, "the tags") { Screens.texts(main).containsAll(listOf("推荐", "进球", "NBA")) }
        val videos = main.supportFragmentManager.findFragmentByTag("tab-${R.id.tab_video}") as FragmentVideo
        // single requires exactly one visible tag page, so it throws if pages overlap or none is
        // shown.
        fun shown() = videos.childFragmentManager.fragments.filterIsInstance<FragmentWeb>().single { it.isVisible }
            .requireView().findViewById<WebView>(R.id.web_view)!!
        val base = h5Base + "video/"
        assertEquals(base, FragmentVideo.pageUrl())
        assertEquals(base, shadowOf(shown()).lastLoadedUrl)
        assertTrue(SportsApp.fetch(base).let { it.contains("哈兰德梅开二度") && it.contains("湖人末节逆转") })
        Screens.click(main, "进球")
        Screens.idle(200)
        // The "进球" tag loads the base URL with tag=goal as its query.
        assertEquals("$base?tag=goal", shadowOf(shown()).lastLoadedUrl)
        assertNotNull(shadowOf(shown()).getJavascriptInterface("andPlayer"))
        assertTrue(SportsApp.fetch("$base?tag=goal").let { it.contains("哈兰德梅开二度") && !it.contains("湖人末节逆转") })
        // tabs tapped again, the same one too: each tag keeps its one page
        listOf("推荐", "进球", "进球").forEach { Screens.click(main, it); Screens.idle(200) }
        assertEquals("$base?tag=goal", shadowOf(shown()).lastLoadedUrl)
        // Only two tags were ever shown, so there are only two pages.
        assertEquals(2, videos.childFragmentManager.fragments.filterIsInstance<FragmentWeb>().size)
    }
}
