/*
 * Opens the player screen for one VideoInfo. It reads what plays by finding the StyledPlayerView
 * in the window and decoding its current media item's id. Choosing a line and then an episode must
 * change the url's line and episode segments. A guess-you-like card must load another video's id
 * into the same screen.
 */
package com.live.qiusubasdk

import android.content.Intent
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.live.qiusubasdk.data.VideoInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import support.Screens
import java.net.URLDecoder

/** A video, as a card opens it: its details, lines and episodes, guess-you-like, and Back. */
@Config(qualifiers = "w411dp-h2000dp")
class VideoPlayTest : MovieTest() {
    private fun playing(activity: VideoPlayActivity): String {
        // A depth-first search of the view tree; the first StyledPlayerView met wins.
        fun find(v: android.view.View): StyledPlayerView? = v as? StyledPlayerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        // The id is decoded before comparing, so the path's line name, 线路1 or 线路2, is matched as
        // written.
        return URLDecoder.decode(find(activity.window.decorView)!!.player!!.currentMediaItem!!.mediaId, "UTF-8")
    }

    @Test
    fun playsTheChosenEpisodeOfTheChosenLine() {
        val media = VideoInfo("凌云志", id = "1013")
        val activity = open(VideoPlayActivity::class.java, Intent(context, VideoPlayActivity::class.java).putExtra("media", media))
        val texts = waitFor(activity, "第3集")
        assertTrue(texts.toString(), texts.containsAll(listOf("凌云志", "发布时间·2024-01-01", "推荐线路1", "推荐线路2", "第1集", "第2集", "更新至3集，查看全部选集")))
        assertTrue(playing(activity).endsWith("/hls/1013/线路1/1.m3u8"))

        Screens.click(activity, "推荐线路2")
        Screens.click(activity, "第3集")
        waitUntil(activity, "line 2, episode 3 playing") { playing(activity).endsWith("/hls/1013/线路2/3.m3u8") }

        // guess-you-like: the same class of series; a card opens it here
        Screens.click(activity, "江湖夜雨")
        // The card reloads this same activity rather than starting another, so waiting on the
        // player's url is enough.
        waitUntil(activity, "江湖夜雨's details") { playing(activity).contains("/hls/1022/") }
        // The new video's title comes first among the screen's texts.
        assertEquals("江湖夜雨", Screens.texts(activity).first())

        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
