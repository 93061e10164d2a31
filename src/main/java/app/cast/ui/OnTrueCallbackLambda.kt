/*
 * Adapts a Boolean callback into a no-argument one that always passes true.
 */
package app.cast.ui

internal class OnTrueCallbackLambda(
    private val callback: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() = callback(true)
}
