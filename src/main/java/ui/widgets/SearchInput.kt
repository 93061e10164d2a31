package ui.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import app.util.noRippleClickable
import com.live.qiusubasdk.R
import kotlinx.coroutines.delay

/**
 * Draws a read-only pill with a search icon and a label. The whole box sends taps to onClick
 * without a ripple.
 */
@Composable
fun SearchBox(
    modifier: Modifier = Modifier,
    text: String = "电影/电视/动漫/综艺",
    contentColor: Color = AppColors.green,
    backgroundColor: Color = AppColors.lightGrey,
    onClick: () -> Unit = {}
) {
    // Clip comes before background and padding, so the fill stays inside the 20.dp rounded corners
    // and the padding only insets the content.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(backgroundColor, RoundedCornerShape(20.dp))
            .noRippleClickable(onClick)
            .padding(8.dp),
        contentAlignment = Alignment.Center
    ) {
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(start = 13.dp, end = 13.dp)) {
            // The icon has a null content description, so accessibility tools skip it and the
            // label beside it carries the meaning. The icon and label share contentColor so they
            // always match.
            Icon(painterResource(R.drawable.input_search), null, tint = contentColor)
            Text(text, color = contentColor, fontSize = 15.sp, modifier = Modifier.padding(start = 4.dp))
        }
    }
}

/**
 * Without [onClick] the field is editable and takes focus; with it the field is disabled and only forwards clicks.
 */
@Composable
fun SearchInput(
    onClick: (() -> Unit)? = null,
    value: TextFieldValue = TextFieldValue("", TextRange(0)),
    backgroundColor: Color = Color.White,
    onValueChange: (TextFieldValue) -> Unit = {},
    onSearch: () -> Unit = {}
) {
    // The requester is remembered so it stays the same across recompositions, which the delayed
    // focus request below relies on.
    val focusRequester = remember { FocusRequester() }
    // Editable mode attaches the focus requester. Click-only mode attaches the click handler
    // instead and disables the field, so a tap never starts text input.
    val modifier = if (onClick == null) Modifier.focusRequester(focusRequester) else Modifier.noRippleClickable(
        onClick = onClick
    )
    // The caller owns the state: onValueChange must feed each new value back through value, or
    // typed text will not appear.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = onClick == null,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        singleLine = true,
        maxLines = 1,
        decorationBox = {
            Box(contentAlignment = Alignment.TopStart) {
                Surface(shape = RoundedCornerShape(20.dp), color = backgroundColor, modifier = Modifier.height(40.dp)) {
                    // The inner text field is passed to SearchInputContent. BasicTextField needs
                    // it to be called exactly once there for the editable text to show.
                    SearchInputContent(onClick, value, it)
                }
            }
        }
    )
    // LaunchedEffect(Unit) runs once when the input enters composition, not on every
    // recomposition, and only in editable mode.
    if (onClick == null) LaunchedEffect(Unit) {
        // The 300 ms wait lets the field be attached with its focusRequester before focus is
        // requested.
        delay(300)
        focusRequester.requestFocus()
    }
}
