/*
 * Starts an ACTION_VIEW intent on the stored package URL, so whichever installed app handles that
 * URL takes over the download.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新：doUpdate() 交给系统下载最新安装包（latestClientAPKURL）。
 */
public class AutoUpdateDaemon
{
	private final Activity activity;
	private final String latestClientAPKURL;

	public AutoUpdateDaemon(Activity activity, String latestClientAPKVercionCode, String latestClientAPKFileSize, String latestClientAPKURL)
	{
		this.activity = activity;
		this.latestClientAPKURL = latestClientAPKURL;
	}

	public void doUpdate()
	{
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(latestClientAPKURL)));
	}
}
