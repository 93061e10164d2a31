package com.live.qiusubasdk.remote.resp

/**
 * data holds GetCategoryLabelsRespData entries; code and msg are mutable vars.
 */
data class GetCategoryLabelsResp(
    override var code: Int,
    override var msg: String?,
    val data: List<GetCategoryLabelsRespData>,
) : ServiceResponse
