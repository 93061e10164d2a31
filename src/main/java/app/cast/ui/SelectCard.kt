/*
 * Draws a dark rounded card with an icon and a one-line title, and a scrolling device list below
 * them. The list content comes from DeviceListBuilder, which receives the list, the selection, the
 * footer flag and the click callback unchanged. SelectCard itself holds no state and redraws from
 * whatever the caller passes in.
 */
package app.cast.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.util.CardSpacing
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import com.live.qiusubasdk.R

/**
 * Selection is shown from selectedDevice and changes only through onItemClick, so a tap shows as
 * selected only after the caller passes a new selectedDevice.
 */
@Composable
fun SelectCard(
    list: List<LelinkServiceInfo>,
    selectedDevice: LelinkServiceInfo?,
    showFooter: Boolean,
    onItemClick: (LelinkServiceInfo) -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        shape = RoundedCornerShape(5.dp),
        color = Color(0xFF212025),
    ) {
        // The 50dp minimum height keeps the card from shrinking below that size when the list is
        // empty, and the 16dp vertical padding applies at both top and bottom.
        Column(
            modifier = Modifier
                .heightIn(min = 50.dp)
                .padding(horizontal = CardSpacing.horizontal, vertical = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon is decorative: a null content description leaves it out of
                // accessibility services.
                Image(
                    painter = painterResource(R.drawable.display),
                    contentDescription = null,
                    modifier = Modifier.width(16.dp).height(16.dp)
                )
                Spacer(modifier = Modifier.width(10.dp))
                Text(
                    text = "选择投屏设备",
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(400),
                    maxLines = 1,
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // The builder object is passed directly as the content lambda. spacedBy puts 20dp
            // between rows and between the last row and the footer, but no space before the first
            // row.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(20.dp),
                content = DeviceListBuilder(
                    list,
                    showFooter,
                    selectedDevice,
                    onItemClick,
                )
            )
        }
    }
}
