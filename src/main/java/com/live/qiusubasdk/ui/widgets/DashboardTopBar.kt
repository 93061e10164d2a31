/*
 * Draws a horizontally scrolling row of rounded tab chips. Each chip is filled with selectedBrush
 * when its index equals selectedIndex and with unselectedBrush otherwise. TopBarItem draws each
 * chip's content. The row holds no selection state, so the caller passes selectedIndex and must
 * update it from onTabClick, which receives the tapped index and item.
 */
package com.live.qiusubasdk.ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun DashboardTopBar(
    modifier: Modifier = Modifier,
    selectedIndex: Int = 0,
    iconColor: Color = Color.White,
    labelColor: Color = AppColors.green,
    selectedBrush: Brush = AppColors.fadedBrush,
    unselectedBrush: Brush = AppColors.whiteBrush,
    tabs: List<TabItem>,
    onTabClick: (index: Int, item: TabItem) -> Unit,
) {
    LazyRow(modifier =modifier) {
        // Tabs are generated by position, so the index passed to onTabClick matches the index
        // compared with selectedIndex. A selectedIndex outside 0 until tabs.size highlights no
        // chip.
        items(tabs.size) { index ->
            val item = tabs[index]
            val selected = selectedIndex == index
            // The clip comes before background and clickable, so the fill and the touch ripple
            // both follow the 10dp corners. The padding comes after clickable, so it stays inside
            // the tappable area.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (selected) selectedBrush else unselectedBrush)
                    .clickable { onTabClick(index, item) }
                    .padding(vertical = 6.dp).padding(horizontal = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                // iconColor is the selected tint and labelColor the unselected one, for both icons
                // and text.
                TopBarItem( item = item, selected =  selected,selectedColor = iconColor, unselectedColor = labelColor)
            }

            // The spacer follows every chip, including the last, so the row ends with an 8dp gap.
            Spacer(Modifier.width(8.dp))
        }
    }
}

/** Shows the tab's icon when it has one, otherwise its text. */
@Composable
private fun TopBarItem(
    modifier: Modifier = Modifier,
    item: TabItem, selectedColor:Color= Color.White,
    unselectedColor:Color
    = AppColors.green,selected:Boolean
){
    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center) {
        // When an icon is set it takes precedence, and item.text is not shown.
        if(item.icon!=null){
            Icon(
                modifier      = Modifier
                    .padding(horizontal = 4.dp)
                    .height(20.dp),
                painter  = painterResource(item.icon),
                contentDescription= "",
                tint = if (selected) selectedColor else
                    unselectedColor,
            )
        } else{
            Text(
                text = item.text,
                color = if (selected) selectedColor else unselectedColor,
                fontSize = 15.sp
            )
        }
    }
}

/**
 * selectedIndex is left at its default of 0, so the first tab appears selected.
 */
@Composable
fun DashboardTopBarPreview() {
    DashboardTopBar(
        tabs = listOf(TabItem(text="首页"),
            TabItem(text="电影"),
            TabItem(text="电视剧"),
            TabItem(text="综艺")),
        onTabClick = { _, _ -> }
    )
}
