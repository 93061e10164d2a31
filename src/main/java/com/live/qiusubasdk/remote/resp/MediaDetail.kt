/*
 * Holds one media record as an immutable value. Text fields such as Title, Content, ImgUrl and the
 * dates are nullable Strings, while IDs and Int counters like ViewCount are non-null.
 */
package com.live.qiusubasdk.remote.resp

/**
 * PlayCount, CurrentPlayNum, Score and PlayDuration are Strings, so callers must parse them before
 * doing arithmetic. Author is typed Any? and needs a type check before use.
 */
data class MediaDetail(
    val AF1: String?,
    val AF2: String?,
    val AF3: String?,
    val AF4: String?,
    val AF5: String?,
    val AreaName: String?,
    val AreaNamePinYin: String?,
    val ArtSummary: String?,
    val Author: Any?,
    val ClassID: Int,
    val ClassName: String?,
    val Content: String?,
    val CreateDate: String?,
    val CurrentPlayNum: String?,
    val DownCount: Int,
    val Folder: String?,
    val HashValue: Int,
    val ID: Int,
    val ImgUrl: String?,
    val Keyword: String?,
    val LanguageName: String?,
    val LanguageNamePinYin: String?,
    val MoiveStatus: String?,
    val ParentClassID: Int,
    val PlayCount: String?,
    val PlayDuration: String?,
    val Score: String?,
    val Status: Int,
    val Title: String?,
    val TjCount: Int,
    val TjTime: String?,
    val UpCount: Int,
    val UpdatedDate: String?,
    val UserID: Int,
    val ViewCount: Int,
    val WebsiteID: Int
)
