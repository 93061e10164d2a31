/*
 * Shows search results as a vertical list with one row per video: a media card on the left, and
 * text details plus a play button on the right. InfoText is the shared text helper. It puts a
 * bold, dimmed label before HTML-parsed body text and cuts long text with an ellipsis.
 * SearchVideoGridBox reads the screen width and the context from composition locals and sizes the
 * media column from that width. Its play button logs an event and then opens VideoPlayActivity
 * with the tapped item.
 */
package ui.widgets

import android.content.Intent
import android.text.Html
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.CardSpacing
import app.util.EventLogger.logEvent
import app.util.noRippleClickable
import com.live.qiusubasdk.VideoPlayActivity

@Composable
fun InfoText(label: String, html: String, maxLines: Int = 3) {
    // The label span uses the same green at 70% alpha, so it reads as a prefix. An empty label
    // adds nothing and leaves only the body.
    val text = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = AppColors.green.copy(alpha = 0.7f),
                fontWeight = FontWeight.Bold
            )
        ) {
            append(label)
        }
        // The body string is parsed as HTML before it is appended, so its markup is not shown as
        // literal tags.
        append(Html.fromHtml(html))
    }

    // Text longer than maxLines (three by default) ends in an ellipsis, which keeps each row's
    // height bounded.
    Text(
        text = text,
        color = AppColors.green,
        fontSize = 12.sp,
        fontWeight = FontWeight(400),
        lineHeight = 13.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines
    )
}

@Composable
fun SearchVideoGridBox(
    list: List<com.live.qiusubasdk.data.VideoInfo>
) {
    val config = LocalConfiguration.current
    val screenWidth = config.screenWidthDp.dp
    // The context is captured during composition so the click lambda below can start an activity
    // with it.
    val ctx = LocalContext.current

    Column(
        modifier = Modifier.padding(horizontal = 0.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        list.forEach { item ->
            // Media takes 38.2% of the width left after the side spacing
            val mediaWidth = (screenWidth - CardSpacing.spacing * 2) * 0.382f
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // For example, on a 360dp-wide screen with a spacing of 16dp, the media box is
                // (360 − 32) × 0.382 ≈ 125.3dp wide. The text column gets the rest of the row
                // after the 16dp gap.
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier.width(mediaWidth)
                ) {
                    mediaCard(item, mediaWidth, true, event = "搜索观看视频", button = "");
                }
                Spacer(modifier = Modifier.width(16.dp))
                Column(verticalArrangement = Arrangement.SpaceBetween) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top
                    ) {
                        Spacer(modifier = Modifier.height(10.dp))
                        Text(
                            text = item.title,
                            color = AppColors.grey,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(700)
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        // The tags4 line is always composed, even when its list is empty. The
                        // tags5 line is composed only when it has entries, but the spacers stay
                        // either way.
                        InfoText(
                            "",
                            item.tags4.joinToString(" ") { it.TagName }
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        if (item.tags5.isNotEmpty()) {
                            InfoText(
                                "",
                                item.tags5.joinToString(" ") { it.TagName }
                            )
                        }

                        Spacer(modifier = Modifier.height(8.dp))

                        // 描述信息
                        InfoText("", item.desc)
                    }
                    Spacer(modifier = Modifier.height(16.dp))
                    // A click logs the search-play event and then starts VideoPlayActivity with
                    // the whole item under the "media" key. VideoInfo must be Parcelable or
                    // Serializable for this putExtra overload to apply.
                    Tag(
                        text = "播放",
                        brush = AppColors.currentBrush,
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .noRippleClickable(onClick = {
                                logEvent("搜索观看视频", "", "")
                                val intent = Intent(
                                    ctx, VideoPlayActivity::class.java
                                )
                                intent.putExtra("media", item)
                                ctx.startActivity(intent)
                            }), color = Color.White
                    )
                }
            }
        }
    }
}
