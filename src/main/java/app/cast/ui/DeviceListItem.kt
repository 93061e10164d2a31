/*
 * Draws one row of a device list, taking the device at index from devices. The row compares that
 * device with selectedDevice. A match shows in the accent colour with a disconnect label, and any
 * other device shows in white with a connect label. Tapping anywhere on the row, with no ripple,
 * passes this row's device to onDeviceSelected.
 */
package app.cast.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import app.theme.AppColors
import app.util.noRippleClickable

@Composable
fun LazyItemScope.DeviceListItem(
    devices: List<LelinkServiceInfo>,
    selectedDevice: LelinkServiceInfo?,
    onDeviceSelected: ((LelinkServiceInfo?) -> Unit),
    index: Int
) {
    // Index must lie within devices, or this throws IndexOutOfBoundsException.
    val device = devices[index]
    // This uses equals, so a null selectedDevice leaves every row unselected.
    val isSelected = device == selectedDevice
    val textColor = if (isSelected) AppColors.currentAccent else Color.White

    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.noRippleClickable { onDeviceSelected.invoke(device) }
    ) {
        // Weight 1 gives the name all width left after the fixed label, and maxLines 1 keeps long
        // names to one line.
        Text(
            text = device.name,
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
            color = textColor,
            maxLines = 1,
            modifier = Modifier.weight(1.0f)
        )
        // At a fixed 30 dp and right-aligned, both labels end at the same spot in every row.
        Text(
            text = if (isSelected) "断开" else "连接",
            fontSize = 14.sp,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.End,
            color = textColor,
            maxLines = 1,
            modifier = Modifier.width(30.dp)
        )
    }
}
