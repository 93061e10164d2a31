/*
 * Groups two Media lists, List_new and List_rand, under one tag's id and name.
 */
package com.live.qiusubasdk.remote.resp

data class Get020ResponseListNew(
    val List_new: List<Media>,
    val List_rand: List<Media>,
    val TagId: String,
    val TagName: String
)
