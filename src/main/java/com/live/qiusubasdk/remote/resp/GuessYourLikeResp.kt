/*
 * ServiceResponse that carries a list of Media entries beside its code and msg.
 */
package com.live.qiusubasdk.remote.resp

data class GuessYourLikeResp(
    override val code: Int,
    override val msg: String?,
    val list: List<Media>
):ServiceResponse
