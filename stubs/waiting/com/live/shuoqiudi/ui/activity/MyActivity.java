package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.live.shuoqiudi.ui.ActivityBase;

/**
 * Waiting entry point (stubs/waiting: built only while src/main/java's MyActivity is out of the build; the "my" page
 * joins in its own issue): launch() as MyActivity writes it, opening a screen that shows nothing until then.
 */
public class MyActivity extends ActivityBase {

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, MyActivity.class);
        intent.putExtra("URL", url);
        activity.startActivity(intent);
    }
}
