package widget

import android.content.Context
import com.google.android.exoplayer2.ui.StyledPlayerView

/** The video screen's player view: ExoPlayer's styled view, with its controls and fullscreen button. */
class VideoPlayerView(context: Context, defStyleAttr: Int) : StyledPlayerView(context, null, defStyleAttr)
