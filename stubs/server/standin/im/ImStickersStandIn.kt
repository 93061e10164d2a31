package standin.im

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Part of the IM REST stand-in ([ImRestStandIn] asks it first): each user's collected stickers (their image names
 * or URLs): added (1018/29/90, answering the new sticker's id), listed (92, as [id, key] pairs, newest first) and
 * deleted by id (91).
 */
class ImStickersStandIn {
    private class Sticker(val id: String, val userId: String, val key: String)
    private val stickers = ConcurrentHashMap<String, Sticker>()
    private val ids = AtomicInteger(0)

    fun answer(ids: String, p: JsonObject): Pair<Boolean, Any?>? = when (ids) {
        "1018/29/90" -> Sticker((this.ids.incrementAndGet()).toString(), p.str("userId"), p.str("key")).let { stickers[it.id] = it; true to it.id }
        "1018/29/91" -> true to (stickers.remove(p.str("emoteId")) != null).toString()
        "1018/29/92" -> true to JsonArray().apply {
            stickers.values.filter { it.userId == p.str("userId") }.sortedByDescending { it.id.toInt() }
                .forEach { s -> add(JsonArray().apply { add(s.id); add(s.key) }) }
        }.toString()
        else -> null
    }
}
