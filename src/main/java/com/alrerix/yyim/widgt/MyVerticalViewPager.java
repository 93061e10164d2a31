/*
 * Makes a ViewPager page vertically. DefaultTransformer stacks the pages top to bottom, and touch
 * coordinates are swapped so that vertical swipes drive ViewPager's horizontal paging logic.
 */
package com.alrerix.yyim.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyVerticalViewPager extends ViewPager {

    public MyVerticalViewPager(Context context) {
        this(context, null);
    }

    public MyVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setPageTransformer(false, new DefaultTransformer());
    }

    //交换触摸事件的X和Y坐标
    private MotionEvent swapTouchEvent(MotionEvent event) {
        // Scales each axis to the size of the other. On a 1080x1920 view, (108, 1536) becomes
        // (864, 192), and swapping again gives back (108, 1536).
        float width = getWidth();
        float height = getHeight();
        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;
        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(swapTouchEvent(ev));
        //拦截判断后把触摸事件的坐标换回来
        swapTouchEvent(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike in onInterceptTouchEvent, the event is not swapped back here after ViewPager
        // handles it.
        return super.onTouchEvent(swapTouchEvent(ev));
    }
}
