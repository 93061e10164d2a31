/*
 * Watches its own height to guess the soft keyboard's state. It keeps the tallest height it has
 * seen, and counts the keyboard as open while the layout is more than a quarter shorter than that.
 * Listeners hear only changes between open and closed, in the order they were added.
 */
package com.live.shuoqiudi.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/** Tells its listeners when the soft keyboard opens (the layout loses more than a quarter of its height) or closes. */
public class SoftKeyboardSizeWatchLayout extends RelativeLayout {

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();
    }

    private final List<OnResizeListener> mListeners = new ArrayList<>();
    private int mMaxHeight;
    private boolean mIsSoftPop;

    public SoftKeyboardSizeWatchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnResizeListener(OnResizeListener listener) {
        mListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The maximum only grows, so it stands for the height with no keyboard.
        mMaxHeight = Math.max(mMaxHeight, h);
        // Example: max 2000 and h 1200 lose 800, more than 500, so the keyboard is open with
        // height 800.
        boolean pop = mMaxHeight - h > mMaxHeight / 4;
        // Resizes that keep the same state notify no one.
        if (pop == mIsSoftPop) return;
        mIsSoftPop = pop;
        for (OnResizeListener l : mListeners) {
            if (pop) l.OnSoftPop(mMaxHeight - h); else l.OnSoftClose();
        }
    }
}
