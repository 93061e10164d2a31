/*
 * Builds the category grid's items: a row with span 3 for each category menu, then one cell per
 * video, then a loading row spanning 3 columns if the shared flag is set. Clicks on a menu label
 * go to the tab callback, and the footer depends on the loading flag's owner.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.Dp
import app.videoplay.ui.IndexedMapper
import app.videoplay.ui.LoadingTextSingletons
import app.videoplay.ui.NullResultFunction
import app.videoplay.ui.VideoGridItemContent
import category.CategoryLabel
import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem
import com.live.qiusubasdk.data.VideoInfo

class CategoryGridContent(
    private val items: SnapshotStateList<CategoryLabelViewData>,
    private val videos: SnapshotStateList<VideoInfo>,
    private val onTabSelected: (CategoryLabelViewDataItem) -> Unit,
    private val itemSpacing: Dp,
    private val showLoading: MutableState<Boolean>
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        val items2 = items
        val onTab2 = onTabSelected
        items2.forEach { item: CategoryLabelViewData ->
            scope.item(span = GridFixedSpanProvider(3)) {
                CategoryLabel(item, onTab2)
            }
        }
        // No key and no span are given. Each cell's lambda receives its index i into videos.
        scope.items(
            videos.size,
            null,
            null,
            IndexedMapper(NullResultFunction, videos),
            { i -> VideoGridItemContent(videos, itemSpacing)(this, i) }
        )
        // The flag is read while this content is built, so the footer appears or disappears only
        // when the grid content is rebuilt.
        if (CategoryScreenContent.readBoolean(showLoading)) {
            scope.item(span = { GridItemSpan(3) }, content = LoadingTextSingletons.loadingText)
        }

    }

}
