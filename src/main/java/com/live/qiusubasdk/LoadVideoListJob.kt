/*
 * Sends a video-list load to one of two CategoryScreenContent loaders, chosen by the refresh flag.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.live.qiusubasdk.data.VideoInfo
import app.videoplay.ui.SelectedFilter
import com.live.qiusubasdk.CategoryScreenContent.loadCategoryMedia
import com.live.qiusubasdk.CategoryScreenContent.loadOtherMedia

suspend fun LoadVideoListJob(
    refresh: Boolean,
    activity: CategoryActivity,
    data: SnapshotStateList<VideoInfo>,
    isLoading: MutableState<Boolean>,
    mainType: MutableState<String>,
    pageCounter: MutableState<Int>,
    selected: MutableState<SelectedFilter>,
    isEnd: MutableState<Boolean>
) {
    // A refresh passes mainType and selected, so it follows the current category and filter. The
    // other path gets only the data list, loading flag, page counter and end flag.
    if (refresh) {
        loadCategoryMedia(activity, data, isLoading, mainType, pageCounter, selected, isEnd)
    } else {
        loadOtherMedia(activity, data, isLoading, pageCounter, isEnd)
    }
}
