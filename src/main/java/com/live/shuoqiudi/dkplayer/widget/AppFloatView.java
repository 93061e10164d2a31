/*
 * A draggable floating player laid out inside a parent view. It is a row made of a 30dp left
 * handle, a 300dp-wide 16:9 FrameLayout for content and a 30dp right handle, and it moves by
 * setting its own X and Y. Body touches pass through onInterceptTouchEvent into onTouchEvent,
 * which records the start point on DOWN and follows the finger on MOVE. On UP it may slide the row
 * mostly off the left or right side with a ValueAnimator and then reveal the opposite handle.
 * Touching a handle runs startReset back to X = 0 and clears isDownUsable, so the body ignores the
 * rest of that gesture. MoveAnimator, started by moveToEdge after a configuration change, eases
 * the view toward a side margin on the main looper.
 */
package com.live.shuoqiudi.dkplayer.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.utils.SystemUtils;

import timber.log.Timber;

import xyz.doikki.videoplayer.util.PlayerUtils;

public class AppFloatView extends LinearLayout implements View.OnTouchListener {
    /**
     * Gap in raw pixels, not dp, that moveToEdge leaves from the left side or from mScreenWidth.
     */
    public static final int MARGIN_EDGE = 13;
    /**
     * Y saved by markPortraitY when rotating to landscape and restored by the next moveToEdge that
     * is not leaving the border; 0 means nothing is saved.
     */
    private float mPortraitY;
    /**
     * Filled by updateSize from the parent's height and used as the lower bound while dragging.
     */
    private int mScreenHeight;
    private int mStatusBarHeight;
    /**
     * Parent width minus this view's width, which is the largest X that keeps the whole row inside
     * the parent.
     */
    protected int mScreenWidth;

    //原始的x坐标
    private float mOriginalX;
    //原始的y坐标
    private float mOriginalY;
    //原始的触摸点x坐标
    private float mOriginalRawX;
    //原始的触摸点y坐标
    private float mOriginalRawY;


    private View leftView;
    private View rightView;

    private FrameLayout frameLayout;

    /**
     * Set while start or startReset is animating; a second call during that time returns early, so
     * the two slides never overlap.
     */
    private boolean isAnimatorRun;

    /**
     * Cached result of the last isNearestLeft() call; onConfigurationChanged reuses it instead of
     * recomputing after the rotation.
     */
    private boolean isNearestLeft = true;

    /**
     * When false, body MOVE events are ignored and the next body UP only sets it back to true.
     */
    private boolean isDownUsable = true;


    /**
     * Created once in init and reused; stop() on each DOWN keeps it from moving the view while the
     * finger does.
     */
    protected MoveAnimator mMoveAnimator;


    public AppFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public AppFloatView(Context context) {
        this(context, null);
    }

    public AppFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The frame is 300dp wide with an integer 9/16 height, so at 3x density it is 900 px by 506
     * px. The handles are 30x60 dp, vertically centred, hidden until a slide reveals one, and
     * routed to onTouch rather than onTouchEvent.
     */
    private void init() {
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

        mMoveAnimator = new MoveAnimator();
        // Read once here; updateViewPosition keeps the top of the view at or below this value.
        mStatusBarHeight = SystemUtils.getStatusBarHeight(getContext());
        setClickable(true);
    }

    //拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding every event to onTouchEvent before children see it lets a drag start anywhere on
        // the row, including over the content frame.
        onTouchEvent(ev);
        //如果自己消耗了事件 　return true，子View就没机会接收到事件了
        //return false，子类能接受到事件
        return false;
    }


    //自己是否消耗事件
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each path that reaches the end returns true, so the view keeps receiving the rest of the
        // gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Timber.e("onTouchEvent ACTION_DOWN");
                // Order matters: the snapshot fixes the drag origin, updateSize refreshes the
                // bounds that updateViewPosition clamps to, and any running MoveAnimator is
                // cancelled.
                changeOriginalTouchParams(event);
                updateSize();
                mMoveAnimator.stop();
                break;
            case MotionEvent.ACTION_MOVE:
                Timber.e("onTouchEvent ACTION_MOVE");
                // False after a handle was touched, so moves are ignored until the next UP.
                if (!isDownUsable) {
                    break;
                }
                updateViewPosition(event);
                break;
            case MotionEvent.ACTION_UP:
                Timber.e("onTouchEvent ACTION_UP");
                if (!isDownUsable) {
                    isDownUsable = true;
                    return true;
                }
                // A manual drag makes a saved portrait Y stale, so it is dropped before moveToEdge
                // could restore it.
                clearPortraitY();
                //getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                float desX = mOriginalX + event.getRawX() - mOriginalRawX;
                // Dragged more than 30dp past the left edge, it slides to -330dp. That is 360 -
                // 30, so only the right 30dp handle stays on screen, and the right handle is
                // shown. Past screen width minus 330dp, it slides to screen width minus 30dp and
                // the left handle is shown.
                if (desX <= -PlayerUtils.dp2px(getContext(), 30)) {
                    start((int) desX, -PlayerUtils.dp2px(getContext(), (330)), false);
                } else if (desX >= PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), (330))) {
                    // Worked example on a 1080 px wide screen at 3x density: 330dp is 990 px, so
                    // this branch fires when desX >= 90 and slides to 1080 - 90 = 990. A release
                    // between -90 and 90 leaves the view where it was.
                    start((int) desX, PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 30), true);
                }
                // start has just cleared the flag; setting it back here lets the next gesture drag
                // even while the slide is still running.
                isDownUsable = true;
                break;

        }


        return true;
    }

    /**
     * Y is limited to the range from the status bar height to mScreenHeight minus this view's
     * height. X is limited to the range from -180dp to screen width minus 180dp, so at least half
     * of the 360dp row stays on screen.
     */
    private void updateViewPosition(MotionEvent event) {
        //更新浮动窗口位置参数
        // 防止状态切换的时候出界
        float desY = mOriginalY + event.getRawY() - mOriginalRawY;
        if (desY < mStatusBarHeight) {
            desY = mStatusBarHeight;
        }
        if (desY > mScreenHeight - getHeight()) {
            desY = mScreenHeight - getHeight();
        }
        setY(desY);
        float desX = mOriginalX + event.getRawX() - mOriginalRawX;
        Log.i("desX", "" + desX);
        if (desX <= -PlayerUtils.dp2px(getContext(), 180)) {
            desX = -PlayerUtils.dp2px(getContext(), 180);
        } else if (desX >= PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 180)) {
            desX = PlayerUtils.getScreenWidth(getContext(), false) - PlayerUtils.dp2px(getContext(), 180);
        }
        setX(desX);
    }


    /**
     * Positions come from the view's start point plus the finger's displacement in raw screen
     * coordinates, which do not shift as the view moves. Example: view at X 100, finger down at
     * rawX 500 and now at 560, giving desX 160.
     */
    private void changeOriginalTouchParams(MotionEvent event) {
        mOriginalX = getX();
        mOriginalY = getY();
        mOriginalRawX = event.getRawX();
        mOriginalRawY = event.getRawY();
    }

    /**
     * Does nothing when detached, keeping the previous bounds, which start at 0.
     */
    protected void updateSize() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent == null) return;
        mScreenWidth = parent.getWidth() - getWidth();
        mScreenHeight = parent.getHeight();
    }

    /**
     * Picks the side from the view's current X relative to the middle of the allowed range.
     */
    public void moveToEdge() {
        moveToEdge(isNearestLeft(), false);
    }

    /**
     * Target X is MARGIN_EDGE on the left or mScreenWidth - MARGIN_EDGE on the right. When
     * isLeaveBorder is false and a portrait Y was saved, that Y is used once and cleared. The
     * chosen Y is then kept at least 0 and at most mScreenHeight - getHeight().
     */
    public void moveToEdge(boolean isLeft, boolean isLeaveBorder) {
        float moveDistance = isLeft ? 0 + MARGIN_EDGE : mScreenWidth - MARGIN_EDGE;
        float desY = getY();
        if (!isLeaveBorder && mPortraitY != 0) {
            desY = mPortraitY;
            clearPortraitY();
        }
        float maxY = Math.max(0, desY);
        float minY = Math.min(maxY, mScreenHeight - getHeight());
        mMoveAnimator.start(moveDistance, minY);
    }

    private void clearPortraitY() {
        mPortraitY = 0;
    }

    /**
     * Compares the left edge with half of mScreenWidth, so a view exactly at the middle counts as
     * right, and stores the answer in the field.
     */
    protected boolean isNearestLeft() {
        int middle = mScreenWidth / 2;
        float x = getX();
        return isNearestLeft = x < middle;
    }


    /**
     * 贴边动画
     */
    private void start(int form, int to, boolean isLeftShow) {
        // The flag is cleared even when the call returns early because another slide is running.
        // At the end, isLeftShow true reveals the left handle, otherwise the right one.
        isDownUsable = false;
        if (isAnimatorRun) {
            return;
        }
        isAnimatorRun = true;
        ValueAnimator valueAnimator = ValueAnimator.ofInt(form, to);
        valueAnimator.addUpdateListener(animation -> {
            setX((int) animation.getAnimatedValue());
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


    private void startReset() {
        if (isAnimatorRun) {
            return;
        }
        isAnimatorRun = true;
        // Slides back to X = 0. Handles are hidden on every frame until the slide ends; dragging
        // stays blocked until the finger lifts.
        isDownUsable = false;
        // Starts from the current X truncated to an int. Because this runs from a handle's DOWN,
        // dragging stays blocked until that finger lifts.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) getX(), 0);
        valueAnimator.addUpdateListener(animation -> {
            leftView.setVisibility(INVISIBLE);
            rightView.setVisibility(INVISIBLE);
            setX((int) animation.getAnimatedValue());
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorRun = false;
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
     * Handle listener. On a handle DOWN, onInterceptTouchEvent has already run onTouchEvent(DOWN).
     * This DOWN then blocks dragging and starts the reset. Body MOVEs are skipped, and the body UP
     * and this UP both set isDownUsable back to true. Returning true keeps the handle owning the
     * gesture.
     */
    @SuppressLint("ClickableViewAccessibility")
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
     * Relative shift used by MoveAnimator; unlike a drag it applies no bounds.
     */
    private void move(float deltaX, float deltaY) {
        float desX = getX() + deltaX;
        float desY = getY() + deltaY;
        setX(desX);
        setY(desY);
    }

    /**
     * Saves Y only when entering landscape, then posts to the parent so updateSize runs after this
     * callback returns. isLandscape is passed as isLeaveBorder, so landscape keeps the current Y
     * and returning to portrait restores the saved one.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getParent() != null) {
            final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            markPortraitY(isLandscape);
            ((ViewGroup) getParent()).post(new Runnable() {
                @Override
                public void run() {
                    updateSize();
                    moveToEdge(isNearestLeft, isLandscape);
                }
            });
        }
    }

    private void markPortraitY(boolean isLandscape) {
        if (isLandscape) {
            mPortraitY = getY();
        }
    }


    /**
     * Show move animation
     */
    protected class MoveAnimator implements Runnable {
        /**
         * Posts itself to the main looper once per step until progress reaches 1.
         */
        private Handler handler = new Handler(Looper.getMainLooper());
        private float destinationX;
        private float destinationY;
        private long startingTime;

        /**
         * Resets the clock, so a new call restarts the 400 ms curve toward the new target.
         */
        void start(float x, float y) {
            this.destinationX = x;
            this.destinationY = y;
            startingTime = System.currentTimeMillis();
            handler.post(this);
        }

        @Override
        public void run() {
            // Stops without reposting once the view's root has no parent.
            if (!(getRootView() != null && getRootView().getParent() != null)) {
                return;
            }
            // progress is the elapsed time over 400 ms, capped at 1, and each step covers that
            // fraction of the remaining distance. Example: 100 ms in with 200 px left, it moves 50
            // px. Once 400 ms have passed it covers all that is left and stops reposting.
            float progress = Math.min(1, (System.currentTimeMillis() - startingTime) / 400f);
            float deltaX = (destinationX - getX()) * progress;
            float deltaY = (destinationY - getY()) * progress;
            move(deltaX, deltaY);
            if (progress < 1) {
                handler.post(this);
            }
        }

        /**
         * Removes pending steps; called on each DOWN so the animation stops before the drag
         * snapshot is used.
         */
        private void stop() {
            handler.removeCallbacks(this);
        }
    }


}
