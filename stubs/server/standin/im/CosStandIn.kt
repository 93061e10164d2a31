package standin.im

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for Tencent COS, the IM part's object storage, which can't be had here: a PUT of
 * `/<bucket>/<key>` with a session token the REST stand-in handed out ([ImStore.cosTokens]) stores the
 * object, a GET of it (query parameters such as `?imageView2/…` ignored) reads it back. The app uploads to
 * [endpoint] (CosXmlServiceConfig.endpoint) and reads chat media back under [messageRoot]
 * (NetUrlConfig.MSG_URL_ROOT).
 */
class CosStandIn(private val store: ImStore) {
    private val server = MockWebServer()
    /** Object path (bucket/key) -> its bytes. */
    val objects = ConcurrentHashMap<String, ByteArray>()
    /** The object paths read (GET), in order. */
    val reads = java.util.concurrent.CopyOnWriteArrayList<String>()

    val endpoint: String get() = "http://127.0.0.1:${server.port}"
    /** Where the app's bucket keeps chat media ("message/" + file name). */
    val messageRoot: String get() = "$endpoint/im-APPID/message/"

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val path = request.requestUrl!!.encodedPath.removePrefix("/").let { java.net.URLDecoder.decode(it, "UTF-8") }
                return when (request.method) {
                    "PUT" -> if (synchronized(store) { request.getHeader("x-cos-security-token") in store.cosTokens }) {
                        objects[path] = request.body.readByteArray(); MockResponse()
                    } else MockResponse().setResponseCode(403)
                    "GET" -> { reads += path; objects[path]?.let { MockResponse().setBody(Buffer().write(it)) } ?: MockResponse().setResponseCode(404) }
                    else -> MockResponse().setResponseCode(405)
                }
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    /** Puts [bytes] under the bucket's "message/" [name], as another client's upload would. */
    fun putMessageFile(name: String, bytes: ByteArray) {
        objects["im-APPID/message/$name"] = bytes
    }
}
