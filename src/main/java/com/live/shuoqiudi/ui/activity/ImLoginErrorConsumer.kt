package com.live.shuoqiudi.ui.activity

import com.live.shuoqiudi.utils.XQ
import io.reactivex.rxjava3.functions.Consumer

/**
 * On a failed IM login request, this closes the loading dialog and drops the throwable.
 */
internal object ImLoginErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        XQ.dismissLoadingDialog()
    }
}
