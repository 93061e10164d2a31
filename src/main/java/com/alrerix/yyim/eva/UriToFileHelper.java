/*
 * Maps file or scheme-less Uris straight to their path. Other Uris are copied into the cache
 * directory under the provider's display name, or uri_ plus millis when there is none, and null is
 * returned if the copy fails.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.net.Uri;

import java.io.File;

/**
 * Uri转为本地文件：file:// 直接取路径，content:// 复制到应用缓存目录。
 */
public class UriToFileHelper
{
	public static File uri2File(Activity activity, Uri uri)
	{
		if (uri == null)
			return null;
		if ("file".equals(uri.getScheme()) || uri.getScheme() == null)
			return new File(uri.getPath());
		FileHelperQ.FileInfo fi = FileHelperQ.getFileInfoByUri(activity, uri);
		File f = new File(activity.getCacheDir(), fi != null && fi.getName() != null ? fi.getName() : "uri_" + System.currentTimeMillis());
		return FileHelperQ.copyFile(uri, f) ? f : null;
	}
}
