/*
 * Lays the tags out in one horizontal row, drawing the one at selectedIndex as selected and
 * forwarding each click unchanged to onClick. Selection lives with the caller, who must update
 * selectedIndex for the highlight and the auto-scroll to move.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.selecttag.SelectTagViewData
import app.util.CardSpacing

@Composable
fun MediaSelect(
    list: List<SelectTagViewData>,
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    onClick: (SelectTagViewData) -> Unit,
) {
    val listState = rememberLazyListState()
    // 让选中项滚动到可见区域（如果当前不可见）
    LaunchedEffect(selectedIndex) {
        val visible = listState.layoutInfo.visibleItemsInfo
        // A partly shown item still counts as visible. With items 0 to 3 on screen and
        // selectedIndex 5, the lookup is null, so the row animates to item 5.
        val isVisible = visible.firstOrNull { it.index == selectedIndex }
        if (isVisible == null) {
            listState.animateScrollToItem(selectedIndex)
        }
    }

    LazyRow(
        modifier = Modifier.padding(
            horizontal = CardSpacing.horizontal,
            vertical = CardSpacing.vertical
        ),
        state = listState,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller's modifier goes to each tag, not to the row; the row gets only the fixed
        // padding.
        itemsIndexed(list) { index, item ->
            SelectTag(
                data = item,
                modifier=modifier,
                selected = selectedIndex == index,
                onClick = onClick
            )
        }
    }
}
