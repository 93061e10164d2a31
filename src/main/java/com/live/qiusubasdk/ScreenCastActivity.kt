/*
 * Drives screen casting through the Lelink source SDK: the activity shows ScreenCastContent2 for
 * the media URL from its intent, and the companion wraps SDK calls to bind, browse for receivers,
 * play a URL on a chosen receiver and stop playback. Browse results and QR-code parse results come
 * back through SDK callbacks and are forwarded to handlers supplied by the caller. Playback errors
 * reach the onError function given to playMedia through a PlayListenerAdapter that is registered
 * just before playback starts.
 */
package com.live.qiusubasdk

import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.graphics.Color
import app.videoplay.ui.PlayListenerAdapter
import com.hpplay.sdk.source.api.LelinkPlayerInfo
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.IServiceInfoParseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.sync.Mutex
import app.theme.JetpackTheme
import app.util.EventLogger.logEvent
import app.util.showToast

class ScreenCastActivity : ComponentActivity() {
    val themeColor = Color(0xFF131217)
    val mutex = Mutex()

    override fun onCreate(savedInstanceState: Bundle?) {
        // mediaUrl is read before super.onCreate; when it is absent, ScreenCastContent2 receives
        // an empty string.
        val url = intent.extras?.getString("mediaUrl")
        logEvent("播放投屏", "播放器控件", "点击")
        super.onCreate(savedInstanceState)
        setContent {
            JetpackTheme {
                // ScreenCastContent2(...) returns something invocable, and the trailing () call is
                // what emits the UI.
                ScreenCastContent2(
                    this,
                    url ?: ""
                )()
            }
        }
    }

    /**
     * Asks the SDK to turn a scanned QR code into a receiver; onQRScanResult passes that receiver
     * to onScanSuccess on result code 1 and otherwise shows a failure toast.
     */
    fun addQRCodeToServiceInfo(qrCode: String, onScanSuccess: DeviceSelectHandler) {
        Log.d("ACCCCCCC", "LelinkSourceSDK addQRCodeToLelinkServiceInfo $qrCode")
        LelinkSourceSDK.getInstance().addQRCodeToLelinkServiceInfo(qrCode, IServiceInfoParseListener { resultCode, info ->
            onQRScanResult(onScanSuccess, this, resultCode, info)
        })
    }

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * Stops whatever the SDK singleton is currently playing.
         */
        fun stopPlay2(activity: ScreenCastActivity) {
            Log.d("ACCCCCCC", "stopPlay")
            LelinkSourceSDK.getInstance().stopPlay()
        }

        /**
         * Builds player info typed as video (102) for the given receiver, then starts playback.
         */
        fun playMedia(serviceInfo: LelinkServiceInfo, url: String?, onError: (CastBean, Int, Int) -> Unit) {
            Log.d("ACCCCCCC", "play $serviceInfo")
            val lelinkPlayerInfo = LelinkPlayerInfo().apply {
                this.url = url
                // 102: 视频
                type = 102
                this.url = url
                this.lelinkServiceInfo = serviceInfo
            }
            // The play listener is replaced before startPlayMedia, so errors from this playback go
            // to this call's onError.
            LelinkSourceSDK.getInstance()
                .setNewPlayListener(PlayListenerAdapter(onError))
            LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo)
        }

        /**
         * Registers the browse listener before starting the scan, so each result list reaches
         * onUpdate; SDK debug mode is switched on each time.
         */
        fun startBrowse2(onUpdate: BrowseResultHandler) {
            Log.d("ACCCCCCC", "startBrowse")
            LelinkSourceSDK.getInstance().setBrowseResultListener { resultCode, list ->
                onBrowseResult(onUpdate, resultCode, list)
            }
            LelinkSourceSDK.getInstance().setDebugMode(true)
            LelinkSourceSDK.getInstance().startBrowse()
        }

        fun bindSdk2(activity: ScreenCastActivity) {
            Log.d("ACCCCCCC", "LelinkSourceSDK init")
            val appId = "YOUR_LELINK_APP_ID"
            val appKey = "YOUR_LELINK_APP_KEY"
            // The bind result arrives at onBindSdk, which only logs it.
            LelinkSourceSDK.getInstance().bindSdk(activity, appId, appKey, ::onBindSdk)
        }

        private fun onBindSdk(b: Boolean) {
            Log.d("ACCCCCCC", "LelinkSourceSDK bindSdk $b")
        }

        private fun onBrowseResult(
            onBrowseResultUpdate: (List<LelinkServiceInfo>) -> Unit,
            resultCode: Int,
            list: List<LelinkServiceInfo>
        ) {
            Log.d("ACCCCCCC", "setBrowseResultListener resultCode $resultCode list $list")
            onBrowseResultUpdate(list)
        }

        private fun onQRScanResult(
            onScanSuccess: (LelinkServiceInfo) -> Unit,
            activity: ScreenCastActivity,
            resultCode: Int,
            info: LelinkServiceInfo?
        ) {
            Log.d("ACCCCCCC", "addQRCodeToLelinkServiceInfo  $resultCode")
            // Only result code 1 counts as success; info is then asserted non-null, so a null info
            // with code 1 throws.
            if (resultCode == 1) {
                onScanSuccess(info!!)
            } else {
                Log.d("ACCCCCCC", "addQRCodeToLelinkServiceInfo  扫码失败")
                showToast(activity, "扫码失败")
            }
        }
    }
}
