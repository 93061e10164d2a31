/*
 * A view that follows the finger: each move event shifts its bounds by the finger's offset through
 * layout, and it consumes every touch event.
 */
package com.alrerix.yyim.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VoiceSlideView extends View {
    private int lastX, lastY;//点击时候的坐标

    public VoiceSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VoiceSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSlideView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        switch (event.getAction()) {
            //点击按下时
            case MotionEvent.ACTION_DOWN:
                lastX = eventX;
                lastY = eventY;
                break;
            //移动时
            case MotionEvent.ACTION_MOVE:
                // Event coordinates are relative to the view, so once the view moves the finger is
                // back near the grab point; for example, grabbed at x=20, a move to x=25 gives
                // dx=5, and lastX need not change.
                int dx = eventX - lastX;
                int dy = eventY - lastY;
                //分别在X轴和Y轴移动
                layout(getLeft() + dx, getTop() + dy, getRight() + dx, getBottom() + dy);
                break;
            //点击抬起时
            case MotionEvent.ACTION_UP:
                break;
        }
        // Returning true keeps the gesture, so move and up events keep arriving.
        return true;
    }
}
