/*
 * A suspend wrapper that calls the toast helper directly on the caller's thread.
 */
package app.util

import android.app.Activity

suspend fun showMessageCoroutine(activity: Activity, message: String?) {
    showMessageOrNetworkError(activity, message)
}
