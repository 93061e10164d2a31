/*
 * Lays out a full-width, padded row of image buttons, currently holding one share button that
 * copies the website URL and confirms with a toast.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import app.util.CardSpacing
import app.util.copyWebsiteUrl
import app.util.findActivity
import app.util.showToast
import com.live.qiusubasdk.R

@Composable
fun ImageButtonList() {

    // Read here because a composition local can only be read during composition, not inside the
    // onClick lambda, which captures this value instead.
    val context = LocalContext.current
    // SpaceBetween pushes buttons to the row's edges; with a single child it sits at the start.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = CardSpacing.horizontalPadding, vertical = CardSpacing.verticalPadding),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        // If findActivity yields null, the URL is still copied but no toast appears.
        ImageButton(
            icon = R.drawable.ib_5,
            title = "分享",
            onClick = {
                copyWebsiteUrl(context)
                // 复制后显示Toast，需要上下文是Activity
                findActivity(context)?.let { activity ->
                    showToast(activity, "复制成功")
                }
            }
        )

    }
}
