/*
 * Builds the home feed. HomeScreen keeps the selected tab index and passes that tab's name from
 * PAGE_LABELS to CategoryBannerScreen. CategoryBannerScreen starts a category load on the view
 * model and draws each CardItem from its state through HomeCard. HomeCard shows placeholders until
 * it fetches movies for its checked label, using getDiffHomeCardMovie for "伦理" and
 * getHomeCardMovie for every other category. getHomeCardMovie maps a label type onto one filter
 * slot of ApiRepository.filterMovies, and mapMedia turns the returned Media into VideoInfo for
 * display.
 */
package com.live.qiusubasdk.ui.page

import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.network.ApiRepository
import com.live.qiusubasdk.CategoryActivity
import com.live.qiusubasdk.SearchActivity
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.data.setLlMovies
import com.live.qiusubasdk.data.transToVideoInfoTag
import com.live.qiusubasdk.remote.resp.Get020ResponseListNew
import com.live.qiusubasdk.remote.resp.Media
import com.live.qiusubasdk.R
import ui.widgets.SubTitle
import ui.widgets.mediaCardList
import ui.widgets.SearchBox
import app.home.feed.CategoryLoader
import app.home.feed.HomeViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import category.CategoryLabel
import category.CategoryLabelViewData
import category.CategoryLabelViewDataItem
import app.card.CardItem
import app.theme.AppColors
import app.util.CardSpacing
import app.util.EventLogger
import app.util.takeRows
import app.ui.main.Banner
import app.ui.main.Nav
import app.ui.main.SearchHeader

private const val TAG = "Screen"

@Composable
fun CategoryBannerScreen(
    category: String,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = viewModel()
) {
    val uiState by viewModel.state.collectAsState()
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Runs again whenever the tab changes. The load is launched in viewModelScope, so restarting
    // this effect or leaving composition does not cancel it. The load is skipped entirely until
    // ApiRepository reports initialized, and the scroll reset runs without waiting for it.
    LaunchedEffect(category) {
        EventLogger.logEvent("主页切换", "视频分类", category)
        viewModel.currentCategory = category
        if (ApiRepository.initialized) {
            viewModel.viewModelScope.launch{
                CategoryLoader(viewModel, category).load()
            }
        }
        scrollState.scrollTo(0)
    }
    // Keyed on both the message and the tab, so switching tabs cancels the pending 4-second wait.
    // After the wait, the message is cleared only if the view model still points at this category.
    LaunchedEffect(uiState.msg, category) {
        val message = uiState.msg ?: return@LaunchedEffect
        // An empty string is treated like null: no toast is shown and nothing is cleared later.
        if (message.isEmpty()) return@LaunchedEffect
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        delay(4000)  // 固定等待 4 秒
        if (category == viewModel.currentCategory) {
            viewModel.uiState.update { currentState -> currentState.copy(msg = null) }// 4 秒后才清除消息
        }

    }
    Column(
        modifier = modifier.verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
    ) {
        // The search box and the banner never appear together; Global.isFromApp picks one of them.
        if (!Global.isFromApp){
            SearchBox(
                modifier = Modifier
                    .padding(CardSpacing.horizontal, 8.dp, CardSpacing.horizontal, 8.dp)
                    .fillMaxWidth(),
                onClick = {
                    EventLogger.logEvent("主页搜索", "搜索", "点击")
                    val intent = Intent(context, SearchActivity::class.java)
                    context.startActivity(intent)
                }
            )
        }
        if (Global.isFromApp) {
            Banner(
                list = uiState.poster
            )
        }
        // Cards are drawn in the order held in the state. HomeCard remembers its state per
        // CardItem instance, so a new item object starts with fresh labels and movies.
        uiState.cards.forEach {
            HomeCard(it)
        }
    }
}
@Composable
fun HomeCard(
    homeCardItem: CardItem,
    maxRows: Int =6
){
    val title = homeCardItem.title
    val fromCategory = homeCardItem.category
    val fakeMovieCount = homeCardItem.fakeMovieCount
    val llIndex = homeCardItem.llIndex
    var moviesList: List<VideoInfo> = homeCardItem.movies
    var needLoadList= false

    // 没有数据时先用占位项填充
    if (fakeMovieCount>0 && homeCardItem.movies.isEmpty()) {
        // With fakeMovieCount 6 and no movies, six blank VideoInfo entries are shown, and
        // needLoadList records that a fetch is still owed. buildHomeCardItem sets this count to 6
        // only for row 0 when it has no data.
        moviesList = ArrayList<VideoInfo>(fakeMovieCount).apply {
            repeat(fakeMovieCount) {
                add(VideoInfo(""))
            }
        }
        needLoadList=true
    }

    // Kept across recompositions, so a chosen label stays chosen and its movies stay shown.
    val labelsState = remember(homeCardItem) { mutableStateOf(homeCardItem.labels) }
    var labels by labelsState

    // Seeded once per CardItem from either its movies or the placeholders. Later loads replace its
    // contents in place, so mediaCardList recomposes with the new entries.
    val movies = remember(homeCardItem) { mutableStateListOf<VideoInfo>().apply { addAll(moviesList) } }

    val context = LocalContext.current
    val enableShowLabel = homeCardItem.showLabels

    val coroutineScope = rememberCoroutineScope()
    // Keyed on the remembered list, so it runs once per CardItem. It fetches only when labels are
    // shown and the card still holds placeholders or nothing. It requires labels.list to contain
    // an item at checkIndex.
    LaunchedEffect(movies) {
        if (enableShowLabel && (needLoadList || movies.isEmpty())) {
            val tag =labels.list[labels.checkIndex].value
            // "伦理" cards page through results until maxRows worth is gathered for their llIndex,
            // while other categories take only page 1. The response message is dropped in both
            // cases.
            val (list,_) = if (fromCategory == "伦理") {
                getDiffHomeCardMovie(
                    fromCategory,
                    labels.type,
                    tag,
                    llIndex,
                    maxRows,
                )
            } else {
                 getHomeCardMovie(
                    fromCategory,
                    labels.type,
                    tag
                )
            }
            if (list.isNotEmpty()) {

                // Writing the result back onto the CardItem means a later composition with the
                // same item starts from real movies, without placeholders or a refetch. An empty
                // result leaves the placeholders on screen.
                homeCardItem.movies = takeRows(list, maxRows).mapMedia(fromCategory)

                movies.clear()
                movies.addAll(homeCardItem.movies )

            }
        }
    }
    // Tag extras are sent only when labels are shown and the checked value is non-empty; otherwise
    // the category page opens without a tag. The header extra always carries the category name.
    SubTitle(
        title,
        homeCardItem.icon,
        true,
        onMoreClick = {
            EventLogger.logEvent("分类浏览", "浏览", title)
            val tagType = if (enableShowLabel) labels.type else null
            val tagValue = if (enableShowLabel) labels.list[labels.checkIndex].value else null
            val intent = Intent(context, CategoryActivity::class.java)
            if (tagType != null && tagValue != null && "" != tagValue) {
                intent.putExtra("tag_type", tagType)
                intent.putExtra("tag_value", tagValue)
            }
            intent.putExtra("header", fromCategory)
            context.startActivity(intent)
        }
    )
    if (enableShowLabel) {
        Box(
            modifier = Modifier
                .padding(start = CardSpacing.horizontal, end = CardSpacing.horizontal), // 内边距
            contentAlignment = Alignment.TopStart // 内容靠左上角
        ) {
            CategoryLabel(
                labels,
                {
                    // Launched in the composition's scope, so a label load is cancelled when this
                    // card leaves composition. The loader receives the same labelsState and movies
                    // list that this card draws from.
                    coroutineScope.launch{
                        HomeCardLoader(it, fromCategory, llIndex, maxRows, homeCardItem, movies, context, labelsState).load(this)
                    }
                },
                normalBrush = AppColors.fadedBrush,
                selectedBrush = AppColors.blueBrush
            )
        }
    }
    mediaCardList(
        movies, event = "主页观看视频", button = "视频"
    )
}
/**
 * Nav reports a position and HomeScreen looks the name up here, so the order must match the tabs.
 * The name is what CategoryBannerScreen receives as its category.
 */
private val PAGE_LABELS = listOf("首页","电影","电视剧","综艺","动漫","伦理")
@Composable
fun HomeScreen(

) {
    // Index into PAGE_LABELS; it starts at 0, so the first tab's feed loads on entry.
    val selectedPage = remember { mutableStateOf(0) }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White),
        verticalArrangement = Arrangement.Top,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // matchParentSize fits the image to the Box without enlarging it, so the background
            // stretches only behind the status bar padding, the search header and the nav.
            Image(
                painter = painterResource(id = R.drawable.background),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            Column(
                modifier = Modifier.statusBarsPadding(),
                verticalArrangement = Arrangement.Top,
            ) {
                SearchHeader()
                Nav(
                    PAGE_LABELS,
                    onSelect = { index, _ ->
                        selectedPage.value = index
                        // 接收点击项目的 index 值
                    }
                )

            }
        }

        CategoryBannerScreen(
            PAGE_LABELS[selectedPage.value],
            modifier = Modifier.navigationBarsPadding()
        )
    }
}
 fun buildHomeCardItem(
    category: String,
    rowIndex: Int,
    title: String,
    icon: Int,
    movieData: List<VideoInfo> = emptyList(),
    labelData: CategoryLabelViewData = CategoryLabelViewData(emptyList(), "", 0, 0),
    showLabels: Boolean = false,
    removeTheAllLabel: Boolean = false,
): CardItem{
    var labelList = labelData.list
    // Example: labels [全部, A, B] become [A, B] with indices 0 and 1. The other fields, including
    // checkIndex, are kept as they were by the copy below.
    if (removeTheAllLabel && labelList.isNotEmpty() &&  labelData.list[0].label=="全部"){
        labelList = labelData.list.subList(1, labelData.list.size).mapIndexed{ idx, i ->
            CategoryLabelViewDataItem(idx,i.label,i.value,i.type)
        }
    }
    val labels = labelData.copy(list = labelList)

    // Only the first row with no preloaded movies gets 6 placeholders. When labels are shown, this
    // also makes HomeCard fetch its list.
    val fakeMovieCount = if (rowIndex==0 && movieData.isEmpty()) 6 else 0
    // "伦理" rows are shifted by one, so row 0 yields 1 and row 2 yields 3. Other categories pass
    // rowIndex unchanged.
    val ltCategoryIndex = if (category=="伦理") rowIndex+1 else rowIndex
    return CardItem(title,category,icon,movieData,fakeMovieCount,labels,showLabels,ltCategoryIndex)
}
fun List<CategoryLabelViewData>.labelFind(type: Int): CategoryLabelViewData {
    // The match is copied, so the returned object is distinct from the one in the list. With no
    // match, an empty label set is built from the requested type.
    return find { it.type == type }?.copy() ?: CategoryLabelViewData(emptyList(), "", type, 0)
}
// 逐页加载，直到凑够 addCount 条或没有更多数据
internal suspend fun getDiffHomeCardMovie(
    category: String,
    subType: Int,
    subValue:String,
    index:Int,
    addCount: Int,
): Pair<List<Media>, String?> {
    val current = ArrayList<Media>()
    val movies = ArrayList<Media>()
    var hs = Pair(false, emptyList<Media>())
    var pageNo = 1
    var hasMore = true
    var lastMsg: String? = null
    // Every fetched page is appended to movies, and setLlMovies re-examines the whole accumulation
    // each time. current only counts what successful calls returned. The loop stops once that
    // count reaches addCount or a page comes back empty, which includes a failed request.
    while (current.size < addCount && hasMore) {
        val (tabMovies, responseMsg) = getHomeCardMovie(category, subType, subValue,  pageNo)
        lastMsg = responseMsg
        if (tabMovies.isNotEmpty()) {
            movies.addAll(tabMovies)
            hs = setLlMovies(index, movies, addCount)
            if (hs.first) {
                current.addAll(hs.second)
            }
            pageNo++
        } else {
            hasMore = false
        }
    }
    // If the last call did not succeed but something was fetched, setLlMovies is called once more
    // with its extra flag set to true, and that result is returned. The message comes from the
    // final request.
    val result =     if (!hs.first && movies.isNotEmpty()) {
        hs = setLlMovies(index, movies, addCount, true)
         hs
    } else hs
    return Pair(result.second, lastMsg)
}
internal suspend fun getHomeCardMovie(
    category: String,
    subType: Int,
    subValue:String,
    page: Int = 1,
): Pair<List<Media>, String?> {
    // 获取类别代码
    val categoryCode: String = Global.categoryCodeDict[category] ?: ""
    // The label type picks the filter slot: 1→s2, 2→s3, 3→s4, 4→s5, and any other type, such as 0,
    // goes to s1. A category name missing from the dictionary sends an empty type code.
    val response = when (subType) {
        1 -> ApiRepository.filterMovies(
            type = categoryCode,
            int = page,
            s2 = subValue
        )
        2 -> ApiRepository.filterMovies(
            type = categoryCode,
            int = page,
            s3 = subValue
        )
        3 ->ApiRepository.filterMovies(
            type = categoryCode,
            int = page,
            s4 = subValue
        )
        4 ->ApiRepository.filterMovies(
            type = categoryCode,
            int = page,
            s5 = subValue
        )
        else -> ApiRepository.filterMovies(
            type = categoryCode,
            int = page,
            s1 = subValue
        )
    }
    // A failed response yields an empty list, but its message is still returned to the caller.
    return  Pair(if (response.isSuccess) response.data.list else emptyList(), response.msg)
}
fun List<Get020ResponseListNew>.map(
    category: String
): ArrayList<VideoInfo> {
    // If several groups share the tag name, the last one wins. No match, or a null List_new, gives
    // an empty list.
    val movie =
        findLast { it.TagName  == category }?.List_new
            ?: return arrayListOf()

    return movie.mapMedia(category)
}
fun List<Media>?.mapMedia(category: String="") : ArrayList<VideoInfo> {
    val arrayList = ArrayList<VideoInfo>()

    // A null receiver yields an empty list rather than throwing.
    if (this != null) {
        arrayList.addAll(map {
            // A missing score, summary or play count becomes an empty string. CurrentPlayNum fills
            // both playCountText and episode.
            return@map VideoInfo(
                id = it.ID.toString(),
                title = it.Title,
                imageUrl = it.ImgUrl,
                score = it.Score?:"",
                desc=it.ArtSummary?:"",
                playCountText = it.CurrentPlayNum?:"",
                episode = it.CurrentPlayNum?:"",

                tags2 = it.AF2.transToVideoInfoTag(),
                tags3 = it.AF3.transToVideoInfoTag(),
                tags4 = it.AF4.transToVideoInfoTag(),
                tags5 = it.AF5.transToVideoInfoTag(),
                category=category,
            )
        })
    }
    return arrayList
}
