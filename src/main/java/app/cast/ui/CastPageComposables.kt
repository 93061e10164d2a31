/*
 * Holds the cast page button labels as composable lambdas whose RowScope receiver fits a Material3
 * Button content slot; because they are vals, every caller gets the same lambda instance.
 */
package app.cast.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppColors

/** 投屏页按钮的文字标签 */
internal object CastPageComposables {
    /**
     * Blue bold sets this label apart from the black extra-bold cancel label, and both use the
     * same 5dp vertical padding.
     */
    val keepCastLabel: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
            text = "保持投屏",
            color = AppColors.blue,
            fontWeight = FontWeight.Bold
        )
    }

    val stopCastLabel: @Composable RowScope.() -> Unit = {
        Text(
            modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
            text = "取消投屏",
            color = Color.Black,
            fontWeight = FontWeight.ExtraBold
        )
    }
}
