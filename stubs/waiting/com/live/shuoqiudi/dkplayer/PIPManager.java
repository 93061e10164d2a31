package com.live.shuoqiudi.dkplayer;

import com.live.shuoqiudi.widget.MyVideoView;

/**
 * Waiting entry point (stubs/waiting: built only while no PIPManager is in the build; the floating player joins with
 * the match detail screen): no video view has been made, so there is no floating one to pause or release.
 */
public class PIPManager {
    private static final PIPManager INSTANCE = new PIPManager();

    public static PIPManager getInstance() {
        return INSTANCE;
    }

    public MyVideoView getFloatVideoView() {
        return null;
    }

    public void pauseAll() {
    }

    public void stopFloatWindow() {
    }

    public void resetVideoView() {
    }
}
