/*
 * Provides shared app helpers. init stores the Application for later use. A single loading dialog
 * is shown over AppManagerXQ's current activity and tracked in a static field. Toasts go through
 * ToastUtils, JSON through one Gson instance, and images through Glide. An emulator check reads
 * the build's fingerprint, model and hardware.
 */
package com.live.shuoqiudi.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.util.Map;

/**
 * The app's holder (set by CoreApplicationLike) and its common helpers: the loading dialog over the current
 * activity, toasts, JSON and images.
 */
public class XQ {
    private static Application application;
    /**
     * This holds at most one loading dialog, and showing a new one dismisses this one first.
     */
    private static Dialog loadingDialog;
    private static final Gson GSON = new Gson();

    public static void init(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }

    public static void showLoadingDialog() {
        showLoadingDialogNew(true);
    }

    /** The same spinner, for pages that load on their own (the videos page). */
    public static void showLoadingDialog2() {
        showLoadingDialogNew(true);
    }

    /** A spinner over the current activity; cancelable lets the back key close it. */
    public static void showLoadingDialogNew(boolean cancelable) {
        Activity activity = AppManagerXQ.get().currentActivity();
        // Nothing is shown when no activity is alive or the newest one is finishing.
        if (activity == null || activity.isFinishing()) return;
        // Dismissing first means a second call replaces the old spinner instead of stacking
        // another dialog.
        dismissLoadingDialog();
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // The transparent window background leaves only the spinner visible, without a dialog
        // frame.
        if (dialog.getWindow() != null) dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        loadingDialog = dialog;
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            // The reference is cleared whether or not the dismiss succeeds.
            try {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
            } catch (RuntimeException ignored) {
                // its activity is gone
            }
            loadingDialog = null;
        }
    }

    public static void toast(String text) {
        ToastUtils.showShort(text);
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T mapToBean(Map map, Class<T> type) {
        // The map is converted to a JSON tree and then read back, so Gson matches its keys to the
        // fields of type.
        return GSON.fromJson(GSON.toJsonTree(map), type);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        Glide.with(context).load(url).into(view);
    }

    public static void loadImageCircle(Context context, String url, ImageView view) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(view);
    }

    public static void loadImageCircle(Context context, String url, ImageView view, int placeholderRes) {
        // The same resource shows both while the image loads and when loading fails.
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform().placeholder(placeholderRes).error(placeholderRes)).into(view);
    }

    /** Whether this runs on an emulator. */
    public static boolean isFeatures() {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu");
    }
}
