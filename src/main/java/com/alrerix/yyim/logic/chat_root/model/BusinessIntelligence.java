package com.alrerix.yyim.logic.chat_root.model;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 登录时随同提交的设备信息（以JSON提交）。
 */
public class BusinessIntelligence {
    private final String brand = Build.BRAND;
    private final String model = Build.MODEL;
    private final String osVersion = Build.VERSION.RELEASE;
    private final int sdkInt = Build.VERSION.SDK_INT;
    private final String screen;
    private final String language;

    public BusinessIntelligence(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        this.screen = dm.widthPixels + "x" + dm.heightPixels;
        this.language = activity.getResources().getConfiguration().getLocales().get(0).toString();
    }

    public String getBrand() { return brand; }
    public String getModel() { return model; }
    public String getOsVersion() { return osVersion; }
    public int getSdkInt() { return sdkInt; }
    public String getScreen() { return screen; }
    public String getLanguage() { return language; }
}
