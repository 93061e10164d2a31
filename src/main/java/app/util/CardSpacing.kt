package app.util

import androidx.compose.ui.unit.dp

/** The spacings that the movie screens share. */
object CardSpacing {
    val horizontal = 12.dp
    val vertical = 8.dp
    val horizontalPadding = 12.dp
    val verticalPadding = 8.dp
    val spacing = 16.dp
    val screenPadding = 16.dp
    val gap = 8.dp
}
