/*
 * Adapts an ActionCallback into a plain Kotlin function by delegating invoke.
 */
package com.live.qiusubasdk

internal class ActionWrapper(
    private val onClick: ActionCallback,
) : () -> Unit {
    override fun invoke() {
        onClick.invoke()
    }
}
