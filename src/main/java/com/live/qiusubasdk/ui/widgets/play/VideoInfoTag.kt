/*
 * Draws one tag as a pill. The Surface clips its content to a 20.dp rounded shape, and the Text
 * paints the faded brush itself, so the background takes that rounded outline. VideoInfoBox calls
 * it once per tag.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.theme.AppColors

/** 视频信息标签 */
@Composable
fun VideoInfoTag(text: String) {
    Surface(
        shape = RoundedCornerShape(20.dp),
    ) {
        // background comes before padding, so the brush also fills the 16.dp and 5.dp padded
        // margins around the text.
        Text(
            modifier =
                Modifier
                    .background(AppColors.fadedBrush)
                    .padding(horizontal = 16.dp, vertical = 5.dp),
            color = AppColors.tagTextColor,
            text = text,
            fontSize = 12.sp,
            fontWeight = FontWeight(400),
        )
    }
}
