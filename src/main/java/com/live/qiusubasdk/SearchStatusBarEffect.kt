/*
 * Suspending effect that sets the search activity's status bar to light appearance, so its icons
 * are drawn dark.
 */
package com.live.qiusubasdk

import android.view.View
import androidx.core.view.WindowCompat

class SearchStatusBarEffect(
    private val activity: SearchActivity,
    private val view: View
) {
    suspend operator fun invoke() {
        WindowCompat.getInsetsController(activity.window, view).apply {
            isAppearanceLightStatusBars = true
        }
    }

}
