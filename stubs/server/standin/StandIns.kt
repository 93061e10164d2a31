package standin

import app.network.ApiRepository
import com.blankj.utilcode.util.SPUtils
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.alrerix.yyim.NetUrlConfig
import com.tencent.cos.xml.CosXmlServiceConfig
import standin.im.CosStandIn
import net.x52im.mobileimsdk.android.conf.ConfigEntity
import standin.im.ImStandIn
import standin.im.ImStore
import standin.movie.MovieApiStandIn
import standin.sports.SportsStandIn
import support.Screens

/**
 * The stand-in servers of stubs/server, started together on 127.0.0.1 for the start and for the tests.
 * Each stand-in replaces a server that can't be had; README names them.
 */
object StandIns {
    private var started = false
    lateinit var movie: MovieApiStandIn

    /** The sports API (REST and websockets). */
    lateinit var sports: SportsStandIn

    /** The IM part's REST and socket servers. */
    lateinit var im: ImStandIn

    /** Tencent COS, where the IM part's chat media go. */
    lateinit var cos: CosStandIn

    /** Starts each stand-in once and points the app's settings at it (each test's app starts with fresh settings; the IM store goes back to its seed each time). */
    @JvmStatic
    @Synchronized
    fun startAll() {
        if (!started) {
            started = true
            im = ImStandIn().apply { start() }
            cos = CosStandIn(im.store).apply { start() }
            movie = MovieApiStandIn().apply { start() }
            // The app looks for the movie API's host as it starts, with the config it ships; then again here, with this one.
            Screens.waitUntil(15_000, "the app's own movie API discovery") { ApiRepository.initialized }
            ApiRepository.configUrls = listOf(movie.configUrl)
            ApiRepository.initialized = false
            // Retrofit answers on the main looper: discovery runs aside while the looper turns.
            CoroutineScope(Dispatchers.IO).launch { ApiRepository.initDomains() }
            Screens.waitUntil(15_000, "the movie API's discovery") { ApiRepository.initialized }
            LelinkSourceSDK.getInstance().devices += listOf(LelinkServiceInfo("客厅电视", "127.0.0.1"), LelinkServiceInfo("卧室电视", "127.0.0.2"))
            sports = SportsStandIn().apply { start() }
            com.netease.nimlib.sdk.chatroom.ChatRoomRelay.serverUrl = sports.chatRoomUrl // the NIM stand-in's chat rooms
            // The IM domain that sys/getImProductHost names is the IM REST stand-in; the IM socket goes by "im." + its host
            // (ImDomainComparable), which the SDK stand-in maps to the IM socket stand-in. A sports account bound the first
            // time (im-union) gets a new IM account, the IM servers' next uid; that account (im-login), and a visitor's
            // (im-visitor-register), is made there when its first token is given.
            val imHost = im.rest.rootUrl.removeSuffix("/")
            sports.setting("im_host", imHost)
            ConfigEntity.hosts["im." + imHost.substringAfter("//")] = im.socket.host
            sports.newImUid = { synchronized(im.store) { im.store.nextUid() } }
            sports.imToken = { uid, nickname, phone ->
                synchronized(im.store) {
                    if (im.store.user(uid) == null) im.store.users += ImStore.User().also { it.user_uid = uid; it.nickname = nickname; it.phone = phone; it.register_time = im.store.now() }
                    im.store.newToken(uid)
                }
            }
        }
        im.reset()
        sports.resetMatches()
        standin.im.AMapDeviceStandIn.place()
        CosXmlServiceConfig.endpoint = cos.endpoint
        NetUrlConfig.MSG_URL_ROOT = cos.messageRoot
        SPUtils.getInstance().put("server_http_url", sports.httpUrl, true)
        SPUtils.getInstance().put("server_ws_url", sports.wsUrl, true)
        SPUtils.getInstance().put("video_tags_url", sports.httpUrl.removeSuffix("prod-api/") + "video-app/api/tags/all", true)
        SPUtils.getInstance().put("video_page_url", sports.httpUrl.removeSuffix("prod-api/") + "video/", true)
    }
}
