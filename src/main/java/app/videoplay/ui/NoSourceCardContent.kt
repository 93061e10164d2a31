/*
 * Draws the body of the no-data-source dialog: a white column holding a centered message, a
 * divider and a full-width confirm button whose click runs onClick. The caller's modifier is
 * applied to the column before the white background.
 */
package app.videoplay.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun NoSourceCardContent(modifier: Modifier, onClick: () -> Unit) {
    Column(
        modifier = modifier.background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "暂无数据源",
            modifier = Modifier.padding(start = 36.dp, top = 20.dp, end = 36.dp, bottom = 0.dp),
        )
        // The top padding comes before the background, so only a 1dp gray line is drawn, 20dp
        // below the message.
        Spacer(Modifier.padding(top = 20.dp).background(Color.Gray).fillMaxWidth().height(1.dp))
        TextButton(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            content = ConfirmButtonSingletons.confirmText,
        )
    }
}
