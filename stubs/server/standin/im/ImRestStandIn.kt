/*
 * Serves the app's REST calls from a local MockWebServer. Each POST to /rest_post is keyed by its
 * processorId/jobDispatchId/actionId triple and offered first to the group/wallet, sticker and
 * image-comment helpers, then to the when below. All of this runs while holding the ImStore lock,
 * so the socket threads never see a half-made change. Group changes reach groupsAndWallet.answer
 * only so it can notify members: it returns null for them, so the store update here still runs
 * afterwards. Each handler yields a success flag and a value, sent back as success plus
 * returnValue, with any non-null value turned into text.
 */
package standin.im

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress

/**
 * Stand-in for the IM part's REST server, which can't be had here: `<root>rest_post`, where the app posts a
 * DataFromClient2 (`processorId` / `jobDispatchId` / `actionId` and `newData`, a JSON text or a plain value) and
 * reads a DataFromServer back (`success`, `returnValue`: mostly a JSON text). It answers from [ImStore]: logins
 * and registration with SMS codes, friends and friend requests, groups and their members, offline messages,
 * pinned messages, feedback, the version check, my applets, profile photos and voices; and the agreement and privacy pages. Calls it doesn't know fail with their ids as the reason.
 */
class ImRestStandIn(private val store: ImStore, private val socket: ImSocketStandIn) {
    private val server = MockWebServer()
    /** Group notices and the wallet's red packets. */
    val groupsAndWallet = ImGroupNoticesAndWallet(store, socket)
    /** Collected stickers. */
    val stickers = ImStickersStandIn()
    /** Likes and comments on chat images. */
    val imageComments = ImImageCommentsStandIn()

    /** The root the app's NetUrlConfig.HTTP_SERVER_ROOT_URL takes (ends with "/"). */
    val rootUrl: String get() = "http://127.0.0.1:${server.port}/"

    fun start() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = synchronized(store) { route(request) }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
    }

    private fun route(r: RecordedRequest): MockResponse {
        // the agreement and privacy pages (Const.RBCHAT_*_URL), from stubs/seed/im/clause
        if (r.requestUrl!!.encodedPath.startsWith("/clause/"))
            return javaClass.classLoader.getResource("im" + r.requestUrl!!.encodedPath)?.let {
                MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(it.readText())
            } ?: MockResponse().setResponseCode(404)
        if (r.requestUrl!!.encodedPath != "/rest_post") return MockResponse().setResponseCode(404)
        val req = JsonParser.parseString(r.body.readUtf8()).asJsonObject
        val ids = "${req.int("processorId")}/${req.int("jobDispatchId")}/${req.int("actionId")}"
        val data: JsonElement? = req.get("newData")?.takeUnless { it.isJsonNull }
        val text = data?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
        // Parsed only when a handler reads it. Text that is not a JSON object gives an empty
        // object, so str() then returns empty strings instead of failing.
        val p: JsonObject by lazy { runCatching { JsonParser.parseString(text).asJsonObject }.getOrDefault(JsonObject()) }
        val reply: Pair<Boolean, Any?> = groupsAndWallet.answer(ids, p) ?: stickers.answer(ids, p) ?: imageComments.answer(ids, p) ?: when (ids) {
            // ---- accounts
            "1009/-9999999/-9999999" -> login(p)
            "-2/-9999999/-9999999" -> { store.tokens.values.removeAll { it == p.str("uid") }; ok("1") }
            "1010/-9999999/-9999999" -> ok(obj("needUpdate" to ((text.toIntOrNull() ?: 0) < store.latestVersion.code),
                "latestClientAPKURL" to store.latestVersion.url, "latestClientAPKVercionCode" to store.latestVersion.code.toString(),
                "latestClientAPKFileSize" to store.latestVersion.size))
            "1101/1/7" -> {
                val phone = p.str("countryCode") + p.str("phone")
                // No SMS is sent. The code comes from the full phone number's hash and always has
                // six digits (100000 plus a remainder below 900000), so a test can work it out
                // itself. Registration removes the code once it is used, but the password-reset
                // check leaves it in place.
                store.smsCodes[phone] = (100000 + (phone.hashCode() and 0x7fffffff) % 900000).toString()
                ok(obj("retCode" to 0))
            }
            "1102/1/7" -> {
                val u = store.userByPhone(p.str("countryCode"), p.str("phone"))
                when {
                    store.smsCodes[p.str("countryCode") + p.str("phone")] != p.str("code") -> ok(obj("retCode" to -1, "errorMsg" to "验证码错误"))
                    u == null -> ok(obj("retCode" to -1, "errorMsg" to "该手机号尚未注册"))
                    else -> ok(obj("retCode" to 0, "phone" to u.fullPhone))
                }
            }
            "1103/1/7" -> {
                val u = store.userByPhone(null, p.str("phone"))
                when {
                    u == null -> ok(obj("retCode" to -1, "errorMsg" to "该手机号尚未注册"))
                    p.str("password").isEmpty() || p.str("password") != p.str("repassword") -> ok(obj("retCode" to -1, "errorMsg" to "两次输入的密码不一致"))
                    else -> { u.password = p.str("password"); ok(obj("retCode" to 0)) }
                }
            }
            "1008/1/7" -> register(p)
            "1008/1/8" -> withUser(p.str("uid")) { it.nickname = p.str("nickName"); it.user_sex = p.str("sex"); ok("1") }
            "1008/1/9" -> withUser(p.str("uid")) { if (it.password != p.str("old_psw")) ok("2") else { it.password = p.str("psw"); ok("1") } }
            "1008/1/22" -> withUser(p.str("uid")) { it.whatsUp = p.str("whats_up"); ok("1") }
            "1008/1/24" -> withUser(p.str("uid")) { it.userDesc = p.str("user_desc"); ok("1") }
            // ---- profile photos and voices: their counts, and the names of one kind (res_type 0 photos, 1 voices)
            "1008/10/8" -> withUser(p.str("user_uid")) { ok(obj("photoCount" to it.photos.size, "pvoiceCount" to it.pvoices.size)) }
            "1008/10/9" -> withUser(p.str("user_uid")) { u ->
                ok(JsonArray().apply { (if (p.str("res_type") == "1") u.pvoices else u.photos).forEach { add(obj("res_file_name" to it)) } })
            }
            // ---- friends and friend requests
            "1008/2/7" -> ok(JsonArray().apply { store.friendsOf(text).forEach { (uid, remark) -> store.user(uid)?.let { add(store.roster(it, remark)) } } })
            "1008/2/8" -> {
                val f = store.friends.firstOrNull { (it.a == p.str("user_uid") && it.b == p.str("friend_user_uid")) || (it.b == p.str("user_uid") && it.a == p.str("friend_user_uid")) }
                if (f == null) fail("不是好友") else { if (f.a == p.str("user_uid")) f.remarkOfA = p.str("remark") else f.remarkOfB = p.str("remark"); ok("1") }
            }
            "1008/3/7" -> { store.mails += p; ok("1") }
            "1008/10/52" -> { (p.str("userId") to p.str("targetId")).let { if (p.str("ope") == "ADD") store.muted += it else store.muted -= it }; ok("1") }
            "1008/5/7" -> { store.friends.removeAll { (it.a == p.str("local_uid") && it.b == p.str("friend_uid")) || (it.b == p.str("local_uid") && it.a == p.str("friend_uid")) }; ok("1") }
            "1008/3/8", "1008/3/88" -> {
                val u = store.userByLoginName(p.str("friend_uid").ifEmpty { p.str("friend_mail") }) // an id or a phone number
                ok(u?.let { store.roster(it, store.friendsOf(p.str("my_uid")).firstOrNull { f -> f.first == it.user_uid }?.second) })
            }
            "1008/3/23" -> ok(JsonArray().apply {
                store.users.filter { it.user_uid != p.str("local_uid") && !store.areFriends(it.user_uid, p.str("local_uid")) }
                    .filter { p.str("sex_condition").let { s -> s.isEmpty() || s == "-1" || s == it.user_sex } }
                    .forEach { add(store.roster(it)) }
            })
            // the requests pending; a login's query (the first after it) only those not given yet, which are given once
            "1008/4/7" -> ok(JsonArray().apply {
                val atLogin = store.justLoggedIn.remove(text)
                store.friendRequests.filter { it.to == text && !(atLogin && it.given) }.sortedByDescending { it.time }.forEach { fr ->
                    fr.given = true
                    store.user(fr.from)?.let { add(store.roster(it).apply { addProperty("ex1", fr.desc); addProperty("ex10", fr.time.toString()) }) }
                }
            })
            // ---- offline messages (kept until the app acks them on the socket, typeu 79)
            "1008/4/8", "1008/4/72" -> ok(JsonArray().apply {
                store.offline.filter { it.to == p.str("user_uid") && (p.str("from_user_uid").isEmpty() || it.from == p.str("from_user_uid")) }
                    .sortedBy { it.time }.forEach { add(store.offlineOut(it)) }
            })
            // ---- pinned messages
            "1008/4/96" -> {
                store.pinned += ImStore.Pinned().apply {
                    topId = ((store.pinned.maxOfOrNull { it.topId.toInt() } ?: 0) + 1).toString(); groupId = p.str("groupId"); userId = p.str("userId")
                    srcId = p.str("srcId"); destId = p.str("destId"); fp = p.str("fp"); time = System.currentTimeMillis()
                }
                tellPinned(p.str("groupId"), p.str("userId"), 102)
                ok("true")
            }
            // each pinned message as [its content (JSON), its fingerprint, its topId], from the chat history
            "1008/4/97" -> ok(JsonArray().apply {
                store.pinned.filter { it.groupId == p.str("groupId") }.forEach { t ->
                    val m = store.history.firstOrNull { it.fp == t.fp || it.parentFp == t.fp } ?: return@forEach
                    add(JsonArray().apply {
                        add(obj("msgType" to m.ty.toString(), "msgContent" to m.m, "fingerprint" to m.fp, "parent_fp" to (m.parentFp ?: m.fp),
                            "userId" to m.from, "msgTime" to m.time).toString())
                        add(t.fp); add(t.topId)
                    })
                }
            })
            "1008/4/98" -> {
                val gone = store.pinned.filter { it.topId == p.str("topId") }
                store.pinned.removeAll(gone)
                gone.forEach { tellPinned(it.groupId, "", 103) }
                ok("true")
            }
            // ---- groups and members
            "1016/25/7" -> ok(JsonArray().apply { store.groupsOf(text).forEach { add(store.groupOut(it, text)) } })
            "1016/25/8" -> ok(store.group(p.str("gid"))?.let { store.groupOut(it, p.str("my_user_id")) })
            "1016/25/9", "1016/25/111" -> ok(JsonArray().apply { store.group(p.str("gid"))?.let { g -> g.members.forEach { add(store.memberOut(g, it)) } } })
            "1016/25/95" -> ok(store.group(p.str("groupId"))?.forbid_status ?: "0")
            "1016/24/7" -> createGroup(p)
            "1016/24/8" -> withGroup(p.str("gid")) { it.g_name = p.str("group_name"); ok("1") }
            "1016/24/9" -> withGroup(p.str("gid")) { g -> g.members.firstOrNull { it.user_uid == p.str("user_uid") }?.nickname_ingroup = p.str("nickname_ingroup"); ok("1") }
            "1016/24/22" -> withGroup(p.str("g_id")) { it.g_notice = p.str("g_notice"); ok("1") }
            "1016/24/23" -> withGroup(p.str("gid")) { g ->
                val gone = memberUids(p)
                g.members.removeAll { it.user_uid in gone }
                ok("1")
            }
            "1016/24/24" -> withGroup(p.str("invite_to_gid")) { g ->
                for (uid in memberUids(p))
                    if (g.members.none { it.user_uid == uid } && store.user(uid) != null) g.members += ImStore.Member().apply { user_uid = uid }
                ok("1")
            }
            "1016/24/25" -> withGroup(p.str("g_id")) { g ->
                when {
                    g.g_owner_user_uid != p.str("old_owner_uid") -> ok("2")
                    g.members.none { it.user_uid == p.str("new_owner_uid") } -> ok("3")
                    else -> { g.g_owner_user_uid = p.str("new_owner_uid"); ok("1") }
                }
            }
            "1016/24/26" -> { store.groups.removeAll { it.g_id == p.str("g_id") && it.g_owner_user_uid == p.str("owner_uid") }; ok("1") }
            "1016/24/29" -> withGroup(p.str("gid")) { g -> // user_id: uids joined by commas
                val uids = p.str("user_id").split(",")
                g.members.filter { it.user_uid in uids }.forEach { it.manage_mark = p.str("manage_mark") }
                ok("1")
            }
            // ---- COS credentials for uploads (their session token lets CosStandIn take a PUT)
            "1018/29/100" -> {
                val token = java.util.UUID.randomUUID().toString().also { store.cosTokens += it }
                val now = System.currentTimeMillis() / 1000
                // The secret id and key are fixed strings. Only the random session token matters,
                // because CosStandIn accepts a PUT by that token alone. startTime and expiredTime
                // are 1800 seconds apart.
                ok(obj("credentials" to obj("tmpSecretId" to "standin-id", "tmpSecretKey" to "standin-key", "sessionToken" to token),
                    "startTime" to now, "expiredTime" to now + 1800))
            }
            // ---- feedback, applets
            "1018/31/21" -> { store.feedback += p; ok("true") }
            "1018/28/34" -> ok(store.applets)
            "1018/28/35" -> withUser(p.str("userId")) { it.applets.remove(p.str("appletId")); it.applets.add(0, p.str("appletId")); ok("true") }
            "1018/28/36" -> withUser(p.str("userId")) { u ->
                ok(JsonArray().apply { u.applets.forEach { id -> store.applets.firstOrNull { it.asJsonObject.str("appletId") == id }?.let(::add) } })
            }
            "1018/28/37" -> withUser(p.str("userId")) { ok((it.applets.remove(p.str("appletId"))).toString()) }
            // where an applet opens: "<this>/coupon/smallProgram.html?url=…&appId=…" (AppletUtils)
            "1018/29/56" -> ok(rootUrl.removeSuffix("/"))
            else -> fail("未知的请求 $ids")
        }
        val body = JsonObject().apply {
            addProperty("success", reply.first)
            when (val v = reply.second) {
                null -> add("returnValue", null)
                is JsonElement -> addProperty("returnValue", v.toString())
                else -> addProperty("returnValue", v.toString())
            }
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(body.toString())
    }

    /** 1009: `authed_info` (the account with a new token) when name and password match, else null. */
    private fun login(p: JsonObject): Pair<Boolean, Any?> {
        val u = store.userByLoginName(p.str("loginName"))?.takeIf { it.password == p.str("loginPsw") }
        // The login's update_info is always needUpdate false. Only the separate 1010 call compares
        // against store.latestVersion.
        val update = obj("needUpdate" to false)
        if (u == null) return ok(JsonObject().apply { addProperty("update_info", update.toString()); add("authed_info", null) })
        u.latest_login_time = store.now()
        val authed = store.roster(u).apply { addProperty("token", store.newToken(u.user_uid)) }
        return ok(JsonObject().apply { addProperty("update_info", update.toString()); addProperty("authed_info", authed.toString()) })
    }

    /** 1008/1/7: `new_uid` of the new account, "0" when the phone is taken; retCode -1 with a reason on a wrong code. */
    private fun register(p: JsonObject): Pair<Boolean, Any?> {
        val full = p.str("countryCode") + p.str("phone")
        return when {
            store.smsCodes[full] == null || store.smsCodes[full] != p.str("code") -> ok(obj("retCode" to -1, "errorMsg" to "验证码错误或已过期"))
            store.userByPhone(p.str("countryCode"), p.str("phone")) != null -> ok(obj("retCode" to 0, "new_uid" to "0"))
            else -> {
                val u = ImStore.User().apply {
                    user_uid = store.nextUid(); countryCode = p.str("countryCode"); phone = p.str("phone")
                    password = p.str("user_psw"); user_sex = p.str("user_sex").ifEmpty { "1" }
                    nickname = "用户" + phone.takeLast(4); register_time = store.now()
                }
                store.users += u
                store.smsCodes.remove(full)
                ok(obj("retCode" to 0, "new_uid" to u.user_uid))
            }
        }
    }

    private fun createGroup(p: JsonObject): Pair<Boolean, Any?> {
        val g = ImStore.Group().apply {
            g_id = store.nextGid(); g_owner_user_uid = p.str("owner_uid"); create_time = store.now()
            members += ImStore.Member().apply { user_uid = p.str("owner_uid") }
            for (uid in memberUids(p)) if (members.none { it.user_uid == uid }) members += ImStore.Member().apply { user_uid = uid }
            g_name = members.take(3).joinToString("、") { store.user(it.user_uid)?.nickname ?: it.user_uid }
        }
        store.groups += g
        socket.tellGroupJoined(g)
        return ok(store.groupOut(g, p.str("owner_uid")))
    }

    /** The uids of a request's `members`: a JSON text of members (create) or of [gid, uid, nickname] lists (invite, remove). */
    private fun memberUids(p: JsonObject): List<String> = JsonParser.parseString(p.str("members").ifEmpty { "[]" }).asJsonArray
        .map { if (it.isJsonArray) it.asJsonArray[1].asString else it.asJsonObject.str("user_uid") }

    /** Tells the chat's other members (a "uid_uid" pair or a group id) that its pinned messages changed (typeu 102 / 103). */
    private fun tellPinned(chat: String, by: String, typeu: Int) {
        val members = store.group(chat)?.members?.map { it.user_uid } ?: chat.split("_")
        members.filter { it != by }.forEach { socket.tell(it, typeu, chat) }
    }

    private fun withUser(uid: String, f: (ImStore.User) -> Pair<Boolean, Any?>) = store.user(uid)?.let(f) ?: fail("用户不存在")
    private fun withGroup(gid: String, f: (ImStore.Group) -> Pair<Boolean, Any?>) = store.group(gid)?.let(f) ?: fail("群不存在")
    private fun ok(v: Any?): Pair<Boolean, Any?> = true to v
    private fun fail(why: String): Pair<Boolean, Any?> = false to why
}

internal fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
internal fun JsonObject.int(name: String): Int = get(name)?.takeUnless { it.isJsonNull }?.asInt ?: 0

internal fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
    for ((k, v) in pairs) when (v) {
        null -> add(k, null)
        is Number -> addProperty(k, v)
        is Boolean -> addProperty(k, v)
        is JsonElement -> add(k, v)
        else -> addProperty(k, v.toString())
    }
}
