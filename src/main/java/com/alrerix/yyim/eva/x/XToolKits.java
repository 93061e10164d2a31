/*
 * Static helpers that change how an Activity window draws its system bars: status and navigation
 * bar translucency, and dark status bar text.
 */
package com.alrerix.yyim.eva.x;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class XToolKits {
    public static void setStatusBarTranslucent(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setFlags changes only the bits in the mask, so passing 0 as the value clears
            // translucency and leaves every other window flag alone.
            activity.getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS : 0,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置底部虚拟键盘透明
     *
     * @param activity
     * @param on
     */
    public static void setNavigationBarTranslucent(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(on ? WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION : 0,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

    }

    public static void setStatusBarTextColorDark(Activity activity) {
        // Overwrites all existing system UI visibility flags on the decor view with this single
        // flag.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
