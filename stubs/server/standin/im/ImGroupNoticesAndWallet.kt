package standin.im

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Part of the IM stand-in ([ImRestStandIn] asks it first): the notices the IM server sends a group's members when the
 * group is renamed (typeu 51), members are invited or removed (47, and 49 to whom was removed) or it is dismissed (48);
 * and the wallet's red packets, which stand in for a payment service: nothing here pays for one, so the app's own
 * screen can't make one (it is refused as unpaid); a test pays with [pay]. Red packets are read (1018/29/42) and
 * claimed (1018/29/43) by their walletId; the last claim tells the sender (typeu 87).
 */
class ImGroupNoticesAndWallet(private val store: ImStore, private val socket: ImSocketStandIn) {
    class RedPak(val walletId: String, val userId: String, val amount: String, val num: Int, val description: String) {
        val claims = mutableMapOf<String, String>()
    }
    private val redPaks = ConcurrentHashMap<String, RedPak>()

    /** A red packet of [amount] in [num] parts from [userId], paid for (by test code: no payment can be had here); gives its walletId. */
    fun pay(userId: String, amount: String, num: Int, description: String): String =
        UUID.randomUUID().toString().replace("-", "").also { redPaks[it] = RedPak(it, userId, amount, num, description) }

    /** The reply to the REST call [ids] when it is a wallet call; for a group change, tells the members first and gives null. */
    fun answer(ids: String, p: JsonObject): Pair<Boolean, Any?>? {
        when (ids) {
            "1018/29/42" -> return redPaks[p.str("walletId")]?.let { r ->
                val u = store.user(r.userId)
                true to obj("retCode" to 0, "data" to obj("walletId" to r.walletId, "userId" to r.userId, "amount" to r.amount, "walletType" to "1",
                    "num" to r.num.toString(), "description" to r.description, "nickname" to u?.nickname, "headUrl" to "")).toString()
            } ?: (false to "红包不存在")
            "1018/29/43" -> return redPaks[p.str("walletId")]?.let { r -> true to claim(r, p.str("userId")).toString() } ?: (false to "红包不存在")
            "1016/24/8" -> store.group(p.str("gid"))?.let { g ->
                val text = "\"${p.str("modify_by_nickname")}\"修改群名为\"${p.str("group_name")}\""
                for (m in g.members) socket.tell(m.user_uid, 51, obj("gid" to g.g_id, "nnewGroupName" to p.str("group_name"), "notificationContent" to text).toString())
            }
            "1016/24/24" -> store.group(p.str("invite_to_gid"))?.let { g ->
                tellMembers(g, 47, "\"${p.str("invite_nickname")}\"邀请\"${names(p.get("members"))}\"加入了群聊")
            }
            "1016/24/23" -> store.group(p.str("gid"))?.let { g ->
                val gone = uids(p.get("members"))
                val text = "\"${names(p.get("members"))}\"被\"${p.str("del_opr_nickname")}\"移出了群聊"
                for (m in g.members) socket.tell(m.user_uid, if (m.user_uid in gone) 49 else 47, notice(g, if (m.user_uid in gone) "你已被移出群聊" else text))
            }
            "1016/24/26" -> store.group(p.str("g_id"))?.takeIf { it.g_owner_user_uid == p.str("owner_uid") }?.let { tellMembers(it, 48, "本群已被群主解散") }
        }
        return null
    }

    private fun claim(r: RedPak, uid: String): JsonObject = when {
        uid in r.claims -> obj("retCode" to 1003, "errorMsg" to "您已领取过该红包")
        r.claims.size >= r.num -> obj("retCode" to 1001, "errorMsg" to "红包已被领完")
        else -> {
            // equal parts, the last takes what is left
            val cents = (r.amount.toBigDecimal() * 100.toBigDecimal()).toInt()
            val part = if (r.claims.size == r.num - 1) cents - cents / r.num * (r.num - 1) else cents / r.num
            val amount = "%d.%02d".format(part / 100, part % 100)
            r.claims[uid] = amount
            if (r.claims.size == r.num) socket.tell(r.userId, 87, obj("walletId" to r.walletId).toString())
            obj("retCode" to 0, "data" to obj("amount" to amount))
        }
    }

    private fun tellMembers(g: ImStore.Group, typeu: Int, text: String) { for (m in g.members) socket.tell(m.user_uid, typeu, notice(g, text)) }

    /** A system notice (ty 90) from the server ("0") in group [g]. */
    private fun notice(g: ImStore.Group, text: String) =
        obj("f" to "0", "t" to g.g_id, "ty" to 90, "m" to text, "cy" to 2, "s" to System.currentTimeMillis().toString()).toString()

    private fun uids(members: JsonElement?): Set<String> =
        members?.takeIf { it.isJsonArray }?.asJsonArray?.map { if (it.isJsonObject) it.asJsonObject.str("user_uid") else it.asString }?.toSet() ?: emptySet()

    private fun names(members: JsonElement?) = uids(members).joinToString("、") { store.user(it)?.nickname ?: it }
}
