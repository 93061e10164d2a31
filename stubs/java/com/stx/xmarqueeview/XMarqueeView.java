package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/** Stand-in for XMarqueeView (not served by the registry): a flipper whose items an XMarqueeViewAdapter makes. */
public class XMarqueeView extends ViewFlipper {
    public XMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
