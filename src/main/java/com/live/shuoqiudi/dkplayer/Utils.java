package com.live.shuoqiudi.dkplayer;

import android.view.View;
import android.view.ViewGroup;

public final class Utils {

    /** Detaches a view from its parent, so that it can be added to another one. */
    public static void removeViewFormParent(View v) {
        if (v == null) return;
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
