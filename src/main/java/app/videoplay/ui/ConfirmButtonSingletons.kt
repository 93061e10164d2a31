/*
 * Wraps the shared confirm label as a RowScope lambda that can be passed as a button's content
 * slot.
 */
package app.videoplay.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ConfirmButtonSingletons {
    val confirmText: @Composable RowScope.() -> Unit = {
        with(ConfirmButtonContent.instance) {
            Content()
        }
    }
}
