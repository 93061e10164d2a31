/*
 * Renders one section of a lazily built list. For a given index it draws that index's title and
 * video cards in a fixed-width box with a light grey rounded border. Because invoke is an
 * extension on LazyItemScope, it can only be called from inside a lazy list item block.
 */
package search

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.CardSpacing
import app.util.takeFirst
import com.live.qiusubasdk.data.VideoInfo

/**
 * videoGroups and titles are read with the same index, so entry i of one must belong to entry i of
 * the other, and both need at least as many entries as the list has items.
 */
class LabelSectionItem(
    private val videoGroups: List<List<VideoInfo>>,
    private val itemWidth: Dp,
    private val titles: List<String>
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index past the end of videoGroups or titles throws IndexOutOfBoundsException instead
        // of drawing an empty section.
        val rows = videoGroups[index]
        Box(
            modifier = Modifier
                .width(itemWidth)
                .border(1.dp, Color(0xFFE2E2E2), RoundedCornerShape(5.dp))
        ) {
            Column(
                modifier = Modifier.padding(
                    horizontal = CardSpacing.horizontal,
                    vertical = CardSpacing.vertical
                ),
                verticalArrangement = Arrangement.Top
            ) {
                Text(
                    titles[index], modifier = Modifier.padding(start = 2.dp),
                    color = AppColors.slate,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(600)
                )
                Spacer(Modifier.height(12.dp))
                // Only the first ten videos of each section are shown.
                rows.takeFirst(10).forEachIndexed { i, info ->
                    SearchHotCard(info, i)
                    // The gap follows every card, including the last, so a section of three videos
                    // ends 16 dp below its third card.
                    Spacer(Modifier.height(16.dp))
                }
            }
        }
    }
}
