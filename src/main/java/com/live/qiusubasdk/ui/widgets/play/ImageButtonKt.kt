/*
 * Draws a clickable tile with a drawable icon stacked above a small green caption, both centered
 * horizontally. noRippleClickable is applied to the whole column, so tapping the icon, the gap or
 * the text all invoke onClick.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.noRippleClickable

@Composable
fun ImageButton(@DrawableRes icon: Int, title: String, onClick: () -> Unit) {
    Column(
        modifier = Modifier.noRippleClickable{
            onClick()
        },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ){
        // FillBounds stretches any drawable to exactly 20 by 19 dp, ignoring its own aspect ratio.
        // With a null contentDescription, accessibility services announce only the caption.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.width(20.dp).height(19.dp),
            contentScale = ContentScale.FillBounds,
        )

        Spacer(modifier = Modifier.height(8.dp))

        Text(
            title,
            color = AppColors.green,
            fontSize = 12.sp,
            fontWeight = FontWeight(400),
        )
    }
}
