/*
 * Handles a failed language switch by closing the loading dialog only; the throwable is dropped.
 */
package com.live.shuoqiudi.ui.activity

import com.live.shuoqiudi.utils.XQ
import io.reactivex.rxjava3.functions.Consumer

internal object LangSwitchErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // Ignore error
        XQ.dismissLoadingDialog()
    }
}
