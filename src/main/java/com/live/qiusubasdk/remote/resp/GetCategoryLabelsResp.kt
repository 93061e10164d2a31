/*
 * Carries category label groups and converts each group into CategoryLabelViewData, one view item
 * per entry.
 */
package com.live.qiusubasdk.remote.resp

import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem

data class GetCategoryLabelsResp(
    override var code: Int,
    override var msg: String?,
    val data: List<GetCategoryLabelsRespData>,
) : ServiceResponse

fun List<GetCategoryLabelsRespData>.transform(): List<CategoryLabelViewData> {

    return map { data ->
        var type = data.type
        CategoryLabelViewData(
            data.list.mapIndexed { index, it ->
                CategoryLabelViewDataItem(index, it.l, it.v, type)
            }, data.name, type, 0
        )
    }
}
