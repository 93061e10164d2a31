/*
 * A floating player shown as its own overlay window through WindowManager, with the same row of
 * left handle, 300dp 16:9 content frame and right handle. It moves by changing the window
 * LayoutParams x and y and calling updateViewLayout, so addToWindow must succeed before any drag
 * or slide runs. onInterceptTouchEvent records the DOWN point and claims the gesture only after
 * the finger passes the touch slop, leaving taps to children. onTouchEvent then follows the
 * finger, and on UP it may slide the window mostly past either side and reveal the opposite
 * handle. A handle touch runs startReset back to x 0 and blocks dragging for that gesture;
 * isAnimatorRun keeps the slides from overlapping.
 */
package com.live.shuoqiudi.dkplayer.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.live.shuoqiudi.R;

import timber.log.Timber;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class FloatView extends LinearLayout implements View.OnTouchListener {
    private WindowManager mWindowManager;
    /**
     * Shared by every move path; each change to x or y is followed by updateViewLayout.
     */
    private WindowManager.LayoutParams mParams;

    //控件在RootView中的位置
    private int mDownX;
    /**
     * Set from the constructor as the initial window position, then reused on each DOWN as the
     * finger's offset inside the view, with the status bar height added to Y.
     */
    private int mDownY;

    //手指在屏幕中的位子
    private int mDownRawX;
    /**
     * Raw screen point of the last DOWN, used only to measure movement against the touch slop.
     */
    private int mDownRawY;

    private View leftView;
    private View rightView;

    private FrameLayout frameLayout;

    /**
     * Set while start or startReset is animating; a second call during that time returns early.
     */
    private boolean isAnimatorRun;

    /**
     * When false, body MOVE events are ignored and the next body UP only restores it.
     */
    private boolean isDownUsable = true;

    /**
     * x and y are the initial window position in pixels; they must be stored before init because
     * initWindow copies them into mParams.
     */
    public FloatView(Context context, int x, int y) {
        super(context);
        mDownX = x;
        mDownY = y;
        init();
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    /**
     * initWindow runs first so mParams exists before anything can touch it. The frame is 300dp
     * wide with an integer 9/16 height, the handles are 30x60 dp and start hidden, and handle
     * touches go to onTouch.
     */
    private void init() {
        initWindow();
        leftView = LayoutInflater.from(getContext()).inflate(R.layout.layout_float_left, null);
        frameLayout = new FrameLayout(getContext());
        int frameMaxWidth = (int) PlayerUtils.dp2px(getContext(), 300);
        ViewGroup.LayoutParams frameParams = new ViewGroup.LayoutParams(frameMaxWidth, frameMaxWidth * 9 / 16);
        frameLayout.setLayoutParams(frameParams);

        rightView = LayoutInflater.from(getContext()).inflate(R.layout.layout_float_right, null);
        LayoutParams leftParams = new LayoutParams((int) PlayerUtils.dp2px(getContext(), 30), (int) PlayerUtils.dp2px(getContext(), 60));
        leftParams.gravity = Gravity.CENTER_VERTICAL;
        LayoutParams rightParams = new LayoutParams((int) PlayerUtils.dp2px(getContext(), 30), (int) PlayerUtils.dp2px(getContext(), 60));
        rightParams.gravity = Gravity.CENTER_VERTICAL;
        addView(leftView, leftParams);
        addView(frameLayout);
        addView(rightView, rightParams);
        leftView.setOnTouchListener(this);
        rightView.setOnTouchListener(this);
        leftView.setVisibility(View.INVISIBLE);
        rightView.setVisibility(View.INVISIBLE);
    }

    /**
     * The window type is TYPE_APPLICATION_OVERLAY from Android 8.0 and TYPE_SYSTEM_ALERT before
     * that, and both need the overlay permission. FLAG_NOT_FOCUSABLE leaves key input to the app
     * behind. FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen, which the negative-x
     * slide depends on. TOP|START gravity makes x and y offsets from the top-left corner.
     */
    private void initWindow() {
        mWindowManager = PlayerUtils.getWindowManager(getContext().getApplicationContext());

        mParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //android 8.0
            mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        mParams.windowAnimations = R.style.FloatWindowAnimation;
        mParams.gravity = Gravity.TOP | Gravity.START;
        // 360dp is the two 30dp handles plus the 300dp frame; the height matches the frame's 9/16
        // height in integer pixels.
        mParams.width = (int) PlayerUtils.dp2px(getContext(), 360);
        mParams.height = (int) PlayerUtils.dp2px(getContext(), 300) * 9 / 16;
        mParams.x = mDownX;
        mParams.y = mDownY;


    }

    /**
     * Returns true only when this call added the view on KitKat and later, while an
     * already-attached view returns false. Below KitKat it also returns true when the view already
     * had a parent, and false if addView throws. With no WindowManager it returns false. On KitKat
     * and later addView is called outside any try.
     */
    public boolean addToWindow() {
        if (mWindowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!isAttachedToWindow()) {
                    mWindowManager.addView(this, mParams);
                    Timber.d("addToWindow !isAttachedToWindow");
                    // This visibility check only controls logging.
                    if (getVisibility() == View.VISIBLE) {
                        Timber.d("addToWindow getVisibility()==VISIBLE");
                        Timber.d("addToWindow mParams=" + mParams.height);
                        Timber.d("addToWindow mParams=" + mParams.width);
                        Timber.d("addToWindow mParams=" + mParams.gravity);
                        Timber.d("addToWindow mParams=" + mParams.x);
                        Timber.d("addToWindow mParams=" + mParams.y);
                    }
                    return true;
                }
            } else {
                try {
                    if (getParent() == null) {
                        mWindowManager.addView(this, mParams);
                        Timber.d("addToWindow getParent() == null");
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * removeViewImmediate detaches synchronously. The return rules mirror addToWindow: on KitKat
     * and later, true only if the view was attached; below it, true unless removal throws.
     */
    public boolean removeFromWindow() {
        if (mWindowManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (isAttachedToWindow()) {
                    mWindowManager.removeViewImmediate(this);
                    return true;
                }
            } else {
                try {
                    if (getParent() != null) {
                        mWindowManager.removeViewImmediate(this);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * On DOWN, the window's new y during a drag becomes rawY minus this stored offset. Example:
     * finger at rawY 800, 40 px into the view, status bar 60, so y becomes 800 - 100 = 700 once
     * dragging.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Timber.e("onInterceptTouchEvent ACTION_DOWN");
                mDownRawX = (int) ev.getRawX();
                mDownRawY = (int) ev.getRawY();
                mDownX = (int) ev.getX();
                mDownY = (int) (ev.getY() + PlayerUtils.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.e("onInterceptTouchEvent ACTION_MOVE");
                float moveX = Math.abs(ev.getRawX() - mDownRawX);
                float moveY = Math.abs(ev.getRawY() - mDownRawY);
                // Claims the gesture when movement on either axis exceeds the scaled touch slop;
                // from then on the child receives a cancel and later MOVEs arrive in onTouchEvent.
                intercepted = (moveX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) || (moveY > ViewConfiguration.get(getContext()).getScaledTouchSlop());
                break;
            case MotionEvent.ACTION_UP:
                Timber.e("onInterceptTouchEvent ACTION_UP");
                break;
        }
        Timber.e("onInterceptTouchEvent intercepted=" + intercepted);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Timber.e("onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.e("onTouchEvent ACTION_MOVE");
                // Blocked after a handle touch until the next UP.
                if (!isDownUsable) {
                    return true;
                }
                //更新浮动窗口位置参数
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // Y is limited to the range from 0 to screen height minus the frame height. X is
                // limited to the range from -180dp to screen width minus 180dp, keeping at least
                // half of the 360dp window on screen.
                mParams.x = moveX - mDownX;
                mParams.y = moveY - mDownY;
                // 防止状态切换的时候出界
                if (mParams.y <= 0) {
                    mParams.y = 0;
                } else if (mParams.y >= PlayerUtils.getScreenHeight(getContext(), false) - PlayerUtils.dp2px(getContext(), 300) * 9 / 16) {
                    mParams.y = PlayerUtils.getScreenHeight(getContext(), false) - PlayerUtils.dp2px(getContext(), 300) * 9 / 16;
                }
                if (mParams.x <= -PlayerUtils.dp2px(getContext(), 180)) {
                    mParams.x = -PlayerUtils.dp2px(getContext(), 180);
                } else if (mParams.x >= PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 180)) {
                    mParams.x = PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 180);
                }
                Timber.e("onTouchEvent--->" + mParams.x + "---------" + mParams.y);
                //刷新
                mWindowManager.updateViewLayout(this, mParams);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that began on a handle ends here without any edge slide.
                if (!isDownUsable) {
                    isDownUsable = true;
                    return true;
                }
                Timber.e("onTouchEvent ACTION_UP");
                // Same slide-out rule as the in-layout float: slide to -330dp to keep only the
                // right handle, or to screen width minus 30dp to keep only the left handle.
                if (mParams.x <= -PlayerUtils.dp2px(getContext(), 30)) {
                    start(mParams.x, -PlayerUtils.dp2px(getContext(), (330)), false);
                } else if (mParams.x >= PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), (330))) {
                    // A release with x between -30dp and screen width minus 330dp leaves the
                    // window where it was.
                    start(mParams.x, PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 30), true);
                }
                // start has just cleared the flag; restoring it here lets the next gesture drag
                // while the slide runs.
                isDownUsable = true;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 贴边动画
     */
    private void start(int form, int to, boolean isLeftShow) {
        // The flag is cleared even on an early return. Each frame writes the animated value to
        // mParams.x and pushes it with updateViewLayout. At the end the left handle is revealed
        // when isLeftShow is true, otherwise the right one.
        isDownUsable = false;
        if (isAnimatorRun) {
            return;
        }
        isAnimatorRun = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(form, to);
        valueAnimator.addUpdateListener(animation -> {
            mParams.x = (int) animation.getAnimatedValue();
            mWindowManager.updateViewLayout(this, mParams);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorRun = false;
                if (isLeftShow) {
                    leftView.setVisibility(View.VISIBLE);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Handle listener. A DOWN reaches the handle because interception waits for the slop; it
     * blocks dragging and starts the reset. If the finger then moves far enough, the parent
     * intercepts, its MOVEs return early and its UP restores the flag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDownUsable = false;
            startReset();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            isDownUsable = true;
            Timber.e("View onTouch ACTION_UP");
        }
        return true;
    }

    /**
     * Unlike start, the flag is cleared on every frame and set back to true when the slide ends. A
     * handle UP during the slide is therefore overridden by the next frame until the window
     * reaches x 0.
     */
    private void startReset() {
        if (isAnimatorRun) {
            return;
        }
        isAnimatorRun = true;
        // Returns the window to X = 0, hiding both handles and keeping dragging blocked until it
        // ends.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(mParams.x, 0);
        valueAnimator.addUpdateListener(animation -> {
            isDownUsable = false;
            leftView.setVisibility(INVISIBLE);
            rightView.setVisibility(INVISIBLE);
            mParams.x = (int) animation.getAnimatedValue();
            mWindowManager.updateViewLayout(this, mParams);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorRun = false;
                isDownUsable = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

}
