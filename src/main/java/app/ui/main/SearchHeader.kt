/*
 * Shows a header row with a fixed-size logo followed by a search input. Tapping the input records
 * an analytics event and then opens SearchActivity using the context captured during composition.
 * The row holds no state of its own.
 */
package app.ui.main

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.util.CardSpacing
import app.util.EventLogger
import com.live.qiusubasdk.R
import com.live.qiusubasdk.SearchActivity
import ui.widgets.SearchInput

/**
 * 主页搜索头部：左侧 logo，右侧搜索框，点击后打开 SearchActivity。
 */
@Composable
fun SearchHeader(spacing: Dp = CardSpacing.spacing) {
    // The context is read here during composition because the click lambda runs outside
    // composition and cannot read LocalContext itself.
    val ctx = LocalContext.current

    // Both horizontal insets are spacing plus 8dp. With spacing s, the logo starts at s + 8dp from
    // the left and the search input ends at s + 8dp from the right.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = spacing + 8.dp, top = 16.dp, bottom = 0.dp, end = 8.dp+spacing),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧 logo
        Box(
            contentAlignment = Alignment.CenterStart
        ) {
            // Crop scales the logo to fill the 40x32dp box and cuts off whatever overflows.
            Image(
                painter = painterResource(R.drawable.logo),
                contentDescription = null,
                modifier = Modifier.width(40.dp).height(32.dp),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop
            )
        }
        // The logo and the search input are always 25dp apart, whatever the screen width.
        Spacer(Modifier.width(25.dp))
        // The event is logged before the activity starts, so each tap records one event even if
        // the launch fails.
        SearchInput(
            onClick = {
                EventLogger.logEvent("主页搜索", "搜索", "点击")
                ctx.startActivity(Intent(ctx, SearchActivity::class.java))
            }
        )
    }

}
