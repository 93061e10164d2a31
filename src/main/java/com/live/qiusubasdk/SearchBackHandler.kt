/*
 * Handles back on the search screen. While isSearching is true it calls onSearch with an empty
 * string; otherwise it finishes the activity.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState

internal class SearchBackHandler(
    private val onSearch: (String) -> Unit,
    private val activity: SearchActivity,
    private val isSearching: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (readBoolean(isSearching)) {
            onSearch("")
        } else {
            activity.finish()
        }
    }
}
