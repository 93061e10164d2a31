package standin.im

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Stand-in for the IM socket server (MobileIMSDK's server side), which can't be had here. It speaks what the SDK
 * stand-in in stubs/java/net/x52im sends: one JSON Protocal a line (type 0 login, 1 keep-alive, 2 data, 4 ack,
 * 5 logout; back 50 login response, 52 error, 53 kicked out). A login needs a token the REST stand-in handed out
 * for that uid; a second login of the same uid kicks the first link out. Data to a uid is relayed to it (temp chat
 * 42 arrives as 43) or, for chat messages, kept as an offline message when it is not online; data to "0" is for
 * the server: group chat (44, relayed to each other member as 45 or kept offline), friend requests (5, 8, 9),
 * read receipts (84, to the sender of what was read) and the ack of offline messages (79), which drops them. Each data packet with QoS is acked.
 */
class ImSocketStandIn(private val store: ImStore) {
    private val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    private val links = ConcurrentHashMap<String, Link>()
    private val gson = Gson()

    /** Uids whose data packets the network loses on the way (not acked, not relayed), as on a bad line. */
    val losing: MutableSet<String> = ConcurrentHashMap.newKeySet()

    val host: String get() = "127.0.0.1"
    val port: Int get() = server.localPort

    fun isOnline(uid: String) = links.containsKey(uid)

    fun start() {
        store.isOnline = ::isOnline
        Thread({
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                Thread({ Link(s).run() }, "im-standin-link").apply { isDaemon = true }.start()
            }
        }, "im-standin-accept").apply { isDaemon = true }.start()
    }

    /** Closes every link (the store was reset: its tokens are gone). */
    fun dropAll() {
        losing.clear()
        for (uid in links.keys.toList()) links.remove(uid)?.close()
    }

    /** Kicks [uid]'s link out as the server's admin would (code 2). */
    fun kickOut(uid: String, code: Int = 2, reason: String = "") {
        links.remove(uid)?.apply { send(packet(53, obj("code" to code, "reason" to reason).toString(), "0", uid)); close() }
    }

    /** Tells the members of a new group that they are in it (typeu 46). */
    fun tellGroupJoined(g: ImStore.Group) {
        for (m in g.members) if (m.user_uid != g.g_owner_user_uid)
            links[m.user_uid]?.send(data(store.groupOut(g, m.user_uid).toString(), "0", m.user_uid, 46))
    }

    /** Sends [content] as [typeu] from the server to [uid] when it is online. */
    fun tell(uid: String, typeu: Int, content: String) {
        links[uid]?.send(data(content, "0", uid, typeu))
    }

    private fun packet(type: Int, content: String?, from: String, to: String, qos: Boolean = false, fp: String? = null, typeu: Int = -1) =
        JsonObject().apply {
            addProperty("type", type); addProperty("dataContent", content); addProperty("from", from); addProperty("to", to)
            addProperty("QoS", qos); addProperty("fp", fp); addProperty("typeu", typeu)
        }

    private fun data(content: String, from: String, to: String, typeu: Int, fp: String = UUID.randomUUID().toString()) =
        packet(2, content, from, to, true, fp, typeu)

    private inner class Link(private val socket: Socket) {
        private val out: OutputStream = socket.getOutputStream()
        private var uid: String? = null

        fun run() {
            runCatching {
                BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8)).use { input ->
                    while (true) {
                        val line = input.readLine() ?: break
                        if (line.isNotBlank()) synchronized(store) { handle(JsonParser.parseString(line).asJsonObject) }
                    }
                }
            }
            synchronized(store) { leave() }
        }

        @Synchronized
        fun send(p: JsonObject) {
            runCatching { out.write((p.toString() + "\n").toByteArray(Charsets.UTF_8)); out.flush() }
        }

        fun close() = runCatching { socket.close() }

        private fun leave() {
            val me = uid ?: return
            uid = null
            if (links.remove(me, this)) tellFriends(me, 2)
            close()
        }

        private fun tellFriends(me: String, typeu: Int) {
            for ((friend, _) in store.friendsOf(me)) links[friend]?.send(data(me, "0", friend, typeu))
        }

        private fun handle(p: JsonObject) {
            when (p.int("type")) {
                0 -> {
                    val login = JsonParser.parseString(p.str("dataContent")).asJsonObject
                    val who = login.str("loginUserId")
                    val ok = store.tokens[login.str("loginToken")] == who && store.user(who) != null
                    if (!ok) { send(packet(50, obj("code" to 1001).toString(), "0", who)); return }
                    links.put(who, this)?.takeIf { it !== this }?.apply {
                        uid = null
                        send(packet(53, obj("code" to 1, "reason" to "账号已在其它设备登录").toString(), "0", who)); close()
                    }
                    uid = who
                    store.justLoggedIn += who
                    send(packet(50, obj("code" to 0).toString(), "0", who))
                    tellFriends(who, 1)
                }
                1 -> Unit
                4 -> Unit
                5 -> leave()
                2 -> {
                    val me = uid ?: return send(packet(52, obj("errorCode" to 301, "errorMsg" to "未登录").toString(), "0", p.str("from")))
                    if (me in losing) return
                    if (p.get("QoS")?.asBoolean == true) send(packet(4, p.str("fp"), "0", me))
                    val to = p.str("to"); val typeu = p.int("typeu"); val content = p.str("dataContent"); val fp = p.str("fp")
                    if (to != "0") relay(me, to, if (typeu == 42) 43 else typeu, content, fp)
                    else toServer(me, typeu, content, fp)
                }
            }
        }

        private fun relay(me: String, to: String, typeu: Int, content: String, fp: String) {
            if (typeu == 3 || typeu == 43) remember(me, to, null, content, fp, null)
            val link = links[to]
            if (link != null) link.send(data(withTime(content), me, to, typeu, fp))
            else if (typeu == 3 || typeu == 43) runCatching {
                val body = JsonParser.parseString(content).asJsonObject
                store.offline += ImStore.Offline().apply {
                    this.to = to; from = me; ty = body.int("ty"); m = body.str("m"); this.fp = fp; time = System.currentTimeMillis()
                }
            }
        }

        private fun toServer(me: String, typeu: Int, content: String, fp: String) {
            val body = runCatching { JsonParser.parseString(content).asJsonObject }.getOrDefault(JsonObject())
            when (typeu) {
                44 -> {
                    val g = store.group(body.str("t")) ?: return
                    if (g.members.none { it.user_uid == me }) return
                    val out = withTime(content)
                    remember(me, g.g_id, g.g_id, content, fp, body.str("parentFp").ifEmpty { fp })
                    for (m in g.members) if (m.user_uid != me) {
                        val link = links[m.user_uid]
                        if (link != null) link.send(data(out, me, m.user_uid, 45))
                        else store.offline += ImStore.Offline().apply {
                            to = m.user_uid; from = me; gid = g.g_id; ty = body.int("ty"); this.m = body.str("m")
                            this.fp = UUID.randomUUID().toString(); parentFp = body.str("parentFp").ifEmpty { fp }
                            time = System.currentTimeMillis()
                        }
                    }
                }
                79 -> store.offline.removeAll { it.to == me }
                // a temp chat message names its receiver in its body
                42 -> relay(me, body.str("t"), 43, content, fp)
                // a read receipt goes to the sender of what was read, naming the reader as the chat it is about
                84 -> body.str("targetId").let { to -> links[to]?.send(data(body.apply { addProperty("targetId", me); addProperty("userId", to) }.toString(), me, to, 84)) }
                5 -> {
                    val target = body.str("friendUserUid")
                    if (store.user(target) == null || store.areFriends(me, target)) {
                        send(data(body.str("friendUserUid"), "0", me, 6)); return
                    }
                    store.friendRequests.removeAll { it.from == me && it.to == target }
                    val req = ImStore.FriendRequest().apply { from = me; to = target; desc = body.str("desc"); time = System.currentTimeMillis(); given = links[target] != null }
                    store.friendRequests += req
                    links[target]?.send(data(store.roster(store.user(me)!!).apply {
                        addProperty("ex1", req.desc); addProperty("ex10", req.time.toString())
                    }.toString(), "0", target, 7))
                }
                8, 9 -> {
                    val requester = body.str("srcUserUid")
                    if (store.friendRequests.removeAll { it.from == requester && it.to == me }) {
                        if (typeu == 8) {
                            store.friends += ImStore.Friend().apply { a = requester; b = me }
                            send(data(store.roster(store.user(requester)!!).toString(), "0", me, 10))
                            links[requester]?.send(data(store.roster(store.user(me)!!).toString(), "0", requester, 10))
                        } else links[requester]?.send(data(store.roster(store.user(me)!!).toString(), "0", requester, 12))
                    }
                }
                60 -> store.group(body.str("gid"))?.let { g ->
                    g.forbid_status = body.str("forbidStatus")
                    for (m in g.members) links[m.user_uid]?.send(data(obj("groupId" to g.g_id, "forbidStatus" to g.forbid_status).toString(), "0", m.user_uid, 101))
                }
            }
        }

        private fun remember(me: String, to: String, gid: String?, content: String, fp: String, parentFp: String?) = runCatching {
            val body = JsonParser.parseString(content).asJsonObject
            store.history += ImStore.Offline().apply {
                this.to = to; from = me; this.gid = gid; ty = body.int("ty"); m = body.str("m"); this.fp = fp; this.parentFp = parentFp
                time = System.currentTimeMillis()
            }
        }

        /** The body with the server's time in `s` when the sender left it out. */
        private fun withTime(content: String): String = runCatching {
            val body = JsonParser.parseString(content).asJsonObject
            if (body.str("s").isEmpty()) body.addProperty("s", System.currentTimeMillis().toString())
            gson.toJson(body)
        }.getOrDefault(content)
    }
}
