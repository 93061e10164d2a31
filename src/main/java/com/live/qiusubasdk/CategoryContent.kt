/*
 * Builds a category screen: a white column with a header and a three-column lazy grid, driven by
 * remembered snapshot state shared with the launched effects, the tab switch handler and the grid
 * content. On entry it loads category labels once, and each change of the page number restarts
 * both the video-list load and the load-more observer. The two suspend loaders below follow one
 * pattern. Each raises the loading flag and fetches a page, clears the list on page 1, appends the
 * results and marks the end once the page reaches the server's page total.
 */
package com.live.qiusubasdk

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import app.network.ApiRepository
import app.util.CardSpacing
import app.util.showMessageOrNetworkError
import app.videoplay.ui.SelectedFilter
import category.CategoryHeader
import category.CategoryLabelViewData
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.remote.resp.MediaSearchResp
import com.live.qiusubasdk.ui.page.mapMedia

@Composable
fun CategoryContent(
    activity: CategoryActivity,
    readyToShow: Boolean,categoryId:Int?,categoryName:String?,categoryCode:String,
) {


    val view = LocalView.current
    LaunchedEffect(Unit) {
        (activity.window.decorView.context as? Activity)?.window?.let {
            // Makes status-bar icons dark so they stay visible over the white background; this
            // runs once because the effect is keyed on Unit.
            WindowCompat.getInsetsController(it, view).isAppearanceLightStatusBars = true
        }
    }
    Column(
        modifier = Modifier
            .background(Color.White)
            .systemBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {

        val mediaList = remember { mutableStateListOf<CategoryLabelViewData>() }
        val othersMediaList = remember { mutableStateListOf<VideoInfo>() }
        // Query label looked up from the category code, falling back to an empty string when the
        // code is not in the dictionary.
        val label = remember {  mutableStateOf(Global.categoryCodeDict[categoryCode]?:"") }
        val searchParams = remember { mutableStateOf(SelectedFilter()) }
        val pageNumber = remember { mutableStateOf(0) }

        //是否已无更多数据、是否正在加载
        val loadingMore = remember { mutableStateOf(false) }
        val loadingRefresh = remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()


        val scrollState = rememberLazyGridState()

        // Rebuilt on each recomposition, but from the same remembered state objects, so every
        // instance reads and writes the same lists and flags.
        val tabSwitch = CategoryTabSwitch(
            items = mediaList,
            scope = scope,
            selectedTab = searchParams,
            loading = loadingMore,
            tabIndex = pageNumber,
            activity = activity,
            videos = othersMediaList,
            flag = loadingRefresh,
            query = label,
        )


        // Keyed on Unit so label loading runs once while this composable stays in composition, not
        // on every recomposition.
        LaunchedEffect(Unit) {
            LoadCategoryLabelsJob(
                refresh = readyToShow,
                activity = activity,
                type= categoryId,
                value= categoryName,
                categoryList = mediaList,
                isLoading = loadingRefresh,
                mainType = label,
                selected = searchParams,
                pageCounter = pageNumber,
            )
        }

        // Keyed on the page value: when the page changes, Compose cancels the running coroutine
        // and starts a new one for the new page.
        LaunchedEffect(pageNumber.value) {
            LoadVideoListJob(
                refresh = readyToShow,
                activity = activity,
                data = othersMediaList,
                isLoading = loadingRefresh,
                mainType = label,
                pageCounter = pageNumber,
                selected = searchParams,
                isEnd = loadingMore,
            )
        }

        //监听是否滑动到最后一个item
        val isAtListEnd = remember {
            // remember keeps one derived state across recompositions, and derivedStateOf only
            // notifies readers when the computed end-of-list boolean actually changes, not on
            // every scroll offset change.
            derivedStateOf(
                IsAtListEnd(
                    scrollState,
                    mediaList
                )
            )
        }

        // Restarted on each page change alongside the video load, so the observer begins again for
        // the new page.
        LaunchedEffect(pageNumber.value) {
            ObserveLoadMoreJob(
                pageCounter = pageNumber,
                shouldLoadMore = isAtListEnd,
                isEnd = loadingMore,
                isLoading = loadingRefresh,
            )
        }

        val screenWidth = LocalConfiguration.current.screenWidthDp.dp
        // Subtracts both side paddings plus 16dp for the two 8dp gaps between three columns. For
        // example, a 360dp screen with 12dp padding gives (360 - 24 - 16) / 3 ≈ 106.7dp per card.
        val cardWidth = (screenWidth - CardSpacing.horizontalPadding * 2 - 16.dp) / 3

        CategoryHeader(header= categoryCode,)

        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier
                .padding(horizontal = CardSpacing.horizontalPadding, vertical = CardSpacing.verticalPadding),
            state = scrollState,
            verticalArrangement = Arrangement.spacedBy(10.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = CategoryGridContent(
                items = mediaList,
                videos = othersMediaList,
                onTabSelected = tabSwitch,
                itemSpacing = cardWidth,
                showLoading = loadingRefresh,
            )
        )

    }}

/**
 * Fetches one filtered page into mediaList using the label, the page number and the five filter
 * fields, writing results and flags straight into the caller's state objects.
 */
suspend fun getCategoryMediaList(
    activity: CategoryActivity,
    mediaList: SnapshotStateList<VideoInfo>,
    loadingRefreshState: MutableState<Boolean>,
    label: MutableState<String>,
    pageNumber: MutableState<Int>,
    searchParams: MutableState<SelectedFilter>,
    loadingMoreState: MutableState<Boolean>,
) {
    loadingRefreshState.value = true
    val resp: MediaSearchResp = ApiRepository.filterMovies(
        label.value,
        pageNumber.value,
        searchParams.value.first,
        searchParams.value.second,
        searchParams.value.third,
        searchParams.value.fourth,
        searchParams.value.fifth,
    )
    // On failure only the loading flag is reset; the list and end flag stay as they were and the
    // response message goes to showMessageOrNetworkError.
    if (resp.isError) {
        loadingRefreshState.value = false
        showMessageOrNetworkError(activity, resp.msg)
        return
    }
    //第一页时清空旧数据
    if (pageNumber.value == 1) {
        mediaList.clear()
    }
    val medias = resp.data.list.mapMedia()
    Log.d("ACCCCCCC", "getCategoryMediaList page:${pageNumber.value}, all:${resp.data.total_pg}, medias ${medias.map { it.title }}")
    mediaList.addAll(medias)
    // Marks the end once the current page reaches the total. For example, page 3 with total_pg 3
    // sets it true, which stops PageIncrementEffect from advancing further.
    if (pageNumber.value >= resp.data.total_pg) {
        loadingMoreState.value = true
    }
    // Cleared last so the loading indicator stays up until the new items have been added.
    loadingRefreshState.value = false
}

/**
 * Same flow as getCategoryMediaList, but it pages through searchPage with no label or filters and
 * fills othersList.
 */
suspend fun searchOther(
    activity: CategoryActivity,
    othersList: SnapshotStateList<VideoInfo>,
    loadingRefreshState: MutableState<Boolean>,
    pageNumber: MutableState<Int>,
    loadingMoreState: MutableState<Boolean>,
) {
    loadingRefreshState.value = true
    val resp: MediaSearchResp = ApiRepository.searchPage(pageNumber.value)
    if (resp.isError) {
        loadingRefreshState.value = false
        showMessageOrNetworkError(activity, resp.msg)
        return
    }
    //第一页时清空旧数据
    if (pageNumber.value == 1) {
        othersList.clear()
    }
    val medias = resp.data.list.mapMedia()
    Log.d("ACCCCCCC", "searchOther page ${pageNumber.value} medias ${medias.map { it.title }}")
    othersList.addAll(medias)
    if (pageNumber.value >= resp.data.total_pg) {
        loadingMoreState.value = true
    }
    loadingRefreshState.value = false
}
