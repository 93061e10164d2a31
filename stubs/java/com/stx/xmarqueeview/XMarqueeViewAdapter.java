package com.stx.xmarqueeview;

import android.view.View;

import java.util.List;

/** Stand-in for XMarqueeView's adapter (not served by the registry): the members its subclasses use. */
public abstract class XMarqueeViewAdapter<T> {
    protected List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View view, int position);
}
