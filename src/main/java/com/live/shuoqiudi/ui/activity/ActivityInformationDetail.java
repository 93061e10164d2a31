/*
 * launch puts the news id in the intent, and onCreate reads it back. onCreate then asks ApiLoader
 * for the detail with the login user's id and token (0 and null when logged out) and fills the
 * title and content views. Code "0" with a map payload counts as success; any other reply toasts
 * the server's message, and a failed request is logged and toasted.
 */
package com.live.shuoqiudi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.live.shuoqiudi.R;
import com.live.shuoqiudi.entity.UserInfoEntry;
import com.live.shuoqiudi.http.ApiLoader;
import com.live.shuoqiudi.ui.ActivityBase;
import com.live.shuoqiudi.utils.ServiceXQ;
import com.live.shuoqiudi.utils.XQ;

import java.util.Map;

import timber.log.Timber;

/**
 * A news item (资讯) in full, as news/detail gives it: its title and its text (HTML).
 */
public class ActivityInformationDetail extends ActivityBase {

    public static void launch(Activity activity, int id) {
        Intent intent = new Intent(activity, ActivityInformationDetail.class);
        // The key "id" must match the one read in onCreate; if the extra is missing, the id read
        // there is 0.
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_detail);
        ((TextView) findViewById(R.id.titlebar_title)).setText("资讯详情");
        findViewById(R.id.titlebar_back).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvContent = findViewById(R.id.tv_content);
        UserInfoEntry user = ServiceXQ.get().getLoginUser();
        ApiLoader.getInfomationDetail(getIntent().getIntExtra("id", 0), 0, user == null ? 0 : user.id, user == null ? null : user.token)
                .subscribe(detail -> {
                    // The instanceof check guards the cast below: data of any other shape falls
                    // through to the toast, as does any code other than "0".
                    if ("0".equals(detail.code) && detail.data instanceof Map) {
                        Map<?, ?> news = (Map<?, ?>) detail.data;
                        // String.valueOf turns a missing title into the text "null", not an empty
                        // view.
                        tvTitle.setText(String.valueOf(news.get("title")));
                        // The content is HTML turned into styled text; legacy mode puts two line
                        // breaks between block elements.
                        tvContent.setText(Html.fromHtml(String.valueOf(news.get("content")), Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        XQ.toast(detail.msg);
                    }
                }, throwable -> {
                    // The throwable goes to the log while the user only sees a generic retry
                    // message.
                    Timber.e(throwable, "资讯详情加载失败");
                    XQ.toast("加载失败，请稍后重试");
                });
    }
}
