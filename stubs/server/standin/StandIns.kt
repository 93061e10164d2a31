package standin

import standin.im.ImStandIn

/**
 * The stand-in servers of stubs/server, started together on 127.0.0.1 for the start and for the tests.
 * Each stand-in replaces a server that can't be had; README names them.
 */
object StandIns {
    private var started = false

    /** The IM part's REST and socket servers. */
    lateinit var im: ImStandIn

    /** Starts each stand-in once and points the app's settings at it (each test's app starts with fresh settings). */
    @JvmStatic
    @Synchronized
    fun startAll() {
        if (!started) {
            im = ImStandIn().apply { start() }
            started = true
        }
        im.reset()
    }
}
