package standin.sports

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.MockResponse

/**
 * Stand-in for the sports server's H5 pages, which can't be had here: SportsStandIn serves them at its H5 base (its
 * address less `prod-api/`), with the videos' tags and pages, from the same store. Plain HTML pages that call the app's
 * JS bridges as the app's code expects: `injectedObject` on the user's page "user/info" (MyJavascriptInterface:
 * getUserInfo, verifyLogin, ShareIn, LoginOut, BackOnclick); `android` on the others (FragmentWeb.H5ToNativeInterface:
 * callBack opens a page in the web screen, or closes it with func "3"; nativeCall(0) goes back, or to the app's login
 * from "community/front-info"); `android` on the customer chat (ChatUtils:
 * activityFinish). [userOf] gives the account a login token belongs to.
 */
internal class H5Pages(private val store: JsonObject, private val userOf: (String) -> JsonObject?) {

    /** The page at [path] (with its query [q] and the request's cookies), or null if there is none. */
    fun answer(path: String, q: (String) -> String, cookie: String?): MockResponse? {
        val html = when (path) {
            "user/info" -> userInfo(cookie)
            "community/front-info" -> page("用户中心", button("登录", "android.nativeCall(0)"))
            "database" -> page("资料库", list("categories").joinToString("") { league(it) })
            "playerteam/footeam-info", "playerteam/basteam-info" -> byId("teams", q("teamId"))?.let { t ->
                page(t.str("name"), list("players").filter { it.int("team_id") == t.int("id") }.joinToString("") { player(it) })
            }
            "playerteam/footeam-league", "playerteam/basteam-league", "playerteam/billboard" ->
                byId("categories", q("leagurId").ifEmpty { q("competitionId") })?.let { c ->
                    page(c.str("name") + " 积分榜", list("ranks").filter { it.int("competitionId") == c.int("id") }.sortedBy { it.int("position") }
                        .joinToString("") { link("${it.int("position")}. ${it.str("teamName")} ${it.int("points")}分", teamPath(c.int("type"), it.int("teamId"))) })
                }
            "playerinfo/fooPlayer-info", "playerinfo/basPlayer-info" -> byId("players", q("id"))?.let { p ->
                page(p.str("name"), byId("teams", p.str("team_id"))?.let { link(it.str("name"), teamPath(p.int("type"), it.int("id"))) } ?: "")
            }
            "foreDetails" -> list("forecasts").firstOrNull { it.str("forecastId") == q("forecastId") }
                ?.let { page(it.str("title"), "<p>${esc(it.str("author"))}</p>") }
            "curSer" -> page("在线客服", "<p>您好，请问有什么可以帮您？</p>" + button("结束咨询", "android.activityFinish()"))
            "prod-api/privacy.html" -> page("隐私政策", "<p>我们只为提供服务收集必要的信息。</p>")
            "video/" -> page("视频", list("videos").filter { q("tag").isEmpty() || it.str("tag") == q("tag") }
                .joinToString("") { "<p>${esc(it.str("title"))}</p>" })
            "video-app/api/tags/all" -> return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(JsonObject().apply { addProperty("code", "200"); add("data", store.getAsJsonArray("video_tags")) }.toString())
            else -> return null
        } ?: page("页面不存在", "")
        return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html)
    }

    /** The login user's page: the account whose token the cookie "userinfo" (the app's h5_login_user) carries. */
    private fun userInfo(cookie: String?): String {
        val info = cookie?.split(";")?.map { it.trim() }?.firstOrNull { it.startsWith("userinfo=") }?.removePrefix("userinfo=")
        val user = runCatching { userOf(JsonParser.parseString(info).asJsonObject.get("token").asString) }.getOrNull()
            ?: return page("我的", "<p>未登录</p>" + button("返回", "injectedObject.BackOnclick()"))
        return page("我的", "<h2>${esc(user.str("nickname"))}</h2><p>Lv.${user.int("level")} ${esc(user.str("levelName"))}</p><p id='mobile'></p>" +
            button("分享", "injectedObject.ShareIn(JSON.stringify({type:\"4\",title:\"说球帝\",desc:\"\",share_url:\"\"}))") +
            button("退出登录", "injectedObject.LoginOut()") + button("返回", "injectedObject.BackOnclick()") +
            "<script>injectedObject.verifyLogin();var u=JSON.parse(injectedObject.getUserInfo()||'{}').userinfo;" +
            "if(u)document.getElementById('mobile').textContent=u.mobile</script>")
    }

    private fun league(c: JsonObject) = link(c.str("name"), (if (c.int("type") == 2) "playerteam/basteam-league" else "playerteam/footeam-league") + "?leagurId=${c.int("id")}")

    private fun player(p: JsonObject) = link(p.str("name"), (if (p.int("type") == 2) "playerinfo/basPlayer-info" else "playerinfo/fooPlayer-info") + "?id=${p.int("id")}")

    private fun teamPath(type: Int, id: Int) = (if (type == 2) "playerteam/basteam-info" else "playerteam/footeam-info") + "?teamId=$id"

    /** A link to another page, opened in a new web screen. */
    private fun link(text: String, path: String) = "<p><a href='#' onclick='android.callBack(JSON.stringify({func:\"1\",url:\"$path\"}));return false'>${esc(text)}</a></p>"

    private fun button(text: String, js: String) = "<button onclick='$js'>$text</button>"

    private fun page(title: String, body: String) = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>${esc(title)}</title></head>" +
        "<body><h1>${esc(title)}</h1>$body</body></html>"

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;")

    private fun list(name: String): List<JsonObject> = (store.getAsJsonArray(name) ?: JsonArray()).map { it.asJsonObject }

    private fun byId(name: String, id: String) = list(name).firstOrNull { it.str("id") == id }

    private fun JsonObject.int(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString?.toIntOrNull() ?: 0
    private fun JsonObject.str(k: String) = get(k)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.asString ?: ""
}
