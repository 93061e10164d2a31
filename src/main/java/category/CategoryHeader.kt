/*
 * Draws a full-width header row split by weights 1:8:1 into a back arrow, a centred title and a
 * search icon. Tapping the arrow finishes the hosting activity, while tapping search opens
 * SearchActivity and then logs an event tagged with the header text.
 */
package category

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.EventLogger
import app.util.findActivity
import app.util.noRippleClickable
import com.live.qiusubasdk.R
import com.live.qiusubasdk.SearchActivity

@Composable
fun CategoryHeader(
    header: String,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    Row(
        modifier = modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The click modifier sits on the box rather than the icon, so the whole one-tenth slot
        // takes taps, not just the 25dp arrow.
        Box(
            Modifier
                .weight(1f)
                .noRippleClickable {
                    // If findActivity returns null, the !! throws a NullPointerException instead
                    // of closing anything.
                    findActivity(context)!!.finish()
                },
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.arrow),
                contentDescription = null,
                modifier = Modifier.size(25.dp)
            )
        }
        // With weights 1+8+1 = 10, the title box gets 80% of the row width; a 360dp row leaves
        // 288dp for the title.
        Box(
            Modifier.weight(8f),
            contentAlignment = Alignment.Center
        ) {
            Row (verticalAlignment = Alignment.CenterVertically){
                // maxLines = 1 keeps a long title on one line inside the 8-weight box.
                Text(
                    text = header + "大全",
                    color = AppColors.grey,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    modifier = Modifier.padding(top = 2.dp, end = 3.dp, bottom = 2.dp)
                )
            }
        }
        Box(
            Modifier.weight(1f),
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.search),
                contentDescription = null,
                modifier = Modifier.size(25.dp).noRippleClickable {
                    context.startActivity(Intent(context, SearchActivity::class.java))
                    // The log call runs after startActivity returns and passes the raw header
                    // without the suffix.
                    EventLogger.logEvent("分类页搜索","搜索",header)
                }
            )
        }
    }
}
