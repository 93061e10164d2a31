package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for XPopup (not served by the registry): a popup laid over the activity's content.
 * show() inflates getImplLayoutId() once, calls onCreate() and adds the popup to the window;
 * dismiss() takes it away.
 */
public class BasePopupView extends FrameLayout {
    private boolean hasShadowBg = true;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
    }

    public void setHasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected void onCreate() {
    }

    public BasePopupView show() {
        if (!created) {
            created = true;
            if (getImplLayoutId() != 0) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getGravity());
                addView(LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false), lp);
            }
            onCreate();
        }
        if (getParent() == null && getContext() instanceof Activity) {
            setBackgroundColor(hasShadowBg ? Color.parseColor("#66000000") : Color.TRANSPARENT);
            // A tap anywhere on the popup dismisses it, including on parts of its content that
            // don't handle clicks. XPopup dismisses only on taps outside the content.
            setOnClickListener(v -> dismiss());
            ((ViewGroup) ((Activity) getContext()).getWindow().getDecorView())
                    .addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public void dismiss() {
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
    }

    public boolean isShow() {
        return getParent() != null;
    }
}
