/*
 * Provides a "searching" status line as a composable with a LazyItemScope receiver, so it can be
 * passed directly as lazy list item content.
 */
package app.cast.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.theme.AppColors

internal object SelectCardComposables {
    /**
     * Filling the item width lets the centered text sit in the middle of the list, and longer text
     * is cut to one line with an ellipsis.
     */
    val selectCardContent: @Composable LazyItemScope.() -> Unit = {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = "搜索中...",
            color = AppColors.green,
            fontSize = 12.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
