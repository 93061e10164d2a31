/*
 * Shows long toasts and substitutes a fixed network-error text when the message is null.
 */
package app.util

import android.app.Activity
import android.widget.Toast

fun showToast(activity: Activity, message: String) {
    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
}

fun showMessageOrNetworkError(activity: Activity, message: String?) {
    showToast(activity,
        message ?: "网络错误"
    )
}
