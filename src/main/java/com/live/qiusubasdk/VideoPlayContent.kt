/*
 * Builds the Compose screen for one video, with a player on top and line and episode pickers plus
 * a related-videos list below it. Content keeps all screen state in remembered Compose state. A
 * change of mediaKey loads the detail, which fills the line tags, picks the line and episode
 * (restored from per-media preferences) and sets playUrl. Keyed effects handle later changes: a
 * new lineIndex rebuilds the episode tags, a new episodeIndex only updates playUrl, and a new
 * categoryId fetches the related list. Picking a related video sets mediaKey and so restarts the
 * whole chain.
 */
package com.live.qiusubasdk

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.gson.reflect.TypeToken
import com.live.qiusubasdk.data.Global
import com.live.qiusubasdk.data.VideoInfo
import com.live.qiusubasdk.data.getPlayListString
import com.live.qiusubasdk.data.transToVideoInfoTag
import com.live.qiusubasdk.remote.resp.MediaSourceItem
import com.live.qiusubasdk.ui.page.mapMedia
import com.live.qiusubasdk.ui.widgets.play.CustomVideoPlayer
import com.live.qiusubasdk.ui.widgets.play.ImageButtonList
import com.live.qiusubasdk.ui.widgets.play.MediaSelect
import com.live.qiusubasdk.ui.widgets.play.MediaSelectCard
import com.live.qiusubasdk.ui.widgets.play.VideoInfoBox
import app.videoplay.ui.NoSourceDialog
import app.network.ApiRepository
import app.selecttag.SelectTagViewData
import app.util.PreferenceDelegate
import app.util.EventLogger.logClick
import app.util.EventLogger.logEvent
import app.util.setLandscape
import app.util.setPortrait
import app.util.showMessageOrNetworkError
import ui.widgets.SubTitle
import ui.widgets.mediaCardList

/**
 * Holds the activity, used for orientation, system bars, the log tag, back handling and
 * preferences, and the initial video whose id seeds the first load.
 */
class VideoPlayContent(
    private val activity: VideoPlayActivity,
    private val videoInfo: VideoInfo
) {
    @Composable
    fun Content() {
        var loading by remember { mutableStateOf(true) }
        // Shadows the constructor value: it starts as the passed video and is replaced by the
        // fetched detail, so the info box shows server data once loaded.
        var videoInfo by remember { mutableStateOf(this.videoInfo) }
        // Id of the media being shown; the load effect keyed on it reruns whenever a related video
        // is picked.
        var mediaKey by remember { mutableStateOf(videoInfo.id) }
        // Zero means no category yet, and the related-videos effect skips that value.
        var categoryId by remember { mutableStateOf(0) }
        var fullscreen by remember { mutableStateOf(false) }
        var showNoSource by remember { mutableStateOf(false) }
        var showLineSelect by remember { mutableStateOf(false) }
        var lineIndex by remember { mutableStateOf(DEFAULT_INDEX) }
        var showEpisodeSelect by remember { mutableStateOf(false) }
        var episodeIndex by remember { mutableStateOf(DEFAULT_INDEX) }
        // Not remembered, so it is recreated on each recomposition and its key follows the current
        // mediaKey, e.g. media "42" stores its episode under "42@ep" and its line under "42@line".
        val episodePreference = PreferenceDelegate<Int>(activity, mediaKey + "@ep", DEFAULT_INDEX)
        val linePreference = PreferenceDelegate<Int>(activity, mediaKey + "@line", DEFAULT_INDEX)
        val guessYourLike = remember { mutableStateListOf<VideoInfo>() }
        // Ordered map from line key to that line's episodes; insertion order keeps line tag
        // indexes matching the key order.
        var mediaSource by remember { mutableStateOf(LinkedHashMap<String, List<MediaSourceItem>>()) }
        val episodeTags = remember { mutableStateListOf<SelectTagViewData>() }
        var playUrl by remember { mutableStateOf<String?>(null) }
        val lineTags = remember { mutableStateListOf<SelectTagViewData>() }
        val scrollState = rememberScrollState()
        // Reruns when the line changes and rebuilds the episode tags from the chosen line. The
        // current episode index is kept only if the new line is long enough: on episode 7,
        // switching to a line with 5 episodes gives 7 < 5 false, so playback falls back to episode
        // 0.
        LaunchedEffect(lineIndex) {
            if (mediaSource.isNotEmpty()) {
                episodeTags.clear()
                // The lookup relies on every tag value being a key of mediaSource, which holds
                // because lineTags is built from mediaSource.keys; every item must carry a name
                // and a url.
                val episodeSelectTags = mediaSource.get(lineTags[lineIndex].value)!!.mapIndexed { index, item ->
                    SelectTagViewData(
                        item.name!!,
                        item.url!!,
                        index
                    )
                }
                episodeTags.addAll(episodeSelectTags)
                episodeIndex = if (episodeIndex < episodeTags.size) {
                    episodeIndex
                } else {
                    DEFAULT_INDEX
                }
                playUrl = episodeTags.get(episodeIndex).value
            }
        }
        // Only switches the url, because the episode tags are already built for the current line.
        LaunchedEffect(episodeIndex) {
            if (mediaSource.isNotEmpty()) {
                playUrl = episodeTags.get(episodeIndex).value
            }
        }

        // Loads the detail of the current media and fills lines, episodes, play url and info.
        suspend fun loadMediaSources() {
            val detailRsp = ApiRepository.getMovieDetail(mediaKey)
            // On error the method returns before touching mediaSource or the tags, so the previous
            // media's lines and episodes stay on screen.
            if (detailRsp.isError) {
                showMessageOrNetworkError(activity, detailRsp.msg)
                return
            }
            val sourceString = detailRsp.list.AF1
            // The TypeToken keeps the generic type at runtime so Gson builds a LinkedHashMap of
            // MediaSourceItem lists instead of untyped maps.
            val type = object : TypeToken<LinkedHashMap<String, List<MediaSourceItem>>>() {}.type
            var mapSource: LinkedHashMap<String, List<MediaSourceItem>> = Global.GSON.fromJson(sourceString, type)
            // Captured before filtering, so the no-source dialog appears only when the server sent
            // lines but none survived the filter, not when it sent none at all.
            val hasMediaSource = mapSource.isNotEmpty()
            if (!Global.isFromApp) {
                // Outside the app only "self-hw8" sources are kept.
                val nextMapSource = linkedMapOf<String, List<MediaSourceItem>>()
                mapSource.forEach {
                    val sourceList = it.value
                        .filter {
                            it.from == "self-hw8"
                        }
                    // Lines left with no items are dropped, so no line tag points at an empty
                    // list.
                    if (sourceList.isNotEmpty()) {
                        nextMapSource.put(it.key, sourceList)
                    }
                }
                mapSource = nextMapSource
            }
            mediaSource = mapSource
            if (!Global.isFromApp && hasMediaSource && mediaSource.isEmpty()) {
                showNoSource = true
            }
            categoryId = detailRsp.list.ClassID
            lineTags.clear()
            // Labels count from 1 while the index stays 0-based; the value is the map key used
            // later to look up episodes.
            val mediaLines = mediaSource.keys.mapIndexed { index, s ->
                SelectTagViewData(
                    "推荐线路" + (index + 1),
                    s,
                    index
                )
            }
            lineTags.addAll(mediaLines)
            val preLine = linePreference.currentValue()
            // A stored index outside the current list is also reset in the preference, e.g. stored
            // 5 with 3 lines gives 5 < 3 false, so index 0 is used and written back.
            lineIndex = if (preLine < lineTags.size) {
                preLine
            } else {
                linePreference.setIntValue(DEFAULT_INDEX)
                DEFAULT_INDEX
            }
            episodeTags.clear()
            // With no lines the episode tags stay empty, and playUrl and videoInfo keep their
            // previous values.
            if (mediaSource.isNotEmpty()) {
                val episodeSelectTags = mediaSource.get(lineTags[lineIndex].value)!!.mapIndexed { index, item ->
                    SelectTagViewData(
                        item.name!!,
                        item.url!!,
                        index
                    )
                }
                episodeTags.addAll(episodeSelectTags)
                val preEpisodeIndex = episodePreference.currentValue()
                episodeIndex = if (preEpisodeIndex < episodeTags.size) {
                    preEpisodeIndex
                } else {
                    episodePreference.setIntValue(DEFAULT_INDEX)
                    DEFAULT_INDEX
                }
                playUrl = episodeTags.get(episodeIndex).value
                // Rebuilt only when at least one line exists; missing detail fields become empty
                // strings.
                videoInfo = VideoInfo(
                    detailRsp.list.Title ?: "",
                    detailRsp.list.PlayCount ?: "",
                    pubDate = detailRsp.list.CreateDate ?: "",
                    playCountText = detailRsp.list.CurrentPlayNum ?: ""
                )
                Log.d(activity.TAG, "request $playUrl ${videoInfo.title}")
                videoInfo.tags5 = detailRsp.list.AF5.transToVideoInfoTag()
            }
        }

        // Runs on first composition and whenever mediaKey changes; a new key cancels a load still
        // in progress, and the scroll returns to the top after the load finishes.
        LaunchedEffect(mediaKey) {
            loading = true
            loadMediaSources()
            loading = false
            scrollState.scrollTo(0)
        }
        // Keyed on categoryId, so picking a related video in the same category keeps the existing
        // list without a new request.
        LaunchedEffect(categoryId) {
            if (categoryId == DEFAULT_INDEX) {
                return@LaunchedEffect
            }
            val recommendRsp = ApiRepository.movieApi.getGuessYourLike(categoryId)
            if (recommendRsp.isError) {
                showMessageOrNetworkError(activity, recommendRsp.msg)
                return@LaunchedEffect
            }
            // The list is replaced only on success; an error leaves the previous recommendations
            // in place.
            val result = recommendRsp.list.mapMedia()
            guessYourLike.clear()
            guessYourLike.addAll(result)
        }
        // Back presses go to the activity's own callback, also while in fullscreen.
        BackHandler {
            activity.onBackClick.run()
        }
        Column(
            modifier = Modifier.run {
                Modifier
            },
        ) {
            Column {
                // The second argument pairs media and episode, e.g. "42@2".
                CustomVideoPlayer(
                    playUrl,
                    "${mediaKey}@${episodeIndex}",
                    Modifier.run {
                        // Fullscreen fills the available height; otherwise the player is fixed at
                        // 250dp.
                        if (fullscreen) {
                            fillMaxHeight()
                        } else {
                            height(250.dp)
                        }
                    },
                ) {
                    logClick("播放全屏", "播放器控件")
                    // Orientation and system bars are switched according to the old value before
                    // the flag flips, so the log line prints the new state.
                    if (!fullscreen) {
                        activity.setLandscape()
                        VideoPlayActivity.hideSystemBars(activity)
                    } else {
                        activity.setPortrait()
                        VideoPlayActivity.showSystemBars(activity)
                    }
                    fullscreen = !fullscreen
                    Log.d(activity.TAG, "全屏$fullscreen")
                }
            }
            // In fullscreen only the player is composed.
            if (!fullscreen) {
                // The episode card takes precedence over the line card; each replaces the scroll
                // column until its dismiss callback clears its flag.
                if (showEpisodeSelect) {
                    MediaSelectCard(
                        "选集",
                        episodeTags,
                        episodeIndex,
                        {
                            showEpisodeSelect = false
                        },
                        {
                            episodeIndex = it.index
                            // Persisted under the per-media key, so loadMediaSources restores this
                            // episode when the same media is opened again.
                            episodePreference.writeValue(episodePreference.key, episodeIndex)
                        }
                    )
                } else if (showLineSelect) {
                    MediaSelectCard(
                        "选线路",
                        lineTags,
                        lineIndex,
                        {
                            showLineSelect = false
                        },
                        {
                            // Setting lineIndex triggers the line effect, which rebuilds the
                            // episodes and the url.
                            lineIndex = it.index
                            linePreference.writeValue(linePreference.key, lineIndex)
                        }
                    )
                } else {
                    Column(
                        modifier = Modifier
                            .run {
                                verticalScroll(scrollState)
                            },
                    ) {
                        VideoInfoBox(videoInfo)
                        ImageButtonList()
                        SubTitle(
                            "选线路",
                            R.drawable.ic_select_line,
                            true,
                            "播放速度慢？查看全部线路",
                            1.8f
                        ) {
                            showLineSelect = true
                            logEvent("浏览线路", "展开", "点击")
                        }
                        MediaSelect(
                            lineTags,
                            lineIndex,
                            Modifier.defaultMinSize(60.dp, 40.dp),
                        ) {
                            logEvent("切换线路", "线路", "点击")
                            lineIndex = it.index
                            linePreference.writeValue(linePreference.key, lineIndex)
                        }
                        SubTitle(
                            "选集",
                            R.drawable.ic_select_episode,
                            true,
                            videoInfo.getPlayListString()?.let {
                                it + "，"
                            }.orEmpty() + "查看全部选集"
                        ) {
                            showEpisodeSelect = true
                            logEvent("浏览选集", "展开", "点击")
                        }
                        MediaSelect(
                            episodeTags,
                            episodeIndex,
                            Modifier.defaultMinSize(60.dp, 40.dp),
                        ) {
                            logEvent("切换选集", "选集", "点击")
                            episodeIndex = it.index
                            episodePreference.writeValue(episodePreference.key, episodeIndex)
                        }
                        SubTitle(
                            "猜你喜欢",
                            R.drawable.guess,
                            false,
                            "",
                            1.8f
                        )
                        mediaCardList(
                            guessYourLike,
                            {
                                Log.d(activity.TAG, "onMediaChange $it")
                                // Changing mediaKey reloads the detail, moves the preference keys
                                // to the new media and scrolls back to the top.
                                mediaKey = it
                            },
                            "猜你喜欢观看视频",
                            "视频"
                        )
                    }
                }
            }
        }
        // Drawn over the page content; closing it only hides it.
        if (showNoSource) {
            NoSourceDialog {
                showNoSource = false
            }
        }
    }

    companion object {
        /**
         * Fallback for the line and episode indexes, and the no-category marker for categoryId.
         */
        private const val DEFAULT_INDEX = 0
    }
}
