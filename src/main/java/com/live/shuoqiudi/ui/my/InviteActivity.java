package com.live.shuoqiudi.ui.my;

import android.app.Activity;
import android.content.Intent;

import com.live.shuoqiudi.ui.activity.WebViewActivity;

/**
 * The user's 邀请好友: its H5 page (user/invite) in the web screen.
 */
public class InviteActivity extends WebViewActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, InviteActivity.class).putExtra(URL, "user/invite"));
    }
}
