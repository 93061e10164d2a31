package standin

import com.blankj.utilcode.util.SPUtils
import standin.sports.SportsStandIn

/**
 * The stand-in servers of stubs/server, started together on 127.0.0.1 for the start and for the tests.
 * Each stand-in replaces a server that can't be had; README names them.
 */
object StandIns {
    private var started = false

    /** The sports API (REST and websockets). */
    lateinit var sports: SportsStandIn

    /** Starts each stand-in once and points the app's settings at it (each test's app starts with fresh settings). */
    @JvmStatic
    @Synchronized
    fun startAll() {
        if (!started) {
            sports = SportsStandIn().apply { start() }
            started = true
        }
        SPUtils.getInstance().put("server_http_url", sports.httpUrl, true)
        SPUtils.getInstance().put("server_ws_url", sports.wsUrl, true)
    }
}
