/*
 * Lays scrolling text messages over the player as a DKPlayer control component that takes no
 * action on player callbacks. Each added message becomes a TextView in the next of four lanes,
 * taken in turn. An ObjectAnimator slides it from the right to the left over 8 seconds and then
 * removes it. show and hide control whether new messages are accepted through mShown; hide also
 * clears the messages already running, while release clears them without changing the flag.
 */
package com.live.shuoqiudi.dkplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.live.shuoqiudi.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * The player's danmaku layer: each message runs once from the right edge to the left, in one of a few lanes; a live
 * message (the user's own) is yellow.
 */
public class MyDanmakuView extends FrameLayout implements IControlComponent {
    /**
     * Number of lanes; the fifth message reuses the first lane.
     */
    private static final int LANES = 4;
    /**
     * Counter that only ever grows; taken modulo LANES it picks each message's lane.
     */
    private int mNextLane;
    /**
     * Checked by both add methods before building anything; it starts true, so messages show until
     * hide is called.
     */
    private boolean mShown = true;

    public MyDanmakuView(Context context) {
        super(context);
        // The layer itself does not handle taps.
        setClickable(false);
    }

    public void show() {
        mShown = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        mShown = false;
        setVisibility(GONE);
        // Also drops messages still on screen, so nothing from before the hide reappears later.
        removeAllViews();
    }

    public void addDanmaku(String text, boolean isLive) {
        if (!mShown) return;
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setSingleLine();
        tv.setTextColor(isLive ? Color.YELLOW : Color.WHITE);
        tv.setShadowLayer(2, 1, 1, Color.BLACK);
        run(tv);
    }

    /** A message with a picture: the app's icon before the text. */
    public void addDanmakuWithDrawable() {
        if (!mShown) return;
        TextView tv = new TextView(getContext());
        tv.setText("这是一条带图片的弹幕~");
        tv.setTextColor(Color.WHITE);
        tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_launcher, 0, 0, 0);
        run(tv);
    }

    private void run(TextView tv) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Example: with a 40px text size a lane is 64px high; the sixth message takes lane 5 % 4 =
        // 1 and gets a top margin of 64.
        lp.topMargin = (mNextLane++ % LANES) * (int) (tv.getTextSize() * 1.6f);
        addView(tv, lp);
        // Before the first layout getWidth() is 0, so the screen width is used instead.
        float width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // The message starts one width to the right of its resting position at the left edge and
        // ends one width to the left of it, at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, View.TRANSLATION_X, width, -width);
        animator.setDuration(8000);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removes the finished message so children do not build up over a long match.
                removeView(tv);
            }
        });
        animator.start();
    }

    public void release() {
        removeAllViews();
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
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
