package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.ui.fragment.FragmentWeb;

/**
 * The web screen: an H5 page in FragmentWeb, given as a path on the server's H5 base (e.g. "database",
 * "playerteam/footeam-info?teamId=…") or as a whole http:// address.
 */
public class WebViewActivity extends ActivityBase {
    protected static final String URL = "url";

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.web_container, FragmentWeb.newInstance(getIntent().getStringExtra(URL)))
                    .commit();
        }
    }
}
