/*
 * A shared no-op callback, reached through instance and used as a default action.
 */
package app.videoplay.ui

class EmptyAction : () -> Unit {
    override fun invoke() {
    }

    companion object {
        val instance = EmptyAction()
    }
}
