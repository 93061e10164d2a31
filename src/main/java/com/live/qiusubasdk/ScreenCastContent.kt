/*
 * Builds the screen-cast page and remembers the found devices, the chosen device and the scan
 * flags across recompositions. It starts device browsing through a disposable effect. Device
 * picks, URL casting, back presses and the keep-cast dialog are wired to handler objects that
 * share currentServiceInfo. Casting to a device records it as current, calls stopPlay2, then
 * starts playback of the URL.
 */
package com.live.qiusubasdk

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.cast.ui.CastPage
import app.cast.ui.KeepCastDialog
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import kotlinx.coroutines.launch

@Composable
fun ScreenCastContent(
    isVisibleKeepDialog: MutableState<Boolean>,
    activity: ScreenCastActivity,
    videoUrl: String
) {
    val coroutineScope = rememberCoroutineScope()
    var searchResults = remember { mutableStateListOf<LelinkServiceInfo>() }
    val currentServiceInfo: MutableState<LelinkServiceInfo?> = remember { mutableStateOf(null) }
    val isScanning = remember { mutableStateOf(false) }
    val isFinish = remember { mutableStateOf(false) }
    // Keyed on Unit, this effect starts once when the screen enters composition, and its dispose
    // step runs only when the screen leaves.
    DisposableEffect(Unit, effect = DisposableBrowseEffect(
            activity,
            isScanning,
            coroutineScope,
            searchResults,
            isFinish
        ))

    // Passed to both the URL handler and the device-click handler. Inside one coroutine it records
    // the device first, then calls stopPlay2 and playMedia in that order.
    val deviceAction: (LelinkServiceInfo, String, (CastBean, Int, Int) -> Unit) -> Unit =
        { info, url, onError ->
            coroutineScope.launch {
                currentServiceInfo.value = info
                ScreenCastActivity.stopPlay2(activity)
                ScreenCastActivity.playMedia(info, url, onError)
            }
        }
    val resetCurrentService = ScreenCastFinishAction(activity, currentServiceInfo, isVisibleKeepDialog)
    val playErrorHandler = PlayErrorHandler(coroutineScope, activity, currentServiceInfo)
    // Back presses call the same action that CastPage receives as its last argument.
    BackHandler { resetCurrentService() }
    CastPage(
        searchResults,
        currentServiceInfo.value,
        isScanning.value,
        CastUrlHandler(
            activity,
            searchResults,
            deviceAction,
            videoUrl,
            playErrorHandler,
            currentServiceInfo
        ),
        DeviceClickHandler(activity, deviceAction, videoUrl, playErrorHandler, currentServiceInfo),
        resetCurrentService
    )
    // The dialog exists only while the flag is true, and ResetFlagAction is given that same flag.
    if (isVisibleKeepDialog.value) {
        KeepCastDialog(ResetFlagAction(isVisibleKeepDialog), ScreenCastCloseHandler(activity))
    }
}

/**
 * Sets a nullable state to null, so composables reading it see the change on their next
 * recomposition.
 */
fun <T> MutableState<T?>.resetState() {
    value = null
}
