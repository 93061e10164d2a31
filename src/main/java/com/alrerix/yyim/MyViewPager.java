/*
 * A ViewPager whose two touch entry points run the base handling inside a try block. When the base
 * class throws IllegalArgumentException, the event is reported as not consumed, so the gesture
 * goes on without a crash and paging works as before otherwise.
 */
package com.alrerix.yyim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 用于图片查看的ViewPager：多指缩放图片时 ViewPager 可能因触点索引无效而抛出异常，此处忽略之。
 */
public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false here means the pager does not take over the gesture, so the child
            // view keeps getting the touch stream.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false reports the failed event as not consumed by the pager.
            return false;
        }
    }
}
