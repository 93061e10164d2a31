/*
 * Drives the cast screen against the LelinkSourceSDK instance, whose devices list holds the TVs
 * found and whose playing map holds what each one plays. Each test opens the screen with one media
 * url. It then checks the map after a click on a found TV, after a failing TV, and after a scanned
 * code. The @Before step empties playing and removes the unreachable TV so that nothing from an
 * earlier test carries over.
 */
package com.live.qiusubasdk

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import support.Screens

/** Casting the playing url to a TV that browsing or a scanned code finds. */
class ScreenCastTest : MovieTest() {
    private val sdk = LelinkSourceSDK.getInstance()
    private val url = "http://127.0.0.1/hls/1013/线路1/1.m3u8"
    /**
     * Built unreachable; only aPlayErrorShowsAndResets adds it to the devices.
     */
    private val broken = LelinkServiceInfo("坏电视", "127.0.0.9", reachable = false)

    @Before
    fun tvs() {
        sdk.playing.clear()
        sdk.devices.remove(broken)
    }

    private fun openCast() = open(ScreenCastActivity::class.java, Intent(context, ScreenCastActivity::class.java).putExtra("mediaUrl", url))

    @Test
    fun castsToAFoundTvUntilClosed() {
        val activity = openCast()
        waitFor(activity, "卧室电视")
        Screens.click(activity, "客厅电视")
        waitFor(activity, "断开")
        // The assert takes devices[0] to be the 客厅电视 just clicked, so the device order matters.
        assertEquals(url, sdk.playing[sdk.devices[0]])
        // Back with a TV chosen asks whether to keep casting
        activity.onBackPressedDispatcher.onBackPressed()
        Screens.idle(300)
        // The dialog has a window of its own, so its Compose nodes are searched from that window's
        // decor view, not the activity's.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "取消投屏")
        assertTrue(sdk.playing.isEmpty())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aPlayErrorShowsAndResets() {
        sdk.devices += broken
        val activity = openCast()
        waitFor(activity, "坏电视")
        Screens.click(activity, "坏电视")
        // The toast comes later than the click, so the looper is turned until one exists before
        // its text is compared.
        Screens.waitUntil(what = "the error toast") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("投屏失败[210000/210002]", ShadowToast.getTextOfLatestToast())
        assertTrue(sdk.playing.isEmpty())
    }

    @Test
    fun aScannedCodeAddsItsTvAndCastsToIt() {
        shadowOf(context as Application).grantPermissions(Manifest.permission.CAMERA)
        val activity = openCast()
        waitFor(activity, "客厅电视")
        Screens.click(activity, "扫一扫投屏")
        val scan = shadowOf(activity).nextStartedActivityForResult
        assertEquals(QRScanActivity::class.java.name, scan.intent.component!!.className)
        val code = "http://127.0.0.3:8080/lelink?name=书房电视"
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code))
        waitFor(activity, "书房电视")
        assertEquals(url, sdk.playing[LelinkServiceInfo("书房电视", "127.0.0.3")])
    }

    @Test
    fun theScannerOpens() {
        open(QRScanActivity::class.java)
        // Only opens and idles: the test passes if the scanner screen starts and runs without
        // throwing.
        Screens.idle(300)
    }
}
