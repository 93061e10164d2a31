/*
 * Wraps the scan card content in a full-width, rounded, dark surface. A tap anywhere on it calls
 * onClick, with no ripple.
 */
package app.cast.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.util.noRippleClickable

@Composable
fun ScanCard(
    onClick: () -> Unit
) {
    // The 5 dp corner radius and this colour are set here and not taken from AppColors.
    Surface(
        modifier = Modifier.fillMaxWidth().noRippleClickable { onClick() },
        shape = RoundedCornerShape(5.dp),
        color = Color(0xFF212025)
    ) {
        ScanCardComposables.scanCardContent()
    }
}
