package com.hpplay.sdk.source.api

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.hpplay.sdk.source.bean.CastBean
import com.hpplay.sdk.source.browse.api.IBrowseListener
import com.hpplay.sdk.source.browse.api.IServiceInfoParseListener
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo

/**
 * Stand-in for the Lebo cast SDK (its SDK and TVs can't be had here): a device stand-in with the members the app calls.
 * Browsing finds the TVs in [devices]; playing sends the url to the chosen TV, which records it in [playing];
 * an unreachable TV, a missing url or an unbound SDK reach the play listener's onError. A scanned code
 * `http://<ip>[:port]/…?name=<name>` names a TV. Callbacks come on the main thread.
 */
class LelinkSourceSDK private constructor() {
    /** The TVs that browsing finds. */
    val devices = mutableListOf<LelinkServiceInfo>()
    /** The url that each TV plays now. */
    val playing = mutableMapOf<LelinkServiceInfo, String>()
    private var bound = false
    private var browsing = false
    private var browseListener: IBrowseListener? = null
    private var playListener: INewPlayerListener? = null
    private var current: LelinkServiceInfo? = null

    private fun post(action: () -> Unit) = Handler(Looper.getMainLooper()).post(action)

    fun bindSdk(context: Context, appId: String, appKey: String, listener: IBindSdkListener) {
        bound = true
        post { listener.onBindCallback(true) }
    }

    fun setDebugMode(debug: Boolean) {}

    fun setBrowseResultListener(listener: IBrowseListener) {
        browseListener = listener
    }

    fun startBrowse() {
        browsing = true
        val found = devices.toList()
        post { if (browsing) browseListener?.onBrowse(IBrowseListener.BROWSE_SUCCESS, found) }
    }

    fun stopBrowse() {
        browsing = false
    }

    fun setNewPlayListener(listener: INewPlayerListener) {
        playListener = listener
    }

    fun startPlayMedia(info: LelinkPlayerInfo) {
        val tv = info.lelinkServiceInfo
        val url = info.url
        val extra = when {
            !bound || tv == null -> ERROR_NO_DEVICE
            !tv.reachable -> ERROR_UNREACHABLE
            url.isNullOrEmpty() -> ERROR_NO_URL
            else -> {
                current = tv
                playing[tv] = url
                return
            }
        }
        val listener = playListener
        post { listener?.onError(CastBean(tv, url), ERROR_PLAY, extra) }
    }

    fun stopPlay() {
        current?.let { playing.remove(it) }
        current = null
    }

    fun addQRCodeToLelinkServiceInfo(code: String, listener: IServiceInfoParseListener) {
        val uri = Uri.parse(code)
        val ip = uri.host
        val tv = if (uri.scheme == "http" && !ip.isNullOrEmpty()) LelinkServiceInfo(uri.getQueryParameter("name") ?: ip, ip) else null
        post { listener.onParseResult(if (tv != null) PARSE_SUCCESS else PARSE_FAILED, tv) }
    }

    companion object {
        const val PARSE_SUCCESS = 1
        const val PARSE_FAILED = 0
        const val ERROR_PLAY = 210000
        const val ERROR_NO_DEVICE = 210001
        const val ERROR_UNREACHABLE = 210002
        const val ERROR_NO_URL = 210003
        private val instance = LelinkSourceSDK()

        @JvmStatic
        fun getInstance(): LelinkSourceSDK = instance
    }
}
