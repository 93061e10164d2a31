/*
 * Extends LinearLayoutManager with two things. A pending range, set by setTargetStartPos, jumps
 * the list to the start of that range after the next layout that has enough items. A smooth scroll
 * then centres the target item instead of just bringing it into view.
 */
package com.live.shuoqiudi.widget;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that scrolls an item to the middle of the list (the date strip's chosen day).
 * setTargetStartPos names the items around the chosen one, which the next layout brings into view.
 */
public class CenterLayoutManager extends LinearLayoutManager {
    /**
     * Pending range; -1 means none.
     */
    private int targetStart = -1, targetEnd = -1;

    public CenterLayoutManager(Context context) {
        super(context);
    }

    public void setTargetStartPos(int start, int end) {
        targetStart = start;
        targetEnd = end;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Waits until the adapter holds the range's end, so a call made before data arrives takes
        // effect on a later layout.
        if (targetEnd >= 0 && targetEnd < getItemCount()) {
            scrollToPosition(Math.max(targetStart, 0));
            // Cleared so later layouts no longer jump back.
            targetStart = targetEnd = -1;
        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Distance from the view's centre to the box's centre. Example: box 0..1000 and
                // view 800..900 give 500 - 850 = -350, moving the view 350 pixels toward the
                // start.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Milliseconds per pixel. At 480 dpi that is about 0.21, so 1000 pixels take about
                // 208 ms.
                return 100f / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
