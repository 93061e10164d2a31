package com.live.qiusubasdk.remote.resp

import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem

fun List<GetCategoryLabelsRespData>.transform(): List<CategoryLabelViewData> {

    return map { data ->
        var type = data.type
        // Each item's index restarts at 0 within its own group, and every item copies the group's
        // type.
        CategoryLabelViewData(
            data.list.mapIndexed { index, it ->
                CategoryLabelViewDataItem(index, it.l, it.v, type)
            }, data.name, type, 0
        )
    }
}
