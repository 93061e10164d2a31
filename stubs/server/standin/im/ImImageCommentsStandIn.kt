package standin.im

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Part of the IM REST stand-in ([ImRestStandIn] asks it first): likes and comments on chat images, by the image's key
 * (its name): the counts (1018/31/11), a like or its undoing (12, type 1 or 2), the comments with their replies (13),
 * a like of a comment (14), a comment (15) and a reply to one (16).
 */
class ImImageCommentsStandIn {
    private class Comment(val commonId: String, val userId: String, val nickname: String, val content: String) {
        var goodNum = 0
        val replies = mutableListOf<Comment>()
    }
    private class Image { var goodNum = 0; val comments = mutableListOf<Comment>() }
    private val images = ConcurrentHashMap<String, Image>()
    private val ids = AtomicInteger(0)

    fun answer(ids: String, p: JsonObject): Pair<Boolean, Any?>? {
        if (!ids.startsWith("1018/31/") || ids == "1018/31/21") return null
        val img = images.getOrPut(p.str("key")) { Image() }
        fun comment(id: String) = img.comments.flatMap { listOf(it) + it.replies }.firstOrNull { it.commonId == id }
        fun new() = Comment(this.ids.incrementAndGet().toString(), p.str("userId"), p.str("nickname"), p.str("content"))
        return when (ids) {
            "1018/31/11" -> true to obj("goodNum" to img.goodNum.toString(), "commonNum" to img.comments.sumOf { 1 + it.replies.size }.toString()).toString()
            "1018/31/12" -> { img.goodNum = maxOf(0, img.goodNum + if (p.str("type") == "2") -1 else 1); true to "true" }
            "1018/31/13" -> true to JsonArray().apply { img.comments.forEach { add(out(it)) } }.toString()
            "1018/31/14" -> comment(p.str("commonId"))?.let { it.goodNum = maxOf(0, it.goodNum + if (p.str("type") == "2") -1 else 1); true to "true" } ?: (false to "评论不存在")
            "1018/31/15" -> { img.comments += new(); true to "true" }
            "1018/31/16" -> img.comments.firstOrNull { it.commonId == p.str("commonId") || it.replies.any { r -> r.commonId == p.str("commonId") } }
                ?.let { it.replies += new(); true to "true" } ?: (false to "评论不存在")
            else -> null
        }
    }

    private fun out(c: Comment): JsonObject = obj("commonId" to c.commonId, "content" to c.content, "goodNum" to c.goodNum.toString(),
        "nickname" to c.nickname, "userId" to c.userId, "headUrl" to "", "createTime" to "").apply {
        add("childList", JsonArray().apply { c.replies.forEach { add(out(it)) } })
    }
}
