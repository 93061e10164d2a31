/*
 * Draws a full-width title bar with three boxes weighted 1:8:1. The left box holds a back arrow
 * and calls onBack when tapped, the middle one centres a bold white title, and the right one is
 * empty. Because the side boxes weigh the same, the title sits at the centre of the whole bar, not
 * just the space after the arrow.
 */
package app.cast.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import app.util.noRippleClickable
import com.live.qiusubasdk.R

@Composable
fun HeaderBar(onBack: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // The whole left tenth of the bar is the tap target for onBack, not only the 25 dp arrow,
        // and it shows no ripple.
        Box(
            modifier = Modifier
                .weight(1.0f)
                .noRippleClickable { onBack() },
            contentAlignment = Alignment.CenterStart)
        {
            Image(
                painter = painterResource(R.drawable.ic_arrow_white),
                contentDescription = null,
                modifier = Modifier.width(25.dp).height(25.dp)
            )
        }
        Box(
            modifier = Modifier
                .weight(8.0f),
            contentAlignment = Alignment.Center)
        {
            Row(
                verticalAlignment = Alignment.CenterVertically // 确保垂直居中
            ) {
                // A single line with small padding, so a long title stays within the middle box.
                Text(
                    text = "选择设备",
                    modifier = Modifier.padding(start = 0.dp, top = 2.dp, end = 3.dp, bottom = 2.dp),
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1
                )
            }
        }
        // This placeholder balances the back box's weight, and removing it would shift the title
        // off centre.
        Box(
            modifier = Modifier
                .weight(1.0f),
            contentAlignment = Alignment.CenterStart
        ){

        }
    }
}
