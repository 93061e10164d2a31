/*
 * Groups a list of Media items under one name string.
 */
package com.live.qiusubasdk.remote.resp

data class CardMedia(
    val list: List<Media>,
    val name: String
)
