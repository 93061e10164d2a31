/*
 * Supplies the fixed content of the scan-to-cast card, which is an icon followed by a one-line
 * white label in a single vertically centered row.
 */
package app.cast.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.live.qiusubasdk.R
import app.util.CardSpacing

internal object ScanCardComposables {
    /**
     * Height is applied before padding, so 50dp is the row's outer height and the CardSpacing
     * padding is taken from inside it rather than added to it.
     */
    val scanCardContent: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .height(50.dp)
                .padding(
                    horizontal = CardSpacing.horizontalPadding,
                    vertical = CardSpacing.verticalPadding
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With a null content description, accessibility services skip the icon, and the label
            // beside it carries the meaning.
            Image(
                modifier = Modifier.width(16.dp).height(16.dp),
                painter = painterResource(R.drawable.ic_scan),
                contentDescription = null
            )

            Spacer(modifier = Modifier.width(10.dp))

            // A weight of 400 is the normal font weight.
            Text(
                text = "扫一扫投屏",
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                maxLines = 1
            )
        }
    }
}
