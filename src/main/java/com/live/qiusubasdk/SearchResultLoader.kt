/*
 * Suspending step that loads search results only while searchEnabled reads true, and otherwise
 * does nothing. It passes the shared list, page, flag, suggestion and visibility state to
 * SearchContent.loadPage. It also passes the keyword as read at the moment of the call.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.live.qiusubasdk.data.VideoInfo

class SearchResultLoader(
    private val searchEnabled: MutableState<Boolean>,
    private val keywordState: MutableState<String>,
    private val videos: SnapshotStateList<VideoInfo>,
    private val activity: SearchActivity,
    private val pageState: MutableState<Int>,
    private val flag: MutableState<Boolean>,
    private val suggestions: SnapshotStateList<String>,
    private val showResults: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        if (readBoolean(searchEnabled)) {
            SearchContent.loadPage(
                videos,
                activity,
                pageState,
                searchEnabled,
                keywordState,
                flag,
                suggestions,
                showResults,
                keywordState.value
            )
        }
    }

}
