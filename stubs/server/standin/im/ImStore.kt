package standin.im

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

/**
 * The store behind the IM stand-ins (stubs/server/standin/im): accounts, friendships, friend requests, groups with
 * their members, offline messages, pinned messages, feedback, SMS codes and login tokens. It starts from
 * stubs/seed/im/seed.json; [ImRestStandIn] and [ImSocketStandIn] read and change it, each call under its lock.
 */
class ImStore {
    class User {
        var user_uid = ""; var countryCode = "+86"; var phone = ""; var password = ""; var nickname = ""
        var user_sex = "1"; var whatsUp = ""; var userDesc = ""; var register_time = ""; var latest_login_time = ""
        var userAvatarFileName = ""
        /** My applets (their appletIds, the last opened first); the names of my profile photos and voices (in COS's "message/"). */
        var applets = mutableListOf<String>(); var photos = mutableListOf<String>(); var pvoices = mutableListOf<String>()
        val fullPhone get() = countryCode + phone
    }
    class Friend { var a = ""; var b = ""; var remarkOfA = ""; var remarkOfB = "" }
    /** [given]: given to its receiver already (live, or by a query of the requests): an offline request is given at one login only. */
    class FriendRequest { var from = ""; var to = ""; var desc = ""; var time = 0L; var given = false }
    class Member { var user_uid = ""; var nickname_ingroup: String? = null; var manage_mark = "0" }
    class Group {
        var g_id = ""; var g_name = ""; var g_owner_user_uid = ""; var create_time = ""; var g_notice = ""
        var forbid_status = "0"; var members = mutableListOf<Member>()
    }
    /** A message kept for a receiver who was offline; [gid] set for a group message. */
    class Offline { var to = ""; var from = ""; var gid: String? = null; var ty = 0; var m = ""; var fp = ""; var parentFp: String? = null; var time = 0L }
    class Pinned { var topId = ""; var groupId = ""; var userId = ""; var srcId = ""; var destId = ""; var fp = ""; var time = 0L }
    class Version { var code = 1; var url = ""; var size = "" }

    private class Seed {
        var users = mutableListOf<User>(); var friends = mutableListOf<Friend>()
        var friendRequests = mutableListOf<FriendRequest>(); var groups = mutableListOf<Group>()
        var offlineMessages = mutableListOf<Offline>(); var latestVersion = Version(); var applets = com.google.gson.JsonArray()
    }

    private var seed: Seed = load()

    private fun load(): Seed = javaClass.classLoader.getResourceAsStream("im/seed.json")!!.reader(Charsets.UTF_8)
        .use { Gson().fromJson(it, Seed::class.java) }

    /** Back to the seed: what earlier runs changed, sent or logged in is forgotten. */
    fun reset() {
        seed = load(); pinned.clear(); history.clear(); feedback.clear(); mails.clear(); muted.clear(); smsCodes.clear(); tokens.clear(); cosTokens.clear(); justLoggedIn.clear()
    }
    val users get() = seed.users
    val friends get() = seed.friends
    val friendRequests get() = seed.friendRequests
    val groups get() = seed.groups
    val offline get() = seed.offlineMessages
    val latestVersion get() = seed.latestVersion
    /** The applets the app can send ("app:<name>"), as AppletListBean JSON. */
    val applets get() = seed.applets
    val pinned = mutableListOf<Pinned>()
    /** Each chat message the socket relayed (the server's chat history): pinned messages are read from it. */
    val history = mutableListOf<Offline>()
    val feedback = mutableListOf<JsonObject>()
    /** Who muted whose messages (1008/10/52 "MDR"): user uid to muted uid or gid. */
    val muted = mutableSetOf<Pair<String, String>>()
    /** The invitation mails "sent" (1008/3/7): the stand-in keeps them instead of mailing them. */
    val mails = mutableListOf<JsonObject>()
    /** The code last "sent" by SMS to a full phone number (country code + number): the stand-in keeps it instead of sending it. */
    val smsCodes = HashMap<String, String>()
    /** The session tokens of the COS credentials handed out (REST 1018/29/100). */
    val cosTokens = HashSet<String>()
    /** Login token -> uid. */
    val tokens = HashMap<String, String>()
    /** The uids just logged in on the IM socket, whose next query of the friend requests (1008/4/7) is their login's. */
    val justLoggedIn = HashSet<String>()
    /** Whether a uid is logged in on the IM socket; set by [ImSocketStandIn]. */
    var isOnline: (String) -> Boolean = { false }

    /** How many friends an account may have (the server's limit, which the app checks before adding one). */
    val MAX_FRIENDS = 500

    fun user(uid: String?) = users.firstOrNull { it.user_uid == uid }

    /** The account a login name names: its uid, its full phone number or its number alone. */
    fun userByLoginName(name: String) = users.firstOrNull { it.user_uid == name || it.fullPhone == name || it.phone == name }

    fun userByPhone(countryCode: String?, phone: String?) =
        users.firstOrNull { it.fullPhone == (countryCode ?: "") + phone || it.fullPhone == phone }

    fun newToken(uid: String) = UUID.randomUUID().toString().also { tokens[it] = uid }

    fun nextUid() = ((users.maxOfOrNull { it.user_uid.toIntOrNull() ?: 0 } ?: 400000) + 1).toString()

    fun nextGid() = ((groups.maxOfOrNull { it.g_id.toIntOrNull() ?: 0 } ?: 100000) + 1).toString()

    fun friendsOf(uid: String) = friends.mapNotNull { f ->
        when (uid) { f.a -> f.b to f.remarkOfA; f.b -> f.a to f.remarkOfB; else -> null }
    }

    fun areFriends(a: String, b: String) = friends.any { (it.a == a && it.b == b) || (it.a == b && it.b == a) }

    fun group(gid: String?) = groups.firstOrNull { it.g_id == gid }

    fun groupsOf(uid: String) = groups.filter { g -> g.members.any { it.user_uid == uid } }

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** An account as the app's RosterElementEntity2 reads it; [remark] is the viewer's remark on it. */
    fun roster(u: User, remark: String? = null) = JsonObject().apply {
        addProperty("user_uid", u.user_uid); addProperty("nickname", u.nickname); addProperty("user_mail", u.fullPhone)
        addProperty("user_sex", u.user_sex); addProperty("whatsUp", u.whatsUp); addProperty("userDesc", u.userDesc)
        addProperty("userAvatarFileName", u.userAvatarFileName); addProperty("register_time", u.register_time)
        addProperty("latest_login_time", u.latest_login_time); addProperty("friendRemark", remark ?: "")
        addProperty("liveStatus", if (isOnline(u.user_uid)) 1 else 0); addProperty("onlineWeb", 0)
        addProperty("maxFriend", MAX_FRIENDS.toString())
    }

    /** A group as the app's GroupEntity2 reads it, seen by [uid]. */
    fun groupOut(g: Group, uid: String?) = JsonObject().apply {
        val me = g.members.firstOrNull { it.user_uid == uid }
        addProperty("g_id", g.g_id); addProperty("g_name", g.g_name); addProperty("g_member_count", g.members.size.toString())
        addProperty("g_owner_user_uid", g.g_owner_user_uid); addProperty("g_owner_name", user(g.g_owner_user_uid)?.nickname ?: "")
        addProperty("create_time", g.create_time); addProperty("g_notice", g.g_notice)
        addProperty("nickname_ingroup", me?.let { it.nickname_ingroup ?: user(it.user_uid)?.nickname })
        addProperty("manage_mark", me?.manage_mark ?: "0"); addProperty("forbid_status", g.forbid_status)
        addProperty("online", g.members.count { isOnline(it.user_uid) }.toString())
    }

    fun memberOut(g: Group, m: Member) = JsonObject().apply {
        val u = user(m.user_uid)
        addProperty("g_id", g.g_id); addProperty("user_uid", m.user_uid); addProperty("nickname", u?.nickname ?: "")
        addProperty("nickname_ingroup", m.nickname_ingroup ?: u?.nickname ?: ""); addProperty("userAvatarFileName", u?.userAvatarFileName ?: "")
        addProperty("manage_mark", m.manage_mark)
    }

    /** An offline message as the app's OfflineMsgDTO2 reads it. */
    fun offlineOut(o: Offline) = JsonObject().apply {
        val sender = user(o.from)
        val g = o.gid?.let { group(it) }
        addProperty("user_uid", o.from)
        addProperty("nickName", g?.members?.firstOrNull { it.user_uid == o.from }?.nickname_ingroup ?: sender?.nickname ?: "")
        addProperty("h", sender?.userAvatarFileName ?: "")
        addProperty("chat_type", if (o.gid != null) "2" else "0")
        addProperty("group_id", o.gid); addProperty("group_name", g?.g_name)
        addProperty("msg_type", o.ty); addProperty("msg_content", o.m); addProperty("msg_content2", o.fp)
        addProperty("parent_fp", o.parentFp ?: o.fp); addProperty("history_time2", o.time.toString())
    }
}
