/*
 * Lets the window's layout extend under the status bar and paints the bar black with the given
 * opacity.
 */
package com.alrerix.yyim.logic.qrcode.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

/**
 * 沉浸式状态栏：内容延伸到状态栏下，toolbar 向下让出状态栏的高度；状态栏为黑色，透明度 alpha（0～1）。
 */
public class StatusBarUtils
{
	public static void immersiveStatusBar(Activity activity, View toolbar, float alpha)
	{
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
		// Example: alpha 0.5 gives (int) 127.5 = 127 as the alpha channel.
		activity.getWindow().setStatusBarColor(Color.argb((int) (alpha * 255), 0, 0, 0));
		if (toolbar != null)
		{
			// If the platform dimension is not found, the id is 0 and no padding is added.
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			int h = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			// The height is added to the current top padding, so each call pushes the toolbar down
			// by it again.
			toolbar.setPadding(toolbar.getPaddingLeft(), toolbar.getPaddingTop() + h, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
		}
	}
}
