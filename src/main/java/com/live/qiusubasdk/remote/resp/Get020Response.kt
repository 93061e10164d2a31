/*
 * Response with mutable code and msg, listing Get020ResponseListNew groups.
 */
package com.live.qiusubasdk.remote.resp

data class Get020Response(
    override var code: Int,
    override var msg: String?,
    val list: List<Get020ResponseListNew>
) : ServiceResponse
