/*
 * Helpers for a ripple-free click modifier, finding the activity behind context wrappers, trimming
 * lists, setting player orientation and copying to the clipboard.
 */
package app.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ActivityInfo
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.live.qiusubasdk.VideoPlayActivity

fun Modifier.noRippleClickable(
    onClick: () -> Unit
): Modifier = composed {
    // Remembered so the same source survives recomposition; the null indication removes the
    // ripple.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        interactionSource = interactionSource,
        indication = null,
        enabled = true,
        onClick = { onClick() }
    )
}

/**
 * Unwraps ContextWrapper layers recursively, returning null when the chain ends without an
 * Activity.
 */
fun findActivity(context: Context): Activity? = when (context) {
    is Activity -> context
    is ContextWrapper -> findActivity(context.baseContext)
    else -> null
}

/**
 * A longer list yields a subList view, not a copy; for example, five items with count 3 give the
 * first three.
 */
fun <T> List<T>.takeFirst(count: Int): List<T> {
    return if (this.size > count) {
        this.subList(0, count)
    } else {
        this
    }
}

/**
 * Allows either landscape direction; nothing happens when no activity is found.
 */
fun VideoPlayActivity.setLandscape() {
    findActivity(this)?.let {
        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
    }
}

fun VideoPlayActivity.setPortrait() {
    findActivity(this)?.let {
        it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun copyWebsiteUrl(context: Context) {
    val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    cm.setPrimaryClip(ClipData.newPlainText(null, "http://www.website.example/"))
}
