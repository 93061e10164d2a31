/*
 * Holds process-wide shared objects: a Gson instance, the shared media store and a map from
 * category name to code. It also assigns deduplicated media IDs into numbered slots of that
 * store's llMovies list.
 */
package com.live.qiusubasdk.data

import app.util.takeFirst
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.live.qiusubasdk.remote.resp.Media

object Global {
    val GSON: Gson = GsonBuilder().create()
    const val LOG_TAG = "ACCCCCCC"
    val sharedMedia = SharedMedia()
    val categoryCodeDict: HashMap<String, String> = hashMapOf(
        "电影" to "5738",
        "动漫" to "5767",
        "综艺" to "5758",
        "电视剧" to "5749",
        "伦理" to "5748",
    )

    var isFromApp = true
}

/**
 * The function-level lock serializes callers. It pads llMovies up to index, then drops media whose
 * ID sits in another slot; this slot's old IDs are ignored, so they get replaced. Example: slots
 * [[1,2],[3]], index 2, IDs 2,4,5 and addCount 2 give slot 2 = 4,5 and true. When fewer than
 * addCount survive, the slot is written only if asac is set, and the filtered list is returned
 * either way.
 */
@Synchronized
fun setLlMovies(
    index: Int,
    add: List<Media>,
    addCount: Int,
    asac: Boolean = false,
): Pair<Boolean, List<Media>> {
    with(Global.sharedMedia.llMovies) {
        if (index >= this.size) {
            val list = ArrayList<ArrayList<Int>>(index - this.size + 1).apply {
                for (i in 0 until (index - this@with.size + 1)) {
                    add(arrayListOf())
                }
            }
            this.addAll(list)
        }
        // 排除当前索引的值，只收集其他索引上已有的ID
        val temp = ArrayList<List<Int>>()
        this.forEachIndexed { i, ints ->
            if (index == i) {
            } else {
                temp.add(ints)
            }
        }
        val currentIds = temp.flatten()

        // 再新增
        var copy: List<Media> = add.filter { currentIds.contains(it.ID).not() }
        var result = false
        if (copy.size >= addCount) {
            copy = copy.takeFirst(addCount)
            this[index] = copy.map { m -> m.ID }
            result = true
        } else {
            if (asac) {
                this[index] = copy.map { m -> m.ID }
                result = true
            }
        }
        return Pair(result, copy)
    }
}
