/*
 * Click handler that logs a click event, then launches a coroutine in the given scope that
 * animates the list to its fixed index.
 */
package search

import androidx.compose.foundation.lazy.LazyListState
import app.util.EventLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToItemOnClick(
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        EventLogger.logEvent("点击推荐榜", "视频分类", "点击")
        scope.launch { listState.animateScrollToItem(index) }
    }
}
