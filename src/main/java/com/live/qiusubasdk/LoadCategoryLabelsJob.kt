/*
 * Reloads category labels for the current main type when refresh is true, and otherwise only sets
 * pageCounter to 1. On success it marks a preselected item, then replaces categoryList's contents
 * with the result. It then passes that list and the selected filter's search params to
 * ChoiceItemFiller and sets pageCounter to 1. On error it shows a message and leaves the list and
 * counter unchanged.
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import category.CategoryLabelViewData
import com.live.qiusubasdk.remote.resp.transform
import app.videoplay.ui.ChoiceItemFiller
import app.videoplay.ui.SelectedFilter
import app.network.ApiRepository
import app.util.showMessageOrNetworkError

suspend fun LoadCategoryLabelsJob(
    refresh: Boolean,
    activity: CategoryActivity,
    type: Int?,
    value: String?,
    categoryList: SnapshotStateList<CategoryLabelViewData>,
    isLoading: MutableState<Boolean>,
    mainType: MutableState<String>,
    selected: MutableState<SelectedFilter>,
    pageCounter: MutableState<Int>
) {
    if (!refresh) {
        pageCounter.setInt(1)
        return
    }
    isLoading.setTrue()
    val category = mainType.readString()
    val remoteResponse = ApiRepository.getCategoryLabels(category)
    if (remoteResponse.isError) {
        showMessageOrNetworkError(activity, remoteResponse.msg)
    } else {
        val responseData = remoteResponse.data.transform()
        Log.d("ACCCCCCC", "TAG5 $type")
        // Preselection needs both type and value; for example, type 2 and value v set group 2's
        // checkIndex to the index of its item whose value is v. A missing group or item leaves
        // checkIndex untouched.
        if (type != null && value != null) {
            val list = responseData.find { it.type == type }
            val item = list?.list?.find {
                it.value == value
            }
            if (item != null) {
                //修改数据
                list?.checkIndex = item.index
            }
        }
        // Clearing and then adding replaces the contents in place, so holders of this
        // SnapshotStateList keep the same instance.
        categoryList.clear()
        categoryList.addAll(responseData)
        val param = selected.readSearchParams()
        ChoiceItemFiller.fillFields(param, categoryList)
        pageCounter.setInt(1)
    }
}
