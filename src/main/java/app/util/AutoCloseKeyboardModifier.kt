/*
 * Wraps pointer input in a composed modifier, so each use reads the keyboard controller from its
 * own composition.
 */
package app.util

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController

/**
 * Hides the software keyboard when the modified element is pressed.
 */
fun Modifier.autoCloseKeyboard() = composed {
    val keyboardController = LocalSoftwareKeyboardController.current
    pointerInput(this) {
        // Runs as soon as a pointer goes down, before any tap resolves; a null controller skips
        // the hide.
        detectTapGestures(onPress = {
            keyboardController?.hide()
        })
    }
}
