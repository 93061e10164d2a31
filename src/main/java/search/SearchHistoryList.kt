/*
 * Shows search-history strings as SearchHistory rows in a scrollable column capped at 180dp, with
 * a centered toggle label below. A remembered expanded flag starts false and chooses between the
 * list returned by takeFirst(2) and the full list. Tapping the label flips the flag, which
 * triggers recomposition with the other list. Item and delete callbacks pass unchanged to every
 * row.
 */
package search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.noRippleClickable
import app.util.takeFirst

@Composable
fun SearchHistoryList(
    list: List<String>,
    onItemClick: (String) -> Unit,
    onDeleteClick: (String) -> Unit,
) {
    // Held with remember, so the flag survives recomposition but resets whenever this composable
    // leaves the composition.
    val expanded = remember { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.Top) {
        // With verticalScroll, the 180dp cap keeps a long expanded list from growing the screen,
        // so extra rows scroll inside.
        Column(
            modifier = Modifier
                .heightIn(min = 0.dp, max = 180.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            if (!expanded.value) {
                list.takeFirst(2).forEach { SearchHistory(it, onItemClick, onDeleteClick) }
            } else {
                list.forEach { SearchHistory(it, onItemClick, onDeleteClick) }
            }
        }
        Spacer(Modifier.height(10.dp))
        Box(
            Modifier
                .fillMaxWidth()
                .noRippleClickable { expanded.value = !expanded.value },
            contentAlignment = Alignment.Center
        ) {
            // The label shows one string while expanded and another while collapsed.
            Text(
                if (expanded.value) "收起" else "全部搜索记录",
                color = AppColors.green,
                fontSize = 14.sp,
                fontWeight = FontWeight(400),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
