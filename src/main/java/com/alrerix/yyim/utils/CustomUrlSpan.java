/*
 * Clickable, underlined URL span that opens its link either in the in-app web screen or through a
 * system VIEW intent.
 */
package com.alrerix.yyim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 消息文字中的网址：点击时在应用内的网页界面打开。
 */
public class CustomUrlSpan extends ClickableSpan
{
	private final Context context;
	private final String url;

	public CustomUrlSpan(Context context, String url)
	{
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View widget)
	{
		String u = url.startsWith("http") ? url : "http://" + url;
		// Only an Activity can start the in-app web screen this way. Any other context falls back
		// to ACTION_VIEW, and Android requires FLAG_ACTIVITY_NEW_TASK when starting from a
		// non-Activity context.
		if (context instanceof Activity)
			context.startActivity(IntentFactory.createCommonWebActivity2Intent((Activity) context, u, null, true));
		else
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void updateDrawState(TextPaint ds)
	{
		super.updateDrawState(ds);
		ds.setUnderlineText(true);
	}
}
