package standin.movie

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * Stand-in for the movie API server (it can't be had): answers the config file `/main/movie.json` that
 * ApiRepository's discovery reads, `GET /moive-api/req-get.html?reqType=…` for each reqType the app sends,
 * and the episodes' playlists, from the seed file movie/movies.json: lists filtered by the request's
 * code, labels (s1..s5) and name, and paged by pg. A video's s1..s5 hold the numbers of its labels of
 * types 0..4 in its category's label lists (from 1).
 */
class MovieApiStandIn {
    private val gson = Gson()
    private val seed = JsonParser.parseReader(
        javaClass.classLoader.getResourceAsStream("movie/movies.json")!!.reader(Charsets.UTF_8)
    ).asJsonObject
    private val movies: List<JsonObject> = seed.getAsJsonArray("movies").map { it.asJsonObject }
    private val categories: Map<String, String> =
        seed.getAsJsonObject("categories").entrySet().associate { it.key to it.value.asString }
    private val pageSize = seed.get("pageSize").asInt
    private val labels = seed.getAsJsonObject("labels")
    private val server = MockWebServer()
    /** Every request the app sent, as path and query. */
    val requests = java.util.Collections.synchronizedList(mutableListOf<String>())

    /** Where the app's config discovery reads this server's address. */
    val configUrl get() = server.url("/main/movie.json").toString()

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests += request.path ?: ""
                val url = request.requestUrl!!
                return when (url.encodedPath) {
                    "/main/movie.json" -> json(JsonObject().apply {
                        addProperty("domain", "${url.host}:${url.port}")
                        addProperty("ipdomain", url.host)
                    })
                    "/moive-api/req-get.html" -> json(answer(url.queryParameter("reqType"), url::queryParameter))
                    else -> if (url.encodedPath.endsWith(".m3u8")) playlist() else MockResponse().setResponseCode(404)
                }
            }
        }
        server.start()
    }

    private fun json(body: JsonObject) =
        MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body))

    /** A one-segment VOD playlist for any episode. */
    private fun playlist() = MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
        .setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n")

    private fun answer(reqType: String?, query: (String) -> String?): JsonObject = when (reqType) {
        "021" -> ok().apply { add("data", JsonObject().apply { addProperty("downLoadUrl", ""); addProperty("version", 1) }) }
        "028" -> ok().apply { add("list", mediaList(movies.filter { it.get("poster").asBoolean })) }
        "020" -> ok().apply { add("list", homeLists()) }
        "027" -> ok().apply { add("data", categoryPage(query("code"))) }
        "016" -> ok().apply { add("data", labels(query("type"))) }
        "018" -> page(movies.filter { it.str("code") == query("code") && (1..5).all { i -> query("s$i").isNullOrEmpty() || it.str("s$i") == query("s$i") } }, query)
        "022" -> page(movies.filter { it.str("code") == query("code") }, query)
        "019" -> page(movies.filter { m -> query("name").let { !it.isNullOrEmpty() && (m.str("Title").contains(it) || m.str("Keyword") == it) } }, query)
        "012" -> movies.firstOrNull { it.str("ID") == query("id") }?.let { ok().apply { add("list", detail(it)) } } ?: error("没有这部影片")
        "031" -> ok().apply { add("list", mediaList(movies.filter { it.str("ClassID") == query("class_id") })) }
        else -> error("未知的请求类型")
    }

    private fun ok() = JsonObject().apply { addProperty("code", 0); addProperty("msg", "") }

    private fun error(msg: String) = JsonObject().apply { addProperty("code", 1); addProperty("msg", msg) }

    private fun JsonObject.str(key: String) = get(key)?.asString ?: ""

    private fun tags(vararg tags: Pair<String, Int>) =
        gson.toJson(tags.filter { it.first.isNotEmpty() }.map { mapOf("TagName" to it.first, "TagType" to it.second) })

    /** The text of a video's label of [type]. */
    private fun label(m: JsonObject, type: Int): String =
        m.str("s${type + 1}").toIntOrNull()?.let { labels.getAsJsonArray(m.str("code"))[type].asJsonArray[it - 1].asString } ?: ""

    /** The fields of a Media: region tags in AF2, year and language in AF4, genre tags in AF5, as JSON text. */
    private fun media(m: JsonObject) = JsonObject().apply {
        for (key in listOf("ID", "Title", "Score", "ArtSummary", "CurrentPlayNum", "Keyword")) add(key, m.get(key))
        addProperty("ImgUrl", "")
        addProperty("AF2", tags(label(m, 1) to 1))
        addProperty("AF4", tags(label(m, 2) to 2, label(m, 3) to 3))
        addProperty("AF5", tags(label(m, 0) to 0))
    }

    private fun mediaList(list: List<JsonObject>) = JsonArray().apply { list.forEach { add(media(it)) } }

    /** One page of [list], by pg (from 1) and the seed's page size; past the last page the list is empty. */
    private fun page(list: List<JsonObject>, query: (String) -> String?): JsonObject {
        val pg = query("pg")?.toIntOrNull() ?: 1
        val totalPages = (list.size + pageSize - 1) / pageSize
        val items = if (pg < 1) emptyList() else list.drop((pg - 1) * pageSize).take(pageSize)
        return ok().apply {
            add("data", JsonObject().apply {
                add("list", mediaList(items))
                addProperty("pg", pg.toString())
                addProperty("ps", pageSize)
                addProperty("total_pg", totalPages)
            })
        }
    }

    /** Per category of the home page: its newest and its most played. */
    private fun homeLists() = JsonArray().apply {
        for ((code, name) in categories) {
            if (name == "伦理") continue
            val of = movies.filter { it.str("code") == code }
            add(JsonObject().apply {
                add("List_new", mediaList(of.sortedByDescending { it.str("CreateDate") }.take(pageSize)))
                add("List_rand", mediaList(of.sortedByDescending { it.str("PlayCount").toInt() }.take(pageSize)))
                addProperty("TagId", code)
                addProperty("TagName", name)
            })
        }
    }

    /** The category's sub-categories, each with its videos. */
    private fun categoryPage(code: String?) = JsonArray().apply {
        movies.filter { it.str("code") == code }.groupBy { it.str("sub") }.forEach { (sub, list) ->
            add(JsonObject().apply { addProperty("name", sub); add("list", mediaList(list)) })
        }
    }

    /** The category's label groups of types 0..4: "全部" (no filter), then each label with its number. */
    private fun labels(code: String?) = JsonArray().apply {
        val groups = labels.getAsJsonArray(code ?: "") ?: return@apply
        seed.getAsJsonArray("labelNames").forEachIndexed { type, name ->
            add(JsonObject().apply {
                addProperty("type", type)
                addProperty("name", name.asString)
                add("list", JsonArray().apply {
                    (listOf("全部" to "") + groups[type].asJsonArray.mapIndexed { i, l -> l.asString to "${i + 1}" })
                        .forEach { (l, v) -> add(JsonObject().apply { addProperty("l", l); addProperty("v", v) }) }
                })
            })
        }
    }

    /** A MediaDetail: AF1 holds the lines and their episodes' playlist urls, as JSON text. */
    private fun detail(m: JsonObject) = JsonObject().apply {
        for (key in listOf("ID", "Title", "Score", "ArtSummary", "CurrentPlayNum", "Keyword", "ClassID", "CreateDate", "PlayCount")) add(key, m.get(key))
        addProperty("ImgUrl", "")
        addProperty("ClassName", m.str("sub"))
        val lines = m.getAsJsonObject("lines").entrySet().associate { (line, episodes) ->
            line to episodes.asJsonArray.mapIndexed { i, e ->
                val ep = e.asJsonObject
                mapOf("index" to i, "name" to ep.str("name"), "from" to ep.str("from"),
                    "url" to server.url("/hls/${m.str("ID")}/${line}/${i + 1}.m3u8").toString())
            }
        }
        addProperty("AF1", gson.toJson(lines))
        addProperty("AF2", tags(label(m, 1) to 1))
        addProperty("AF5", tags(label(m, 0) to 0))
        for (key in listOf("DownCount", "HashValue", "ParentClassID", "Status", "TjCount", "UpCount", "UserID", "ViewCount", "WebsiteID")) addProperty(key, 0)
    }
}
