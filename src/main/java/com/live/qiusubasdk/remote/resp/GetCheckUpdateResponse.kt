/*
 * ServiceResponse whose data field holds the download URL and integer version.
 */
package com.live.qiusubasdk.remote.resp

data class GetCheckUpdateResponse(
    override val code: Int,
    override val msg: String?,
    val data: GetCheckUpdateResponseData
) : ServiceResponse
