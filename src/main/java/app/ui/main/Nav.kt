/*
 * Renders a horizontally scrollable row of text tabs and keeps the selected index in remembered
 * local state, starting at 0. Tapping an unselected tab first passes its index and label to
 * onSelect, then updates the selection. That update recomposes the row, so the new tab gets the
 * larger bold text, a top offset and an indicator image. Callers cannot set the selection
 * themselves; they learn of changes only through the callback.
 */
package app.ui.main

import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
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
 * 顶部导航：Row 横滑，使用 horizontalScroll(rememberScrollState())
 * 样式：选中项大字号、粗体、下方横条（用 drawable 图片指示），未选中为小字号、常规字重
 */
@Composable
fun Nav(
    labels: List<String>,       // 顶部导航文字列表
    spacing: Dp = CardSpacing.spacing,
    onSelect: (index: Int, label: String) -> Unit = { _, _ -> }
) {
    // The selection starts at 0 whatever the labels are. If the labels list shrinks so that
    // selected is no longer a valid index, no tab matches and none is highlighted; for example,
    // selected 3 with two labels highlights neither. An empty list draws nothing.
    var selected by remember { mutableStateOf(0) }

    // Padding is applied outside the fixed 45dp height, so the bottom 5dp sits below the tab area.
    // Scrolling is applied last, so it acts inside the padded, full-width box.
    Row(
        modifier = Modifier
            .padding(start = spacing, end = spacing, bottom = 5.dp)
            .height(45.dp)
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {

        // Each label becomes one tappable column. Its list index is used both to test for
        // selection and as the value passed to the callback.
        labels.forEachIndexed { index, label ->
            val isSelected = (selected == index)

            // Column 包含文字和下方的横条（使用 drawable 图片）
            Column(
                modifier = Modifier
                    .padding(top = if (isSelected) 10.dp else 0.dp, end = 8.dp)
                    .noRippleClickable {
                        // Tapping the tab that is already selected does nothing. onSelect runs
                        // before selected changes, so the old tab is still shown while the
                        // callback runs. For example, with tab 0 selected, tapping tab 2 calls
                        // onSelect(2, labels[2]) and then sets selected to 2.
                        if (selected != index) {
                            onSelect(index, labels[index])
                            selected = index
                        }
                    },
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // The selected tab's column is taller: it adds 10dp of top padding, the 5dp spacer
                // and the 4dp image. Because the row centers its items vertically, its text sits
                // lower than the text of the unselected tabs.
                if (isSelected) {
                    // 选中项样式：大字号、粗体
                    Text(
                        text = label,
                        fontSize = 20.sp,
                        fontWeight = FontWeight(600),
                        color = AppColors.grey
                    )
                    // The spacer keeps the indicator image 5dp below the selected label.
                    Spacer(modifier = Modifier.height(5.dp))
                    // 下方的横条图片（14dp x 4dp）
                    Image(
                        painter = painterResource(R.drawable.tabline),
                        contentDescription = null,
                        modifier = Modifier
                            .width(14.dp)
                            .height(4.dp),
                        contentScale = ContentScale.FillBounds
                    )
                } else {
                    // 未选中项样式：小字号、常规字重
                    Text(
                        text = label,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400),
                        color = AppColors.slate
                    )
                }
            }
        }
    }
}
