/*
 * Hold-to-talk view that draws a fixed ring and, while running, a second ring that grows outward.
 * Touches are mapped to listener calls. Leaving the view to the left before release, or a
 * cancelled gesture, means delete. Releasing anywhere else means send. start and stop only switch
 * the animation.
 */
package com.alrerix.yyim.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 按住说话的按钮：录音时显示波纹；按下、移动、左滑出按钮范围（取消）、松开（发送）分别通知 OnListener。
 */
public class WaveView extends View {
    public interface OnListener {
        void onDown();

        void onMove();

        void onDel();

        void onUpSend();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnListener listener;
    private boolean running;
    private float phase;
    private boolean outOfBounds;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#4CAF50"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    public void setOnlListener(OnListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, a 200x100 view gives a centre of (100, 50) and r = 50. The fixed ring's
        // radius is then 30, and the moving ring grows from 30 to under 50.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, r * 0.6f, paint);
        if (running) {
            canvas.drawCircle(cx, cy, r * (0.6f + 0.4f * phase), paint);
            // phase advances 0.05 every 50 ms, so one sweep takes 20 frames, about a second.
            // Redrawing stops once running is false.
            phase = (phase + 0.05f) % 1f;
            postInvalidateDelayed(50);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null)
            return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Cleared on each new press so an earlier swipe-out does not carry over.
                outOfBounds = false;
                listener.onDown();
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                listener.onMove();
                // Only leaving past the left edge counts. Moving back inside clears the flag
                // again.
                outOfBounds = event.getX() < 0;
                return true;
            case MotionEvent.ACTION_UP:
                if (outOfBounds)
                    listener.onDel();
                else
                    listener.onUpSend();
                return true;
            case MotionEvent.ACTION_CANCEL:
                listener.onDel();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
