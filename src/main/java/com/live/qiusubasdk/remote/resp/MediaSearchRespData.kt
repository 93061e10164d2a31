/*
 * Paged media search payload: the media list, the pg marker, ps and total_pg.
 */
package com.live.qiusubasdk.remote.resp

data class MediaSearchRespData(
    val list: List<Media>,
    val pg: String,
    val ps: Int,
    val total_pg: Int
)
