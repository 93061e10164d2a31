/*
 * Builds an ACTION_SEND intent from the Builder's settings: the type, the text and the title as
 * subject. It sends the intent straight to one activity when both package and class names are set,
 * and through the system chooser titled with the same title otherwise. A missing target app leads
 * to a short toast rather than an uncaught ActivityNotFoundException.
 */
package com.live.shuoqiudi.utils.share2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

/**
 * Shares text through the system: to one app's component when one is given, else through the chooser.
 */
public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(builder.contentType);
        intent.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        intent.putExtra(Intent.EXTRA_SUBJECT, builder.title);
        // Both names are needed; with either one empty the chooser is used.
        if (!TextUtils.isEmpty(builder.componentPackageName) && !TextUtils.isEmpty(builder.componentClassName)) {
            intent.setComponent(new ComponentName(builder.componentPackageName, builder.componentClassName));
        } else {
            // The chooser wraps the send intent, so the user picks the target app.
            intent = Intent.createChooser(intent, builder.title);
        }
        try {
            builder.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The toast says the app is not installed, so sharing is not possible.
            ToastUtils.showShort("未安装该应用，无法分享");
        }
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Plain text unless setContentType changes it.
         */
        private String contentType = "text/plain";
        private String textContent;
        private String title;
        private String componentPackageName;
        private String componentClassName;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Both names must be non-empty to take effect; otherwise the chooser is used.
         */
        public Builder setShareToComponent(String packageName, String className) {
            this.componentPackageName = packageName;
            this.componentClassName = className;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
