/*
 * Deletes one search-history entry by logging the event, removing the first matching string and
 * persisting the whole remaining list under the preference key.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.util.EventLogger

internal class HistoryDeleteHandler(
    private val history: SnapshotStateList<String>,
    private val activity: SearchActivity,
) : (String) -> Unit {
    override fun invoke(item: String) {
        EventLogger.logEvent("删除搜索记录", "搜索", "点击")
        history.remove(item)
        activity.sharePreferenceUtil.writeValue(activity.sharePreferenceUtil.key, history)
    }
}
