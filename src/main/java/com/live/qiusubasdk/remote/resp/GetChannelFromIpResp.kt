/*
 * Response that adds an ip string, a domain string and an rds flag to the code and msg every
 * ServiceResponse carries.
 */
package com.live.qiusubasdk.remote.resp

import com.google.gson.annotations.SerializedName

data class GetChannelFromIpResp(
    override val code: Int,
    override val msg: String?,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("domain")
    val domain: String,
    @SerializedName("rds")
    val rds: Boolean,
) : ServiceResponse
