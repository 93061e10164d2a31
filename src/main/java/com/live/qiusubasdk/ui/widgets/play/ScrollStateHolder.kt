/*
 * Pairs a ScrollState with a mutable list of integer indices.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.ScrollState

class ScrollStateHolder(val scrollState: ScrollState) {
    var indices: List<Int> = emptyList()
}
