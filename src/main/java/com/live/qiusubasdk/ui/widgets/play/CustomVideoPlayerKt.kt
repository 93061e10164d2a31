/*
 * Plays an HLS stream in an ExoPlayer shown through AndroidView, and keeps playback positions per
 * item across screens. One player is remembered per composition. When a new url arrives, it first
 * saves the outgoing item's position, then loads, prepares and plays the new source. After that it
 * reads the position stored for the new item's "id" extra. A lifecycle observer copies each event
 * into Compose state. The AndroidView update block reacts to that state: it seeks on resume, saves
 * and pauses on stop, and releases on destroy. Positions are written through PreferenceDelegate,
 * keyed by the "id" extra, both on stop and when the composable leaves composition.
 */
package com.live.qiusubasdk.ui.widgets.play

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.theme.AppColors
import app.util.PreferenceDelegate
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.upstream.DefaultDataSource
import widget.VideoPlayerView

@Composable
fun CustomVideoPlayer(
    url: String?,
    id: String?,
    modifier: Modifier = Modifier,
    onFullscreenClick: () -> Unit = {}
) {
    val context = LocalContext.current
    // Stored position loaded for the current item, in milliseconds. It is read only by the
    // ON_RESUME branch, which clears it after seeking.
    var lastPlayPosition = 0L
    // Built once per composition instance; recompositions reuse this player, so the load-control
    // settings below are applied only here.
    val exoPlayer = remember {
        Log.d("VideoPlayActivity Player", "exoPlayer remember init")
        ExoPlayer.Builder(context)
            .setLoadControl(
                DefaultLoadControl.Builder()
                .setAllocator(DefaultAllocator(true, 16))
                .setBufferDurationsMs(
                    2000, // minBufferMs：最少缓存内容时长
                    10000, // maxBufferMs：最多缓存内容时长
                    1500, // bufferForPlaybackMs: 初始化播放器时设置缓冲区大小
                    2000  // bufferForPlaybackAfterRebufferMs: rebuffer过程中设置缓冲区大小
                )
                .setTargetBufferBytes(DefaultLoadControl.DEFAULT_TARGET_BUFFER_BYTES)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build()).build()
    }
    Log.d("VideoPlayActivity Player", "exoPlayer init id:${exoPlayer.hashCode()}")
    // Whether the player was playing at the last ON_STOP. ON_RESUME uses it to restart playback
    // only when nothing is sought.
    var lastPlayStat = false

    // Writing this state causes recomposition, which reruns the AndroidView update block. Its
    // first value, ON_CREATE, makes the initial update take the ON_CREATE branch.
    val lifecycleEvent = remember { mutableStateOf(Lifecycle.Event.ON_CREATE) }
    val lifecycleOwner = LocalLifecycleOwner.current

    // Keyed on the owner, so the observer is moved if the owner changes. Adding it replays the
    // events that lead up to the owner's current state, and only the last of these stays in the
    // state.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            lifecycleEvent.value = event
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Saves the position and releases the player once, when this composable leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            val media = exoPlayer.currentMediaItem
            // Saving needs a non-empty "id" extra. The extras are asserted non-null, which holds
            // for the items built below, since they always set extras.
            if(media!=null && media!!.mediaMetadata.extras!!.getString("id","")!=""){
                PreferenceDelegate(context, media!!.mediaMetadata.extras!!.getString("id","")!!, 0L, "default").writeValue(
                    PreferenceDelegate(context, media!!.mediaMetadata.extras!!.getString("id","")!!, 0L, "default").key,
                    exoPlayer.currentPosition
                )
            }
            exoPlayer.release()
        }
    }
    // Runs during composition. A null url keeps the current media. Because mediaId is set to the
    // url, recomposing with the same url does not reload. For example, switching from url A to url
    // B saves A's position and then loads B.
    if (url != null && exoPlayer.currentMediaItem?.mediaId != url) {
        Log.d("VideoPlayActivity Player", "setMedia: $url, last media pos: ${exoPlayer.currentPosition}")
        // This must happen before setMediaSource, because afterwards currentMediaItem is already
        // the new item.
        savePlaybackPosition(context, exoPlayer)

        val httpDataSourceFactory = DefaultDataSource.Factory(
            context
        )

        val hlsMediaSource = HlsMediaSource
            .Factory(httpDataSourceFactory)
            .createMediaSource(
                MediaItem.Builder()
                    .setUri(url)
                    .setMediaId(url)
                    .setMediaMetadata(
                        MediaMetadata.Builder()
                            .setExtras(Bundle().apply {
                                // A null id becomes "", which turns off both saving and restoring
                                // for this item.
                                putString("id", id ?: "")
                            })
                            .build()
                    )
                    .build()
            )
        exoPlayer.setMediaSource(hlsMediaSource)
        exoPlayer.prepare()

        exoPlayer.play()

        // 初始化 lastPlay 值
        lastPlayPosition = if(exoPlayer.currentMediaItem != null) {
            val playId = exoPlayer.currentMediaItem!!.mediaMetadata.extras!!.getString("id","")
            if (playId != "") PreferenceDelegate(context, playId!!, 0L, "default").currentValue().toLong() else 0L
        } else 0L
        Log.d("VideoPlayActivity Player", "init lastPlayPosition=$lastPlayPosition, url=$url")
    }
    AndroidView(
        factory = { ctx ->
            VideoPlayerView(ctx, 0).apply {
                player = exoPlayer
                setFullscreenButtonClickListener { isFullscreen ->
                    onFullscreenClick()
                }
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = modifier.background(AppColors.black).fillMaxWidth(),
        update = {
            when (lifecycleEvent.value) {
                Lifecycle.Event.ON_CREATE -> {
                    Log.d("VideoPlayActivity Player", "ON_CREATE")
                    if(exoPlayer.currentMediaItem!=null){
                        exoPlayer.prepare()
                        exoPlayer.play()
                    }
                }
                Lifecycle.Event.ON_START -> {
                    Log.d("VideoPlayActivity Player", "ON_START")
                }
                Lifecycle.Event.ON_RESUME -> {
                    Log.d("VideoPlayActivity Player", "ON_RESUME lastPos:$lastPlayPosition")
                    // For example, a stored 25000 ms seeks there and clears the value. A stored
                    // 8000 ms does not seek, and playback resumes only if it was playing at the
                    // last stop.
                    if(lastPlayPosition > 10000 ){ //播放进度大于10秒
                        exoPlayer.seekTo(lastPlayPosition)
                        lastPlayPosition = 0
                    }else if(lastPlayStat){
                        exoPlayer.play()
                    }
                }
                Lifecycle.Event.ON_PAUSE -> {
                    Log.d("VideoPlayActivity Player", "ON_PAUSE")
                }
                Lifecycle.Event.ON_STOP -> {
                    Log.d("VideoPlayActivity Player", "ON_STOP pos:${exoPlayer.currentPosition}")
                    savePlaybackPosition(context, exoPlayer)
                    // Recorded before pausing, because isPlaying turns false after pause() and
                    // ON_RESUME would no longer know that playback had been running.
                    lastPlayStat = exoPlayer.isPlaying
                    if (exoPlayer.isPlaying) {
                        lastPlayStat = true
                        exoPlayer.pause()
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    Log.d("VideoPlayActivity Player", "ON_DESTROY")
                    if( exoPlayer.isPlaying){
                        exoPlayer.stop()
                    }
                    exoPlayer.release()
                }
                else -> {}
            }
        }
    )
}

/**
 * Writes the player's current position in milliseconds through PreferenceDelegate, under the
 * current item's "id" extra, with 0L as the delegate default. It does nothing when there is no
 * item or the id is empty.
 */
fun savePlaybackPosition(ctx: Context, player: ExoPlayer) {
    if (player.currentMediaItem != null) {
        val media = player.currentMediaItem!!
        val id = media.mediaMetadata.extras!!.getString("id", "")
        if (id != "") {
            val prefs = PreferenceDelegate(ctx, id!!, 0L, "default")
            val currentPosition = player.currentPosition
            prefs.writeValue(prefs.key, currentPosition)
        }
    }
}
