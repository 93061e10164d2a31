/*
 * Plays one VideoInfo taken from the media extra of the intent, keeping the screen on while the
 * activity's window is visible. The companion hides or shows the system bars through the window's
 * insets controller; while they are hidden, a swipe brings them back briefly. onBackClick is a
 * replaceable Back action that finishes the activity by default, so screen code can swap in other
 * behaviour.
 */
package com.live.qiusubasdk

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.live.qiusubasdk.data.VideoInfo
import app.theme.JetpackTheme

class VideoPlayActivity : ComponentActivity() {
    val TAG = "VideoPlayActivity"
    /**
     * What Back does on the video screen: leave it.
     */
    var onBackClick: Runnable = Runnable { finish() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        // The media extra is required: if it is missing, !! throws and the activity fails to
        // start.
        val media = intent.getParcelableExtra<VideoInfo>("media")!!
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContent {
            JetpackTheme {
                VideoPlayScreenContent(this, media).Content()
            }
        }
    }

    companion object {
        fun hideSystemBars(activity: VideoPlayActivity) {
            // The controller is taken for the decor view; systemBars covers both the status and
            // navigation bars, in hide and in show alike.
            val windowInsetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            // 配置 WindowInsetsController 的 system bars 行为
            windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            // 隐藏系统栏
            windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())

        }

        fun showSystemBars(activity: VideoPlayActivity) {
            val windowInsetsController = WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
        }

        private fun noop() {}

    }
}
