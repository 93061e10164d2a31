/*
 * Logs the search event with the current query before calling the wrapped handler, so the log is
 * written even if the handler fails.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import app.util.EventLogger

class SearchTrackingClick(
    private val onClick: () -> Unit,
    private val query: MutableState<String>
) : () -> Unit {
    override operator fun invoke() {
        EventLogger.logEvent("搜索页搜索", "搜索", query.value)
        onClick()
    }

}
