/*
 * Logs a failed channel-name lookup with Timber at error level, keeping the throwable.
 */
package com.live.shuoqiudi.ui.activity

import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object ChannelErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable, "[查询渠道名称] 失败")
    }
}
