package com.live.shuoqiudi.ui.activity;

import timber.log.Timber;

/**
 * Waiting entry point (stubs/waiting: built only while src/main/java's ActivitySimilarVideo is out of the build; it
 * joins with the similar matches): the call is logged, no screen opens yet.
 */
public class ActivitySimilarVideo {

    public static void launch(int matchType, int matchId, String matchLiveName, String playback) {
        Timber.w("similar match %d waits for its screen", matchId);
    }
}
