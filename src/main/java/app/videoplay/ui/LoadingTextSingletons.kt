/*
 * Exposes the shared loading label as a LazyGridItemScope lambda, ready to use as a lazy grid
 * item's content.
 */
package app.videoplay.ui

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

object LoadingTextSingletons {
    val loadingText: @Composable LazyGridItemScope.() -> Unit = {
        with(LoadingTextContent.instance) {
            Content()
        }
    }
}
