/*
 * Reads the installed app's version from PackageManager, using the app's own package name. Both
 * getters go through packageInfo, which turns a package that can't be found into null.
 */
package com.live.shuoqiudi.xupdate.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The installed app's version. */
public class UpdateUtils {

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // Without package info the code falls back to -1, and getVersionName falls back to an
        // empty string.
        return info == null ? -1 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
