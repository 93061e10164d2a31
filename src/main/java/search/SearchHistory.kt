/*
 * Draws one search-history row as a vertically centered Row with a history icon, the entry text
 * and a close icon. The row keeps no state of its own. It returns the same text string through
 * onItemClick when the text is tapped and through onDeleteClick when the close icon is tapped, so
 * the caller decides what selecting or removing an entry does.
 */
package search

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.live.qiusubasdk.R
import app.theme.AppColors
import app.util.noRippleClickable

@Composable
fun SearchHistory(
    text: String,
    onItemClick: (String) -> Unit,
    onDeleteClick: (String) -> Unit,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The fixed 18dp box centers the 16dp icon, so the icons of stacked rows line up in one
        // column.
        Box(
            modifier = Modifier
                .width(18.dp),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(id = R.drawable.history),
                contentDescription = null,
                modifier = Modifier
                    .width(16.dp)
                    .height(16.dp),
                contentScale = ContentScale.Fit
            )
        }
        Spacer(Modifier.width(10.dp))
        // weight(1f) gives the text all width left after the fixed boxes and spacers, and one line
        // with ellipsis stops a long entry from pushing the close icon off the row.
        Text(
            text = text,
            modifier = Modifier
                .weight(1f)
                .noRippleClickable { onItemClick(text) },
            color = AppColors.grey,
            fontSize = 16.sp,
            fontWeight = FontWeight(400),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        Spacer(Modifier.width(10.dp))
        // The whole 20dp box is the tap target, wider than the 10dp icon, which sits at its start
        // edge.
        Box(
            modifier = Modifier
                .width(20.dp)
                .noRippleClickable { onDeleteClick(text) },
            contentAlignment = Alignment.CenterStart
        ) {
            Image(
                painter = painterResource(id = R.drawable.close),
                contentDescription = null,
                modifier = Modifier
                    .width(10.dp)
                    .height(10.dp),
                contentScale = ContentScale.Fit
            )
        }
    }
}
