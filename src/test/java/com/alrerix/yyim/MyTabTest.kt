/*
 * Exercises the screens reached from tab index 3 against the server's store: profile edits and
 * password change, one message sent to two friends, feedback with an uploaded picture, the about
 * pages and mail, the profile's photos and voices, and applets saved from a chat. Each test logs
 * in and clicks labelled views. next() then builds the started activity itself, because
 * Robolectric only records the intent. Results are read from the store under its lock, polled with
 * Screens.waitUntil because the server's side arrives asynchronously.
 */
package com.alrerix.yyim

import android.app.Activity
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.alrerix.yyim.logic.chat_friend.Group2ChattingActivity
import com.alrerix.yyim.logic.more.AboutActivity
import com.alrerix.yyim.logic.more.FeedBackActivity
import com.alrerix.yyim.logic.more.UserActivity
import com.alrerix.yyim.eva.widget.CommonWebActivity2
import android.webkit.WebView
import org.robolectric.Shadows.shadowOf
import com.alrerix.yyim.logic.sns_group.GroupSendActivity
import com.alrerix.yyim.manager.YYIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import support.Screens

/** The "my" tab (MyFragment): the profile with its photos and voices, applets, feedback, about pages, sending to many friends. */
@RunWith(RobolectricTestRunner::class)
class MyTabTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /**
     * A getter, so each read reaches the current server store.
     */
    private val store get() = StandIns.im.store
    /**
     * Looks 400001 up afresh on every read. The !! fails the test if the store has no such user.
     */
    private val me get() = synchronized(store) { store.user("400001")!! }

    /**
     * Waits for from to start an activity of type, then creates and resumes it from that intent
     * with setup(). It idles 300 ms so views and first loads settle.
     */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, ImTestApp.waitForStarted(from, type)).setup().get().also { Screens.idle(300) }

    /** Taps [button] of [screen], types [texts] into the dialog's fields and saves. */
    private fun edit(screen: Activity, button: Int, vararg texts: String) {
        screen.findViewById<android.view.View>(button)!!.performClick()
        val fields = mutableListOf<EditText>()
        // Collects every EditText in the latest dialog's view tree depth-first, so they are in
        // layout order.
        fun walk(v: android.view.View) { if (v is EditText) fields += v; if (v is android.view.ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i)) }
        walk(ShadowDialog.getLatestDialog().window!!.decorView)
        // texts[i] goes into the i-th field. Fields past the last text keep their contents, and
        // more texts than fields throws.
        texts.forEachIndexed { i, t -> fields[i].setText(t) }
        ImTestApp.clickInDialog(screen.getString(R.string.general_save))
    }

    @Test
    fun theProfileIsEdited() {
        val main = ImTestApp.loginToMain()
        main.switchTab(3)
        Screens.click(main, "张伟")
        val user = next(main, UserActivity::class.java)

        edit(user, R.id.user_info_nick_nameBtn, "张大伟")
        // The nickname is saved on the server asynchronously, so the store is polled rather than
        // checked once.
        Screens.waitUntil(5_000, "the nickname") { synchronized(store) { me.nickname == "张大伟" } }
        user.findViewById<TextView>(R.id.user_info_sexBtn)!!.performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.findViewById<RadioButton>(R.id.user_info_update_gender_female)!!.isChecked = true
        ImTestApp.clickInDialog(user.getString(R.string.general_save))
        // The test expects the female choice to be stored as sex "0".
        Screens.waitUntil(5_000, "the sex") { synchronized(store) { me.user_sex == "0" } }
        edit(user, R.id.user_info_what_s_up_btn, "周末踢球")
        edit(user, R.id.user_info_other_captionBtn, "中场")
        Screens.waitUntil(5_000, "what's up and the description") { synchronized(store) { me.whatsUp == "周末踢球" && me.userDesc == "中场" } }
        // The screen must show the new values too, the sex as its label rather than the stored
        // code.
        assertTrue(Screens.texts(user).containsAll(listOf("张大伟", "女", "周末踢球", "中场")))
        // a wrong old password is refused, the right one changes it
        edit(user, R.id.fl_update_pwd, "000000", "654321", "654321")
        // The refused attempt changes nothing to wait for, so the test idles a second and then
        // checks the password is still the original one.
        Screens.idle(1000)
        assertEquals("123456", synchronized(store) { me.password })
        edit(user, R.id.fl_update_pwd, "123456", "654321", "654321")
        Screens.waitUntil(5_000, "the password") { synchronized(store) { me.password == "654321" } }
        // The IM client's local user info must also carry the new nickname, not only the server.
        assertEquals("张大伟", YYIMManager.getIMClientManager().localUserInfo.nickname)
    }

    @Test
    fun aMessageGoesToManyFriends() {
        val main = ImTestApp.loginToMain()
        main.switchTab(3)
        Screens.click(main, "群发消息")
        val choose = next(main, GroupSendActivity::class.java)
        // The friend list loads asynchronously, so both names are awaited before they are clicked.
        Screens.waitUntil(5_000, "the friends") { Screens.texts(choose).containsAll(listOf("李娜", "王强")) }
        Screens.click(choose, "李娜")
        Screens.click(choose, "王强")
        // The title bar's right button confirms the two picks and opens the sending screen.
        choose.customeTitleBar.rightGeneralButton.performClick()
        val send = next(choose, Group2ChattingActivity::class.java)
        send.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "周六晚上八点老地方"
        send.findViewById<TextView>(R.id.chatting_list_view_sendBtn)!!.performClick()
        // both are offline: the IM server keeps one for each
        Screens.waitUntil(10_000, "both messages") {
            // Gathers the recipients of stored offline messages from 400001 holding the text. As a
            // set, order and duplicates don't count; exactly the two picked ids must appear.
            synchronized(store) { store.offline.filter { it.from == "400001" && it.m.contains("周六晚上八点老地方") }.map { it.to }.toSet() } == setOf("400002", "400003")
        }
        // The sending screen closes itself after sending.
        Screens.waitUntil(5_000, "the send screen's end") { send.isFinishing }
    }

    @Test
    fun feedbackGoesOutAndTheAboutPagesOpen() {
        val main = ImTestApp.loginToMain()
        main.switchTab(3)
        Screens.click(main, "意见反馈")
        val feedback = next(main, FeedBackActivity::class.java)
        feedback.findViewById<TextView>(R.id.et_input)!!.text = "比分推送慢了"
        // a picture from the gallery, uploaded to COS: the feedback names it
        feedback.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_img_data)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val pic = java.io.File(feedback.cacheDir, "shot.png").apply { writeBytes(ImTestApp.png()) }
        ImTestApp.answer(feedback, android.content.Intent().setData(android.net.Uri.fromFile(pic)))
        val adapter = feedback.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_img_data)!!.adapter as com.alrerix.yyim.adapter.FeedBackAdapter
        // Waits for the adapter to hold two entries and takes entry 0 as the uploaded name. Both
        // the COS key and the stored feedback must use that name.
        Screens.waitUntil(5_000, "the picture") { adapter.data.size == 2 }
        val name = adapter.data[0]
        assertTrue(StandIns.cos.objects.containsKey("im-APPID/message/$name"))
        assertTrue("the picked picture is copied, not moved", pic.exists())
        feedback.findViewById<TextView>(R.id.btn_submit)!!.performClick()
        Screens.waitUntil(5_000, "the feedback") { feedback.isFinishing }
        // Exactly one feedback record must exist, with the user id, the text and the picture name
        // in its pics field.
        assertEquals(listOf(Triple("400001", "比分推送慢了", name)), synchronized(store) { store.feedback.map { Triple(it.get("userId").asString, it.get("content").asString, it.get("pics").asString) } })

        // The about page is opened from main, which stays open while the feedback screen finishes.
        Screens.click(main, "关于")
        val about = next(main, AboutActivity::class.java)
        // Each button opens a web screen. The URL it last loaded is fetched over real HTTP with
        // OkHttp and must carry the matching page title.
        for ((button, title) in listOf(R.id.main_about_terms_conditions to "Terms and Conditions", R.id.main_about_privacy_policy to "Privacy Policy")) {
            about.findViewById<TextView>(button)!!.performClick()
            val page = next(about, CommonWebActivity2::class.java)
            val url = shadowOf(page.findViewById<WebView>(R.id.common_web_view2_webview)!!).lastLoadedUrl
            // the IM server serves it
            val html = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).build()).execute().use { it.body!!.string() }
            assertTrue(url, html.contains("<title>$title</title>"))
        }
        // a mail to the service, handed to the system's mail app
        Screens.click(about, "联系我们")
        val mail = next(about, com.alrerix.yyim.logic.sns_friend.SendMailActivity::class.java)
        mail.findViewById<TextView>(R.id.send_mail_subjectEdit)!!.text = "建议"
        mail.findViewById<TextView>(R.id.send_mail_contentEdit)!!.text = "希望加上夜间模式"
        mail.findViewById<TextView>(R.id.send_mail_submitBtn)!!.performClick()
        // The mail screen starts an intent whose EXTRA_INTENT wraps the mailto intent; the test
        // unwraps it to check the recipient and the body.
        val toMail = shadowOf(mail).nextStartedActivity.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("mailto:" + mail.getString(R.string.send_mail_to), toMail.dataString)
        assertEquals("希望加上夜间模式", toMail.getStringExtra(android.content.Intent.EXTRA_TEXT))
    }

    @Test
    fun theProfilesPhotosAndVoicesShow() {
        // Gives every MediaPlayer source a 3000 ms duration and no preparation delay, so a voice
        // can be prepared under Robolectric.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider { org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0) }
        val main = ImTestApp.loginToMain()
        main.switchTab(3)
        Screens.click(main, "张伟")
        val user = next(main, UserActivity::class.java)
        // The counts are filled in asynchronously; the test expects 2 photos and 1 voice for
        // 400001.
        Screens.waitUntil(5_000, "the counts") { user.findViewById<TextView>(R.id.user_info_photos_count)!!.text.toString() == "2" && user.findViewById<TextView>(R.id.user_info_voices_count)!!.text.toString() == "1" }
        user.findViewById<android.view.View>(R.id.user_info_photosBtn)!!.performClick()
        val photos = next(user, com.alrerix.yyim.logic.profile.photo.PhotosViewActivity::class.java)
        Screens.waitUntil(5_000, "the photos") { Screens.texts(photos).containsAll(listOf("400001_pitch.png", "400001_team.png")) }
        ImTestApp.clickRow(photos, "400001_team.png")
        // The photo viewer is only checked by class, not built.
        val photo = shadowOf(photos).nextStartedActivity
        assertEquals(com.alrerix.yyim.logic.profile.photo.ViewPhotoActivity::class.java.name, photo.component!!.className)
        user.findViewById<android.view.View>(R.id.user_info_profilevoicesBtn)!!.performClick()
        val voices = next(user, com.alrerix.yyim.logic.profile.voice.PVoiceViewActivity::class.java)
        Screens.waitUntil(5_000, "the voice") { Screens.texts(voices).contains("400001_intro.amr") }
        ImTestApp.clickRow(voices, "400001_intro.amr")
        // Reads the voice screen's private player field, then that object's mediaPlayer field, by
        // reflection. The data source must be the voice's URL under the COS message root.
        val player = org.robolectric.util.ReflectionHelpers.getField<android.media.MediaPlayer>(org.robolectric.util.ReflectionHelpers.getField(voices, "player"), "mediaPlayer")
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(StandIns.cos.messageRoot + "400001_intro.amr"), shadowOf(player).dataSource)
    }

    @Test
    fun theAppletsOpenedInAChatAreMine() {
        // Built by hand rather than through loginToMain so the controller is kept for
        // back.pause().resume() after the chat.
        val back = Robolectric.buildActivity(com.alrerix.yyim.logic.main.MainActivity::class.java,
            ImTestApp.waitForStarted(ImTestApp.login("13800000001", "123456"), com.alrerix.yyim.logic.main.MainActivity::class.java)).setup()
        val main = back.get()
        // A peer logged in as 400002; use closes it when the block ends.
        ImPeer("400002").use { lina ->
            Screens.waitUntil(10_000, "李娜 in the alarms") { Screens.texts(main).contains("李娜") }
            Screens.click(main, "李娜")
            val chat = next(main, com.alrerix.yyim.logic.chat_friend.FriendChattingActivity::class.java)
            // The row is later found by appletTitle, and opening it relies on appletId and
            // appletUrl.
            lina.chat("400001", 9, """{"uid":"400002","appletId":"7002","appletName":"积分榜","appletTitle":"联赛积分榜","appletUrl":"http://127.0.0.1/applet/table"}""")
            Screens.waitUntil(5_000, "her applet") { Screens.texts(chat).contains("联赛积分榜") }
            ImTestApp.rowView(chat, "联赛积分榜").findViewById<android.view.View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            ImTestApp.clickInDialog("立即打开")
            // the browser opens it through the server's applet page
            assertEquals(StandIns.im.rest.rootUrl + "coupon/smallProgram.html?url=http://127.0.0.1/applet/table&appId=7002", shadowOf(chat).nextStartedActivity.dataString)
            // Opening the applet adds its appletId to the user's applet list in the store.
            Screens.waitUntil(5_000, "my applets") { synchronized(store) { me.applets } == listOf("7002") }
        }
        back.pause().resume() // back from the chat
        main.switchTab(3)
        Screens.waitUntil(5_000, "the applet on the my tab") { Screens.texts(main).contains("积分榜") }
        main.findViewById<TextView>(R.id.tv_all_applet)!!.performClick()
        val all = next(main, com.alrerix.yyim.logic.more.MyAppletListActivity::class.java)
        Screens.waitUntil(5_000, "all my applets") { Screens.texts(all).contains("积分榜") }
        all.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_applet_data)!!.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        Screens.idle(100)
        // Item 1 of the long-press menu is expected to delete; both the store and the list must
        // drop the applet.
        shadowOf(ShadowDialog.getLatestDialog() as android.app.AlertDialog).clickOnItem(1)
        Screens.waitUntil(5_000, "the applet deleted") { synchronized(store) { me.applets }.isEmpty() && !Screens.texts(all).contains("积分榜") }
    }
}
