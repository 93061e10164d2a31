/*
 * Applies a Material 3 theme that always uses the light scheme. On a device it also sets the
 * activity window's status bar color, edge-to-edge layout and icon style, and it shows the content
 * with overscroll turned off.
 */
package app.theme

import android.app.Activity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.LocalOverscrollConfiguration
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

private val DarkColorScheme = darkColorScheme(
    primary = AppColors.lightPurple,
    secondary = AppColors.lightPurpleGrey,
    tertiary = AppColors.lightPink,
    background = Color(0xFF810061)
)

/**
 * Primary and background are transparent so that whatever lies behind shows through; the status
 * bar takes primary, so it becomes transparent too.
 */
private val LightColorScheme = lightColorScheme(
    primary = Color.Transparent,
    secondary = AppColors.darkPurpleGrey,
    tertiary = AppColors.darkPink,
    background = Color.Transparent
)

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun JetpackTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    // The light scheme is always used, whatever darkTheme says
    val colorScheme = LightColorScheme
    val view = LocalView.current
    // Skipped in edit mode, as in layout previews, so the Activity cast and the window changes run
    // only on a device.
    if (!view.isInEditMode) {
        SideEffect {
            val window = (view.context as Activity).window
            // 将状态栏颜色设置为主色
            window.statusBarColor = colorScheme.primary.toArgb()

            // Lets content draw behind the system bars, so insets must be handled by the content
            // itself.
            WindowCompat.setDecorFitsSystemWindows(window, false)
            // Dark icons are requested when darkTheme is true, so on a dark system the status bar
            // icons turn dark.
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars =
                darkTheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography
    ) {
        // Disable overscroll effect within this MaterialTheme
        CompositionLocalProvider(
            LocalOverscrollConfiguration provides null,
            content = content
        )
    }
}
