package com.live.shuoqiudi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list shown whole inside a scrolling page: as tall as its rows, without its own scroll bar. */
public class MyNoBarListView extends ListView {
    public MyNoBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
