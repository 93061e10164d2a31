/*
 * Loads and publishes a home screen page, a poster list plus a list of cards, as one PageInfo that
 * the UI reads through state. Each loader first reuses a cached page, then publishes a
 * placeholder, then replaces it step by step as network results arrive. loadCategory,
 * loadHomeCards and loadCategoryPage each build the page their own way. Fetched media and label
 * lists are kept in Global.sharedMedia, so later calls reuse them instead of fetching again. Every
 * write to uiState goes through publishState, updateMessage or updateFirstMessage, which drop
 * results for any category other than currentCategory, so currentCategory must be set before a
 * loader runs.
 */
package app.home.feed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.card.CardItem
import category.CategoryLabelViewData
import com.live.qiusubasdk.R
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.remote.resp.transform
import com.live.qiusubasdk.ui.page.buildHomeCardItem
import com.live.qiusubasdk.ui.page.getDiffHomeCardMovie
import com.live.qiusubasdk.ui.page.map
import com.live.qiusubasdk.ui.page.mapMedia
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.network.ApiRepository
import app.util.EventLogger

class HomeViewModel : ViewModel() {
    companion object {
        /**
         * Number of empty VideoInfo entries shown as the poster before real data arrives.
         */
        private const val PLACEHOLDER_COUNT = 3
        private const val HOME_CATEGORY = "首页"
        private const val MOVIE_CATEGORY = "电影"
        private const val TV_CATEGORY = "电视剧"
        private const val VARIETY_CATEGORY = "综艺"
        private const val ANIME_CATEGORY = "动漫"
        private const val ETHICS_CATEGORY = "伦理"
        private const val ETHICS_MOVIE_NAME = "伦理电影"
        private const val DEFAULT_CARD_NAME = "热播电影"

        /**
         * Categories other than anime, variety and TV fall through to the movie icon, so
         * iconForCategory(HOME_CATEGORY) and iconForCategory(ETHICS_CATEGORY) both return
         * ic_hot_dy.
         */
        private fun iconForCategory(category: String): Int {
            return when (category) {
                "动漫" -> R.drawable.ic_hot_dm
                "综艺" -> R.drawable.ic_hot_zy
                "电视剧" -> R.drawable.ic_hot_dsj
                else -> R.drawable.ic_hot_dy
            }
        }
    }

    /**
     * Built once and reused by buildCategoryState whenever it is given no items.
     */
    private val placeholderItems = List(PLACEHOLDER_COUNT) { VideoInfo("") }
    /**
     * Starts on a home-category placeholder page; state is the read-only view of the same flow.
     */
    val uiState = MutableStateFlow(
        buildCategoryState(HOME_CATEGORY, placeholderItems, DEFAULT_CARD_NAME)
    )
    val state: StateFlow<PageInfo> = uiState.asStateFlow()

    /**
     * While this is empty, no PageInfo names an empty category, so publishState drops every page
     * and the message helpers drop every update.
     */
    var currentCategory = ""
    /**
     * Keyed by category name and written only when a load finishes; an entry is reused only if
     * both its poster and its cards are non-empty.
     */
    private val cache = mutableMapOf<String, PageInfo>()

    init {
        viewModelScope.launch {
            // Domains are initialized at most once per app run; the loaders call ApiRepository and
            // depend on this.
            if (!ApiRepository.initialized) {
                ApiRepository.initDomains()
            }

            if (currentCategory != "") {
                val category = currentCategory
                EventLogger.logEvent("主页切换", "视频分类", category)
                currentCategory = category
                if (ApiRepository.initialized) {
                    // Dispatches by category: the home category builds staged cards, the ethics
                    // category builds label cards, and every other category builds a page from the
                    // server's category list.
                    viewModelScope.launch {
                        when (category) {
                            HOME_CATEGORY -> loadCategory(category)
                            ETHICS_CATEGORY -> loadHomeCards(category)
                            else -> loadCategoryPage(category)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs in two stages: a hot movie card built from this category's media list, then one card
     * each for movies, TV, variety and anime after it.
     */
    suspend fun loadCategory(category: String) {
        var cached = cache[category]
        if (cached != null && cached.poster.isNotEmpty() && cached.cards.isNotEmpty()) {
            publishState(cached)
            return
        }

        // Passing null items makes the poster placeholderItems while the real poster loads.
        publishState(buildCategoryState(category, null, DEFAULT_CARD_NAME))

        val (poster, posterMsg) = loadPoster()
        // A poster failure ends the whole load, and the message is applied to the placeholder
        // page.
        if (posterMsg != null) {
            updateMessage(category, posterMsg)
            return
        }
        publishState(buildCategoryState(category, poster, DEFAULT_CARD_NAME))

        // First stage: the hot movie card shown right below the poster
        var firstCard: CardItem? = null
        // combine collects both single-emission flows concurrently, so the transform runs once
        // after both loads finish, and collect() suspends until then. The label result is used
        // only for its message; loading it also fills the shared movie label list.
        combine(
            flow { emit(loadMediaList(category)) },
            flow { emit(loadCategoryLabels(MOVIE_CATEGORY)) },
        ) { (medias, mediaMsg), (_, labelMsg) ->
            if (mediaMsg != null || labelMsg != null) {
                updateFirstMessage(category, mediaMsg, labelMsg)
            }
            // With an empty media list firstCard stays null, and the load stops before the second
            // stage.
            if (medias.isNotEmpty()) {
                // The hot card lists movies, so its header opens the movie category.
                val card = buildHomeCardItem(MOVIE_CATEGORY, 0, DEFAULT_CARD_NAME, iconForCategory(category), medias)
                firstCard = card
                publishState(
                    PageInfo(
                        poster = poster,
                        cards = listOf(card),
                        name = category,
                        msg = listOf(mediaMsg, labelMsg).firstOrNull { !it.isNullOrEmpty() },
                    )
                )
            }
        }.collect()

        if (firstCard == null) {
            return
        }

        // Second stage: one card per media category after the hot movie card
        combine(
            flow { emit(loadMediaList(MOVIE_CATEGORY)) },
            flow { emit(loadMediaList(TV_CATEGORY)) },
            flow { emit(loadMediaList(VARIETY_CATEGORY)) },
            flow { emit(loadMediaList(ANIME_CATEGORY)) },
        ) { movies, tvSeries, varieties, animes ->
            val sections = listOf(
                MOVIE_CATEGORY to movies,
                TV_CATEGORY to tvSeries,
                VARIETY_CATEGORY to varieties,
                ANIME_CATEGORY to animes,
            )
            // Keeps only non-null messages, and updateFirstMessage then skips empty ones, so one
            // failing section still surfaces its message.
            val messages = sections.mapNotNull { it.second.second }
            if (messages.isNotEmpty()) {
                updateFirstMessage(category, *messages.toTypedArray())
            }
            // The hot card keeps index 0 and the sections follow at 1 to 4: movies 1, TV 2,
            // variety 3, anime 4.
            val cards = listOf(firstCard!!) + sections.mapIndexed { index, (name, result) ->
                buildHomeCardItem(name, index + 1, name, iconForCategory(name), result.first)
            }
            // Stored even when some sections came back empty, because the cache check looks only
            // at poster and cards being non-empty.
            cached = PageInfo(
                poster = poster,
                cards = cards,
                name = category,
                msg = null,
            )
        }.collect()

        if (cached != null) {
            cache[category] = cached!!
            publishState(cached!!)
        }
    }

    /**
     * Builds a poster from Global.sharedMedia.ll and one card per label of the category, each card
     * with an empty media list.
     */
    suspend fun loadHomeCards(category: String) {
        val cached = cache[category]
        if (cached != null && cached.poster.isNotEmpty() && cached.cards.isNotEmpty()) {
            publishState(cached)
            return
        }

        publishState(buildCategoryState(category, null, category))

        // Reusing the shared list publishes a page with no cards until the labels load.
        if (Global.sharedMedia.ll.isNotEmpty()) {
            publishState(PageInfo(Global.sharedMedia.ll, emptyList(), category, null))
        } else {
            // When the list is empty the load stops and ll stays empty, so the next call tries
            // again.
            val (medias, msg) = getDiffHomeCardMovie(category, 0, "2", 0, 20)
            if (medias.isEmpty()) {
                updateMessage(category, msg)
                return
            }
            Global.sharedMedia.ll = medias.mapMedia(category)
            publishState(buildCategoryState(category, Global.sharedMedia.ll, category))
        }

        val (labels, msg) = loadCategoryLabels(category)
        if (msg == null) {
            val cards = labels.mapIndexed { idx, label ->
                buildHomeCardItem(category, idx, label.name, R.drawable.ic_hot_dy, emptyList(), label, true, true)
            }
            PageInfo(Global.sharedMedia.ll, cards, category, null).also {
                cache[category] = it
                publishState(it)
            }
        } else {
            updateMessage(category, msg)
        }
    }

    /**
     * Builds a poster from this category's media list and one card per category entry returned by
     * getCategoryMovies.
     */
    suspend fun loadCategoryPage(category: String) {
        val cached = cache[category]
        if (cached != null && cached.poster.isNotEmpty() && cached.cards.isNotEmpty()) {
            publishState(cached)
            return
        }

        publishState(buildCategoryState(category, null, category))

        val (items, msg) = loadMediaList(category)
        // On failure, items is still used as the poster of the final page below.
        if (msg == null) {
            publishState(buildCategoryState(category, items, category))
        } else {
            updateMessage(category, msg)
        }

        // Global.categoryCodeDict must hold an entry for the category, because !! throws
        // otherwise.
        val response = ApiRepository.movieApi.getCategoryMovies(Global.categoryCodeDict[category]!!)
        if (response.isSuccess) {
            // For the movie category, the entry named ETHICS_MOVIE_NAME is left out, since the
            // ethics category has its own page.
            val categories = if (category == MOVIE_CATEGORY) {
                response.data.filter { it.name != ETHICS_MOVIE_NAME }
            } else {
                response.data
            }
            val icon = iconForCategory(category)
            val cards = categories.mapIndexed { idx, data ->
                buildHomeCardItem(category, idx, data.name, icon, data.list.mapMedia(category))
            }
            // If items is empty, this entry fails the cache check, so the next call loads the page
            // again.
            PageInfo(items, cards, category, null).also {
                cache[category] = it
                publishState(it)
            }
        } else {
            updateMessage(category, response.msg)
        }
    }

    /**
     * Returns the shared poster list when it is filled, or fetches the home feed. On failure it
     * returns the current, possibly empty, shared list together with the error message.
     */
    private suspend fun loadPoster(): Pair<List<VideoInfo>, String?> {
        if (Global.sharedMedia.poster.isNotEmpty()) {
            return Global.sharedMedia.poster to null
        }

        val response = ApiRepository.movieApi.getHomeFeed()
        return if (response.isSuccess) {
            Global.sharedMedia.poster = response.list.mapMedia(MOVIE_CATEGORY)
            Global.sharedMedia.poster to null
        } else {
            Global.sharedMedia.poster to response.msg
        }
    }

    /**
     * One getHomeBanners response fills all four shared lists, so a fetch happens only while
     * Global.sharedMedia.dy is empty.
     */
    suspend fun loadMediaList(category: String): Pair<List<VideoInfo>, String?> {
        var msg: String? = null
        if (Global.sharedMedia.dy.isEmpty()) {
            val response = ApiRepository.movieApi.getHomeBanners()
            if (response.isSuccess) {
                val list = response.list
                Global.sharedMedia.dy = list.map(MOVIE_CATEGORY)
                Global.sharedMedia.dsj = list.map(TV_CATEGORY)
                Global.sharedMedia.zy = list.map(VARIETY_CATEGORY)
                Global.sharedMedia.dm = list.map(ANIME_CATEGORY)
            } else {
                msg = response.msg
            }
        }

        // Any category not listed, including the home and ethics categories, gets
        // Global.sharedMedia.dy.
        val items = when (category) {
            TV_CATEGORY -> Global.sharedMedia.dsj
            VARIETY_CATEGORY -> Global.sharedMedia.zy
            ANIME_CATEGORY -> Global.sharedMedia.dm
            else -> Global.sharedMedia.dy
        }
        return items to msg
    }

    /**
     * Picks the shared label list for the category and fetches it only when that list is empty.
     */
    suspend fun loadCategoryLabels(category: String): Pair<List<CategoryLabelViewData>, String?> {
        var msg: String? = null
        val labels = when (category) {
            TV_CATEGORY -> Global.sharedMedia.dsjLabels
            VARIETY_CATEGORY -> Global.sharedMedia.zyLabels
            ANIME_CATEGORY -> Global.sharedMedia.dmLabels
            ETHICS_CATEGORY -> Global.sharedMedia.llLabels
            else -> Global.sharedMedia.dyLabels
        }
        // An empty list from the server is stored as-is, so the next call fetches again.
        if (labels.isNotEmpty()) {
            return labels to msg
        }

        val response = ApiRepository.movieApi.getCategoryLabels(Global.categoryCodeDict[category]!!)
        return if (response.isSuccess) {
            val data = response.data.transform()
            when (category) {
                TV_CATEGORY -> Global.sharedMedia.dsjLabels = data
                VARIETY_CATEGORY -> Global.sharedMedia.zyLabels = data
                ANIME_CATEGORY -> Global.sharedMedia.dmLabels = data
                ETHICS_CATEGORY -> Global.sharedMedia.llLabels = data
                else -> Global.sharedMedia.dyLabels = data
            }
            data to msg
        } else {
            // labels is empty at this point, so a failure returns an empty list along with the
            // message.
            labels to response.msg
        }
    }

    /**
     * Shows a poster plus a single empty card; null items give placeholderItems, e.g. the three
     * empty entries shown while a category first loads.
     */
    private fun buildCategoryState(category: String, items: List<VideoInfo>?, cardName: String): PageInfo {
        return PageInfo(
            poster = items ?: placeholderItems,
            cards = listOf(
                buildHomeCardItem(category, 0, cardName, iconForCategory(category), emptyList())
            ),
            name = category,
            msg = null,
        )
    }

    /**
     * Drops pages that load after the user has switched to another category.
     */
    private fun publishState(pageInfo: PageInfo) {
        if (currentCategory != pageInfo.name) {
            return
        }

        uiState.update {
            pageInfo
        }
    }

    /**
     * Passes the current page to withMsg instead of replacing the page, and does so only for the
     * current category.
     */
    private fun updateMessage(category: String, msg: String?) {
        if (category != currentCategory) {
            return
        }

        uiState.update {
            it.withMsg(msg)
        }
    }

    /** Shows the first message that is neither null nor empty, or clears it if there is none. */
    private fun updateFirstMessage(category: String, vararg msg: String?) {
        if (category != currentCategory) {
            return
        }

        // For messages (null, "", "timeout") this picks "timeout"; if every message is null or
        // empty, finalMsg is null.
        val finalMsg = msg.firstOrNull { !it.isNullOrEmpty() }
        uiState.update {
            it.withMsg(finalMsg)
        }
    }
}
