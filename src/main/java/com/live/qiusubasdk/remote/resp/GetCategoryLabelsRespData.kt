/*
 * Holds one group of category labels, a list of CategoryLabelData entries plus a numeric type and
 * a name.
 */
package com.live.qiusubasdk.remote.resp

import com.google.gson.annotations.SerializedName

data class GetCategoryLabelsRespData(
    @SerializedName("list")
    val list: List<CategoryLabelData>,
    @SerializedName("type")
    val type: Int,
    @SerializedName("name")
    val name: String,
)
