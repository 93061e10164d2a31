/*
 * An RxJava error consumer that drops every throwable without logging it.
 */
package com.live.shuoqiudi.ui.activity

import io.reactivex.rxjava3.functions.Consumer

internal object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // ignore
    }
}
