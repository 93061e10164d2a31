/*
 * A plain pair of strings, l and v, with no behavior.
 */
package com.live.qiusubasdk.remote.resp

data class CategoryLabelData(
    val l: String,
    val v: String
)
