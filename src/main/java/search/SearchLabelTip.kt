/*
 * Shows the hot-search labels as a wrapping set of tags below a small icon, and hands a label's
 * text to onValueChange when its tag is tapped.
 */
package search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.util.noRippleClickable
import ui.widgets.Tag
import com.live.qiusubasdk.R

/**
 * The opt-in is required because FlowRow belongs to the experimental layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchLabelTip(searchLabels: List<String>, onValueChange: (value: String) -> Unit) {
    Column(modifier = Modifier.padding(top = 6.dp), verticalArrangement = Arrangement.Top) {
        Icon(
            painter = painterResource(R.drawable.hot_search_top10),
            null,
            modifier = Modifier.height(15.dp),
            tint = AppColors.currentColor
        )
        // Tags wrap onto a new row when the width runs out, with 4 dp between tags and 10 dp
        // between rows.
        FlowRow(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)

        ) {

            // Labels are ordered by length; the first three get the highlighted style.
            searchLabels.sortedBy { it.length }.forEachIndexed { index, label ->
                Tag(
                    Modifier.noRippleClickable { onValueChange(label) },
                    label,
                    color = if (index < 3) AppColors.currentColor else AppColors.primaryColor,
                    brush = if (index < 3) AppColors.fadedBrush else AppColors.pinkBrush
                )
            }
        }
    }

}
