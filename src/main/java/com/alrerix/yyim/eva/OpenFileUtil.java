/*
 * Guesses the MIME type from the file's extension, builds a view intent for a file Uri, and starts
 * it only if some activity resolves it.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类文件的程序打开文件；没有这样的程序时返回 false。
 */
public class OpenFileUtil
{
	public static boolean openFile(Activity activity, String filePath)
	{
		File f = new File(filePath);
		String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
		String type = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		Intent i = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(f), type == null ? "*/*" : type)
				.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		if (i.resolveActivity(activity.getPackageManager()) == null)
			return false;
		activity.startActivity(i);
		return true;
	}
}
