/*
 * Renders a single-line, centered, green loading label that spans the full width of its grid cell
 * and is cut off with an ellipsis when it is too long. LoadingTextSingletons calls it through the
 * shared companion instance from inside a LazyGridItemScope lambda, so it can only be used within
 * a lazy grid item.
 */
package app.videoplay.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class LoadingTextContent {
    @Composable
    fun LazyGridItemScope.Content() {
        Text(
            text = "加载中...",
            modifier = Modifier.fillMaxWidth(),
            color = AppColors.green,
            fontSize = 12.sp,
            fontWeight = FontWeight.Normal,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }

    companion object {
        val instance = LoadingTextContent()
    }
}
