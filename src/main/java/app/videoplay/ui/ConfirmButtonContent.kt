/*
 * Holds the blue confirm label for a row-scoped button, and the companion keeps one shared
 * instance so callers can reuse it.
 */
package app.videoplay.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.theme.AppColors

class ConfirmButtonContent {
    @Composable
    fun RowScope.Content() {
        Text(
            text = "确认",
            color = AppColors.blue,
        )
    }

    companion object {
        val instance = ConfirmButtonContent()
    }
}
