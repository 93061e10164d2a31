/*
 * Shows a strip of five ranking titles above a horizontally scrolling row of poster sections, and
 * keeps the two in step. Tapping a title animates the poster row to the item at the same index. A
 * snapshotFlow on the poster row's visible items writes the matching index back into
 * selectedIndex, which colours the titles. The rows are linked only by position, so titles and
 * posters must keep the same length and order.
 */
package search

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.CardSpacing
import app.util.noRippleClickable
import com.live.qiusubasdk.R
import com.live.qiusubasdk.data.Global
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@Composable
fun SearchHotList() {

    // The five poster fields are read in the same order as the titles, so posters[i] belongs to
    // titles[i].
    val sharedMedia = Global.sharedMedia
    val titles = listOf("推荐榜", "电视剧榜", "电影榜", "综艺榜", "动漫榜")
    val posters = listOf(
        sharedMedia.poster ,
        sharedMedia.dsj ,
        sharedMedia.dy ,
        sharedMedia.zy ,
        sharedMedia.dm
    )

    val configuration = LocalConfiguration.current
    val screenWidthDp = configuration.screenWidthDp.dp
    // Each section gets the screen width less 100dp, so a 360dp screen gives 260dp.
    val labelWidth = screenWidthDp - 100.dp

    val listState = rememberLazyListState()   //列表状态
    val titleScrollState = rememberLazyListState() //标题状态滚动
    val selectedIndex = remember { mutableStateOf(0) } //当前索引值
    val coroutineScope = rememberCoroutineScope()
    Column(
        modifier = Modifier ,
        verticalArrangement = Arrangement.Top
    ) {

        LazyRow(
            state = titleScrollState,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Every title, including the last, is followed by a 14dp spacer, which sets the gap
            // between titles.
            itemsIndexed(titles) { index, item ->
                Box(
                    modifier = Modifier
                        .noRippleClickable {
                            // 点击后滚动到对应位置
                            coroutineScope.launch {
                                // The tap does not set selectedIndex itself; the scroll changes
                                // the visible posters, and the effect below then updates the
                                // highlight.
                                listState.animateScrollToItem(index)
                            }
                        } ,
                    contentAlignment = Alignment.TopStart
                ) {
                    // Title 0 is drawn as an image, so it never takes the selected or unselected
                    // text colour.
                    if (index == 0) {
                        Image(
                            painter = painterResource(R.drawable.hot_label) ,
                            contentDescription = null ,
                            modifier = Modifier
                                .height(16.dp)
                                .offset(y = (-1).dp) ,
                            contentScale = ContentScale.Fit
                        )
                    } else {
                        Text(
                            text = item ,
                            fontSize = 14.sp ,
                            color = when (selectedIndex.value) {
                                // Only the title whose index equals selectedIndex is black; every
                                // other text title uses the slate colour.
                                index -> Color.Black
                                else -> AppColors.slate
                            } ,
                            fontWeight = FontWeight.W700
                        )
                    }
                }
                Spacer(modifier = Modifier.width(14.dp))
            }
        }

        // The Unit key starts the collector once when this enters composition and keeps it running
        // until it leaves.
        LaunchedEffect(Unit) {
            // distinctUntilChanged drops an emission when the visible item list equals the
            // previous one.
            snapshotFlow { listState.layoutInfo.visibleItemsInfo }
                .distinctUntilChanged()
                .collect { visibleItems ->
                    val viewportEnd = listState.layoutInfo.viewportEndOffset
                    // Picks the last visible poster whose left edge is at or before the middle of
                    // the viewport. With viewportEnd 1000 and posters at offsets -300, 400 and
                    // 900, only -300 and 400 are at most 500, so the poster at 400 sets the
                    // selected title. When none is, as before the posters are laid out, the title stays.
                    val lastVisibleItem = visibleItems.lastOrNull { it.offset <= viewportEnd / 2 } ?: return@collect
                    // A poster's index is used directly as the title index, which relies on the
                    // two lists lining up.
                    selectedIndex.value = lastVisibleItem.index
                }
        }

        // CardSpacing.gap sets the vertical space between the title strip and the poster row.
        Spacer(modifier = Modifier.height(CardSpacing.gap))

        LazyRow(
            modifier = Modifier.fillMaxSize() ,
            state = listState ,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The poster value is ignored; a LabelSectionItem is built from the full lists, and
            // invoke is then called on it with the index.
            itemsIndexed(posters) { i, _ ->
                with(LabelSectionItem(posters , labelWidth , titles)) { invoke(i) }
            }
        }
    }
}
