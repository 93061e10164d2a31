/*
 * Builds a search screen in Compose out of state holders handed in from outside, and holds a
 * suspend routine that loads one page of results into that same state. invoke() wraps the shared
 * states in handler objects, registers a back handler, and relaunches a result loader each time
 * pageNumber changes. Depending on isSearchMode it shows either the result grid, with a loading
 * label and a next-page trigger at the scroll bottom, or history, suggested keywords and a hot
 * list. loadPage() calls ApiRepository.searchByName and appends mapped results to videoList.
 */
package com.live.qiusubasdk

import android.util.Log

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.ui.page.mapMedia

import app.network.ApiRepository
import app.ui.main.Background
import search.SearchHistoryList
import search.SearchHotList
import search.SearchLabelTip
import app.theme.AppColors
import app.util.CardSpacing
import app.util.autoCloseKeyboard
import app.util.noRippleClickable
import app.util.showMessageOrNetworkError
import ui.widgets.SearchInput
import ui.widgets.SearchVideoGridBox

import com.live.qiusubasdk.SearchScreenContent.Companion.addToHistory
import com.live.qiusubasdk.SearchScreenContent.Companion.setDropdownOpen
import com.live.qiusubasdk.SearchScreenContent.Companion.setFocused
import kotlinx.coroutines.CoroutineScope

/**
 * Owns no state of its own: every constructor argument is read or written by the handlers created
 * in invoke(), so the caller must keep passing the same state instances for the screen to stay
 * consistent.
 */
class SearchContent(
    private val queryField: MutableState<TextFieldValue>,
    private val isSearchMode: MutableState<Boolean>,
    private val coroutineScope: CoroutineScope,
    private val searchQuery: MutableState<String>,
    private val pageNumber: MutableState<Int>,
    private val isLastPage: MutableState<Boolean>,
    private val videoList: SnapshotStateList<VideoInfo>,
    private val searchActivity: SearchActivity,
    private val isLoading: MutableState<Boolean>,
    private val searchHistory: SnapshotStateList<String>,
    private val scrollState: ScrollState,
    private val suggestedKeywords: SnapshotStateList<String>
) {
    @Composable
    operator fun invoke() {
        // This is not wrapped in remember, so a new instance is built on every recomposition and
        // handed to the remembered handlers below as a key.
        val searchTriggerAction = SearchTriggerAction(
            coroutineScope,
            queryField,
            isSearchMode,
            searchQuery,
            pageNumber,
            isLastPage,
            videoList,
            searchActivity,
            isLoading,
            searchHistory
        )
        // Used as the input's onValueChange, and is also the first handler wrapped by the
        // text-change handler on the next line.
        val function1 = remember(queryField, isSearchMode) {
            QueryChangeHandler(
                queryField,
                isSearchMode
            )
        }
        val function12 = remember(function1, searchTriggerAction) {
            TextChangeHandler(function1, searchTriggerAction)
        }
        // Created fresh on every recomposition, like the back action on the next line.
        val historyDeleteHandler = HistoryDeleteHandler(searchHistory, searchActivity)
        val function13 = SearchBackHandler(function12, searchActivity, isSearchMode)
        BackHandler(onBack = function13)
        // Reading pageNumber during composition makes its value the key of the effect below. When
        // the page changes from 1 to 2, Compose cancels the running loader coroutine and starts a
        // new one.
        val intReadInt = readInt(pageNumber)
        val searchResultLoader = SearchResultLoader(
            searchEnabled = isSearchMode, keywordState = searchQuery, pageState = pageNumber, flag = isLoading, showResults = isLastPage, videos = videoList, suggestions = searchHistory, activity = searchActivity)
        LaunchedEffect(intReadInt) { searchResultLoader() }
        // The comparison with true means that false, or null if the flag is nullable, both skip
        // the background.
        if (Global.isFromApp == true) {
            Background()
        }
        val marginTextModifier = Modifier
            .padding(CardSpacing.horizontal, CardSpacing.vertical)
            .systemBarsPadding()

        Column(
            modifier = marginTextModifier
        ) {
            //HEAD
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                //BACK
                val function13 = remember(function13) {
                    ForwardingAction(function13)
                }
                Box(
                    modifier = Modifier
                        .width(40.dp)
                        .noRippleClickable(function13),
                    contentAlignment = Alignment.CenterStart,
                    content = {
                        Image(
                            painter = painterResource(R.drawable.arrow),
                            contentDescription = null,
                            modifier = Modifier
                                .width(25.dp)
                                .height(25.dp)
                        )
                    }
                )
                //INPUT
                Box(
                    modifier = Modifier.weight(5f),
                    content = {
                        val value = queryField.value
                        val pendingColor =
                            ({
                                // The same flag that controls the background also picks the
                                // input's fill colour.
                                if (Global.isFromApp == true) {
                                    Color.White
                                } else {
                                    AppColors.lightGrey
                                }
                            })()
                        val function0 = remember(searchQuery, searchTriggerAction) {
                            SearchTrackingClick(
                                searchTriggerAction,
                                searchQuery
                            )
                        }
                        SearchInput(
                            value = value,
                            backgroundColor = pendingColor,
                            onValueChange = function1,
                            onSearch = function0
                        )
                    }
                )

                Spacer(
                    modifier = Modifier.width(20.dp)
                )
                //SEARCH
                val searchClickAction = remember(searchQuery, searchTriggerAction) {
                    SearchTrackingAction(
                        searchTriggerAction,
                        searchQuery
                    )
                }
                Text(
                    text = "搜索",
                    modifier = Modifier.noRippleClickable(searchClickAction),
                    color = Color.Black,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            Spacer(
                modifier = Modifier.height(8.dp)
            )

            //LISTING
            Column(
                modifier = Modifier.verticalScroll(scrollState).autoCloseKeyboard()
            ) {
                // In search mode the results and paging UI are shown. Otherwise the screen shows
                // history, suggestions and hot searches.
                if (readBoolean(isSearchMode) == true) {
                    SearchVideoGridBox(videoList)
                    if (isLoading.value) {
                        Text(
                            text = "加载中...",
                            modifier = Modifier.fillMaxWidth(),
                            color = AppColors.green,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // This requires that no load is in flight and that the view is scrolled to the
                    // end. If the results fit on screen, maxValue is 0 and value is 0, so the
                    // condition already holds.
                    if (!isLoading.value && scrollState.value == scrollState.maxValue) {
                        // Keyed on Unit, this runs once each time the branch enters composition.
                        // When loading starts, the branch leaves composition, so the next time the
                        // list reaches the bottom the effect launches again.
                        LaunchedEffect(Unit) {
                            PageIncrementEffect(
                                isLastPage,
                                pageNumber
                            )
                        }
                    }
                } else {
                    // The history block and its spacer are left out entirely when there is no
                    // history.
                    if (searchHistory.isNotEmpty() == true) {
                        Spacer(
                            modifier = Modifier.height(10.dp)
                        )
                        // This shadows the outer function1 only inside this block, so the history
                        // list gets its own wrapper around the text-change handler.
                        val function1 = remember(function12) {
                            SearchSubmitHandler(function12)
                        }
                        SearchHistoryList(
                            searchHistory,
                            function1,
                            historyDeleteHandler
                        )
                    }
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )
                    // This name shadows the outer text-change handler for the rest of the else
                    // branch, while the wrapper itself is still keyed on the outer one.
                    val function12 = remember(function12) {
                        HotSearchClickHandler(function12)
                    }
                    SearchLabelTip(suggestedKeywords, function12)
                    Spacer(
                        modifier = Modifier.height(16.dp)
                    )
                    SearchHotList()
                }
            }
        }
    }

    companion object {
        /**
         * Only searchText is sent to the server. searchQuery and isSearchMode appear only in the
         * log line.
         */
        suspend fun loadPage(
            videoList: SnapshotStateList<VideoInfo>,
            context: SearchActivity,
            pageNumber: MutableState<Int>,
            isSearchMode: MutableState<Boolean>,
            searchQuery: MutableState<String>,
            isLoading: MutableState<Boolean>,
            searchHistory: SnapshotStateList<String>,
            isLastPage: MutableState<Boolean>,
            searchText: String,
        ) {
            Log.d(
                "ACCCCCCC",
                "refresh page ${readInt(pageNumber)} isSearch ${readBoolean(isSearchMode)} text $searchText searchText ${
                    readString(
                        searchQuery
                    )
                }"
            )
            // Page 1 means a fresh search, so old results are dropped before anything is appended.
            // Later pages keep the existing list and add to it.
            if (readInt(pageNumber) == 1) {
                videoList.clear()
            }

            // This passes isLoading and true before the request, so the scroll trigger stays
            // inactive while a page is loading.
            setFocused(isLoading, true)
            // The query goes into history before the request is made, so it is recorded even if
            // the request fails.
            addToHistory(searchHistory, context, searchText)
            val searchResponse = ApiRepository.searchByName(
                searchText,
                readInt(pageNumber)
            )
            // On error, isLoading is given false again and the message is shown. Nothing is
            // appended and isLastPage is left unchanged.
            if (searchResponse.isError == true) {
                setFocused(isLoading, false)
                showMessageOrNetworkError(context, searchResponse.msg)
            } else {
                videoList.addAll(
                    searchResponse.data.list.mapMedia(
                    )
                )
                // With pageNumber 3 and total_pg 3, isLastPage is given true. With pageNumber 2 of
                // 3 it is left as it was.
                if (readInt(pageNumber) >= searchResponse.data.total_pg) {
                    setDropdownOpen(isLastPage, true)
                }
                // The loading flag is cleared only after the results and isLastPage are updated,
                // so the bottom trigger sees the final state.
                setFocused(isLoading, false)
            }
        }
    }
}
