/*
 * Drives the one-to-one chat screen end to end under Robolectric, with the app signed in as 400001
 * and an ImPeer client for 400002 playing the other side. Each test opens FriendChattingActivity
 * through ImTestApp, acts on its views, and then checks two things: what the peer's client
 * received, matched by protocol type and JSON fields, and what the screen shows. Delivery is
 * asynchronous, so the screen is polled with Screens.waitUntil. Uploads and downloads are checked
 * against the objects and reads of StandIns.cos, under the "im-APPID/message/" prefix. The
 * Microphone shadow makes MediaRecorder write a fixed AMR payload, so voice messages have real
 * bytes to upload.
 */
package com.alrerix.yyim

import android.view.View
import android.widget.GridView
import android.widget.ListView
import android.widget.TextView
import com.alrerix.yyim.bean.Message2
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import android.media.MediaRecorder
import org.robolectric.Shadows.shadowOf
import com.luck.picture.lib.config.SelectorProviders
import com.luck.picture.lib.entity.LocalMedia
import com.alrerix.yyim.logic.chat_root.SendMultiImgActivity
import com.alrerix.yyim.eva.shortvideo.ShortVideoPlayerActivity
import com.alrerix.yyim.logic.chat_root.sendfile.BigFileViewerActivity
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity
import standin.StandIns
import support.Screens
import com.alrerix.yyim.logic.chat_root.TopMsgListActivity
import com.alrerix.yyim.logic.chat_root.sendlocation.GetLocationActivity
import com.alrerix.yyim.logic.chat_root.sendlocation.SearchLocationActivity
import com.alrerix.yyim.logic.chat_root.sendlocation.ViewLocationActivity

/** 1:1 chat between 张伟 (the app, 400001) and 李娜 (a plain IM client, 400002). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp", shadows = [FriendChatTest.Microphone::class])
class FriendChatTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    @Test
    fun textEmojiReplyAndReadReceipts() {
        // The peer is opened inside use, so its connection is closed even when an assertion fails
        // partway through the test.
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // text with a face picked from the face board
            chat.findViewById<android.widget.EditText>(R.id.chatting_list_view_msgEdit)!!.apply { setText("你好"); setSelection(2) }
            chat.findViewById<View>(R.id.chatting_list_view_openFaceBtn)!!.performClick()
            Screens.idle(200)
            // The face board can hold several GridView pages, and only the one on screen counts;
            // item 0 of that page is the face whose code the assertion below expects.
            val faces = ImTestApp.views(chat.findViewById(R.id.i_faceboard)!!).filterIsInstance<GridView>().first { it.isShown }
            faces.performItemClick(null, 0, 0)
            chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            // Waits for a type-3 packet whose "m" field is the typed text with the face code
            // appended; "ty" 0 marks it as plain text.
            val sent = lina.await(3, "the text") { it.str("m") == "你好[/weixiao]" }
            assertEquals(0, sent.get("ty").asInt)
            Screens.waitUntil(5_000, "the sent row") { Screens.texts(chat).contains("你好[/weixiao]") }

            // 李娜's answer shows; the app tells her it was read (typeu 84)
            lina.chat("400001", 0, "收到了[/zan]")
            Screens.waitUntil(5_000, "the answer") { Screens.texts(chat).any { it.startsWith("收到了") } }
            lina.await(84, "the read receipt") { it.str("targetId") == "400001" }
            // 李娜 reads 张伟's message: it shows as read
            lina.send("0", 84, """{"type":"1","userId":"400002","targetId":"400001","time":"${System.currentTimeMillis()}","fingerprint":"x"}""")
            Screens.waitUntil(5_000, "the read mark") { Screens.texts(chat).contains("已读") }

            // reply to her message: long press, 回复, type, send
            ImTestApp.longPressRow(chat, "收到了[/zan]")
            ImTestApp.clickInPopup("回复")
            assertEquals("收到了[/zan]", chat.findViewById<TextView>(R.id.tv_replay_src_content)!!.text.toString())
            chat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "那就好"
            chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            // A reply goes out as ty 11. Its "m" holds JSON in which "from" carries the quoted
            // text and "to" carries the new text, and both are checked below.
            val reply = lina.await(3, "the reply") { it.get("ty").asInt == 11 }
            val meta = com.google.gson.JsonParser.parseString(reply.str("m")).asJsonObject
            assertEquals("收到了[/zan]", meta.getAsJsonObject("from").str("text"))
            assertEquals("那就好", meta.getAsJsonObject("to").str("text"))
            // The reply row shows the new text, the quoted text and the quoted sender's nickname
            // together.
            Screens.waitUntil(5_000, "the reply row") { Screens.texts(chat).containsAll(listOf("那就好", "收到了[/zan]", "李娜")) }
        }
    }

    @Test
    fun revokeResendAndPin() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // Local helper that fills the input and taps send, the same two steps a user takes; it
            // is reused for each message in this test.
            fun send(text: String) {
                chat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = text
                chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            }
            send("发错了")
            lina.await(3, "the text") { it.str("m") == "发错了" }
            Screens.waitUntil(5_000, "the row") { Screens.texts(chat).contains("发错了") }
            // revoke it: 李娜 is told (ty 91 naming its fingerprint); both rows show it as revoked
            ImTestApp.longPressRow(chat, "发错了")
            ImTestApp.clickInPopup("撤回消息")
            // Revoking sends the peer a ty-91 message whose "m" JSON names the revoked message by
            // its fingerprint in fpForMessage.
            val revoke = lina.await(3, "the revoke") { it.get("ty").asInt == 91 }
            // If the wait times out, the assertion is rethrown with diagnostics to show where the
            // revoke stalled. These are the visible texts, each row's msgType and text, and the
            // keys of the revoking manager's private "revoking" map, read by reflection. They also
            // include the SDK's QoS event listener and the local broadcast manager.
            try { Screens.waitUntil(5_000, "the revoked row") { Screens.texts(chat).contains("你撤回了一条消息") && !Screens.texts(chat).contains("发错了") } } catch (e: AssertionError) { throw AssertionError("" + Screens.texts(chat) + ImTestApp.rows(chat).map { it.msgType.toString() + it.text } + " revoking " + org.robolectric.util.ReflectionHelpers.getField<Map<*,*>>(com.alrerix.yyim.manager.YYIMManager.getIMClientManager().messageRevokingManager, "revoking").keys + " qos " + net.x52im.mobileimsdk.android.ClientCoreSDK.getInstance().messageQoSEvent + " lbm " + androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(ImTestApp.app)) }
            // After the revoke, the app's own row has msgType 91 but keeps the original
            // fingerprint, and that fingerprint must equal the one sent to the peer.
            val sentFp = ImTestApp.rows(chat).first { it.msgType == 91 }.fingerPrintOfProtocal
            assertEquals(sentFp, com.google.gson.JsonParser.parseString(revoke.str("m")).asJsonObject.str("fpForMessage"))
            // 李娜 revokes one of hers
            val herFp = lina.chat("400001", 0, "不算数")
            Screens.waitUntil(5_000, "her text") { Screens.texts(chat).contains("不算数") }
            lina.chat("400001", 91, """{"uid":"400002","nickName":"李娜","fpForMessage":"$herFp"}""")
            Screens.waitUntil(5_000, "her revoke") { Screens.texts(chat).contains("\"李娜\" 撤回了一条消息") && !Screens.texts(chat).contains("不算数") }
            // The revoke is also stored: the saved copy of her message, found by fingerprint, now
            // has msgType 91.
            assertEquals(91, ImTestApp.storedMessages("400002").first { it.fingerPrintOfProtocal == herFp }.msgType)

            // a message lost on the way shows as failed; resent, it arrives under the same fingerprint
            StandIns.im.socket.losing += "400001"
            send("再发一次")
            // The row view is looked up on every call because list rows can be rebound while
            // waiting; runCatching treats a missing row or view as not yet shown.
            val failedMark = { ImTestApp.rowView(chat, "再发一次").findViewById<View>(R.id.mv_chat_send_faild)!! }
            Screens.waitUntil(20_000, "the failed mark") { runCatching { failedMark().isShown }.getOrDefault(false) }
            // The losing set is cleared before resending, otherwise the resend would be lost as
            // well.
            StandIns.im.socket.losing.clear()
            // Keeps the failed message's row object, whose fingerprint and sendStatus are checked
            // after the resend.
            val failed = ImTestApp.rows(chat).last()
            failedMark().performClick()
            // Tapping the failed mark asks for confirmation, and the OK button is found by the
            // text of R.string.general_ok.
            ImTestApp.clickInDialog(chat.getString(R.string.general_ok))
            lina.await(3, "the resent text") { it.str("m") == "再发一次" }
            // The resend reuses the failed message's fingerprint rather than a new one, as the
            // peer's lastFp shows.
            assertEquals(failed.fingerPrintOfProtocal, lina.lastFp)
            // sendStatus 1 on the same row object, with the mark hidden, shows the row was updated
            // in place and not replaced by a new one.
            Screens.waitUntil(5_000, "the sent mark") { failed.sendStatus == 1 && !failedMark().isShown }

            // pin it: the banner shows it, 李娜 is told, and the pinned list shows it
            ImTestApp.longPressRow(chat, "再发一次")
            ImTestApp.clickInPopup("置顶消息")
            Screens.waitUntil(5_000, "the banner") { Screens.texts(chat).containsAll(listOf("置顶消息 #1", "再发一次")) }
            // Pinning notifies the peer with a type-102 packet whose raw field is the two user ids
            // joined by an underscore, the app's own id first.
            lina.await(102, "the pin notice") { it.str("raw") == "400001_400002" }
            chat.findViewById<View>(R.id.iv_pin_top_msg)!!.performClick()
            // Robolectric records started activities but never launches them, so the pinned list
            // is built by hand from the intent that waitForStarted returns; the same pattern opens
            // every later screen.
            val top = Robolectric.buildActivity(TopMsgListActivity::class.java, ImTestApp.waitForStarted(chat, TopMsgListActivity::class.java)).setup().get()
            Screens.waitUntil(5_000, "the pinned list") { Screens.texts(top).contains("再发一次") }
        }
    }

    @Test
    fun photosBothWaysAndSeveralWithText() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // a photo from the camera, previewed and sent: uploaded to COS, then its name goes to 李娜
            ImTestApp.clickMore(chat, "拍照")
            // answer hands the camera result back to the chat as an intent carrying a 64×48 bitmap
            // under "data", the extra a thumbnail capture returns.
            ImTestApp.answer(chat, android.content.Intent().putExtra("data", ImTestApp.bitmap(64, 48)))
            // The chat then starts PreviewAndSendActivity for a result; its intent is taken from
            // the shadow, and the title bar's right button sends the photo.
            val preview = Robolectric.buildActivity(PreviewAndSendActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
            preview.findViewById<View>(R.id.widget_title_right_generalBtn)!!.performClick()
            // A ty-1 message carries only the file name in "m", and the upload must exist under
            // the message prefix with that same name.
            val name = lina.await(3, "the photo") { it.get("ty").asInt == 1 }.str("m")
            assertTrue(StandIns.cos.objects.containsKey("im-APPID/message/$name"))
            // hers: read back from COS under its name
            StandIns.cos.putMessageFile("lina.png", ImTestApp.png())
            lina.chat("400001", 1, "lina.png")
            Screens.waitUntil(5_000, "her photo read back") { "im-APPID/message/lina.png" in StandIns.cos.reads }

            // two photos from the gallery with a line of text: one message of both
            chat.findViewById<View>(R.id.chatting_list_view_imgBtn)!!.performClick()
            // The picked files are real PNG files in the cache dir, since generateLocalMedia is
            // given their paths.
            val picked = (1..2).map { n -> java.io.File(chat.cacheDir, "pick$n.png").apply { writeBytes(ImTestApp.png(n * 10)) } }
            // The gallery UI is skipped: the result listener that the picker library holds in its
            // selector config is called directly with both files, as if the user had chosen them.
            SelectorProviders.getInstance().selectorConfig.onResultCallListener.onResult(ArrayList(picked.map { LocalMedia.generateLocalMedia(chat, it.path) }))
            val multi = Robolectric.buildActivity(SendMultiImgActivity::class.java, ImTestApp.waitForStarted(chat, SendMultiImgActivity::class.java)).setup().get()
            multi.findViewById<TextView>(R.id.msg_edit)!!.text = "两张图"
            multi.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            // Several photos with text go out as one ty-13 message whose JSON holds the text and a
            // files array; each entry's fileMd5 is the key its photo was uploaded under.
            val meta = com.google.gson.JsonParser.parseString(lina.await(3, "the photos") { it.get("ty").asInt == 13 }.str("m")).asJsonObject
            assertEquals("两张图", meta.str("text"))
            val files = meta.getAsJsonArray("files").map { it.asJsonObject.str("fileMd5") }
            assertEquals(2, files.size)
            assertTrue(files.all { StandIns.cos.objects.containsKey("im-APPID/message/$it") })
            Screens.waitUntil(5_000, "the row") { Screens.texts(chat).contains("两张图") }
        }
    }

    @Test
    fun voiceFileAndShortVideo() {
        // Recording voice and video needs these runtime permissions, so they are granted on the
        // application's shadow first.
        shadowOf(ImTestApp.app).grantPermissions(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        // Every file the MediaPlayer shadow opens reports a 3000 ms duration and no preparation
        // delay.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // hold to talk, let go after more than a second: the recording goes to COS, its name (with its length) to 李娜
            val talk = chat.findViewById<View>(R.id.chatting_list_view_voiceRecordBtn)!!
            // The long click starts recording, 1300 ms of idle keeps it going past one second, and
            // the ACTION_UP touch releases the button to stop and send.
            talk.performLongClick()
            Screens.idle(1300)
            talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 5f, 5f, 0))
            val voice = lina.await(3, "the voice") { it.get("ty").asInt == 2 }.str("m")
            // The name ends in "_1.amr", the length of the 1.3 s hold, and the same name is the
            // object's key.
            assertTrue(voice, voice.endsWith("_1.amr") && StandIns.cos.objects.containsKey("im-APPID/message/$voice"))
            // hers: shown with its length, played from COS
            StandIns.cos.putMessageFile("lina_3.amr", Microphone.AMR)
            lina.chat("400001", 2, "lina_3.amr")
            Screens.waitUntil(5_000, "her voice") { Screens.texts(chat).contains("3''") }
            // Tapping the row plays the voice, which reads it from the store; the reads check
            // shows playback fetched it there.
            ImTestApp.rowView(chat, "3''").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            Screens.waitUntil(5_000, "her voice played") { "im-APPID/message/lina_3.amr" in StandIns.cos.reads }

            // a file from the picker: uploaded under its MD5, its name, size and MD5 go to 李娜
            val doc = java.io.File(chat.cacheDir, "赛程.txt").apply { writeText("周六 20:00 主场") }
            ImTestApp.clickMore(chat, "大文件")
            // The picker's result carries the one file's path in the "paths" string list.
            ImTestApp.answer(chat, android.content.Intent().putStringArrayListExtra("paths", arrayListOf(doc.path)))
            val file = com.google.gson.JsonParser.parseString(lina.await(3, "the file") { it.get("ty").asInt == 5 }.str("m")).asJsonObject
            assertEquals("赛程.txt", file.str("fileName"))
            // The bytes uploaded under the message's fileMd5 must equal the file's text.
            assertEquals(doc.readText(), String(StandIns.cos.objects["im-APPID/message/${file.str("fileMd5")}"]!!))
            // hers: opened in the big-file viewer, downloaded there and opened
            val report = "战报：2比1".toByteArray()
            StandIns.cos.putMessageFile("md5-of-report", report)
            // fileLength is report.size, the byte count of the UTF-8 text, so the download's
            // length matches what was stored.
            lina.chat("400001", 5, """{"fileName":"战报.txt","fileMd5":"md5-of-report","fileLength":${report.size}}""")
            Screens.waitUntil(5_000, "her file") { Screens.texts(chat).contains("战报.txt") }
            ImTestApp.rowView(chat, "战报.txt").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val viewer = Robolectric.buildActivity(BigFileViewerActivity::class.java, ImTestApp.waitForStarted(chat, BigFileViewerActivity::class.java)).setup().get()
            // The first tap on the action button downloads the file into the received-files dir
            // under its fileName; the second tap, once the download is done, opens it.
            viewer.findViewById<View>(R.id.big_file_viewer_activity_oprBtn)!!.performClick()
            val saved = java.io.File(com.alrerix.yyim.logic.chat_root.sendfile.ReceivedFileHelper.getReceivedFileSavedDirHasSlash() + "战报.txt")
            Screens.waitUntil(5_000, "the download") { saved.exists() && saved.readBytes().contentEquals(report) }
            // a text viewer on the device opens it
            val reader = android.content.ComponentName("com.example.reader", "com.example.reader.View")
            // Registers an activity that handles ACTION_VIEW for file URIs of any type, so the
            // viewer's open intent has somewhere to resolve.
            shadowOf(ImTestApp.app.packageManager).run {
                addActivityIfNotPresent(reader)
                addIntentFilterForActivity(reader, android.content.IntentFilter(android.content.Intent.ACTION_VIEW).apply { addCategory(android.content.Intent.CATEGORY_DEFAULT); addDataScheme("file"); addDataType("*/*") })
            }
            // Drains every activity started so far, so the next nextStartedActivity is the one
            // from the second tap.
            while (shadowOf(ImTestApp.app).nextStartedActivity != null) Unit
            viewer.findViewById<View>(R.id.big_file_viewer_activity_oprBtn)!!.performClick()
            assertEquals(saved.path, shadowOf(ImTestApp.app).nextStartedActivity.data!!.path)

            // a short video from the recorder: uploaded under its MD5, sent as ty 6
            ImTestApp.clickMore(chat, "短视频")
            // The clip is 2048 arbitrary bytes, because only its upload is checked.
            val clip = java.io.File(chat.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
            // The recorder's result gives the path and a 4200 ms duration as a Long extra, and the
            // dialog confirmed next sends the clip.
            ImTestApp.answer(chat, android.content.Intent().putExtra("path", clip.path).putExtra("duration", 4200L))
            ImTestApp.clickInDialog(chat.getString(R.string.general_ok))
            val video = com.google.gson.JsonParser.parseString(lina.await(3, "the video") { it.get("ty").asInt == 6 }.str("m")).asJsonObject
            assertTrue(StandIns.cos.objects.containsKey("im-APPID/message/${video.str("fileMd5")}"))
            // hers: played from COS, under its server name (fileMd5), not her phone's file name
            StandIns.cos.putMessageFile("3000_linaclip", ByteArray(4096) { (it * 7).toByte() })
            lina.chat("400001", 6, """{"fileName":"linaclip.mp4","fileMd5":"3000_linaclip","fileLength":4096}""")
            // This wait is on the row data rather than the screen texts.
            Screens.waitUntil(5_000, "her video") { ImTestApp.rows(chat).any { it.msgType == 6 && it.text.contains("linaclip") } }
            Screens.idle(300)
            // Takes the visible ListView's last child that holds a short-video preview, which is
            // her clip because it arrived after the app's own.
            val videoRow = ImTestApp.views(chat.window.decorView).filterIsInstance<android.widget.ListView>().first { it.isShown }.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.last { it.findViewById<View>(R.id.ev_chatcontent_previewimg_forShortVideo) != null } }
            videoRow.findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val player = Robolectric.buildActivity(ShortVideoPlayerActivity::class.java, ImTestApp.waitForStarted(chat, ShortVideoPlayerActivity::class.java)).setup().get()
            // Reads the player's private mUrl by reflection; it must be the store's message root
            // followed by the fileMd5.
            val screen = ImTestApp.views(player.window.decorView).filterIsInstance<xyz.doikki.videoplayer.player.VideoView>().first()
            Screens.waitUntil(5_000, "her video playing") { screen.isPlaying }
            assertEquals(StandIns.cos.messageRoot + "3000_linaclip", org.robolectric.util.ReflectionHelpers.getField<String>(screen, "mUrl"))
        }
    }

    @Test
    fun appletsAndContactCards() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // "app:<name>" sends the applet of that name (from the server's list)
            Screens.waitUntil(5_000, "the applet list") { com.alrerix.yyim.utils.AppletUtils.getAppletList().isNotEmpty() }
            chat.findViewById<TextView>(R.id.chatting_list_view_msgEdit)!!.text = "app:赛程"
            chat.findViewById<View>(R.id.chatting_list_view_sendBtn)!!.performClick()
            val applet = com.google.gson.JsonParser.parseString(lina.await(3, "the applet") { it.get("ty").asInt == 9 }.str("m")).asJsonObject
            // 赛程 resolves to appletId 7001, and the row shows that applet's title and its name as
            // "[小程序]赛程".
            assertEquals("7001", applet.str("appletId"))
            Screens.waitUntil(5_000, "the applet row") { Screens.texts(chat).containsAll(listOf("本周赛程一览", "[小程序]赛程")) }
            // hers: an applet, and a contact card that opens that user's profile
            lina.chat("400001", 9, """{"uid":"400001","appletId":"7002","appletName":"积分榜","appletTitle":"联赛积分榜","appletUrl":"http://127.0.0.1/applet/table"}""")
            // A ty-7 card names user 400004. The row shows the nickname and "UID: 400004", and
            // tapping it opens FriendInfoActivity for that user.
            lina.chat("400001", 7, """{"uid":"400004","nickName":"赵敏"}""")
            Screens.waitUntil(5_000, "her rows") { Screens.texts(chat).containsAll(listOf("联赛积分榜", "[小程序]积分榜", "赵敏", "UID: 400004")) }
            ImTestApp.rowView(chat, "赵敏").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val profile = Robolectric.buildActivity(com.alrerix.yyim.logic.sns_friend.FriendInfoActivity::class.java,
                ImTestApp.waitForStarted(chat, com.alrerix.yyim.logic.sns_friend.FriendInfoActivity::class.java)).setup().get()
            Screens.waitUntil(5_000, "her profile") { Screens.texts(profile).contains("赵敏") }
            // a text with an applet's marker and a link: both are tappable
            lina.chat("400001", 0, "看 minapp:7001 http://127.0.0.1/a")
            Screens.waitUntil(5_000, "her text") { Screens.texts(chat).contains("看 [赛程-小程序] http://127.0.0.1/a") }
            // single fails if no TextView, or more than one, shows exactly this text.
            val text = ImTestApp.views(chat.window.decorView).filterIsInstance<TextView>().single { it.text.toString() == "看 [赛程-小程序] http://127.0.0.1/a" }.text as android.text.Spanned
            // Sorting the spans by start position checks their order in the text: the applet
            // marker first, then the link.
            assertEquals(listOf(com.alrerix.yyim.utils.CustomAppletSpan::class.java, com.alrerix.yyim.utils.CustomUrlSpan::class.java),
                text.getSpans(0, text.length, android.text.style.ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }.map { it.javaClass })
        }
    }

    @Test
    fun locations() {
        // Location permissions let the picker read the device's fixed position.
        shadowOf(ImTestApp.app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION)
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // the chat's location action (its panel doesn't list it): the device's fixed position with the places near it
            org.robolectric.util.ReflectionHelpers.callInstanceMethod<Unit>(org.robolectric.util.ReflectionHelpers.getField(chat, "moreUIWrapper"),
                "fireChatFunctionsAction", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Int::class.java, 9))
            val picking = shadowOf(chat).nextStartedActivityForResult.intent
            val pick = Robolectric.buildActivity(GetLocationActivity::class.java, picking).setup().get()
            // True when every name is on screen and their first appearances come in the given
            // order. With a repeated name, as in ("国家体育场", "国家体育场", "工人体育场"), indexOf gives both
            // copies the same index, and the stable sortedBy keeps them in place, so the check
            // still passes.
            fun nearestFirst(vararg names: String) = Screens.texts(pick).let { t -> names.all { it in t } && names.toList() == names.sortedBy { t.indexOf(it) } }
            Screens.waitUntil(5_000, "the places near") { nearestFirst("工人体育场", "三里屯太古里", "国家体育场") }
            // searched by name: the list is then the places around the one found
            pick.findViewById<View>(R.id.widget_title_left_generalBtn)!!.performClick()
            val searching = shadowOf(pick).nextStartedActivityForResult.intent
            val search = Robolectric.buildActivity(SearchLocationActivity::class.java, searching).setup().get()
            search.findViewById<TextView>(R.id.search_location_keywordEdit)!!.text = "国家"
            search.findViewById<View>(R.id.search_location_searchBtn)!!.performClick()
            // The search screen finishes itself once a place is found. Robolectric doesn't pass
            // results between activities, so the result intent is handed to the picker by hand.
            Screens.waitUntil(5_000, "the place found") { search.isFinishing }
            shadowOf(pick).receiveResult(searching, android.app.Activity.RESULT_OK, shadowOf(search).resultIntent)
            // After the search, the found place heads the list and is named twice on screen, which
            // nearestFirst accepts.
            Screens.waitUntil(5_000, "the places around it") { nearestFirst("国家体育场", "国家体育场", "工人体育场") }
            // The right button confirms the pick, and its result is passed to the chat the same
            // way.
            pick.findViewById<View>(R.id.widget_title_right_generalBtn)!!.performClick()
            assertTrue(pick.isFinishing)
            shadowOf(chat).receiveResult(picking, android.app.Activity.RESULT_OK, shadowOf(pick).resultIntent)
            // A ty-8 message carries the location JSON, and prewviewImgFileName names the map
            // preview that must appear in the store.
            val sent = com.google.gson.JsonParser.parseString(lina.await(3, "the location") { it.get("ty").asInt == 8 }.str("m")).asJsonObject
            assertEquals("国家体育场", sent.str("locationTitle"))
            Screens.waitUntil(5_000, "the map's preview uploaded") { StandIns.cos.objects.containsKey("im-APPID/message/" + sent.str("prewviewImgFileName")) }
            Screens.waitUntil(5_000, "the row") { Screens.texts(chat).contains("北京市朝阳区国家体育场南路1号") }
            // opened in the location viewer
            ImTestApp.rowView(chat, "国家体育场").findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val view = Robolectric.buildActivity(ViewLocationActivity::class.java, ImTestApp.waitForStarted(chat, ViewLocationActivity::class.java)).setup().get()
            // The viewer shows the place's title and its coordinates to six decimals, latitude
            // first.
            assertTrue(Screens.texts(view).containsAll(listOf("国家体育场", "39.992800, 116.396500")))
        }
    }

    /** The device's microphone: what MediaRecorder records goes into its output file. */
    @Implements(MediaRecorder::class)
    class Microphone : ShadowMediaRecorder() {
        /**
         * Set by setOutputFile and read by start, so setOutputFile must be called first, as with a
         * real MediaRecorder.
         */
        private var out: String? = null
        @Implementation override fun setOutputFile(path: String) { super.setOutputFile(path); out = path }
        /**
         * Writes the payload as soon as recording starts, so the output file exists with content
         * when the app stops and uploads it.
         */
        @Implementation override fun start() { super.start(); java.io.File(out!!).writeBytes(AMR) }
        /**
         * The payload is the AMR file header "#!AMR\n" followed by 160 zero bytes.
         */
        companion object { val AMR = "#!AMR\n".toByteArray() + ByteArray(160) }
    }
}
