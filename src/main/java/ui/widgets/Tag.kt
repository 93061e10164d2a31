/*
 * Renders a pill-shaped text label: a Surface with a 20 dp rounded shape wraps a Text painted with
 * the given brush or the app's white brush, and an optional light-grey 1 dp outline is added to
 * the caller's modifier.
 */
package ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

@Composable
fun Tag(
    modifier: Modifier = Modifier,
    text: String,
    fontSize: Int = 14,
    color: Color = AppColors.slate,
    brush: Brush? = null,
    border: Boolean = false
) {
    // The outline is chained after the caller's modifiers, so it follows the size they set;
    // without border the modifier passes through unchanged.
    val baseModifier = if (border) {
        modifier
            .border(1.dp, Color(0xFFE2E2E2), RoundedCornerShape(20.dp))
    } else {
        modifier
    }

    Surface(
        modifier = baseModifier,
        shape = RoundedCornerShape(20.dp)
    ) {
        // Background comes before padding, so the brush also fills the padded area inside the
        // rounded shape.
        Text(
            text = text,
            modifier = Modifier
                .background(
                    brush ?: AppColors.whiteBrush
                )
                .padding(horizontal = 16.dp, vertical = 5.dp),
            fontSize = fontSize.sp,
            fontWeight = FontWeight(400),
            color = color
        )
    }
}
