/*
 * Handles a failed cast playback: it logs the what and extra codes, launches a toast showing them
 * on the given scope, stops SDK playback and then calls resetState on the selected-receiver state.
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.compose.runtime.MutableState
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.util.showToast

/**
 * Being a (CastBean, Int, Int) -> Unit, an instance can be passed as the onError argument of
 * ScreenCastActivity.playMedia.
 */
class PlayErrorHandler(
    private val scope: CoroutineScope,
    private val activity: ScreenCastActivity,
    private val serviceInfoState: MutableState<LelinkServiceInfo?>,
) :
    (CastBean, Int, Int) -> Unit {
    override fun invoke(bean: CastBean, what: Int, extra: Int): Unit {
        Log.d("ACCCCCCC", "CastBean play onError $bean $what $extra")
        scope.launch {
            showToast(activity, "投屏失败[$what/$extra]")
        }
        ScreenCastActivity.stopPlay2(activity)
        serviceInfoState.resetState()
    }
}
