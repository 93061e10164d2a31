/*
 * Adapts a Boolean callback into a no-argument one that always passes false.
 */
package app.cast.ui

internal class OnFalseCallbackLambda(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() = callback(false)
}
