/*
 * Treats a tap on a listed device as a toggle: tapping the selected device clears the selection
 * and stops playback, while tapping any other device starts a connection that casts castUrl.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import app.util.EventLogger

class DeviceClickHandler(
    val activity:ScreenCastActivity,
    val connectCallback: ScreenCastConnectLauncher,
    val castUrl: String?,
    val castStatusCallback: PlayErrorHandler,
    val selectedDevice: MutableState<LelinkServiceInfo?>
):(LelinkServiceInfo)->Unit{
    override fun invoke(device: LelinkServiceInfo) {
        EventLogger.logEvent("投屏选择TV", "按钮", "点击")
        if (selectedDevice.value == device) {
            selectedDevice.value = null
            ScreenCastActivity.stopPlay2(activity)
        } else {
            // castUrl must be non-null at this point, or the !! throws.
            connectCallback( device, castUrl!!, castStatusCallback)
        }
    }
}
