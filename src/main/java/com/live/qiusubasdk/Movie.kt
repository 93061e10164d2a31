package com.live.qiusubasdk

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import app.theme.AppColors

/** What a host app sets on the movie part. */
object Movie {
    /** The host's theme: the selected colour, the selected tab's colour, and the background of buttons and tags. */
    fun setThemeColor(color: Color, tabRowSelectedContentColor: Color, buttonBackgroundColor: Brush) {
        AppColors.currentColor = color
        AppColors.currentAccent = tabRowSelectedContentColor
        AppColors.currentBrush = Brush.horizontalGradient(0.0f to color, 1.0f to color)
        AppColors.fadedBrush = buttonBackgroundColor
    }
}
