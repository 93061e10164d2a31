/*
 * Payload of GetCheckUpdateResponse: a download URL string and an integer version number.
 */
package com.live.qiusubasdk.remote.resp

import com.google.gson.annotations.SerializedName

data class GetCheckUpdateResponseData(
    @SerializedName("downLoadUrl")
    val downLoadUrl: String,
    @SerializedName("version")
    val version:Int
)
