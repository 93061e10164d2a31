/*
 * Pairs the ServiceResponse code and msg with a MediaDetail held in list, which is one object, not
 * a collection.
 */
package com.live.qiusubasdk.remote.resp

data class MediaDetailResp(
    override val code: Int,
    override val msg: String?,
    val list: MediaDetail
) : ServiceResponse
