/*
 * Wraps a no-argument callback in a function object that just calls it.
 */
package com.live.qiusubasdk

class ForwardingAction(private val action: () -> Unit) : () -> Unit {
    override operator fun invoke() {
        action()
    }
}
