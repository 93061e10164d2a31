/*
 * Renders one video's title, publish date and tags as a padded vertical column, taking every value
 * from the given VideoInfo. Each entry of tags5 is drawn by VideoInfoTag inside a horizontally
 * scrollable row. The only state kept is that row's remembered scroll position.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.theme.AppColors
import app.util.CardSpacing

import com.live.qiusubasdk.R
import com.live.qiusubasdk.data.VideoInfo

/** 视频信息组件 */
@Composable
fun VideoInfoBox(videoInfo: VideoInfo) {
    // Bottom padding is zero, so the space under the box comes only from the last row's 5.dp
    // vertical padding.
    Column(
        modifier =
            Modifier.padding(
                start = CardSpacing.horizontal,
                top = 20.dp,
                end = CardSpacing.horizontal,
                bottom = 0.dp,
            ),
    ) {
        Text(
            text = videoInfo.title,
            fontSize = 18.sp,
            fontWeight = FontWeight(600),
            color = AppColors.black,
            modifier = Modifier.padding(vertical = 5.dp),
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(vertical = 5.dp),
        ) {
            // contentDescription is null, so accessibility services skip the icon and read only
            // the date text next to it.
            Image(
                painter = painterResource(R.drawable.time),
                modifier = Modifier.width(12.dp).height(12.dp),
                contentDescription = null,
            )

            Spacer(Modifier.width(4.dp))

            // pubDate is inserted as given, with no formatting or parsing here.
            Text(
                text = "发布时间·${videoInfo.pubDate}",
                fontSize = 12.sp,
                fontWeight = FontWeight(400),
                color = AppColors.green,
            )

            // A trailing spacer that leaves 17.dp of empty space after the date text.
            Spacer(modifier = Modifier.width(17.dp))

        }

        // horizontalScroll lets a tag list wider than the screen scroll instead of being clipped.
        // An empty tags5 still leaves this row with its 5.dp vertical padding.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier =
                Modifier
                    .padding(vertical = 5.dp)
                    .horizontalScroll(
                        rememberScrollState(),
                    ),
        ) {
            videoInfo.tags5.forEach { tag ->
                VideoInfoTag(tag.TagName)
                // A spacer follows every tag, including the last, so three tags give three 5.dp
                // gaps.
                Spacer(modifier = Modifier.width(5.dp))
            }
        }
    }
}
