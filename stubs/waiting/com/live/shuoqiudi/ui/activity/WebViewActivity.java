package com.live.shuoqiudi.ui.activity;

import android.app.Activity;

import timber.log.Timber;

/**
 * Waiting entry point (stubs/waiting: built only while no WebViewActivity is in the build; the web pages join in their
 * own issue): the call is logged, no page opens yet.
 */
public class WebViewActivity {

    public static void launch(Activity activity, String path) {
        Timber.w("web page %s waits for the web screen", path);
    }
}
