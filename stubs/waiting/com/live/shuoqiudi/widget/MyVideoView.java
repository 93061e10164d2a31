package com.live.shuoqiudi.widget;

import android.content.Context;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Waiting entry point (stubs/waiting: built only while no MyVideoView is in the build; the player joins with the match
 * detail screen): DKPlayer's VideoView as it is.
 */
public class MyVideoView extends VideoView {
    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
