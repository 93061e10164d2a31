/*
 * Turns a scanned QR string into a cast by handing the activity the string plus a
 * DeviceSelectHandler built from this handler's shared device list, selection state, URL and
 * callbacks.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class CastUrlHandler(
    val activity:ScreenCastActivity,
    val devices: SnapshotStateList<LelinkServiceInfo>,
    val connectCallback: ScreenCastConnectLauncher,
    val castUrl: String?,
    val castStatusCallback: PlayErrorHandler,
    val selectedDevice: MutableState<LelinkServiceInfo?>
):(String)->Unit{
    override fun invoke(qr: String) {
        activity.addQRCodeToServiceInfo(qr,
            DeviceSelectHandler(devices, connectCallback, castUrl, castStatusCallback, selectedDevice)
        )
    }
}
