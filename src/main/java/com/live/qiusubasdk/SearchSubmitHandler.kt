/*
 * Logs a search-history click event, then forwards the submitted text to the given search
 * callback.
 */
package com.live.qiusubasdk

import app.util.EventLogger

internal class SearchSubmitHandler(
    private val onSearch: (String) -> Unit
) : ((String) -> Unit) {
    override fun invoke(searchText: String) {
        EventLogger.logEvent("使用搜索记录", "搜索", "点击")
        onSearch(searchText)
    }
}
