/*
 * Fetches movies for a tapped label card. A non-empty result marks the card checked, then updates
 * the stored card and the observable video list. An empty result shows the returned message on the
 * activity found from the context.
 */
package com.live.qiusubasdk.ui.page

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.card.CardItem
import app.util.EventLogger
import app.util.showMessageCoroutine
import app.util.findActivity
import app.util.takeFirst
import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem
import com.live.qiusubasdk.data.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeCardLoader(
     private val card: CategoryLabelViewDataItem,
     private val category: String,
    private val page: Int,
    private val limit: Int,
     private val store: CardItem,
     private val videos: SnapshotStateList<VideoInfo>,
     private val context: Context,
     private val cardState: MutableState<CategoryLabelViewData>
) {
    suspend fun load(scope: CoroutineScope){
        // card.index must be a valid position in cardState's list, or this lookup throws.
        val type = cardState.value.list[card.index]
        val label = type.value
        EventLogger.logEvent("切换标签", "标签", type.label)

        // One category value takes the fetch that also passes page and limit; every other category
        // fetches without them.
        val result = when (category) {
            "伦理" -> {
                getDiffHomeCardMovie(category, cardState.value.type,label,  page, limit)
            }
            else -> {
                getHomeCardMovie(category, cardState.value.type, label)
            }
        }
        val (movies, msg) = result
        // The checked index and store change only on success, so an empty fetch keeps the previous
        // label selected.
        if (movies.isNotEmpty()) {
            cardState.value = cardState.value.copy(checkIndex = card.index)
            store.labels = cardState.value
            val takeFirst = movies.takeFirst(limit)
            store.movies = takeFirst.mapMedia(category)
            videos.clear()
            videos.addAll(store.movies)
        } else {
            // With no activity reachable from the context, no message is shown.
            findActivity(context)?.apply {
                scope.launch { showMessageCoroutine(this@apply, msg) }
            }
        }
    }
}
