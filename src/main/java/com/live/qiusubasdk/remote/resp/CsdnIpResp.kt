/*
 * Response wrapping code, nullable msg and a single CsdnIpAddress as data.
 */
package com.live.qiusubasdk.remote.resp

data class CsdnIpResp(
    override val code: Int,
    override val msg: String?,
    val data: CsdnIpAddress
) : ServiceResponse
