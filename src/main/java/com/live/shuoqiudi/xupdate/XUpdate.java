/*
 * Checks for a newer app version in the background and, when there is one, tells the user in a
 * dialog. newBuild keeps the Activity, updateUrl sets the address, and update then fetches it with
 * OkHttp off the calling thread, so update needs updateUrl called first. The reply body is parsed
 * as a JSON object with Gson, and only a true "hasUpdate" field leads to the dialog. Failures are
 * only logged.
 */
package com.live.shuoqiudi.xupdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The update check: asks the check url whether a newer version exists ("hasUpdate" in the answer) and, if one does,
 * tells the user.
 */
public class XUpdate {
    private final Activity activity;
    private String url;

    private XUpdate(Activity activity) {
        this.activity = activity;
    }

    public static XUpdate newBuild(Activity activity) {
        return new XUpdate(activity);
    }

    public XUpdate updateUrl(String url) {
        this.url = url;
        return this;
    }

    public void update() {
        // enqueue returns at once, and both callbacks below run on an OkHttp worker thread, not on
        // the caller's.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged; the user sees nothing.
                Timber.e(e, "检查版本更新失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A body that isn't JSON, or JSON that isn't an object, makes Gson throw a
                    // RuntimeException, which the catch below logs.
                    JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    // A missing key or a false value means no update.
                    if (answer.has("hasUpdate") && answer.get("hasUpdate").getAsBoolean()) {
                        // The dialog must be built on the main thread, so it is posted to the main
                        // looper.
                        new Handler(Looper.getMainLooper()).post(() -> {
                            // The activity may have finished while the request ran, so the dialog
                            // is skipped then; the button has no listener and only closes the
                            // dialog.
                            if (!activity.isFinishing()) new AlertDialog.Builder(activity).setMessage("发现新版本，请前往更新").setPositiveButton("确定", null).show();
                        });
                    }
                } catch (RuntimeException e) {
                    Timber.e(e, "版本更新结果无法解析");
                }
            }
        });
    }
}
