package com.live.shuoqiudi.widget.tablayout.listener;

/** A tab layout's choice: a new tab, or the current one again. */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
