/*
 * Handles a choice in one category menu. It stores the chosen index on the matching menu,
 * reinserts that menu so that the list reports a change, refills the selected filter from all
 * menus, and then starts a reload. If the page counter is above 1, it is only reset to 1 and no
 * load is launched here. Otherwise, page 1 is loaded at once in a coroutine. Every switch is
 * logged with the item's label.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.util.EventLogger
import app.videoplay.ui.ChoiceItemFiller
import app.videoplay.ui.SelectedFilter
import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem
import com.live.qiusubasdk.data.VideoInfo
import kotlinx.coroutines.launch

class CategoryTabSwitch(
    private val items: SnapshotStateList<CategoryLabelViewData>,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val selectedTab: MutableState<SelectedFilter>,
    private val loading: MutableState<Boolean>,
    private val tabIndex: MutableState<Int>,
    private val activity: CategoryActivity,
    private val videos: SnapshotStateList<VideoInfo>,
    private val flag: MutableState<Boolean>,
    private val query: MutableState<String>
) : (CategoryLabelViewDataItem) -> Unit {
    override operator fun invoke(item: CategoryLabelViewDataItem) {
        // Throws if no menu shares the item's type.
        val menu = items.find { it.type == item.type }!!
        menu.checkIndex = item.index
        val index = items.indexOf(menu)
        // Removing the menu and adding it back at the same index changes the snapshot list itself,
        // so readers of items see a change even though the element is the same object.
        items.remove(menu)
        items.add(index, menu)
        val filter = selectedTab.value
        ChoiceItemFiller.fillFields(filter, items)
        loading.value = false
        // Example: on page 3 the counter only drops to 1. On page 1 or below, the flag is set and
        // the load starts at once.
        if (CategoryScreenContent.readInt(tabIndex) > 1) {
            tabIndex.value = 1
        } else {
            // Marked as loading now, before the load starts: the end-of-list watcher would
            // otherwise move on to page 2 of the new filter first, and page 1 would never load.
            flag.value = true
            scope.launch {
                CategoryScreenContent.loadCategoryMedia(
                    activity,
                    videos,
                    flag,
                    query,
                    tabIndex,
                    selectedTab,
                    loading
                )
            }
        }
        EventLogger.logEvent("切换标签", "标签", item.label)
    }

}
