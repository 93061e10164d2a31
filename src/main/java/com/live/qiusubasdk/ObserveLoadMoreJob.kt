/*
 * Watches shouldLoadMore as a snapshot flow and raises pageCounter by one each time it emits true
 * while neither isEnd nor isLoading holds.
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow

suspend fun ObserveLoadMoreJob(
    pageCounter: MutableState<Int>,
    shouldLoadMore: State<Boolean>,
    isEnd: MutableState<Boolean>,
    isLoading: MutableState<Boolean>
) {
    Log.d("ACCCCCCC", "snapshotFlow ${pageCounter.readInt()}")
    // snapshotFlow emits only when the value changes, so a long stretch of true gives one bump; it
    // must turn false and back to true before the next. The collect suspends until its coroutine
    // is cancelled.
    snapshotFlow { shouldLoadMore.value }
        .collect { isReached ->
            Log.d(
                "ACCCCCCC",
                "isReached $isReached isEnd ${isEnd.readBooleanValue()} isLoading ${isLoading.readBoolean()} "
            )
            if (!isEnd.readBooleanValue() && !isLoading.readBoolean() && isReached) {
                val page = pageCounter.readInt()
                pageCounter.setInt(page + 1)
            }
        }
}
