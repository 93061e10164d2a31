package app.videoplay.ui

import androidx.compose.runtime.DisposableEffectResult
import com.hpplay.sdk.source.api.LelinkSourceSDK
import com.live.qiusubasdk.ScreenCastActivity

/** Stops browsing for TVs when the cast screen leaves composition. */
class BrowseDisposer(private val activity: ScreenCastActivity) : DisposableEffectResult {
    override fun dispose() {
        LelinkSourceSDK.getInstance().stopBrowse()
    }
}
