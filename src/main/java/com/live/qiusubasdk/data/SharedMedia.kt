/*
 * Holds several lists of VideoInfo with matching CategoryLabelViewData label lists, plus llMovies,
 * which starts as five empty integer lists.
 */
package com.live.qiusubasdk.data

import category.CategoryLabelViewData

/**
 * Every parameter has a default, so a no-argument instance starts empty; llMovies is a val, so its
 * slots are changed in place rather than by reassigning the field.
 */
data class SharedMedia(
    var poster: List<VideoInfo> = listOf(),
    var dy: List<VideoInfo> = listOf(),
    var dsj: List<VideoInfo> = listOf(),
    var zy: List<VideoInfo> = listOf(),
    var dm: List<VideoInfo> = listOf(),
    var ll: List<VideoInfo> = listOf(),
    var dyLabels: List<CategoryLabelViewData> = listOf(),
    var dsjLabels: List<CategoryLabelViewData> = listOf(),
    var zyLabels: List<CategoryLabelViewData> = listOf(),
    var dmLabels: List<CategoryLabelViewData> = listOf(),
    var llLabels: List<CategoryLabelViewData> = listOf(),
    val llMovies: MutableList<List<Int>> = MutableList(5) { listOf() }
)
