package com.live.shuoqiudi.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.alrerix.yyim.logic.alarm.impl.AlarmsViewModel
import com.alrerix.yyim.manager.YYIMManager
import com.alrerix.yyim.utils.IntentFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.thread.EventThread
import com.live.shuoqiudi.R
import com.live.shuoqiudi.entity.ImLoginBean
import com.live.shuoqiudi.event.EventLoginSuccess
import com.live.shuoqiudi.event.EventUpdateUserInfo
import com.live.shuoqiudi.http.ApiLoader
import com.live.shuoqiudi.ui.ActivityBase
import com.live.shuoqiudi.ui.fragment.FragmentVideo
import com.live.shuoqiudi.ui.fragment.FragmentWeb
import com.live.shuoqiudi.ui.fragment.SQDMovieFragment
import com.live.shuoqiudi.utils.ServiceXQ
import com.live.shuoqiudi.utils.XQ
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import net.x52im.mobileimsdk.android.ClientCoreSDK
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.atomic.AtomicReference

/**
 * The app's launcher: a bottom navigation over the app's pages. Each tab is one entry of [tabs] (its menu id,
 * title, icon and the page it shows); a page is made the first time its tab is chosen and kept, hidden, while
 * another tab shows. A screen of its own (the match centre, an Activity with its own top tabs and bottom bar; the IM
 * main screen, once the IM part has logged in) is opened by its tab instead, and the bar stays on the page it showed.
 */
class MainHomeActivity : ActivityBase() {
    lateinit var bottomNavigationView: BottomNavigationView
    /** Set once one of the IM domains answered (ImDomainComparable). */
    var isReqSuc = false
    /** Set once the IM part's addresses point at the domain that answered (ImDomainComparable). */
    var isSetImServiceUrl = false
    /** The IM conversations, for the chat tab's badge, from the IM login on (initLiveDataObserver). */
    var viewModel4Alarms: AlarmsViewModel? = null
    /** Set when the IM login was the device's visitor's (exeChatItem logged out): a sports login logs that one out. */
    private var imVisitor = false
    /** While an IM login is under way (exeChatItem to its end in ImLoginConsumer): false while it runs aside, true once it opens the chat; null when none is. */
    var imLoginToChat: Boolean? = null

    private class Tab(val id: Int, val title: String, val icon: Int, val opens: ((Activity) -> Unit)? = null, val page: () -> Fragment = { Fragment() })

    private val tabs = listOf(
        Tab(R.id.tab_movie, "影视", R.drawable.ic_tab_movie) { SQDMovieFragment() },
        Tab(R.id.tab_sports, "赛事", R.drawable.ic_tab_sports, opens = ActivityHomeH5::launch),
        Tab(R.id.tab_video, "视频", R.drawable.ic_tab_video) { FragmentVideo() },
        Tab(R.id.tab_chat, "聊天", R.drawable.ic_tab_chat, opens = { it.startActivity(IntentFactory.createPortalIntent(it)) }),
        Tab(R.id.tab_my, "我的", R.drawable.ic_tab_my) { FragmentWeb.newInstance("user/info") },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_home)
        bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_navigation_view)!!
        tabs.forEachIndexed { i, tab -> bottomNavigationView.menu.add(Menu.NONE, tab.id, i, tab.title).setIcon(tab.icon) }
        bottomNavigationView.setOnItemSelectedListener { item ->
            // the chat tab opens once the IM part has logged in (toChatNav); until then choosing it logs in, or has the login aside open it
            if (item.itemId == R.id.tab_chat && !ClientCoreSDK.getInstance().isConnectedToServer) return@setOnItemSelectedListener false.also {
                if (imLoginToChat == false) { imLoginToChat = true; XQ.showLoadingDialog() } else exeChatItem(true)
            }
            val opens = tabs.first { it.id == item.itemId }.opens
            if (opens != null) opens(this) else showTab(item.itemId)
            opens == null
        }
        // chooses the tab through the bar, whose listener shows its page
        bottomNavigationView.selectedItemId = savedInstanceState?.getInt(SELECTED_TAB) ?: tabs[0].id
        // a logged-in user's IM part logs in aside, for the chat tab's unread count
        if (ServiceXQ.get().isLogin) exeChatItem(false)
        RxBus.get().register(this)
    }

    /** A login or logout anywhere: the "my" tab's page loads again, with the new login's cookie. */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onLoginChanged(event: EventLoginSuccess) {
        // the chat tab then logs in with the user's own IM account
        if (event.isLogin && imVisitor) { imVisitor = false; YYIMManager.getAuthService()?.logout(null) }
        (supportFragmentManager.findFragmentByTag(tag(R.id.tab_my)) as? FragmentWeb)?.run {
            if (event.isLogin) setCookie()
            reload()
        }
    }

    /** The user changed (login, the my page, user settings): the stored user, names and the IM nickname follow the server's. */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    fun onUpdateUserInfo(event: EventUpdateUserInfo) {
        val user = ServiceXQ.get().loginUser
        if (ServiceXQ.get().isLogin) ApiLoader.getUserInfo(user.id, user.token).subscribe(UserInfoConsumer, IgnoreErrorConsumer)
    }

    /** Back from the IM part, maybe logged in anew there (its login screen): the badge counts that login's conversations. */
    override fun onStart() {
        super.onStart()
        if (ClientCoreSDK.getInstance().isConnectedToServer) initLiveDataObserver().loadAlarmsUnread()
    }

    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the bind screen (IMLoginBindActivity, from ImLoginConsumer) hands back the IM account it bound
        if (requestCode == 9 && resultCode == RESULT_OK) ImLoginConsumer(true, this).accept(ImLoginBean().apply { code = "0"; userInfo = data?.getStringExtra("userInfo") })
    }

    /** The IM login: the IM domain first (ImDomainComparable calls back), then the user's IM account (a visitor's when logged out) for ImLoginConsumer. */
    fun exeChatItem(isToChat: Boolean) {
        if (isToChat) XQ.showLoadingDialog()
        imLoginToChat = isToChat || imLoginToChat == true
        if (!isSetImServiceUrl) return findImDomain(isToChat)
        val user = ServiceXQ.get().loginUser
        imVisitor = !ServiceXQ.get().isLogin
        (if (ServiceXQ.get().isLogin) ApiLoader.imLogin(user.username, user.nickname) else ApiLoader.imVisitorRegister())
            .subscribe(ImLoginConsumer(isToChat, this)) { imLoginToChat = null; ImLoginErrorConsumer.accept(it) }
    }

    /** Tries the IM domains that sys/getImProductHost names (comma-separated); the first that answers is taken. */
    private fun findImDomain(isToChat: Boolean) {
        val canUseUrl = AtomicReference<String>()
        ApiLoader.getDownloadYuanYouAppUrl().observeOn(Schedulers.io())
            .map { resp -> resp.data.orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { it to answers(it) } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ found ->
                for ((url, ok) in found) if (ImDomainComparable(canUseUrl, url, this, isToChat).compareTo(ok) == 0 && ok) canUseUrl.compareAndSet(null, url)
                if (!isReqSuc) { XQ.dismissLoadingDialog(); imLoginToChat = null }
            }) { imLoginToChat = null; ImLoginErrorConsumer.accept(it) }
    }

    private fun answers(url: String) = runCatching { OkHttpClient().newCall(Request.Builder().url(url).head().build()).execute().close() }.isSuccess

    /** Shows the chat tab, the IM part being logged in. */
    fun toChatNav() {
        initLiveDataObserver()
        bottomNavigationView.selectedItemId = R.id.tab_chat
    }

    /**
     * The chat tab's badge follows the unread count of the conversations of the IM login now: a view model for each
     * login's conversations (each IM login makes new ones), observed once (FunctionObservers of one function are equal).
     */
    fun initLiveDataObserver(): AlarmsViewModel {
        val key = "alarms-" + System.identityHashCode(YYIMManager.getIMClientManager()?.alarmsProvider)
        return ViewModelProvider(this)[key, AlarmsViewModel::class.java].apply {
            alarmsUnreadLoadedLiveData.observe(this@MainHomeActivity, FunctionObserver(::showUnread))
            alarmsLiveData.observe(this@MainHomeActivity, FunctionObserver(::loadUnread))
        }.also { viewModel4Alarms = it }
    }

    /** The conversations changed (in the IM main screen too): their unread count again. */
    private fun loadUnread(changed: Any?) = viewModel4Alarms?.loadAlarmsUnread()

    private fun showUnread(count: Any?) = bottomNavigationView.getOrCreateBadge(R.id.tab_chat).run {
        number = count as? Int ?: 0
        isVisible = number > 0
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(SELECTED_TAB, bottomNavigationView.selectedItemId)
    }

    /** Shows the page of the tab [id], hiding the others. */
    private fun showTab(id: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (tab in tabs) {
            val page = supportFragmentManager.findFragmentByTag(tag(tab.id))
            when {
                tab.id != id -> page?.let { transaction.hide(it) }
                page == null -> transaction.add(R.id.main_container, tab.page(), tag(tab.id))
                else -> transaction.show(page)
            }
        }
        transaction.commitNow()
    }

    private fun tag(id: Int) = "tab-$id"

    companion object {
        private const val SELECTED_TAB = "selected_tab"
    }
}
