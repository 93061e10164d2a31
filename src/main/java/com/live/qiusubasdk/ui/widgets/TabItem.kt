/*
 * One tab: its label, plus an optional drawable resource id shown instead.
 */
package com.live.qiusubasdk.ui.widgets

data class TabItem(
    val text: String,
    val icon: Int? = null
)
