/*
 * Hosts the video player screen, with a full-size Surface wrapping the VideoPlayContent built from
 * the activity and the video to play.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.live.qiusubasdk.data.VideoInfo

class VideoPlayScreenContent(
    val activity:VideoPlayActivity,
    val videoInfo:VideoInfo
) {
    @Composable
    fun Content() {
        // The black background comes before systemBarsPadding, so it covers the system bar areas
        // while the white Surface and the player sit inside the padding.
        Surface(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
                .systemBarsPadding(), color = Color.White
        ) {
            VideoPlayContent(activity,videoInfo).Content()
        }
    }

}
