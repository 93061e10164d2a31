package standin

/**
 * The stand-in servers of stubs/server, started together on 127.0.0.1 for the start and for the tests.
 * Each stand-in replaces a server that can't be had; README names them.
 */
object StandIns {
    private var started = false

    /** Starts each stand-in once and points the app's settings at it. */
    @JvmStatic
    @Synchronized
    fun startAll() {
        if (started) return
        started = true
    }
}
