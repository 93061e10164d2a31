/*
 * Draws one tab of a lazy list: an instance serves as item content, and each call with an index
 * emits that tab as a TopBarItem on a rounded background, then an 8 dp spacer. The selectedIndex
 * fixed at construction picks the brush and the isSelected flag, while a click only reports index
 * and tab through onTabSelected, so moving the highlight needs a new instance built with the new
 * index.
 */
package ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ShapeDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.live.qiusubasdk.ui.widgets.TabItem
import com.live.qiusubasdk.ui.widgets.TopBarItem

internal class TabItemsContent(
    private val tabs: List<TabItem>,
    private val selectedIndex: Int,
    private val selectedBrush: Brush,
    private val unselectedBrush: Brush,
    private val onTabSelected: (Int, TabItem) -> Unit,
    private val iconColor: Color,
    private val labelColor: Color,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within tabs, or this lookup throws.
        val tab = tabs[index]
        // A selectedIndex outside the list, such as -1, leaves every tab unselected.
        val isSelected = index == selectedIndex
        with(scope) {
            TopBarItem(
                modifier = Modifier
                    .background(
                        if (isSelected) selectedBrush else unselectedBrush,
                        shape = ShapeDefaults.ExtraLarge
                    )
                    .size(56.dp, 24.dp)
                    .clickable {
                        // Reports the tab but changes no selection state here.
                        onTabSelected(index, tab)
                    },
                item = tab,
                iconColor = iconColor,
                labelColor = labelColor,
                isSelected = isSelected
            )
            // Emitted after every tab, the last one included.
            Spacer(Modifier.width(8.dp))
        }
    }
}
