package com.live.shuoqiudi.ui.my;

import android.app.Activity;
import android.content.Intent;

import com.live.shuoqiudi.ui.activity.WebViewActivity;

/**
 * The user's 商城: its H5 page (user/shop) in the web screen.
 */
public class ShopActivity extends WebViewActivity {
    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, ShopActivity.class).putExtra(URL, "user/shop"));
    }
}
