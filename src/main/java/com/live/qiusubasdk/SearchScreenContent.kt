/*
 * Builds the search screen in Compose. Content creates and remembers all of the UI state, starts
 * one-time effects, and passes the state holders to SearchContent, which draws the page. The
 * companion functions read or write those same MutableState holders, so code outside the
 * composable can change the dropdown, focus, keyboard, text and selection state. addToHistory
 * keeps the recent-search list newest first and saves it through the activity's preference helper
 * after each change.
 */
package com.live.qiusubasdk

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.TextFieldValue
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo

class SearchScreenContent(
    val activity: SearchActivity,
    val history: List<String>,
    val suggestions:List<String>
) {

    @Composable
    fun Content() {
        // The status bar effect runs only when Global.isFromApp is false, and LaunchedEffect(Unit)
        // runs it once when Content enters composition, not on every recomposition.
        if(!Global.isFromApp){
            val view = LocalView.current
            LaunchedEffect(Unit) {
                SearchStatusBarEffect(activity, view)()
            }
        }



        val scrollState = rememberScrollState()
        val isFocused = remember { mutableStateOf(false) }
        val expanded = remember { mutableStateOf(false) }
        val filteredOptions = remember { mutableStateListOf<VideoInfo>() }
        // The index starts at 1, which is the same value resetIndex restores.
        val selectedIndex = remember { mutableStateOf(1) }
        val isKeyboardVisible = remember { mutableStateOf(false) }
        // This list is filled once from the constructor's history, and because remember has no
        // key, later changes to that list are not picked up.
        val searchHistory = remember { mutableStateListOf<String>().apply { addAll(history) } }
        val searchSuggestions = remember { mutableStateListOf<String>()  }

        // Fills searchSuggestions once each time Content enters composition, using the suggestions
        // passed to the constructor.
        LaunchedEffect(Unit) {
            SearchSuggestionLoader(suggestions,searchSuggestions,activity)()
        }

        val coroutineScope = rememberCoroutineScope()

        // Two text states are kept here: a TextFieldValue, which also carries the cursor
        // selection, and a plain String.
        val searchParam = remember { mutableStateOf(TextFieldValue("")) }
        val textFieldState = remember { mutableStateOf("") }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.White
        ) {
            SearchContent(
                searchParam,
                expanded,
                coroutineScope,
                textFieldState,
                selectedIndex,
                isKeyboardVisible,
                filteredOptions,
                activity,
                isFocused,
                searchHistory,
                scrollState,
                searchSuggestions
            )()
        }
    }

    companion object {

        fun isDropdownOpen(expanded: MutableState<Boolean>): Boolean {
            return expanded.value
        }

        fun getSearchParam(searchParam: MutableState<TextFieldValue>): TextFieldValue {
            return searchParam.value
        }

        fun getText(textFieldState: MutableState<String>): String {
            return textFieldState.value
        }

        fun getSelectedIndex(selectedIndex: MutableState<Int>): Int {
            return selectedIndex.value
        }

        fun resetIndex(selectedIndex: MutableState<Int>) {
            selectedIndex.value = 1
        }

        fun setDropdownOpen(expanded: MutableState<Boolean>, open: Boolean) {
            expanded.value = open
        }

        fun setKeyboardVisible(isKeyboardVisible: MutableState<Boolean>, visible: Boolean) {
            isKeyboardVisible.value = visible
        }

        fun setFocused(isFocused: MutableState<Boolean>, focused: Boolean) {
            isFocused.value = focused
        }

        fun setText(textFieldState: MutableState<String>, text: String) {
            textFieldState.value = text
        }

        // Moves the query to the front of the history and persists the list.
        fun addToHistory(
            history: SnapshotStateList<String>,
            activity: SearchActivity,
            query: String
        ) {
            // Removing the query before inserting it leaves one copy at the front. For example,
            // history [a, b, c] with query b becomes [b, a, c], and a new query d then gives [d,
            // b, a, c].
            if (history.contains(query)) {
                history.remove(query)
            }
            history.add(0, query)

            // The whole list is written under the helper's key after every change, so the stored
            // order matches the order on screen.
            activity.sharePreferenceUtil.writeValue(
                activity.sharePreferenceUtil.key,
                history
            )
        }

    }
}
