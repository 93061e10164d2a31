/*
 * Sets the category activity's window to a light status bar appearance, so its icons draw dark,
 * through the insets controller for the given view.
 */
package com.live.qiusubasdk

import android.view.View
import androidx.core.view.WindowCompat

class LightStatusBarsContinuation(private val activity: CategoryActivity, private val view: View) {
    suspend operator fun invoke() {
        WindowCompat.getInsetsController(activity.window, view).let {
            it.isAppearanceLightStatusBars = true
        }
    }
}
