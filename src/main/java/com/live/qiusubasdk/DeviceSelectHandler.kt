/*
 * Connects to a device obtained from a QR code by clearing the current selection, adding the
 * device to the shared list unless an equal one is already there, and then connecting to cast
 * castUrl.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class DeviceSelectHandler(
    val devices: SnapshotStateList<LelinkServiceInfo>,
    val connectCallback: (LelinkServiceInfo, String, (CastBean, Int, Int) -> Unit) -> Unit,
    val castUrl: String?,
    val castStatusCallback: (CastBean, Int, Int) -> Unit,
    val selectedDevice: MutableState<LelinkServiceInfo?>
) : (LelinkServiceInfo) -> Unit {
    override fun invoke(qrDevice: LelinkServiceInfo) {
        selectedDevice.value = null
        // This check stops the observed list from gaining a duplicate when the same code is
        // scanned twice.
        if (!devices.contains(qrDevice)) {
            devices.add(qrDevice)
        }
        connectCallback(qrDevice, castUrl!!, castStatusCallback)
    }
}
