package com.live.shuoqiudi.utils.keyboard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** The emoticon panel: a grid of emoticons (its adapter, SimpleCommonUtils.getCommonAdapter, answers the taps). */
public class EmoticonsFuncView extends GridView {
    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(8);
    }
}
