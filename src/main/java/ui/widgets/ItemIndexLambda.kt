package ui.widgets

import com.live.qiusubasdk.ui.widgets.TabItem

internal class ItemIndexLambda(private val tabs: List<TabItem>) : (Int) -> Any? {
    // Looks up the tab at the index; no content type is given for it.
    override fun invoke(it: Int): Any? {
        // An index outside the list throws here, though the value is discarded.
        tabs[it]
        return null
    }
}
