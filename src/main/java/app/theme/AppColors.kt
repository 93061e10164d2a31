/*
 * Keeps the app's shared palette in one singleton: fixed colors, a few aliases, and single-color
 * brushes made by giving a horizontal gradient the same color at both ends. The current color, the
 * accent and two brushes are reassignable.
 */
package app.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.live.qiusubasdk.R

object AppColors {
    val lightPurple = Color(0xFFD0BCFF)
    val lightPurpleGrey = Color(0xFFCCC2DC)
    val lightPink = Color(0xFFEFB8C8)
    val darkPurple = Color(0xFF6650A4)
    val darkPurpleGrey = Color(0xFF625B71)
    val darkPink = Color(0xFF7D5260)
    val darkGrey = Color(0xFF333330)
    val grey = Color(0xFF999999)
    val dimGrey = Color(0xFF666666)
    val black = Color.Black
    val shadow = Color(0x66000000)          // 轻阴影
    val violet = Color(0xFF7D58F6)
    val white = Color.White
    val lightGrey = Color(0xFFF6F6F6)
    val silver = Color(0xFFDBDDDF)
    val orchid = Color(0xFFC794D9)
    val paleGrey = Color(0xFFEFEFEF)
    val green = Color(0xFF7A8C80)           // 低强调文字
    val slate = Color(0xFF708090)           // 次要文字
    val blue = Color(0xFF2B6DE5)
    val softBlue = Color(0xFFE8F0FE)
    val tagTextColor = Color(0xFF666666)
    val lightGreen = Color(0xFFEAF5EC)

    val primaryColor = Color(R.color.colorPrimary)
    /**
     * Reassignable, but fadedBrush and currentBrush read it only once, when the object is first
     * initialized, so a later change does not reach them unless they are reassigned too.
     */
    var currentColor = violet
    val mutedColor = dimGrey
    var currentAccent = orchid
    /**
     * Uses the RGB of currentColor at one fifth of its alpha; with violet's alpha of 1.0 that
     * gives 0.2.
     */
    var fadedBrush = Color(
        red = currentColor.red,
        green = currentColor.green,
        blue = currentColor.blue,
        alpha = currentColor.alpha * 0.2f
    ).let { Brush.horizontalGradient(0.0f to it, 1.0f to it) }
    val lightGreyBrush = Color(0xFFEBEBEB).let { Brush.horizontalGradient(0.0f to it, 1.0f to it) }
    val paleBrush = Color(0xFFF2F4F5).let { Brush.horizontalGradient(0.0f to it, 1.0f to it) }
    var currentBrush = Brush.horizontalGradient(0.0f to currentColor, 1.0f to currentColor)
    val whiteBrush = Brush.horizontalGradient(0.0f to Color.White, 1.0f to Color.White)
    /**
     * Uses the same RGB as blue with a low alpha byte, so it tints lightly instead of covering.
     */
    val blueBrush = Color(0x1A2B6DE5).let { Brush.horizontalGradient(0.0f to it, 1.0f to it) }
    val pinkBrush = Color(0xFFFDECEF).let { Brush.horizontalGradient(0.0f to it, 1.0f to it) }

}
