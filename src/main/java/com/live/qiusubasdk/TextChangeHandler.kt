/*
 * Turns a given string into a query and searches at once. The text is wrapped with a collapsed
 * cursor after its last character, so "cat" gets TextRange(3). It is then passed to onTextChange,
 * and onSubmit runs afterwards.
 */
package com.live.qiusubasdk

import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class TextChangeHandler(
    private val onTextChange: (TextFieldValue) -> Unit,
    private val onSubmit: SearchTriggerAction,
) : (String) -> Unit {
    override fun invoke(text: String) {
        val updated = TextFieldValue(text = text, selection = TextRange(text.length))
        onTextChange(updated)
        onSubmit()
    }
}
