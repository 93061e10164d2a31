/*
 * Stores every edited query value. When the text becomes empty, it sets isSearch to false;
 * non-empty text leaves isSearch as it was.
 */
package com.live.qiusubasdk

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class QueryChangeHandler(
    private val queryState: MutableState<TextFieldValue>,
    private val isSearch: MutableState<Boolean>,
) : (TextFieldValue) -> Unit {
    override fun invoke(text: TextFieldValue) {
        queryState.value = text
        if (text.text.isEmpty()) {
            isSearch.value = false
        }
    }
}
