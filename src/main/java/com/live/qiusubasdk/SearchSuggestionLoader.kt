/*
 * Fills the suggestion list. Given keywords are appended as they are, and the home feed is fetched
 * only when there are none. On success, titles from takeFirst(10) of the feed are appended; on
 * error, a message is shown. Nothing is cleared first, so repeated calls append again.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.network.ApiRepository
import app.util.showMessageOrNetworkError
import app.util.takeFirst

class SearchSuggestionLoader(
    private val keywords: List<String>,
    private val suggestions: SnapshotStateList<String>,
    private val activity: SearchActivity
) {
    suspend operator fun invoke() {
        if (keywords.isNotEmpty()) {
            suggestions.addAll(keywords)
        } else {
            val response = ApiRepository.movieApi.getHomeFeed()
            if (response.isError) {
                showMessageOrNetworkError(activity, response.msg)
            } else {
                suggestions.addAll(response.list.takeFirst(10).map { item -> item.Title })
            }
        }
    }

}
