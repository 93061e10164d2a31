/*
 * A function that ignores its argument and always returns null.
 */
package app.videoplay.ui

object NullResultFunction : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return null
    }
}
