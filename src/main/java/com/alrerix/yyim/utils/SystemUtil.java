/*
 * Builds a device label from the platform's manufacturer and model strings, joined by a space.
 */
package com.alrerix.yyim.utils;

import android.os.Build;

/**
 * 本机信息。
 */
public class SystemUtil
{
	/** 本机的厂商和型号，如 "Google Pixel 7"。 */
	public static String getCurEquipment()
	{
		return Build.MANUFACTURER + " " + Build.MODEL;
	}
}
