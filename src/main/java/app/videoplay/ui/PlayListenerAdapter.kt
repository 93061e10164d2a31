package app.videoplay.ui

import com.hpplay.sdk.source.api.INewPlayerListener
import com.hpplay.sdk.source.bean.CastBean

/** Hands the cast SDK's play errors to [onError]. */
class PlayListenerAdapter(private val onError: (CastBean, Int, Int) -> Unit) : INewPlayerListener {
    override fun onError(bean: CastBean, what: Int, extra: Int) = onError.invoke(bean, what, extra)
}
