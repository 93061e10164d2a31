/*
 * Response with mutable code and msg plus a flat Media list.
 */
package com.live.qiusubasdk.remote.resp

data class Get006Response(
    override var code: Int,
    override var msg: String?,
    val list: List<Media>
) : ServiceResponse
