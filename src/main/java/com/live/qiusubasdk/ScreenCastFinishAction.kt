/*
 * Decides what leaving the cast screen does: with no receiver selected it finishes the activity,
 * and otherwise it only sets showState to true.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

class ScreenCastFinishAction(
    private val activity: ScreenCastActivity,
    private val serviceInfoState: MutableState<LelinkServiceInfo?>,
    private val showState: MutableState<Boolean>
) :
    () -> Unit {
    override fun invoke() {
        if (serviceInfoState.value == null) {
            activity.finish()
        } else {
            showState.value = true
        }
    }
}
