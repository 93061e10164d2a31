/*
 * Advances the page counter by one unless the end flag says no further pages remain.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState

suspend fun PageIncrementEffect(
    loadingMoreState: MutableState<Boolean>,
    pageNumber: MutableState<Int>,
) {
        if (loadingMoreState.value.not()) {
            pageNumber.value = pageNumber.value + 1
        }
}
