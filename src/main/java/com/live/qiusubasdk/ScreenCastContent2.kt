/*
 * Composable root of the screen-cast page. It keeps an isExist flag that survives recomposition
 * and starts an effect with the system UI controller and the activity. It then draws
 * ScreenCastContent inside a full-size surface in the activity's theme color. Because the effect's
 * key is Unit, the effect runs once each time this enters composition rather than on every
 * recomposition.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.google.accompanist.systemuicontroller.rememberSystemUiController

class ScreenCastContent2(
    private val activity: ScreenCastActivity,
    private val title: String
) {
    @Composable
    operator fun invoke() {
        val isExist = remember { mutableStateOf(false) }
        val uiController = rememberSystemUiController()
        LaunchedEffect(Unit, block = StatusBarColorJob(uiController, activity))
        Surface(
            modifier = androidx.compose.ui.Modifier.fillMaxSize(),
            color = activity.themeColor
        ) {
            ScreenCastContent(isExist, activity, title)
        }
    }


}
