/*
 * On a share failure, this closes the loading dialog, logs the throwable at error level and shows
 * a long toast asking the user to retry later.
 */
package com.live.shuoqiudi.ui.activity

import com.blankj.utilcode.util.ToastUtils
import com.live.shuoqiudi.utils.XQ
import io.reactivex.rxjava3.functions.Consumer
import timber.log.Timber

internal object ShareErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        XQ.dismissLoadingDialog()
        Timber.e(throwable, "分享异常")
        ToastUtils.showLong("分享失败！请稍后重试")
    }
}
