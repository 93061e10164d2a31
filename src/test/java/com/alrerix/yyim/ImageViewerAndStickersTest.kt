package com.alrerix.yyim

import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity
import com.alrerix.yyim.logic.chat_root.ManagerFaceImgActivity
import com.alrerix.yyim.logic.chat_root.MyCallBack
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import standin.StandIns
import support.Screens

/** The image viewer's likes and comments, and collected stickers, between 张伟 (the app, 400001) and 李娜 (400002): her photo liked and commented on; his photo collected, sent from the face board, deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class ImageViewerAndStickersTest {
    @Before fun setUp() = ImTestApp.start()
    @After fun tearDown() = ImTestApp.stop()

    /** 张伟's stickers as the server keeps them. */
    private fun stickers() = com.google.gson.JsonParser.parseString(StandIns.im.rest.stickers
        .answer("1018/29/92", com.google.gson.JsonObject().apply { addProperty("userId", "400001") })!!.second as String).asJsonArray

    @Test
    fun aPhotoIsLikedAndCommentedOn() {
        // use closes the peer at the end, even on a failed assertion.
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            StandIns.cos.putMessageFile("lina.png", ImTestApp.png())
            // Content type 1 is the image message, and m names the file.
            lina.chat("400001", 1, "lina.png")
            Screens.waitUntil(5_000, "her photo") { ImTestApp.rows(chat).any { it.text == "lina.png" } }
            Screens.idle(300)
            // Picks the last laid-out row whose content view is an ImageView, which is her photo.
            val row = ImTestApp.views(chat.window.decorView).filterIsInstance<android.widget.ListView>().first { it.isShown }.let { list ->
                (0 until list.childCount).map { list.getChildAt(it) }.last { it.findViewById<View>(R.id.mv_chatcontent) is android.widget.ImageView } }
            row.findViewById<View>(R.id.mv_chatcontent_main_layout)!!.performClick()
            val viewer = Robolectric.buildActivity(com.alrerix.yyim.eva.widget.ImageViewActivity2::class.java,
                ImTestApp.waitForStarted(chat, com.alrerix.yyim.eva.widget.ImageViewActivity2::class.java)).setup().get()
            val likes = viewer.findViewById<android.widget.TextView>(R.id.tv_good_count)!!
            // The counts read 0 once the viewer has loaded them, before the like is pressed.
            Screens.waitUntil(5_000, "the counts") { likes.text.toString() == "0" }
            likes.performClick()
            Screens.waitUntil(5_000, "the like") { likes.text.toString() == "1" }
            // a comment, shown in the comment list
            viewer.findViewById<View>(R.id.tv_to_comment)!!.performClick()
            val comments = Robolectric.buildActivity(com.alrerix.yyim.logic.chat_root.LookImgCommentActivity::class.java,
                ImTestApp.waitForStarted(viewer, com.alrerix.yyim.logic.chat_root.LookImgCommentActivity::class.java)).setup().get()
            comments.findViewById<android.widget.TextView>(R.id.et_input)!!.text = "拍得真好"
            comments.findViewById<View>(R.id.btn_release)!!.performClick()
            Screens.waitUntil(5_000, "the comment") { Screens.texts(comments).let { t -> "张伟" in t && t.any { it.startsWith("拍得真好") } } }
            assertEquals("""{"goodNum":"1","commonNum":"1"}""",
                StandIns.im.rest.imageComments.answer("1018/31/11", com.google.gson.JsonObject().apply { addProperty("key", "lina") })!!.second) // the image's key: its name without the extension
        }
    }

    @Test
    fun aPhotoCollectedIsSentAsAStickerAndDeleted() {
        ImPeer("400002").use { lina ->
            val chat = ImTestApp.openChat("李娜", FriendChattingActivity::class.java)
            // a photo sent, then collected from its row
            ImTestApp.clickMore(chat, "拍照")
            // The camera's answer carries the bitmap as its "data" extra, and the chat then starts
            // the preview screen for a result.
            ImTestApp.answer(chat, android.content.Intent().putExtra("data", ImTestApp.bitmap(64, 48)))
            // Pressing the preview's title button sends the photo.
            Robolectric.buildActivity(PreviewAndSendActivity::class.java, shadowOf(chat).nextStartedActivityForResult.intent).setup().get()
                .findViewById<View>(R.id.widget_title_right_generalBtn)!!.performClick()
            // The name the peer receives is the file name the app gave the photo, and it is used
            // to find the row.
            val name = lina.await(3, "the photo") { it.get("ty").asInt == 1 }.str("m")
            Screens.waitUntil(5_000, "the photo row") { ImTestApp.rows(chat).any { it.text == name && it.sendStatus == 1 } }
            ImTestApp.longPressRow(chat, name)
            ImTestApp.clickInPopup("收藏")
            // One entry in the server's list means the photo was kept as a sticker.
            Screens.waitUntil(5_000, "the sticker kept") { stickers().size() == 1 }

            // the face board's own stickers: a tap sends it
            chat.findViewById<View>(R.id.chatting_list_view_openFaceBtn)!!.performClick()
            Screens.idle(200)
            val tabs = chat.findViewById<RecyclerView>(R.id.rv_emoji)!!.adapter as BaseQuickAdapter<*, *>
            // Calls the adapter's item click by reflection with a bare View, as a tap on the last
            // tab would.
            ReflectionHelpers.callInstanceMethod<Unit>(tabs, "setOnItemClick",
                ReflectionHelpers.ClassParameter.from(View::class.java, View(chat)), ReflectionHelpers.ClassParameter.from(Int::class.java, tabs.itemCount - 1))
            val mine = chat.findViewById<RecyclerView>(R.id.rv_coll_data)!!.adapter as BaseQuickAdapter<*, *>
            // Position 1 is the collected sticker, as the name the peer then receives shows.
            Screens.waitUntil(5_000, "my stickers") { mine.itemCount == 2 }
            ReflectionHelpers.callInstanceMethod<Unit>(mine, "setOnItemClick",
                ReflectionHelpers.ClassParameter.from(View::class.java, View(chat)), ReflectionHelpers.ClassParameter.from(Int::class.java, 1))
            // The sticker goes out as an image message naming the same file as the photo.
            assertEquals(name, lina.await(3, "the sticker") { it.get("ty").asInt == 1 }.str("m"))

            // managed: dragged onto the delete area, it is gone
            chat.findViewById<View>(R.id.iv_face_setting)!!.performClick()
            val manager = Robolectric.buildActivity(ManagerFaceImgActivity::class.java, ImTestApp.waitForStarted(chat, ManagerFaceImgActivity::class.java)).setup().get()
            val list = manager.findViewById<RecyclerView>(R.id.rv_coll_data)!!
            // The drag needs a laid-out view holder at position 1, so the wait covers that as well
            // as the count.
            Screens.waitUntil(5_000, "the stickers to manage") { (list.adapter?.itemCount ?: 0) == 2 && list.findViewHolderForAdapterPosition(1) != null }
            // The ItemTouchHelper's callback is reached by reflection so that a drag can be driven
            // without touch events.
            val drag = ReflectionHelpers.getField<MyCallBack>(ReflectionHelpers.getField<ItemTouchHelper>(manager, "itemTouchHelper"), "mCallback")
            val held = list.findViewHolderForAdapterPosition(1)!!
            drag.onSelectedChanged(held, ItemTouchHelper.ACTION_STATE_DRAG)
            // Moving the held sticker down by the list's full height puts it over the delete area.
            drag.onChildDraw(android.graphics.Canvas(), list, held, 0f, list.height.toFloat(), ItemTouchHelper.ACTION_STATE_DRAG, true)
            // clearView ends the drag, and the drop is handled there.
            drag.clearView(list, held)
            Screens.waitUntil(5_000, "the sticker deleted") { stickers().size() == 0 }
            // The list keeps one item after the deletion.
            assertEquals(1, list.adapter!!.itemCount)
        }
    }
}
