package com.live.shuoqiudi.ui.activity;

import android.app.Activity;

import timber.log.Timber;

/**
 * Waiting entry point (stubs/waiting: built only while no ActivityInformationDetail is in the build; the news detail
 * joins with the web pages' issue): the call is logged, no page opens yet.
 */
public class ActivityInformationDetail {

    public static void launch(Activity activity, int id) {
        Timber.w("news %d waits for the news detail screen", id);
    }
}
