/*
 * Renders a full-width section header: an optional icon and a bold title on the left and, when
 * showMore is true, a tappable action label with a small arrow pinned to the right edge. Both
 * groups sit in one Box, so the right group is layered over the left row and does not share its
 * width. Taps on the action are only forwarded to onMoreClick.
 */
package ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.CardSpacing
import app.util.noRippleClickable
import com.live.qiusubasdk.R

/**
 * 区块标题组件。
 * - 左侧：可选 icon + 文本标题 显示
 * - 右侧：可选“查看全部 ->”
 * - 点击“查看全部”：触发 onMoreClick
 *
 * 说明：
 * - 不依赖导航栈；仅暴露事件给调用方。
 */

@Composable
fun SubTitle(
    title: String,
    iconRes: Int? = null,
    showMore: Boolean = false,
    actionText: String = "查看全部",
    iconScale: Float = 1f,
    horizontalPadding: Dp = CardSpacing.horizontal,
    onMoreClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current

    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // 左侧：图标 + 标题
        Row(
            modifier = Modifier
                .padding(horizontal = horizontalPadding, vertical = CardSpacing.vertical),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and its 5dp spacer appear only when iconRes is given, so a title without an
            // icon starts right at the padding.
            if (iconRes != null) {
                // scale changes drawing, not layout: the slot stays 25×25dp, so an iconScale of
                // 1.5 draws a 37.5dp image around the same centre without moving the title.
                Box(modifier = Modifier
                    .width(25.dp)
                    .height(25.dp)
                    .scale(iconScale)) {
                    // FillBounds stretches the drawable to the slot's square, ignoring its own
                    // aspect ratio.
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )
                }
                Spacer(Modifier.width(5.dp))
            }
            // The title has no line limit, and the action is layered in the same Box, so a long
            // title can run underneath the action label.
            Text(
                text = title,
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight(600)
            )
        }

        // 右侧：查看全部（可选）
        if (showMore) {
            // CenterEnd puts the group against the Box's right edge and offset then moves it 20dp
            // left. Offset does not change layout, and horizontalPadding is not applied to this
            // group.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .offset(x =  (-20).dp)
                    .noRippleClickable {
                        // With showMore true but onMoreClick null, the tap is accepted and does
                        // nothing.
                        onMoreClick?.invoke()
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = actionText,
                    color = AppColors.slate,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400)
                )
                // A 3dp gap, then a fixed 5×7dp arrow image.
                Spacer(Modifier.width(3.dp))
                // 小箭头图标
                Image(
                    painter = painterResource(id = R.drawable.enter),
                    contentDescription = null,
                    modifier = Modifier.width(5.dp).height(7.dp),
                )
            }
        }
    }
}
