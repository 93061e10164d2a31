/*
 * Reports whether the grid's last visible item is its final item. This counts only while more
 * items are visible than there are menus plus one.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.snapshots.SnapshotStateList
import category.CategoryLabelViewData

class IsAtListEnd(
    private val gridState: LazyGridState,
    private val items: SnapshotStateList<CategoryLabelViewData>
) : () -> Boolean {
    override operator fun invoke(): Boolean {
        val isAtEnd: Boolean
        val lastVisible = if (gridState.layoutInfo.visibleItemsInfo.isEmpty()) {
            null
        } else {
            gridState.layoutInfo.visibleItemsInfo.last()
        }
        // An empty visible list never passes this size check, so lastVisible is set here
        if (gridState.layoutInfo.visibleItemsInfo.size > items.size + 1) {
            isAtEnd = lastVisible!!.index == gridState.layoutInfo.totalItemsCount - 1
        } else {
            isAtEnd = false
        }
        return isAtEnd
    }

}
