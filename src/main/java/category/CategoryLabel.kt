/*
 * Renders a horizontally scrolling row of tags, one per item, and highlights the item whose index
 * equals checkIndex with the selected colour and brush. A tap only reports the item through
 * onClick. The highlight moves only when the caller supplies data with a new checkIndex.
 */
package category

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.util.noRippleClickable
import ui.widgets.Tag

@Composable
fun CategoryLabel(
    data: CategoryLabelViewData,
    onClick: (CategoryLabelViewDataItem) -> Unit = {},
    selectedColor: Color = AppColors.currentColor,
    normalColor: Color = AppColors.primaryColor,
    selectedBrush: Brush? = AppColors.blueBrush,
    normalBrush: Brush? = null
) {
    Row(horizontalArrangement = Arrangement.Start) {
        val scrollState = rememberLazyListState()
        // Scroll the checked item into view when it is not currently visible
        LaunchedEffect(scrollState, data) {
            // The size guard skips scrolling when checkIndex is past the end, for example
            // checkIndex 5 with 3 items.
            if (data.list.size > data.checkIndex && !scrollState.layoutInfo.visibleItemsInfo.any { it.index == data.checkIndex }) {
                scrollState.scrollToItem(data.checkIndex)
            }
        }
        LazyRow(
            modifier = Modifier
                .padding(horizontal = 0.dp, vertical = 2.dp)
                .pointerInput(Unit) {},
            state = scrollState,
        ) {
            items(data.list) { item ->
                val selected = item.index == data.checkIndex
                Tag(modifier = Modifier
                    .padding(start = 0.dp, end = 4.dp, top = 2.dp, bottom = 2.dp)
                    .noRippleClickable {
                        onClick(item)
                    },
                    text = item.label,
                    color = if (selected) selectedColor else normalColor,
                    brush = if (selected) selectedBrush else normalBrush)
            }
        }
    }
}
