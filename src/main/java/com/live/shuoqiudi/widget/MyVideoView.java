/*
 * Constructors for code and XML, so layouts can use this player type; all behaviour comes from the
 * VideoView it extends.
 */
package com.live.shuoqiudi.widget;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.VideoView;

/** The match screens' player: DKPlayer's VideoView. */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
