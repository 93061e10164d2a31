package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.blankj.utilcode.util.SPUtils;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.AppManagerXQ;

/**
 * Waiting entry point (stubs/waiting: built only while src/main/java's ActivityVideo is out of the build; the match
 * detail screen joins in its own issue). launch() is the screen's own hand-over, as ActivityVideo.launch writes it:
 * the match goes through SPUtils and the intent opens the screen, which shows nothing until then.
 */
public class ActivityVideo extends ActivityBase {

    public static void launch(int matchType, int matchId, String liveName, String mVideoUrl) {
        SPUtils.getInstance().put("match_type", matchType, true);
        SPUtils.getInstance().put("match_id", matchId, true);
        SPUtils.getInstance().put("match_live_name", liveName, true);
        SPUtils.getInstance().put("playback", mVideoUrl, true);
        SPUtils.getInstance().remove("live_url_item", true);
        Activity act = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(act, ActivityVideo.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivity(intent);
    }
}
