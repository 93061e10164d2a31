package com.live.qiusubasdk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.videoplay.ui.SelectedFilter
import com.live.qiusubasdk.data.VideoInfo

/** The category screen: its content, and the loads and state reads that its parts call through it. */
object CategoryScreenContent {
    @Composable
    operator fun invoke(activity: CategoryActivity, hasTabs: Boolean, type: Int?, value: String?, code: String) {
        CategoryContent(activity, hasTabs, type, value, code)
    }

    fun readBoolean(state: MutableState<Boolean>): Boolean = state.value

    fun readInt(state: MutableState<Int>): Int = state.value

    /** A page of the category's videos, filtered by the chosen labels. */
    suspend fun loadCategoryMedia(
        activity: CategoryActivity,
        videos: SnapshotStateList<VideoInfo>,
        isLoading: MutableState<Boolean>,
        code: MutableState<String>,
        page: MutableState<Int>,
        filter: MutableState<SelectedFilter>,
        isEnd: MutableState<Boolean>,
    ) = getCategoryMediaList(activity, videos, isLoading, code, page, filter, isEnd)

    /** A page of the list that a header without tabs shows. */
    suspend fun loadOtherMedia(
        activity: CategoryActivity,
        videos: SnapshotStateList<VideoInfo>,
        isLoading: MutableState<Boolean>,
        page: MutableState<Int>,
        isEnd: MutableState<Boolean>,
    ) = searchOther(activity, videos, isLoading, page, isEnd)
}
