package com.live.shuoqiudi.dkplayer;

import com.live.shuoqiudi.dkplayer.widget.FloatView;
import com.live.shuoqiudi.utils.XQ;
import com.live.shuoqiudi.widget.MyVideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * The match screens' players, one per tag ("pip" + match id), kept across the screen so that playback goes on in a
 * floating window (FloatView) when the user leaves it, and back into the screen when it returns.
 */
public class PIPManager {
    private static final PIPManager INSTANCE = new PIPManager();
    private final Map<String, MyVideoView> mVideoViews = new HashMap<>();
    private String mCurrentTag;
    private FloatView mFloatView;
    private boolean mIsShowing;
    private Class<?> mActClass;

    public static PIPManager getInstance() {
        return INSTANCE;
    }

    public MyVideoView createVideoView(String tag) {
        MyVideoView videoView = new MyVideoView(XQ.getApplication());
        mVideoViews.put(tag, videoView);
        if (!mIsShowing) mCurrentTag = tag;
        return videoView;
    }

    public MyVideoView getVideoViewByTag(String tag) {
        return mVideoViews.get(tag);
    }

    public void deleteVideoViewByTag(String tag) {
        mVideoViews.remove(tag);
        if (tag.equals(mCurrentTag)) mCurrentTag = null;
    }

    /** The current player, which is the one a floating window shows. */
    public MyVideoView getFloatVideoView() {
        return mCurrentTag == null ? null : mVideoViews.get(mCurrentTag);
    }

    public boolean isPlayingByTag(String tag) {
        MyVideoView videoView = mVideoViews.get(tag);
        return videoView != null && videoView.isPlaying();
    }

    public boolean isStartFloatWindow(String tag) {
        return mIsShowing && tag.equals(mCurrentTag);
    }

    public void startFloatWindow(String tag) {
        MyVideoView videoView = mVideoViews.get(tag);
        if (mIsShowing || videoView == null) return;
        mCurrentTag = tag;
        Utils.removeViewFormParent(videoView);
        mFloatView = new FloatView(XQ.getApplication(), 0, 0);
        mFloatView.getFrameLayout().addView(videoView);
        mIsShowing = mFloatView.addToWindow();
    }

    public void stopFloatWindow() {
        if (!mIsShowing) return;
        Utils.removeViewFormParent(getFloatVideoView());
        mFloatView.removeFromWindow();
        mIsShowing = false;
    }

    public void pauseAll() {
        for (MyVideoView videoView : mVideoViews.values()) videoView.pause();
    }

    /** Releases the current player and forgets it; a shown floating window keeps its player. */
    public void resetVideoView() {
        if (mIsShowing || mCurrentTag == null) return;
        MyVideoView videoView = mVideoViews.remove(mCurrentTag);
        Utils.removeViewFormParent(videoView);
        videoView.release();
        videoView.setVideoController(null);
        mCurrentTag = null;
        mActClass = null;
    }

    /** True when the player of this tag took the back press (e.g. it left full screen). */
    public boolean onBackPressByTag(String tag) {
        MyVideoView videoView = mVideoViews.get(tag);
        return !isStartFloatWindow(tag) && videoView != null && videoView.onBackPressed();
    }

    public void setActClass(Class<?> cls) {
        mActClass = cls;
    }

    public Class<?> getActClass() {
        return mActClass;
    }
}
