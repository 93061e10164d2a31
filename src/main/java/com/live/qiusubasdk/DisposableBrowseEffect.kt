/*
 * Serves as the body of a Compose DisposableEffect that binds the SDK, starts device browsing and
 * merges the devices it finds into a shared observable list. Each non-empty browse result is added
 * in a coroutine under the activity's mutex, skipping devices already present. The first such
 * result also stops browsing, and browseStopped makes sure that happens once. isActive is true
 * while the effect waits for results and turns false on any non-empty one. The returned
 * BrowseDisposer is built from the activity and is what Compose calls when the effect leaves the
 * composition.
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.videoplay.ui.BrowseDisposer
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock

internal class DisposableBrowseEffect(
    private val activity: ScreenCastActivity,
    private val isActive: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val devices: SnapshotStateList<LelinkServiceInfo>,
    private val browseStopped: MutableState<Boolean>,
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        ScreenCastActivity.bindSdk2(activity)
        isActive.value = true
        // The effect's DisposableEffectScope parameter is also named scope, so the coroutine scope
        // field has to be reached as this.scope inside this lambda.
        val onBrowse: (List<LelinkServiceInfo>) -> Unit = { list ->
            if (list.isNotEmpty()) {
                // Add only devices that are not listed yet.
                this.scope.launch {
                    // The mutex keeps each contains-then-add check atomic across overlapping
                    // callbacks, so a device reported twice in quick succession is added once;
                    // sameness is judged by LelinkServiceInfo equality.
                    activity.mutex.withLock {
                        list.forEach { deviceInfo ->
                            if (!devices.contains(deviceInfo)) {
                                devices.add(deviceInfo)
                            }
                        }
                    }
                }
                // This is set synchronously, so it can turn false before the launched coroutine
                // has added the devices.
                isActive.value = false
                // Browsing is stopped once, after the first non-empty result.
                if (!browseStopped.value) {
                    browseStopped.value = true
                    Log.d("ACCCCCCC", "stopBrowse")
                    LelinkSourceSDK.getInstance().stopBrowse()
                }
            }
        }
        ScreenCastActivity.startBrowse2(onBrowse)
        return BrowseDisposer(activity)
    }
}
