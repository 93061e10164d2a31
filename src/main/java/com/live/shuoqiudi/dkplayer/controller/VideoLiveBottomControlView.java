/*
 * A horizontal bar of text buttons that plugs into DKPlayer as a control component: play/pause, a
 * flexible spacer, the quality name, the danmaku switch and full screen. Taps go either to the
 * ControlWrapper passed in by attach or to the two callbacks given to the constructor. The player
 * calls onPlayStateChanged to keep the play label right and onVisibilityChanged to show or hide
 * the bar along with the other controls.
 */
package com.live.shuoqiudi.dkplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * The live player's bottom bar: play/pause, the stream's quality (a tap asks the screen to pick another), the
 * danmaku switch and full screen.
 */
public class VideoLiveBottomControlView extends LinearLayout implements IControlComponent {

    /**
     * Receives the tapped quality button itself; the screen chooses the new quality and can pass
     * its name back through setDefinitionName.
     */
    public interface changeDefinitionLisen {
        void onDefinitionChanged(View v);
    }

    /**
     * Receives the switch state after each tap, where true means on.
     */
    public interface switchDanmakuLisen {
        void onDonnakuChanged(boolean switchDanmuLisen);
    }

    /**
     * Set by attach; the play and full-screen buttons use it, so it must be attached before they
     * are tapped.
     */
    private ControlWrapper mControlWrapper;
    private final TextView mPlay;
    private final TextView mDefinition;
    private final TextView mDanmaku;
    /**
     * The switch state: it starts from the constructor's danmakuOn and flips on each tap.
     */
    private boolean mDanmakuOn;

    public VideoLiveBottomControlView(Context context, String definitionName, boolean danmakuOn,
                                      changeDefinitionLisen definitionLisen, switchDanmakuLisen danmakuLisen) {
        super(context);
        setGravity(Gravity.BOTTOM);
        mDanmakuOn = danmakuOn;
        mPlay = addButton("暂停");
        mPlay.setOnClickListener(v -> mControlWrapper.togglePlay());
        View space = new View(context);
        // A zero-width view with weight 1 takes all spare width, which pushes the buttons added
        // after it to the right end.
        addView(space, new LayoutParams(0, 1, 1));
        mDefinition = addButton(definitionName);
        mDefinition.setOnClickListener(v -> {
            if (definitionLisen != null) definitionLisen.onDefinitionChanged(v);
        });
        mDanmaku = addButton(danmakuOn ? "弹幕开" : "弹幕关");
        mDanmaku.setOnClickListener(v -> {
            // The state is flipped first, so the label and the callback both get the new value;
            // for example, on becomes "弹幕关" and the callback receives false.
            mDanmakuOn = !mDanmakuOn;
            mDanmaku.setText(mDanmakuOn ? "弹幕开" : "弹幕关");
            if (danmakuLisen != null) danmakuLisen.onDonnakuChanged(mDanmakuOn);
        });
        addButton("全屏").setOnClickListener(v -> mControlWrapper.toggleFullScreen(getActivity()));
    }

    /**
     * Each button is appended as it is created, so the order of calls in the constructor sets the
     * left-to-right order.
     */
    private TextView addButton(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(0x80000000);
        tv.setPadding(24, 16, 24, 16);
        addView(tv);
        return tv;
    }

    private android.app.Activity getActivity() {
        // Looks up the hosting Activity from the view's context, because toggleFullScreen needs an
        // Activity.
        return xyz.doikki.videoplayer.util.PlayerUtils.scanForActivity(getContext());
    }

    public void setDefinitionName(String name) {
        mDefinition.setText(name);
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Follows the controller's show and hide at once; the animation argument is not applied.
        setVisibility(isVisible ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Only the paused state shows "播放"; every other state, including completion or error,
        // shows "暂停".
        mPlay.setText(playState == VideoView.STATE_PAUSED ? "播放" : "暂停");
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
