package com.live.shuoqiudi.ui.activity;

import timber.log.Timber;

/**
 * Waiting entry point (stubs/waiting: built only while no ActivityWeb is in the build; the web pages join in their own
 * issue): the call is logged, no page opens yet.
 */
public class ActivityWeb {

    public static void launch(String title, String url) {
        Timber.w("web page %s (%s) waits for the web screen", title, url);
    }
}
