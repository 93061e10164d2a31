/*
 * Compose building blocks that show video entries as poster cards, alone or in three-column grids.
 * Both list functions work out one card width from the screen width and emit a mediaCard per
 * VideoInfo. Each card draws maskImage, a poster with a dark gradient, plus mediaCardInfo, the
 * title and a scoreStar rating, either overlaid on the poster or stacked below it. A tap either
 * passes the item id to the caller's onClick or logs an event and opens VideoPlayActivity with the
 * VideoInfo. No state is kept between compositions; everything comes from arguments and
 * composition locals.
 */
package ui.widgets

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.live.qiusubasdk.R
import com.live.qiusubasdk.VideoPlayActivity
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.data.getPlayListString
import app.theme.AppColors
import app.util.CardSpacing
import app.util.EventLogger
import app.util.noRippleClickable
import kotlin.math.ceil

/**
 * Draws the poster at a fixed height and lays a gradient over it, from transparent at the top to
 * AppColors.shadow at the bottom, so text placed along the lower edge sits on the darker part.
 */
@Composable
fun maskImage(
    data: VideoInfo,
    cardHeight: Dp,
    cardWidth: Dp? = null,
    modifier: Modifier = Modifier
) {
    // Height is always cardHeight. Width is cardWidth when given; otherwise it fills the parent,
    // which is how mediaCard uses it inside its clipped box.
    val cardModifier = modifier.height(cardHeight)
        .let { baseModifier ->
            if (cardWidth != null) {
                // 如果指定了宽度，使用指定的宽度
                baseModifier.width(cardWidth)
            } else {
                // 否则填满可用宽度
                baseModifier.fillMaxWidth()
            }
        }

    val context = LocalContext.current
    // The same img_default drawable is shown while loading and when the request fails, so a card
    // never renders empty.
    val imageRequest = ImageRequest.Builder(context)
        .data(data.imageUrl)
        .placeholder(R.drawable.img_default)
        .error(R.drawable.img_default)
        .build()

    val title = data.title
    Box(modifier = cardModifier, contentAlignment = Alignment.TopStart) {
        // FillBounds stretches the image to the box and ignores its aspect ratio.
        AsyncImage(
            model = imageRequest,
            contentDescription = title,
            modifier = modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        0f to Color.Transparent,
                        1f to AppColors.shadow
                    )
                )
        )
    }
}

@Composable
fun mediaCard(
    data: VideoInfo,
    cardWidth: Dp,
    isAni: Boolean = false,
    onClick: ((String) -> Unit)? = null,
    modifier: Modifier = Modifier,
    event: String,
    button: String
) {
    // Fixed poster ratio: for example, a 100dp wide card gets a 142dp tall poster.
    val cardHeight = cardWidth * 1.42f
    val context = LocalContext.current

    val noRippleModifier = modifier
        .width(cardWidth)
        .noRippleClickable {
            // A supplied onClick takes over completely: no event is logged and no activity is
            // started.
            if (onClick != null) {
                onClick(data.id)
            } else {
                EventLogger.logEvent(event, button, data.id)

                val intent = Intent(context, VideoPlayActivity::class.java)
                // Putting VideoInfo into the Intent requires it to be Parcelable or Serializable
                // for this putExtra overload to apply.
                intent.putExtra("media", data)
                context.startActivity(intent)
            }
        }

    Box(modifier = noRippleModifier, contentAlignment = Alignment.TopStart) {
        // In this layout the title and rating are drawn in white over the bottom-left of the
        // poster, so the card is exactly cardHeight tall. The other branch places them below the
        // poster and adds the playlist label.
        if (isAni) {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(cardHeight)
                        .clip(RoundedCornerShape(5.dp)),
                    contentAlignment = Alignment.TopStart
                ) {
                    maskImage(data, cardHeight)
                }

                mediaCardInfo(
                    data,
                    Modifier
                        .align(Alignment.BottomStart)
                        .offset(x = 4.dp, y = (-5).dp),
                    Color.White
                )
            }
        } else {
            Column(
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.fillMaxWidth()
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(cardHeight)
                        .clip(RoundedCornerShape(5.dp)),
                    contentAlignment = Alignment.TopStart

                ) {
                    maskImage(data, cardHeight)

                    // When getPlayListString returns null, no label is drawn in the bottom-end
                    // corner.
                    val playListString = data.getPlayListString()
                    playListString?.let {
                        Text(
                            text = it,
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .offset(x = (-3).dp, y = (-5).dp),
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight(600),
                            textAlign = TextAlign.Center,
                            letterSpacing = 0.5.sp,
                            lineHeight = 12.sp,
                        )
                    }
                }

                Spacer(modifier = Modifier.height(2.dp))
                // This card ends up taller than cardHeight: poster, plus the 2dp gap, plus the
                // height of the title and rating.
                mediaCardInfo(data)
            }

        }
    }
}

@Composable
fun mediaCardInfo(
    data: VideoInfo,
    modifier: Modifier = Modifier,
    color: Color = AppColors.grey,
) {
    // The title is cut off at one line without an ellipsis, and the rating row always follows it.
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = modifier.fillMaxWidth()
    ) {
        Text(
            text = data.title,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight(600),
            overflow = TextOverflow.Clip,
            maxLines = 1,
        )
        scoreStar(data.score)
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun mediaCardList(
    dataList: List<VideoInfo>,
    onClick: ((String) -> Unit)? = null,
    event: String,
    button: String
) {
    val horizontalSpacing = 8.dp
    val verticalSpacing = 10.dp

    // This uses the full screen width, not the space the composable is actually given, so the math
    // assumes the list spans the screen minus CardSpacing.horizontal on each side.
    val windowWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val availableWidth = windowWidthDp - CardSpacing.horizontal * 2
    // Three cards plus two 8dp gaps fill the padded width. For example, a 360dp screen with 16dp
    // side padding gives (360 − 32 − 16) / 3 = 104dp per card.
    val cardWidth = (availableWidth - (horizontalSpacing * 2)) / 3

    // Because three cards and two gaps fill each line, FlowRow wraps after every third card.
    FlowRow(
        modifier = Modifier.padding(
            horizontal = CardSpacing.horizontal,
            vertical = CardSpacing.vertical
        ),
        horizontalArrangement = Arrangement.spacedBy(horizontalSpacing),
        verticalArrangement = Arrangement.spacedBy(verticalSpacing)
    ) {
        dataList.forEach { item ->
            mediaCard(
                item, cardWidth, onClick = onClick, event = event, button = button
            )
        }
    }
}


//不使用 FlowRow，按每行 3 个手动分行排列
@Composable
fun mediaCardListWithoutFlowRow(
    dataList: List<VideoInfo>,
    onClick: ((String) -> Unit)? = null
) {
    // Uses the same width math as mediaCardList, but the rows are built by hand and the logged
    // event and button are fixed.
    val horizontalSpacing = 8.dp
    val verticalSpacing = 10.dp

    val windowWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val availableWidth = windowWidthDp - CardSpacing.horizontal * 2
    val cardWidth = (availableWidth - horizontalSpacing * 2) / 3

    val count = dataList.size
    val columns = 3
    // Rounds up so a partial last row is still drawn: 7 items give 3 rows, with one card in the
    // last. An empty list gives 0 rows, leaving only the padded Column.
    val rowCount = ceil(count / columns.toDouble()).toInt()

    Column(modifier = Modifier.padding(
        horizontal = CardSpacing.horizontal, vertical = CardSpacing.vertical
    ), verticalArrangement = Arrangement.Top) {
        for (row in 0 until rowCount) {
            val startIndex = row * columns
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = if (row == 0) 0.dp else verticalSpacing),

                horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
            ) {
                // 每行最多 columns 个
                for (col in 0 until columns) {
                    val index = startIndex + col
                    // Stops filling the last row once the items run out, so that row is
                    // left-aligned and shorter.
                    if (index >= count) break
                    val item = dataList[index]
                    // The end padding comes before width(cardWidth) in mediaCard's modifier chain,
                    // so it adds an 8dp gap outside the card rather than shrinking it. The last
                    // column gets none, so the row totals the available width.
                    mediaCard(
                        data = item,
                        cardWidth = cardWidth,
                        onClick = onClick,
                        modifier = Modifier.padding(
                            end = if (col == columns - 1) 0.dp else horizontalSpacing
                        ),
                        event = "主页观看视频",
                        button = "视频"
                    )
                }
            }
        }
    }
}

@Composable
fun scoreStar(score: String) {
    // Blank or non-numeric scores parse to 0 and are treated the same as a score of zero, which
    // means no rating.
    val scoreValue = score.toFloatOrNull() ?: 0f
    // The score is halved to map it onto five stars.
    val starScoreValue = scoreValue / 2
    val isEmpty = scoreValue == 0f

    // Only when there is no rating, this adds 2dp above the row to offset its smaller text.
    if (isEmpty) Spacer(modifier = Modifier.height(2.dp))

    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {

        if (!isEmpty) {
            // Stars light up only as whole stars: a score of "7.0" gives 3.5, so three stars are
            // active.
            for (i in 1..5) {
                // Star i is active once the halved score reaches it. For example, a score of "8.0"
                // gives 4.0, so stars 1–4 are active and star 5 is inactive.
                val iconId = if (starScoreValue >= i) {
                    R.drawable.ic_star_active
                } else {
                    R.drawable.ic_star_inactive
                }


                Image(

                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier
                        .width(10.dp)
                        .height(10.dp)
                )
                // Each star takes 10dp plus a 3dp gap. The extra 3dp after the loop makes 6dp in
                // all before the number.
                Spacer(modifier = Modifier.width(3.dp))
            }

            Spacer(modifier = Modifier.width(3.dp))
        }

        // Shows the original score string, not the parsed value, so its formatting is kept as
        // given.
        Text(
            text = if (isEmpty) "暂无评分" else score,
            fontSize = if (isEmpty) 11.sp else 13.sp,
            color = Color(0xFFFF9A33),
            fontWeight = FontWeight(700)
        )

    }

}
