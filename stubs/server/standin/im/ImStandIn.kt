package standin.im

import com.alrerix.yyim.NetUrlConfig

/**
 * The IM part's two servers, which can't be had here: the REST server ([ImRestStandIn]) and the IM socket server
 * ([ImSocketStandIn]), sharing one [ImStore] seeded from stubs/seed/im/seed.json.
 */
class ImStandIn {
    val store = ImStore()
    val socket = ImSocketStandIn(store)
    val rest = ImRestStandIn(store, socket)

    fun start() {
        socket.start()
        rest.start()
    }

    /** Back to the seed, and the app's IM settings pointed at the two servers. */
    fun reset() {
        synchronized(store) {
            socket.dropAll()
            store.reset()
        }
        NetUrlConfig.HTTP_SERVER_ROOT_URL = rest.rootUrl
        NetUrlConfig.IM_SERVER_IP = socket.host
        NetUrlConfig.IM_SERVER_PORT = socket.port
    }
}
