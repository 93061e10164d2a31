package app.videoplay.ui

import androidx.compose.runtime.snapshots.SnapshotStateList
import category.CategoryLabelViewData

object ChoiceItemFiller {
    fun fillFields(selectedFilter: SelectedFilter, list: SnapshotStateList<CategoryLabelViewData>) {
        // Types 0 to 4 fill first to fifth in order. A type with no group leaves its field as "".
        selectedFilter.first = findValue(list, 0)
        selectedFilter.second = findValue(list, 1)
        selectedFilter.third = findValue(list, 2)
        selectedFilter.fourth = findValue(list, 3)
        selectedFilter.fifth = findValue(list, 4)
    }

    // Value of the checked entry in the first group of the given type, or "" if there is none
    fun findValue(list: SnapshotStateList<CategoryLabelViewData>, type: Int): String {
        // If the group has a list, checkIndex must be within it, or get throws.
        return list.firstOrNull { it.type == type }?.let { it.list?.get(it.checkIndex)?.value } ?: ""
    }
}
