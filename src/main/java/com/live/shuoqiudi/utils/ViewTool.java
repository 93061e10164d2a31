package com.live.shuoqiudi.utils;

import android.content.Context;
import android.view.View;

public class ViewTool {
    public static void visible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static int dpToPx(Context context, int dp) {
        return SystemUtils.dp2px(context, dp);
    }
}
