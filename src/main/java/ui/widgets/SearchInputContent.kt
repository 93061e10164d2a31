/*
 * Draws the inside of a search bar: a leading icon, then a full-width box that shows a hint while
 * the query text is empty, with the caller's trailing content drawn over it. It only reads its
 * parameters and keeps no state.
 */
package ui.widgets

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.live.qiusubasdk.R

@Composable
fun SearchInputContent(
    onClick: (() -> Unit)?,
    query: TextFieldValue,
    trailing: @Composable () -> Unit,

    ) {
    Row(
        modifier = Modifier
            .padding(start = 13.dp, end = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A non-null onClick selects the home_search drawable and null selects input_search; here
        // the lambda is only tested for null.
        Image(painter = painterResource(if (onClick != null)R.drawable.home_search else R.drawable.input_search), contentDescription = null)

        Box(
            modifier = Modifier
                .padding(start = 8.dp, end = 4.dp)
                .fillMaxWidth()
        ) {
            // Placeholder shown while the query is empty
            if (query.text.isEmpty()) {
                Text(
                    "电影/电视/动漫/综艺",
                    color = AppColors.green,
                    fontSize = 14.sp
                )
            }
            // Drawn after the hint in the same Box, so trailing content such as a text field is
            // layered on top of it, both aligned at the top-start corner.
            trailing()
        }
    }
}
