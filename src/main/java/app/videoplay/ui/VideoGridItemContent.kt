/*
 * Draws one video cell of a lazy grid. It looks up the video by index and centers a mediaCard of
 * itemWidth inside a box of the same width, passing fixed event and button strings. The index must
 * lie within videos.
 */
package app.videoplay.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.live.qiusubasdk.data.VideoInfo
import ui.widgets.mediaCard

class VideoGridItemContent(
    private val videos: List<VideoInfo>,
    private val itemWidth: Dp,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // with(scope) lets the content run with the grid item scope as its receiver.
        with(scope) {
            val video = videos[index]
            Box(
                modifier = Modifier.width(itemWidth),
                contentAlignment = Alignment.Center,
            ) {
                mediaCard(
                    data = video,
                    cardWidth = itemWidth,
                    event = "分类观看视频",
                    button = "视频",
                )
            }
        }
    }
}
