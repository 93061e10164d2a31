/*
 * Provides view helpers: showing a view when it is not null, converting dp to pixels through
 * SystemUtils, and setting the sign-up consent line whose policy title is a link.
 */
package com.live.shuoqiudi.utils;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.alrerix.yyim.utils.IntentFactory;
import com.live.shuoqiudi.http.ApiLoader;

public class ViewTool {
    public static void visible(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static int dpToPx(Context context, int dp) {
        return SystemUtils.dp2px(context, dp);
    }

    /** The sign-up's consent line; its 《隐私政策》 opens the privacy page (the server's privacy.html) in the web screen. */
    public static void setTextView4AgreeTips(TextView textView) {
        String policy = "《隐私政策》";
        SpannableString text = new SpannableString("注册即表示您已阅读并同意" + policy);
        // The span covers only the policy title at the end, from the text's length minus the
        // title's length up to the text's length.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The link opens from whichever activity is newest in AppManagerXQ at tap time,
                // not from the text view's own context.
                Activity activity = AppManagerXQ.get().currentActivity();
                activity.startActivity(IntentFactory.createCommonWebActivity2Intent(activity, ApiLoader.getHttpServerUrl() + "privacy.html", "隐私政策", false));
            }
        }, text.length() - policy.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
