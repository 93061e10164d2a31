package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.AppManagerXQ;

/**
 * Waiting entry point (stubs/waiting: built only while src/main/java's ActivityLoginByPwd is out of the build; login
 * joins in its own issue): launch() as ActivityLoginByPwd writes it, opening a screen that shows nothing until then.
 */
public class ActivityLoginByPwd extends ActivityBase {

    public static void launch() {
        Activity activity = AppManagerXQ.get().currentActivity();
        Intent intent = new Intent(activity, ActivityLoginByPwd.class);
        activity.startActivity(intent);
    }
}
