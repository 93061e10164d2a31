package standin.sports

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Stand-in for the sports API server, which can't be had here: the REST endpoints under `prod-api/` that
 * `ApiLoader.ApiService` and `OkHttpConnect` call, and the two websockets (`live/home/list`,
 * `live/detail/online/{zuqiu|lanqiu}`). It keeps what stubs/seed/sports/seed.json holds (accounts, categories,
 * teams, matches, news, forecasts, adverts …) in memory and answers from it: lists are filtered and paged by the
 * request's parameters, logins check the stored account (a first login registers it), edits change the store. A score set with [setScore]
 * goes out on both websockets. Replies follow the API's rule: `code` "0" success, "1" token invalid, "2" refused.
 */
class SportsStandIn {
    private val server = MockWebServer()
    private val store: JsonObject = seed()
    private val settings = store.getAsJsonObject("settings")
    private val tokens = HashMap<String, Int>()          // login token -> account id
    private val listTokens = HashSet<String>()           // tokens handed out with match lists (home websocket)
    private val smsCodes = HashMap<String, String>()     // account -> last code sent
    private val homeSockets = CopyOnWriteArrayList<WebSocket>()
    private val matchSockets = CopyOnWriteArrayList<Pair<Int, WebSocket>>()
    private val liveChanges = CopyOnWriteArrayList<String>()
    private val finishChanges = CopyOnWriteArrayList<String>()
    private var nextId = 100
    private val nimTokens = HashMap<String, String>()    // chat-room account -> its token (words/wangyi/user/add)
    private val imVisitors = HashMap<String, String>()   // device -> the IM uid of its visitor (im-visitor-register)
    private val rooms = HashMap<String, MutableList<ChatRoomSocket>>()
    private val roomHistory = HashMap<String, MutableList<JsonObject>>()
    private val h5 = H5Pages(store) { token -> user { if (it == "token") token else "" } }  // the H5 pages, beside the API

    val httpUrl: String get() = "http://127.0.0.1:${server.port}/prod-api/"
    val wsUrl: String get() = "ws://127.0.0.1:${server.port}/"

    /** The chat rooms' relay, which the NIM stand-in (ChatRoomRelay) reaches. */
    val chatRoomUrl: String get() = "ws://127.0.0.1:${server.port}/nim/chatroom"

    /** Hands out the IM login token of the IM account [uid] bound to a sports account or a visitor's (nickname, phone): the IM servers' to give (StandIns joins them). */
    var imToken: (uid: String, nickname: String, phone: String) -> String = { uid, _, _ -> "im-$uid" }

    /** The uid of a new IM account, for a sports account bound the first time or a device's visitor: the IM servers' to give (StandIns joins them). */
    var newImUid: () -> String = { UUID.randomUUID().toString() }

    /** Sets one of the seed's settings, e.g. `im_host` (the IM part's domain), known only once its stand-in runs. */
    @Synchronized
    fun setting(name: String, value: String) = settings.addProperty(name, value)

    /** The code last sent by SMS to [account] (the stand-in's SMS gateway keeps it instead of sending it). */
    fun smsCode(account: String): String? = smsCodes[account]

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this@SportsStandIn) { route(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    private fun seed() = javaClass.classLoader.getResourceAsStream("sports/seed.json")!!.reader(Charsets.UTF_8)
        .use { JsonParser.parseReader(it).asJsonObject }

    /** Puts the matches back as the seed has them and drops score changes not sent yet (each test starts from the seed). */
    @Synchronized
    fun resetMatches() {
        store.add("matches", seed().getAsJsonArray("matches"))
        liveChanges.clear()
        finishChanges.clear()
    }

    /** Changes a match's score and status (1 not started, 2 finished, 3 live); the websockets tell the app. */
    @Synchronized
    fun setScore(mid: Int, score: String, status: Int, statusName: String) {
        val m = match(mid) ?: return
        m.addProperty("score", score)
        m.addProperty("status", status)
        m.addProperty("status_up_name", statusName)
        // "kind~mid~…" as the home list reads it; "no" leaves a field unchanged
        val record = if (m.int("type") == 1) "1~$mid~no~$statusName~$score~no~no~$statusName~no~no~no"
        else "2~$mid~no~$statusName~${socketScore(m)}~$statusName~no"
        if (status == 2) finishChanges += record else liveChanges += record
        // the match's own sockets hear it at once
        matchSockets.filter { it.first == mid }.forEach { it.second.send(online(out(m)).toString()) }
    }

    private fun route(r: RecordedRequest): MockResponse {
        val url = r.requestUrl!!
        val path = url.encodedPath.removePrefix("/")
        val q = { name: String -> url.queryParameter(name) ?: "" }
        if (path == "live/home/list") return socket(HomeSocket(q("token")))
        if (path.startsWith("live/detail/online/")) return socket(MatchSocket(q("mid").toIntOrNull() ?: 0))
        if (path == "nim/chatroom") return socket(ChatRoomSocket())
        // a match's streams (live_urls) and animation: a playlist that names no segment, and a page
        if (path.startsWith("live/")) return MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody("#EXTM3U\n#EXT-X-TARGETDURATION:10\n")
        if (path.startsWith("anim/")) return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody("<html><body>动画直播</body></html>")
        h5.answer(path, q, r.getHeader("Cookie"))?.let { return it }
        val api = path.removePrefix("prod-api/")
        val body: JsonElement = when (api) {
            // ---- accounts
            "check/account" -> account(q("account")).let { a ->
                obj("code" to "0", "msg" to "success", "isReg" to if (a == null) 0 else 1,
                    "level" to (a?.int("level") ?: 0), "levelName" to (a?.str("levelName") ?: ""))
            }
            "login" -> login(q("account"), q("password"))
            "loginNew" -> if (smsCodes[q("account")] != q("code")) refused("验证码错误") else {
                if (account(q("account")) == null) addAccount(q("account"), q("password"))
                login(q("account"), q("password"))
            }
            "login/mobile" -> if (smsCodes[q("mobile")] != q("code") || account(q("mobile")) == null) refused("验证码错误")
                else userInfo(account(q("mobile"))!!, newToken(account(q("mobile"))!!))
            "register" -> if (q("account").isEmpty()) refused("请输入账号") else if (account(q("account")) != null) refused("账号已存在") else {
                addAccount(q("account"), q("password")); ok(null)
            }
            "sms", "sendsms" -> { val who = q("account").ifEmpty { q("mobile") }
                smsCodes[who] = (100000 + (who.hashCode() and 0xffff) % 900000).toString(); ok(null, "验证码已发送") }
            "editPhone" -> account(q("account"))?.let { a ->
                if (account(q("newAccount")) != null) refused("手机号已被使用") else { a.addProperty("account", q("newAccount")); userInfo(a, null) }
            } ?: refused("账号不存在")
            "au/getuserinfo" -> user(q)?.let { userInfo(it, q("token")) } ?: invalid()
            "au/user/edit" -> user(q)?.let { a ->
                when (q("edittype")) { "1" -> a.addProperty("head", q("value")); else -> a.addProperty("nickname", q("value")) }
                ok(null)
            } ?: invalid()
            "au/logout" -> user(q)?.let { tokens.remove(q("token")); ok(null) } ?: invalid()
            "au/user/comment" -> user(q)?.let { add("feedback", obj("uid" to it.int("id"), "content" to q("content"))); ok(null) } ?: invalid()
            "au/user/vip" -> user(q)?.let { obj("code" to "0", "msg" to "success", "isVip" to false) } ?: invalid() // VIP is bought, which can't be done here: never VIP
            "im-login" -> account(q("account"))?.let { a -> imUser(a)?.let { ok(null).apply { addProperty("userInfo", it) } } ?: obj("code" to "-1", "msg" to "请先绑定手机号") }
                ?: refused("账号不存在")
            "im-union" -> account(q("account"))?.let { a ->
                if (smsCodes[q("account")] != q("code")) refused("验证码错误")
                else { if (!a.has("im_uid")) a.addProperty("im_uid", newImUid()); ok(null).apply { addProperty("userInfo", imUser(a)) } }
            } ?: refused("账号不存在")
            "im-visitor-register" -> ok(null).apply { val uid = imVisitors.getOrPut(q("deviceNo")) { newImUid() }
                addProperty("userInfo", Gson().toJson(obj("user_uid" to uid, "nickname" to "游客", "token" to imToken(uid, "游客", "")))) }
            // ---- settings
            "sys/get/nickname" -> obj("code" to "0", "msg" to "success", "name" to nickname())
            "sys/share/txt" -> obj("code" to "0", "msg" to "success", "share_txt" to settings.str("share_txt"), "share_url" to settings.str("share_url"))
            "sys/app/getchannel" -> obj("code" to "0", "msg" to "success", "channel_name" to settings.str("channel_name"))
            "sys/app/getLive" -> obj("code" to "0", "msg" to "success", "param_value" to settings.str("live_open"))
            "sys/getImProductHost" -> obj("code" to "0", "msg" to "success", "data" to (settings.get("im_host")?.asString ?: ""))
            "app/chat/domain" -> obj("code" to "0", "msg" to "success", "data" to settings.str("chat_domain"))
            "public/version/check" -> obj("code" to "0", "msg" to "success", "hasUpdate" to ((q("appversion").toIntOrNull() ?: 0) < settings.int("latest_version")))
            "fanyi/general/list" -> ok(JsonArray())
            "user/add/deivce", "user/jpush/account" -> ok(null)
            "api/admin/au/oos-temp-key" -> refused("未开通")
            // ---- matches
            "category/list" -> ok(obj("twoCategoryList" to arr(categories(q("type").toIntOrNull() ?: 0, q("ishot") == "1"))))
            "match/list/new" -> matchList(q)
            // type -1 is the hot matches, 4 the results (finished hot matches)
            "match/date/count" -> ok(arr(q("cid").toIntOrNull().let { cid -> when (val t = q("type").toIntOrNull() ?: 0) {
                -1 -> matchesOf(0, cid ?: 0); 4 -> matchesOf(0, cid ?: 0).filter { it.int("status") == 2 }; else -> matchesOf(t, cid ?: 0) } }
                .groupBy { day(it) }.toSortedMap()
                .map { (d, l) -> obj("matchdate" to d.toString(), "totalmatch" to l.size) }))
            "match/rank" -> ok(arr(list("ranks").filter { it.int("competitionId") == q("competitionId").toIntOrNull() }.sortedBy { it.int("position") }))
            "match/detail" -> match(q("mid").toIntOrNull() ?: 0)?.let { m ->
                ok(obj("matchinfo" to out(m), "live_type_onoff" to "1", "hascount" to m.int("hascount"), "haslineup" to m.int("haslineup"),
                    "likeMatchList" to arr(matchesOf(m.int("type"), m.int("cid")).filter { it != m }.map { out(it) }),
                    "token" to listToken(), "online_num" to matchSockets.count { it.first == m.int("id") }))
            } ?: refused("比赛不存在")
            "match/detail/tabs" -> ok(match(q("mid").toIntOrNull() ?: 0)?.getAsJsonObject("tabs")?.get(q("tabtype"))
                ?.let { if (q("type") == "2" && q("tabtype") == "2") basketballStat(it.asJsonObject) else it } ?: JsonObject())
            // a company's odds of one kind (etype 1 handicap, 2 1X2, 3 goals, 4 corners): the initial ones, then the ones now
            "match/detail/exponent/change" -> match(q("mid").toIntOrNull() ?: 0)?.getAsJsonObject("tabs")?.getAsJsonObject("6")
                ?.getAsJsonArray(listOf("yazhi", "ouzhi", "daxiao", "jiaoqiu").getOrNull((q("etype").toIntOrNull() ?: 0) - 1) ?: "")
                ?.map { it.asJsonObject }?.firstOrNull { it.str("company_id") == q("companyid") }
                ?.let { c -> ok(obj("historyList" to arr(listOf(obj("odds" to c.get("realtime"), "time" to matchtime(match(q("mid").toInt())!!)),
                    obj("odds" to c.get("initial"), "time" to day(match(q("mid").toInt())!!).minusDays(2).toString() + " 10:00"))))) }
                ?: ok(obj("historyList" to JsonArray()))
            // a basketball player: his row of the match's statistics, and the quarter it is in
            "match/detail/player" -> if (q("type") == "2") match(q("mid").toIntOrNull() ?: 0)?.let { m ->
                m.getAsJsonObject("tabs")?.getAsJsonObject("2")?.getAsJsonArray("players")?.flatMap { it.asJsonArray }
                    ?.firstOrNull { it.asJsonArray[0].asString == q("playerid") }?.let { ok(obj("changci" to m.int("status_up"), "player" to it)) }
            } ?: refused("球员不存在") else ok(list("players").firstOrNull { it.int("id") == q("playerid").toIntOrNull() } ?: JsonObject())
            // ranktype 2: the players' rankings, 3: the injury list
            "data/lanqiu/ranklist" -> ok(store.getAsJsonObject("nba_ranks").get(q("ranktype")) ?: JsonArray())
            "other/category/list" -> ok(settings.getAsJsonArray("other_categories"))
            "other/match/list" -> ok(obj("dataList" to arr(page(list("other_matches").filter { // sporttype 0: every other sport
                q("sporttype").toIntOrNull().let { t -> t == 0 || it.int("sporttype") == t } && it.int("matchtype") == q("matchtype").toIntOrNull() }, q))))
            "admin/info" -> list("admins").firstOrNull { it.int("mid") == q("mid").toIntOrNull() }
                ?.let { obj("code" to "0", "msg" to "success", "adminId" to it.str("adminId"), "adminName" to it.str("adminName")) } ?: refused("无主播")
            // ---- search
            // tab: the search's page + 1, as the app asks (1 all, 2 matches, 3 leagues, 4 teams, 5 players, 6 news)
            "search/hot" -> ok(arr((settings.getAsJsonObject("hot_search").getAsJsonArray(q("tab"))?.map { it.asString } ?: emptyList()).map { obj("content" to it) }))
            "search/content" -> ok(obj("dataList" to arr(page(search(q("tab").toIntOrNull() ?: 0, q("key")), q))))
            // ---- forecasts, news
            "forecast/getForecastTitleInfoByMatchId" -> list("forecasts").filter { it.str("myMatchId") == q("matchId") }.let { l ->
                val ps = q("ps").toIntOrNull()?.coerceAtLeast(1) ?: 20
                ok(obj("dataList" to arr(page(l, q)), "currentPage" to (q("pn").toIntOrNull()?.coerceAtLeast(1) ?: 1), "totalPage" to (l.size + ps - 1) / ps))
            }
            "match/yuce", "au/user/betyuce" -> ok(list("forecasts").filter { it.str("myMatchId") == q("mid") }.let { arr(it) })
            "news/categorylist" -> ok(store.getAsJsonArray("news_categories"))
            "news/list" -> ok(obj("dataList" to arr(page(list("news").filter { q("cid").isEmpty() || q("cid") == "0" || it.str("category_id") == q("cid") }
                .filter { q("mid").isEmpty() || it.str("mid") == q("mid") }, q))))
            "news/detail" -> news(q)?.let { ok(it) } ?: refused("资讯不存在")
            "news/comment/list" -> news(q)?.let { ok(obj("dataList" to it.getAsJsonArray("comments"))) } ?: refused("资讯不存在")
            "au/news/like" -> user(q)?.let { news(q)?.let { n -> n.addProperty("likes", n.int("likes") + 1); ok(null) } ?: refused("资讯不存在") } ?: invalid()
            "au/news/comment", "au/news/comment/reply", "au/news/comment/like" -> user(q)?.let { a -> news(q)?.let { n ->
                if (api != "au/news/comment/like") n.getAsJsonArray("comments").add(obj("id" to nextId++, "uid" to a.int("id"), "nickname" to a.str("nickname"), "content" to q("content")))
                ok(n) } ?: refused("资讯不存在") } ?: invalid()
            // ---- chat rooms, adverts
            "words/wangyi/match/chatroom", "user/match/chatroom" -> match(q("mid").toIntOrNull() ?: 0)?.let { m ->
                obj("code" to "0", "msg" to "success", "roomid" to (m.int("id") * 1000L + (q("num").toIntOrNull() ?: 0)).toString())
            } ?: refused("比赛不存在")
            "words/wangyi/user/add" -> ("nim" + q("uid").ifEmpty { q("deivceid") }.hashCode().toUInt()).let { accid ->
                // an account made without a nickname (a visitor's first) is named here; the app keeps the name
                obj("code" to "0", "msg" to "success", "accid" to accid, "uid" to q("uid"), "nickname" to q("nickname").ifEmpty { nickname() },
                    "token" to UUID.randomUUID().toString().also { nimTokens[accid] = it })
            }
            // a refused word (spam) is answered "2": the sender alone sees the message; a sensitive word is turned down
            "words/wangyi/check" -> settings.getAsJsonArray("refused_words").map { it.asString }.firstOrNull { q("txt").contains(it) }
                ?.let { refused("消息仅自己可见") }
                ?: settings.getAsJsonArray("sensitive").map { it.asString }.firstOrNull { q("txt").contains(it) }
                    ?.let { obj("code" to "3", "msg" to "含有敏感词：$it") } ?: ok(null)
            "liveStudio/room/sensitive/get" -> ok(settings.getAsJsonArray("sensitive"))
            "advert/list" -> ok(arr(list("adverts").filter { it.str("pid") == q("pid") }))
            "liveStudio/room/tips/get" -> ok(list("video_tips").firstOrNull { it.str("streamId") == q("streamId") } ?: JsonObject())
            else -> return MockResponse().setResponseCode(404)
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    }

    // ---- matches ------------------------------------------------------------------------------------------

    /** The basketball statistics (a string of JSON, as the app reads it) from the players' rows of both teams (home's first,
     *  each row id, name, English name, position, logo, shirt number and his numbers joined by "^"): the teams' totals and
     *  best scorer, rebounder and passer follow from the rows. */
    private fun basketballStat(t: JsonObject): JsonPrimitive {
        val sides = t.getAsJsonArray("players").map { side -> side.asJsonArray.map { it.asJsonArray } }
        fun num(r: JsonArray, i: Int) = r[6].asString.split("^")[i].toIntOrNull() ?: 0
        fun total(side: List<JsonArray>) = (0..16).joinToString("^") { i -> if (i in 4..13) side.sumOf { num(it, i) }.toString() else "" }
        fun rank(side: List<JsonArray>) = obj(*listOf("defen" to 13, "lanban" to 6, "zhugong" to 7).map { (k, i) -> k to side.maxBy { num(it, i) }.let { r ->
            obj("playerid" to r[0].asInt, "name_zh" to r[1].asString, "logo" to r[4].asString, "qiuyi" to r[5].asString, k to num(r, i)) } }.toTypedArray())
        return JsonPrimitive(obj("awayrank" to rank(sides[1]).toString(), "homerank" to rank(sides[0]).toString(),
            "players" to arr(listOf(t.getAsJsonArray("players")[0], t.getAsJsonArray("players")[1], total(sides[0]), total(sides[1])))).toString())
    }

    private fun day(m: JsonObject): LocalDate = LocalDate.now().plusDays(m.int("day").toLong())

    private fun matchtime(m: JsonObject) = "${day(m)} ${m.str("hour")}:00"

    /** type 0 is every sport's hot matches, 1 football, 2 basketball; cid 0 is every category of that type. */
    private fun matchesOf(type: Int, cid: Int): List<JsonObject> = list("matches").filter { m ->
        (if (type == 0) m.int("ishot") == 1 else m.int("type") == type) && (cid == 0 || m.int("cid") == cid)
    }

    private fun categories(type: Int, hotOnly: Boolean) = list("categories").filter {
        (type == 0 || it.int("type") == type) && (!hotOnly || type != 0 || it.int("ishot") == 1)
    }

    private fun category(id: Int) = list("categories").firstOrNull { it.int("id") == id }

    private fun team(id: Int) = list("teams").firstOrNull { it.int("id") == id }

    private fun match(id: Int) = list("matches").firstOrNull { it.int("id") == id }

    /** A match as the app reads it (MatchEntry). */
    private fun out(m: JsonObject): JsonObject = m.deepCopy().apply {
        remove("tabs"); remove("day"); remove("hour")
        // the seed's stream urls name this server as "http://127.0.0.1/"
        for (urls in listOf("live_urls", "global_live_urls", "mirror_live_urls", "live_cartoon_url")) getAsJsonArray(urls)?.forEach { u ->
            u.asJsonObject.addProperty("url", u.asJsonObject.str("url").replace("http://127.0.0.1/", "http://127.0.0.1:${server.port}/"))
        }
        val c = category(m.int("cid"))
        addProperty("matchtime", matchtime(m))
        addProperty("name", c?.str("name") ?: "")
        addProperty("category_id", m.int("cid"))
        addProperty("level", c?.int("level") ?: 2)
        for (side in listOf("hteam", "ateam")) team(m.int("${side}_id"))?.let {
            addProperty("${side}_id", it.str("id")); addProperty("${side}_name", it.str("name")); addProperty("${side}_logo", it.str("logo"))
        }
    }

    private fun matchList(q: (String) -> String): JsonObject {
        var l = matchesOf(q("type").toIntOrNull() ?: 0, q("cid").toIntOrNull() ?: 0)
        val finished = q("status") == "2"
        l = l.filter { (it.int("status") == 2) == finished }
        parseDay(q("starttime"))?.let { d -> l = l.filter { day(it) == d } }
        if (q("level") == "1") l = l.filter { category(it.int("cid"))?.int("level") == 1 }
        if (q("name").isNotEmpty()) l = l.filter { m -> out(m).let { o -> listOf("name", "hteam_name", "ateam_name").any { o.str(it).contains(q("name")) } } }
        l = if (finished) l.sortedByDescending { matchtime(it) } else l.sortedBy { matchtime(it) }
        val ps = q("ps").toIntOrNull()?.coerceAtLeast(1) ?: 20
        return ok(obj("total" to l.size, "totalPage" to (l.size + ps - 1) / ps, "currentPage" to (q("pn").toIntOrNull() ?: 1),
            "topList" to JsonArray(), "notopList" to JsonArray(), "dataList" to arr(page(l, q).map { out(it) }),
            "token" to listToken(), "starttime" to (parseDay(q("starttime"))?.toString() ?: "")))
    }

    /** "2024-03-07", also without zero padding ("2024-3-7"). */
    private fun parseDay(text: String): LocalDate? = runCatching {
        LocalDate.parse(text.trim().take(10).split(" ")[0], DateTimeFormatter.ofPattern("yyyy-M-d"))
    }.getOrNull()

    private fun nickname() = settings.getAsJsonArray("nicknames").let { it[(nextId++) % it.size()].asString }

    private fun listToken() = UUID.randomUUID().toString().also { listTokens += it }

    /** tab 1 matches, 2 leagues, 3 teams, 4 players, 6 news; each hit carries its id. */
    private fun search(tab: Int, key: String): List<JsonObject> {
        if (key.isEmpty()) return emptyList()
        return when (tab) {
            1 -> list("matches").map { out(it) }.filter { o -> listOf("name", "hteam_name", "ateam_name").any { o.str(it).contains(key) } }
                .onEach { it.addProperty("title", "${it.str("hteam_name")} VS ${it.str("ateam_name")}") }
            2 -> list("categories").filter { it.str("name").contains(key) }
            3 -> list("teams").filter { it.str("name").contains(key) }
            4 -> list("players").filter { it.str("name").contains(key) }
            6 -> list("news").filter { it.str("title").contains(key) || it.str("content").contains(key) }.map { n -> n.deepCopy().apply { remove("comments") } }
            else -> emptyList()
        }
    }

    private fun news(q: (String) -> String) = list("news").firstOrNull { it.str("id") == q("id").ifEmpty { q("newsid") } }

    // ---- accounts -----------------------------------------------------------------------------------------

    private fun account(account: String) = list("accounts").firstOrNull { account.isNotEmpty() && it.str("account") == account }

    private fun addAccount(account: String, password: String) = add("accounts", obj("id" to list("accounts").maxOf { it.int("id") } + 1,
        "account" to account, "password" to password, "nickname" to "球迷" + account.takeLast(4), "head" to "", "level" to 1, "levelName" to "新晋球迷", "vip" to 0))

    /** An account not known yet is registered with this password as it logs in the first time. */
    private fun login(account: String, password: String): JsonObject {
        if (account.isEmpty()) return refused("请输入账号")
        val a = account(account) ?: addAccount(account, password).let { account(account)!! }
        if (a.str("password") != password) return refused("密码错误")
        return userInfo(a, newToken(a))
    }

    private fun newToken(a: JsonObject) = UUID.randomUUID().toString().also { tokens[it] = a.int("id") }

    /** The account whose login token the request carries, if it is still valid. */
    private fun user(q: (String) -> String) = tokens[q("token")]?.let { id -> list("accounts").firstOrNull { it.int("id") == id } }

    private fun userInfo(a: JsonObject, token: String?) = obj("code" to "0", "msg" to "success", "token" to token,
        "userinfo" to obj("id" to a.int("id"), "token" to token, "nickname" to a.str("nickname"), "mobile" to a.str("account"),
            "username" to a.str("account"), "head" to a.str("head"), "level" to a.int("level"), "levelName" to a.str("levelName")))

    /** The IM account bound to a sports account, as the IM part reads it (RosterElementEntity2); null while unbound. */
    private fun imUser(a: JsonObject): String? = a.get("im_uid")?.let {
        Gson().toJson(obj("user_uid" to it.asString, "nickname" to a.str("nickname"), "user_mail" to a.str("account"), "token" to imToken(it.asString, a.str("nickname"), a.str("account"))))
    }

    // ---- websockets ---------------------------------------------------------------------------------------

    private fun socket(listener: WebSocketListener) = MockResponse().withWebSocketUpgrade(listener)

    /** The home list: each heartbeat "1-<tab>" is answered with the score changes since the last answer. */
    private inner class HomeSocket(private val token: String) : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (token !in listTokens) webSocket.close(4001, "token invalid") else homeSockets += webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val live: List<String>
            val finish: List<String>
            synchronized(this@SportsStandIn) {
                live = liveChanges.toList(); finish = finishChanges.toList(); liveChanges.clear(); finishChanges.clear()
            }
            webSocket.send(obj("data" to obj("liveList" to arr(live), "finishList" to arr(finish))).toString())
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { homeSockets -= webSocket }
    }

    /** One match: "1-<mid>[-<stream>]" gets its score, status and audience (msgtype 1), "3-<mid>" the odds notice (msgtype 3). */
    private inner class MatchSocket(private val mid: Int) : WebSocketListener() {
        private var entry: Pair<Int, WebSocket>? = null

        override fun onOpen(webSocket: WebSocket, response: Response) {
            entry = (mid to webSocket).also { matchSockets += it }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            val parts = text.split("-")
            val m = synchronized(this@SportsStandIn) { parts.getOrNull(1)?.toIntOrNull()?.let { match(it) }?.let { out(it) } } ?: return
            webSocket.send(when (parts[0]) {
                "3" -> obj("msgtype" to 3, "mid" to m.int("id")).toString()
                else -> online(m).toString()
            })
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) { entry?.let { matchSockets -= it } }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { entry?.let { matchSockets -= it } }
    }

    /** The socket's finer status code: football 1 not started, 2 first half, 4 second half, 8 finished; basketball 2, 4, 6, 8 the quarter (status_up) under way, 10 finished. */
    private fun socketStatus(m: JsonObject) = when (m.int("status")) {
        1 -> 1
        2 -> if (m.int("type") == 1) 8 else 10
        else -> if (m.int("type") != 1) 2 * m.int("status_up").coerceAtLeast(1) else if (m.str("status_up_name").removeSuffix("'").toIntOrNull()?.let { it > 45 } == true) 4 else 2
    }

    /** A score as the websockets send it: basketball's away team first, as the app shows it (the lists' "home-away" it turns itself, ApiLoader.handleMatchEntry). */
    private fun socketScore(m: JsonObject) = m.str("score").split("-").let { if (m.int("type") == 2) it.reversed() else it }.joinToString("-")

    /** A match's score, status and audience, as its websocket tells them (msgtype 1). */
    private fun online(m: JsonObject) = obj("msgtype" to 1, "mid" to m.int("id"), "score" to socketScore(m), "status" to socketStatus(m),
        "time" to m.str("status_up_name"), "online" to matchSockets.count { it.first == m.int("id") }, "hascount" to m.int("hascount"), "likeMatchList" to JsonArray())

    /**
     * One user's chat-room connection (the NIM stand-in's relay): "login" with the account and token that
     * words/wangyi/user/add gave, "enter"/"exit" a room, "send" a message to everyone else in it, "history" of a room.
     * Each answer repeats the request's op, seq and room, with code 200 (ok), 302 (bad login) or 403 (not logged in or
     * not in the room).
     */
    private inner class ChatRoomSocket : WebSocketListener() {
        private lateinit var socket: WebSocket
        private var accid: String? = null
        private val nicks = HashMap<String, Pair<String, String>>() // room -> nickname, avatar

        override fun onOpen(webSocket: WebSocket, response: Response) { socket = webSocket }

        override fun onMessage(webSocket: WebSocket, text: String) = synchronized(this@SportsStandIn) {
            val r = JsonParser.parseString(text).asJsonObject
            val room = r.str("room").ifEmpty { r.getAsJsonObject("msg")?.str("room") ?: "" }
            val answer = obj("op" to r.str("op"), "seq" to r.int("seq"), "room" to room)
            var code = 200
            when (r.str("op")) {
                "login" -> if (nimTokens[r.str("accid")] == r.str("token")) accid = r.str("accid") else code = 302
                "enter" -> if (accid == null) code = 403 else {
                    nicks[room] = r.str("nick") to r.str("avatar")
                    rooms.getOrPut(room) { mutableListOf() }.let { if (this !in it) it += this }
                }
                "exit" -> { rooms[room]?.remove(this); nicks.remove(room) }
                "send" -> nicks[room]?.let { (nick, avatar) ->
                    val m = r.getAsJsonObject("msg").apply {
                        addProperty("from", accid); addProperty("nick", nick); addProperty("avatar", avatar); addProperty("id", nextId++)
                    }
                    roomHistory.getOrPut(room) { mutableListOf() } += m
                    rooms[room]?.filter { it != this }?.forEach { it.socket.send(obj("op" to "msg", "msg" to m).toString()) }
                } ?: run { code = 403 }
                "history" -> if (accid == null) code = 403 else {
                    val time = r.get("time").asLong
                    val old = (roomHistory[room] ?: mutableListOf()).filter { if (r.get("old").asBoolean) it.get("time").asLong <= time else it.get("time").asLong >= time }
                    answer.add("msgs", arr((if (r.get("old").asBoolean) old.reversed() else old).take(r.int("limit"))))
                }
            }
            answer.addProperty("code", code)
            webSocket.send(answer.toString())
            Unit
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = leave()

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = leave()

        private fun leave() = synchronized(this@SportsStandIn) { rooms.values.forEach { it.remove(this) } }
    }

    // ---- JSON ---------------------------------------------------------------------------------------------

    private fun list(name: String): List<JsonObject> = store.getAsJsonArray(name).map { it.asJsonObject }

    private fun add(name: String, item: JsonObject) = (store.getAsJsonArray(name) ?: JsonArray().also { store.add(name, it) }).add(item)

    private fun <T> page(l: List<T>, q: (String) -> String): List<T> {
        val pn = q("pn").toIntOrNull()?.coerceAtLeast(1) ?: 1
        val ps = q("ps").toIntOrNull()?.coerceAtLeast(1) ?: 20
        return l.drop((pn - 1) * ps).take(ps)
    }

    private fun ok(data: Any?, msg: String = "success") = obj("code" to "0", "msg" to msg, "data" to data)
    private fun refused(msg: String) = obj("code" to "2", "msg" to msg)
    private fun invalid() = obj("code" to "1", "msg" to "token invalid")

    private fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        for ((k, v) in pairs) when (v) {
            null -> {}
            is JsonElement -> add(k, v)
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            else -> addProperty(k, v.toString())
        }
    }

    private fun arr(items: List<Any>) = JsonArray().apply { items.forEach { if (it is JsonElement) add(it) else add(it.toString()) } }

    private fun JsonObject.int(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull() ?: 0
    private fun JsonObject.str(k: String) = get(k)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString ?: ""
}
