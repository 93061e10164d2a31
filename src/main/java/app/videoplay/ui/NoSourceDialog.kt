/*
 * Shows the no-source card inside a dialog, and dismissing the dialog runs the same onClick as the
 * confirm button. With the default no-op, the dialog stays on screen until the caller stops
 * composing it.
 */
package app.videoplay.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun NoSourceDialog(
    modifier: Modifier = Modifier,
    onClick: () -> Unit = EmptyAction.instance,
) {
    Dialog(
        onDismissRequest = onClick,
    ) {
        Card(
            modifier = Modifier.padding(8.dp),
            shape = RoundedCornerShape(8.dp),
            content = {
                NoSourceCardContent(modifier, onClick)
            },
        )
    }
}
