package com.alrerix.yyim.logic.chat_root.sendlocation.utils;

import android.content.Context;

/**
 * 少量本地设置（字符串）的存取。
 */
public class LocationSPUtils
{
	private static final String NAME = "location_sp";

	public static String getString(Context context, String key)
	{
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void putString(Context context, String key, String value)
	{
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
