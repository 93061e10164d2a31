/*
 * Response envelope holding a status code, an optional message and media search data.
 */
package com.live.qiusubasdk.remote.resp

data class MediaSearchResp(
    override val code: Int,
    override val msg: String?,
    val data: MediaSearchRespData
) : ServiceResponse {
}
