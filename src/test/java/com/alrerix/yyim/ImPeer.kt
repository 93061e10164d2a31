package com.alrerix.yyim

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import standin.StandIns
import support.Screens
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Socket
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The other user of a chat test: a plain MobileIMSDK-protocol client (one JSON packet a line, as the SDK stand-in
 * speaks) logged in on the IM socket stand-in as [uid]; it acks what it receives and keeps it in [received].
 */
class ImPeer(val uid: String) : AutoCloseable {
    private val socket = Socket("127.0.0.1", StandIns.im.socket.port)
    private val out = socket.getOutputStream()
    /** Each data packet received: its typeu, sender and content. */
    val received = CopyOnWriteArrayList<JsonObject>()
    /** The fingerprint of the packet [await] found last. */
    var lastFp: String? = null
    /** The fingerprints the server acked. */
    val acked = CopyOnWriteArrayList<String>()

    init {
        val token = synchronized(StandIns.im.store) { StandIns.im.store.newToken(uid) }
        Thread({
            runCatching {
                BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8)).forEachLine { line ->
                    val p = JsonParser.parseString(line).asJsonObject
                    when (p.get("type").asInt) {
                        2 -> {
                            if (p.get("QoS")?.asBoolean == true) write(packet(4, p.get("fp").asString, "0", false, null, -1))
                            received += p
                        }
                        4 -> acked += p.get("dataContent").asString
                    }
                }
            }
        }, "im-peer-$uid").apply { isDaemon = true }.start()
        write(packet(0, JsonObject().apply { addProperty("loginUserId", uid); addProperty("loginToken", token) }.toString(), "0", false, null, -1))
        Screens.waitUntil(5_000, "$uid to log in") { StandIns.im.socket.isOnline(uid) }
    }

    private fun packet(type: Int, content: String?, to: String, qos: Boolean, fp: String?, typeu: Int) = JsonObject().apply {
        addProperty("type", type); addProperty("dataContent", content); addProperty("from", uid); addProperty("to", to)
        addProperty("QoS", qos); addProperty("fp", fp); addProperty("typeu", typeu)
    }

    @Synchronized
    private fun write(p: JsonObject) {
        out.write((p.toString() + "\n").toByteArray(Charsets.UTF_8)); out.flush()
    }

    /** Sends [content] to [to] ("0" for the server) as [typeu]; gives its fingerprint. */
    fun send(to: String, typeu: Int, content: String, fp: String = UUID.randomUUID().toString()): String {
        write(packet(2, content, to, true, fp, typeu)); return fp
    }

    /** Sends a chat message body of content type [ty] ([cy] 0 friend, 1 temp, 2 group) to [to] as [typeu]. */
    fun chat(to: String, ty: Int, m: String, typeu: Int = 3, cy: Int = 0, nickName: String? = null): String =
        send(if (typeu == 44) "0" else to, typeu, JsonObject().apply {
            addProperty("f", uid); addProperty("t", to); addProperty("ty", ty); addProperty("m", m); addProperty("cy", cy)
            if (nickName != null) addProperty("nickName", nickName)
        }.toString())

    /** Waits for a data packet of [typeu] whose content passes [check]; gives its content as JSON when it is JSON. */
    fun await(typeu: Int, what: String = "typeu $typeu", check: (JsonObject) -> Boolean = { true }): JsonObject {
        var found: JsonObject? = null
        try {
            Screens.waitUntil(10_000, "$uid to receive $what") {
                found = received.firstOrNull { it.get("typeu").asInt == typeu && check(body(it)) }
                found != null
            }
        } catch (e: AssertionError) { throw AssertionError("${e.message}; it has ${received.map { it.get("typeu").asInt.toString() + " " + it.get("dataContent") }}") }
        received.remove(found)
        lastFp = found!!.get("fp")?.takeUnless { it.isJsonNull }?.asString
        return body(found!!)
    }

    private fun body(p: JsonObject): JsonObject = runCatching { JsonParser.parseString(p.get("dataContent").asString).asJsonObject }
        .getOrElse { JsonObject().apply { addProperty("raw", p.get("dataContent").asString) } }

    override fun close() {
        runCatching { write(packet(5, null, "0", false, null, -1)) }
        runCatching { socket.close() }
    }
}

internal fun JsonObject.str(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() } ?: ""
