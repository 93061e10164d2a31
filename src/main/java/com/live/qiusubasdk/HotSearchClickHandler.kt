/*
 * Logs a click on a trending-search entry, then forwards its text to onResult.
 */
package com.live.qiusubasdk

import app.util.EventLogger

internal class HotSearchClickHandler(
    private val onResult: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(text: String) {
        EventLogger.logEvent("点击热搜TOP10", "搜索", "点击")
        onResult(text)
    }
}
