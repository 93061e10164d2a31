/*
 * Derives display strings from a VideoInfo by testing whether playCountText contains 期 or 集, and
 * turns loosely typed tag data, either a JSON string or a list Gson has already parsed, into
 * VideoInfoTag objects.
 */
package com.live.qiusubasdk.data

import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken

fun VideoInfo.getDisplayText(): String {
    return if (this.playCountText.contains("[期集]".toRegex())) {
        this.playCountText
    } else {
        this.score
    }
}

fun VideoInfo.getPlayListString(): String? {
    return if (this.playCountText.contains("[期集]".toRegex())) {
        this.playCountText
    } else {
        null
    }
}

/**
 * Null, blank strings and other types give an empty list; list elements must be LinkedTreeMap, and
 * a TagType that won't parse as Int becomes -1.
 */
fun Any?.transToVideoInfoTag(): List<VideoInfoTag> {
    if (this == null) return emptyList()
    if (this is String) {
        val listType = object : TypeToken<List<VideoInfoTag>>() {}.type
        if (this.isNotBlank())
            return Global.GSON.fromJson(this, listType)
    } else if (this is ArrayList<*>) {
        val res = ArrayList<VideoInfoTag>(this.size)
        this.forEach {
            val pair = it as LinkedTreeMap<*, *>
            res.add(
                VideoInfoTag(
                    "${pair["TagName"]}",
                    ("${pair["TagType"]}").toIntOrNull() ?: -1
                )
            )
        }
        return res
    }
    return emptyList()
}
