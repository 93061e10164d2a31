package com.live.shuoqiudi.ui.my;

import android.app.Activity;
import android.content.Intent;

import com.live.shuoqiudi.ui.activity.WebViewActivity;

/**
 * The user's 任务中心: its H5 page (user/task) in the web screen.
 */
public class TaskCenterActivity extends WebViewActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, TaskCenterActivity.class).putExtra(URL, "user/task"));
    }
}
