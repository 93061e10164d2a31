/*
 * Draws one tappable label whose colours and border show whether it is selected, and hands the
 * whole data item to onClick on tap. It holds no state of its own; the caller decides on each
 * composition whether it is selected.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.selecttag.SelectTagViewData
import app.theme.AppColors
import app.util.noRippleClickable

@Composable
fun SelectTag(
    data: SelectTagViewData,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    onClick: (SelectTagViewData) -> Unit
) {


    Box(
        modifier = modifier.background(
            if (selected) {
                // Selected tags get a white fill with accent-coloured text and border; unselected
                // ones get a light green fill with grey text and no border.
                AppColors.white
            } else {
                AppColors.lightGreen
            }
        ).clip(RoundedCornerShape(5.dp))

            .noRippleClickable {
                // The whole item is passed back, so a handler can read its index, as
                // MediaSelectClickHandler does.
                onClick(data)
            }.run {
                if (selected) {
                    border(
                        width = 0.5.dp,
                        color = AppColors.currentAccent,
                        shape = RoundedCornerShape(5.dp)
                    )
                } else {
                    this
                }
            },
        contentAlignment = Alignment.Center
    ) {
        // Only one line of the name is shown, which keeps each tag one line tall in the row.
        Text(
            text = data.name,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
            color = if (selected) AppColors.currentAccent else AppColors.grey,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            letterSpacing = 0.5.sp,
            textAlign = TextAlign.Center,
            lineHeight = 15.sp,
            maxLines = 1
        )
    }
}
