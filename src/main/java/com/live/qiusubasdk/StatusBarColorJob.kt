/*
 * Sets the system status bar color to the activity's current themeColor through the
 * SystemUiController each time this suspend block is invoked.
 */
package com.live.qiusubasdk

import com.google.accompanist.systemuicontroller.SystemUiController
import kotlinx.coroutines.CoroutineScope

internal class StatusBarColorJob(
    private val controller: SystemUiController,
    private val activity: ScreenCastActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        controller.setStatusBarColor(
            color = activity.themeColor
        )
    }
}
