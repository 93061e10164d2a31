/*
 * Wraps a click callback so that each clicked tag's own index is written into the shared
 * selected-index state before the outer callback runs.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.runtime.MutableState
import app.selecttag.SelectTagViewData

class MediaSelectClickHandler(
    private val onClick: (SelectTagViewData) -> Unit,
    private val selectedIndexState: MutableState<Int>
) : (SelectTagViewData) -> Unit {
    override fun invoke(item: SelectTagViewData) {
        selectedIndexState.value = item.index
        onClick(item)
    }
}
