/*
 * Response carrying code, nullable msg and a list of CardMedia groups.
 */
package com.live.qiusubasdk.remote.resp

data class CategoryPageMediaResp(override val code: Int, override val msg: String?, val data: List<CardMedia>) : ServiceResponse
