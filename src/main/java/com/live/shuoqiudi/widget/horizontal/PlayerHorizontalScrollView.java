package com.live.shuoqiudi.widget.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * A horizontal scroll view that tells its listener each scroll, with the new offset, so that other rows can follow it.
 */
public class PlayerHorizontalScrollView extends HorizontalScrollView {
    private OnCustomScrollChangeListener listener;

    public PlayerHorizontalScrollView(Context context) {
        super(context);
    }

    public PlayerHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) listener.onCustomScrollChange(this, getScrollX(), l, t, oldl);
    }

    public interface OnCustomScrollChangeListener {
        void onCustomScrollChange(PlayerHorizontalScrollView scrollView, int offestX, int l, int t, int oldl);
    }
}
