/*
 * Builds one TextView segment per title with equal widths and marks the first as chosen. A tap on
 * another segment highlights it and then tells the listener; a tap on the chosen one reports a
 * reselect. setCurrentTab only recolours and does not notify.
 */
package com.live.shuoqiudi.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.widget.tablayout.listener.OnTabSelectListener;

/**
 * A row of equal text segments, the first one chosen: a tap on another segment chooses it and tells the listener.
 */
public class SegmentTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    /**
     * Index of the chosen segment; reset to 0 by setTabData.
     */
    private int currentTab;

    public SegmentTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabData(String[] titles) {
        // A new title set replaces all segments.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(v -> {
                if (position == currentTab) {
                    if (listener != null) listener.onTabReselect(position);
                    return;
                }
                // The highlight moves before the listener hears of it, so the listener sees the
                // new state.
                setCurrentTab(position);
                if (listener != null) listener.onTabSelect(position);
            });
            // Equal widths: zero width with weight 1.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // New data always starts on the first segment.
        setCurrentTab(0);
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            // Chosen: white text on main_color; the rest: main_color text on white.
            tab.setTextColor(i == position ? Color.WHITE : getResources().getColor(R.color.main_color));
            tab.setBackgroundColor(i == position ? getResources().getColor(R.color.main_color) : Color.WHITE);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }
}
