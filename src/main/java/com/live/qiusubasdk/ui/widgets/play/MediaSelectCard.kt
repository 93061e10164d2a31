/*
 * Shows a selection card: a title row with a close icon above a scrollable grid of SelectTag
 * items. FlowMediaLayout measures the items into equal-width columns and, while placing them,
 * writes each item's y offset into a ScrollStateHolder. MediaSelectCard gives that holder and the
 * grid's verticalScroll the same ScrollState, so its LaunchedEffect can scroll to the offset
 * recorded for selectedIndex. Offsets exist only after a placement pass, so until then the scroll
 * is skipped. Each tag's click goes through a MediaSelectClickHandler that receives onConfirm and
 * the card's selection state.
 */
package com.live.qiusubasdk.ui.widgets.play

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.selecttag.SelectTagViewData
import app.theme.AppColors
import app.util.CardSpacing
import app.util.noRippleClickable
import com.live.qiusubasdk.R

/**
 * Lays children out in equal-width columns and records the y offset of every
 * child in [state], so that the holder can later scroll to a given item.
 */
@Composable
fun FlowMediaLayout(
    modifier: Modifier = Modifier,
    state: ScrollStateHolder,
    maxColumns: Int = 3,
    horizontalSpacing: Dp = .0.dp,
    verticalSpacing: Dp = .0.dp,
    content: @Composable () -> Unit,
) {
    // Not remembered, so each recomposition creates a new list; it is filled in the placement
    // block and handed to the holder there.
    val indices = mutableListOf<Int>()
    Layout(
        content = content,
        modifier = modifier
    ) { list, constraints ->
        val hSpacing = horizontalSpacing.toPx().toInt()
        val vSpacing = verticalSpacing.toPx().toInt()
        // Widest natural width among the children, used to decide how many columns fit; 0 when
        // there are no children.
        val maxSize =
            list.maxOfOrNull { it.maxIntrinsicWidth(constraints.maxHeight) } ?: .0.toInt()
        val max = if (maxSize != .0.toInt()) {
            // Columns are as many widest children as fit, capped at maxColumns and at least 1. For
            // example, a width of 1000 px, a widest child of 200 px and maxColumns 3 give min(5,
            // 3) = 3. A widest width of 0 skips the division and uses maxColumns.
            minOf(constraints.maxWidth / maxSize, maxColumns).coerceAtLeast(1)
        } else maxColumns
        val childConstraints = if (max != 1) {
            val averageWidth: Int =
                (constraints.maxWidth - (max - 1) * hSpacing) / max
            constraints.copy(minWidth = averageWidth, maxWidth = averageWidth)
        } else {
            // With one column, every child is forced to the widest child's width.
            constraints.copy(maxWidth = maxSize, minWidth = maxSize)
        }
        val placeables = mutableListOf<Placeable>()
        var height = .0.toInt()
        list.forEachIndexed { index, measurable ->
            val placeable = measurable.measure(childConstraints)
            // Only the first child of each row adds to the height, plus one vertical gap per row,
            // including a trailing gap after the last row.
            if (index % max == 0) {
                height += placeable.height + vSpacing
            }
            placeables += placeable
        }
        layout(constraints.maxWidth, minOf(constraints.maxHeight, height)) {
            indices.clear()
            var xPosition: Int = .0.toInt()
            var yPosition: Int = .0.toInt()
            placeables.forEachIndexed { index, placeable ->
                placeable.placeRelative(xPosition, yPosition)
                // Offsets are stored in child order, so indices[i] is the top of the row holding
                // child i.
                indices += yPosition
                // After the last column, x returns to 0 and y moves down by this child's height
                // plus the gap.
                if ((index + 1) % max == 0) {
                    xPosition = .0.toInt()
                    yPosition += placeable.height + vSpacing
                } else {
                    xPosition += placeable.width + hSpacing
                }
            }
            // Published during placement, so the holder's offsets are replaced on every placement
            // pass.
            state.indices = indices
        }
    }
}

@Composable
fun MediaSelectCard(
    title: String,
    list: List<SelectTagViewData>,
    selectedIndex: Int,
    onCancel: () -> Unit,
    onConfirm: (SelectTagViewData) -> Unit
) {
    val state: ScrollState = rememberScrollState()
    val holder: ScrollStateHolder = rememberFlowMediaState(state)
    // Runs on entering composition and again only when selectedIndex changes.
    LaunchedEffect(key1 = selectedIndex) {
        // Skips the scroll when no offset has been recorded for this index yet.
        if (selectedIndex < holder.indices.size) {
            holder.scrollState.scrollTo(holder.indices[selectedIndex])
        }
    }
    // Remembered without a key, so it keeps the first selectedIndex; a later selectedIndex
    // argument does not reset it.
    val selected: MutableState<Int> = remember { mutableStateOf(selectedIndex) }
    Column(
        modifier = Modifier.padding(horizontal = CardSpacing.horizontal, vertical = CardSpacing.vertical),
        verticalArrangement = Arrangement.Top
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = title,
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 8.dp),
                color = AppColors.grey,
                fontSize = 16.sp,
                fontWeight = FontWeight(600),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // A 56 dp box with 16 dp padding leaves a 24 dp glyph, and tapping it calls onCancel
            // without a ripple.
            Icon(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(56.dp)
                    .padding(16.dp)
                    .noRippleClickable(onClick = onCancel),
                tint = Color.Black
            )
        }
        FlowMediaLayout(
            modifier = Modifier
                .verticalScroll(state),
            state = holder,
            horizontalSpacing = 8.dp,
            verticalSpacing = 8.dp
        ) {
            list.forEach {
               // Compares against the item's own index field, not its position in list.
               val condition: Boolean = selected.value == it.index
                SelectTag(
                    it,
                    modifier = Modifier.defaultMinSize(60.dp, 40.dp),
                    selected = condition,
                    onClick = remember(selected, onConfirm) {
                        // Rebuilt only when the selection state or onConfirm changes, so
                        // recompositions reuse the same handler.
                        MediaSelectClickHandler(
                            onClick= onConfirm,
                            selectedIndexState  = selected
                        )
                    }
                )
            }
        }
    }
}

@Composable
fun rememberFlowMediaState(state: ScrollState): ScrollStateHolder {
    // Remembered without a key, so the same holder is returned for the life of this composition
    // even if a different ScrollState is passed later.
    return remember { ScrollStateHolder(state) }
}
