/*
 * One media entry in which ID, ImgUrl and Title are non-null and every other field is nullable.
 */
package com.live.qiusubasdk.remote.resp

data class Media(
    val AF2: Any?,
    val AF3: Any?,
    val AF4: Any?,
    val AF5: Any?,
    val ArtSummary: String?,
    val CurrentPlayNum: String?,
    val ID: Int,
    val ImgUrl: String,
    val Keyword: String?,
    val Score: String?,
    val Title: String
)
