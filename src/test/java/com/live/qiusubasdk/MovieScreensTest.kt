package com.live.qiusubasdk

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import com.live.qiusubasdk.data.VideoInfo
import com.live.shuoqiudi.ui.fragment.SQDMovieFragment
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import standin.StandIns
import support.Screens

/** Each movie screen opens, from how the app opens it. */
@RunWith(RobolectricTestRunner::class)
class MovieScreensTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Before
    fun standIns() {
        // Frames at the clock's vsync times: with frames on request, the focused search field's cursor never lets the looper idle.
        ShadowChoreographer.setPaused(true)
        StandIns.startAll()
    }

    private fun texts(activity: android.app.Activity, wait: Long = 1500): List<String> {
        Screens.idle(wait)
        return Screens.texts(activity).also { println("${activity.javaClass.simpleName}: $it") }
    }

    @Test
    fun homeFeedInItsFragment() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SQDMovieFragment()).commitNow()
        texts(activity, 3000)
    }

    @Test
    fun category() {
        texts(Robolectric.buildActivity(CategoryActivity::class.java, Intent(context, CategoryActivity::class.java).putExtra("header", "电影")).setup().get())
    }

    @Test
    fun search() {
        texts(Robolectric.buildActivity(SearchActivity::class.java).setup().get())
    }

    @Test
    fun videoPlay() {
        val media = VideoInfo("长风破浪", id = "1001")
        texts(Robolectric.buildActivity(VideoPlayActivity::class.java, Intent(context, VideoPlayActivity::class.java).putExtra("media", media)).setup().get())
    }

    @Test
    fun screenCast() {
        texts(Robolectric.buildActivity(ScreenCastActivity::class.java, Intent(context, ScreenCastActivity::class.java).putExtra("mediaUrl", "http://127.0.0.1/a.m3u8")).setup().get())
    }

    @Test
    fun qrScan() {
        texts(Robolectric.buildActivity(QRScanActivity::class.java).setup().get())
    }
}
