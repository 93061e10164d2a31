/*
 * Answers API-level checks against the running device's Build.VERSION.SDK_INT, and builds a short
 * log tag from the Android 10 check.
 */
package com.alrerix.yyim.eva;

import android.os.Build;

/**
 * 系统版本判断。
 */
public class AndriodVersion
{
	public static boolean isAndroidKitKat_greater$equal()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isAndroidQ_greater$equal()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	}

	/** 日志用：Android 10 起文件须经分区存储访问，标为 "[Q]"。 */
	public static String QFlag()
	{
		return isAndroidQ_greater$equal() ? "[Q]" : "";
	}
}
