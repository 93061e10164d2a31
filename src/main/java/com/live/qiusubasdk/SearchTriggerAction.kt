/*
 * Runs a search from the current query text. The text is copied into searchText, and
 * setKeyboardVisible receives isSearch together with whether the text is non-empty. Only when
 * isSearch then reads true does the search go on: loading is passed to setDropdownOpen with false,
 * and then either page 1 is fetched here or the page is reset. Example: submitting "abc" on page 3
 * only calls resetIndex, while on page 1 it launches SearchContent.loadPage with "abc".
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.input.TextFieldValue
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.SearchScreenContent.Companion.resetIndex
import com.live.qiusubasdk.SearchScreenContent.Companion.setDropdownOpen
import com.live.qiusubasdk.SearchScreenContent.Companion.setKeyboardVisible
import com.live.qiusubasdk.SearchScreenContent.Companion.setText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SearchTriggerAction(
    private val scope: CoroutineScope,
    private val queryState: MutableState<TextFieldValue>,
    private val isSearch: MutableState<Boolean>,
    private val searchText: MutableState<String>,
    private val page: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val results: SnapshotStateList<VideoInfo>,
    private val activity: SearchActivity,
    private val pending: MutableState<Boolean>,
    private val history: SnapshotStateList<String>,
) : () -> Unit {
    override fun invoke() {
        onSearch()
    }

    fun onSearch() {
        val hasQuery = readTextFieldValue(queryState).text.isNotEmpty()
        setKeyboardVisible(isSearch, hasQuery)
        setText(searchText, readTextFieldValue(queryState).text)
        Log.d("ACCCCCCC", "onSearch page ${readInt(page)} isSearch ${readBoolean(isSearch)} text ${readTextFieldValue(queryState).text} searchText ${readString(searchText)}")
        // isSearch is read after setKeyboardVisible was given it, so this check sees whatever that
        // call left in it.
        if (readBoolean(isSearch)) {
            setDropdownOpen(loading, false)
            // Changing the page triggers the load elsewhere; only page 1 is loaded here.
            if (readInt(page) != 1) {
                resetIndex(page)
            } else {
                scope.launch {
                    // searchText.value is read when the coroutine body runs, after setText above,
                    // so it carries the query just submitted.
                    SearchContent.loadPage(results, activity, page, isSearch, searchText, pending, history, loading, searchText.value)
                }
            }
        }
    }
}
