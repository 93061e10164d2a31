/*
 * Draws one row of a ranked video list: a rounded thumbnail from maskImage on the left, then a
 * rank marker beside the title, a single tag line and a short description. The caller passes a
 * zero-based position, which the row turns into a one-based rank. Ranks one to three get a
 * drawable badge and later ranks get a number. Tapping anywhere in the row logs an event and opens
 * VideoPlayActivity with the VideoInfo stored in the intent under the key "media".
 */
package search

import android.content.Intent
import android.text.Html
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.EventLogger
import app.util.noRippleClickable
import com.live.qiusubasdk.R
import com.live.qiusubasdk.VideoPlayActivity
import com.live.qiusubasdk.data.VideoInfo
import ui.widgets.maskImage

@Composable
fun SearchHotCard(data: VideoInfo, index: Int) {
    // The index is zero-based, so index 0 shows rank 1 and index 3 shows the number 4.
    val ranked = index + 1
    val ctx = LocalContext.current
    val cardHeight = 100.dp
    val aspectRatio = 1.42f
    // The width comes from the fixed height, 100.dp / 1.42 ≈ 70.4.dp, so the thumbnail frame is
    // taller than it is wide.
    val cardWidth = cardHeight / aspectRatio
    Row(
        modifier = Modifier
            .height(cardHeight)
            .noRippleClickable {
                EventLogger.logEvent("推荐榜观看视频", "视频", "点击")
                val intent = Intent(ctx, VideoPlayActivity::class.java)
                // This putExtra overload compiles only if VideoInfo is Parcelable or Serializable,
                // and the player must read it back under the same key.
                intent.putExtra("media", data)
                ctx.startActivity(intent)
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The clip comes after the size modifiers, so whatever maskImage draws is cut to this 5.dp
        // rounded frame.
        Box(
            modifier = Modifier
                .width(cardWidth)
                .height(cardHeight)
                .clip(RoundedCornerShape(5.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            maskImage(data, cardHeight)
        }
        Spacer(modifier = Modifier.width(4.dp))
        Column(
            modifier = Modifier
                .padding(vertical = 4.dp)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(verticalAlignment = Alignment.Top) {
                // The fixed 30.dp slot keeps titles lined up whether a badge image or a number is
                // shown.
                Box(
                    modifier = Modifier.width(30.dp),
                    contentAlignment = Alignment.Center
                ) {
                    if (ranked <= 3) {
                        Image(
                            painter = painterResource(
                                when (ranked) {
                                    1 -> R.drawable.ic_top1
                                    2 -> R.drawable.ic_top2
                                    else -> R.drawable.ic_top3
                                }
                            ),
                            contentDescription = null,
                            modifier = Modifier
                                .width(18.dp)
                                .height(16.dp)
                                .offset(y = (-1).dp),
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        // Offsets move the number inside its slot without changing the space the
                        // row reserves for it.
                        Text(
                            text = ranked.toString(),
                            modifier = Modifier.offset(x = 2.dp, y = (-4.5).dp),
                            color = AppColors.green,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.W600,
                            letterSpacing = 0.sp
                        )
                    }
                }
                Text(
                    text = data.title,
                    color = AppColors.grey,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W700,
                    lineHeight = 13.sp
                )
            }
            // Tags and description sit below the rank and title row, indented 8.dp from the column
            // start.
            Column(
                modifier = Modifier.padding(start = 8.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // The row uses tags2 only when tags5 is empty, and joins tag names with a middle
                // dot. For example, [A, B] becomes "A·B", and an empty list gives an empty line.
                val tagsStr = (
                    data.tags5.ifEmpty { data.tags2 }
                )
                    .joinToString("·") { it.TagName }
                Spacer(modifier = Modifier.height(6.dp))
                // Tags are cut to one line with an ellipsis, so a long tag list cannot push the
                // description down.
                Text(
                    text = tagsStr,
                    color = AppColors.slate,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    maxLines = 1,
                    lineHeight = 13.sp,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(3.dp))
                Text(
                    text = buildAnnotatedString { append(Html.fromHtml(data.desc)) },
                    color = AppColors.slate,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.W400,
                    maxLines = 3,
                    lineHeight = 13.sp,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
