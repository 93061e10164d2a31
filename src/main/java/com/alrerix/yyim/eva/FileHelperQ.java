/*
 * Reads metadata for a content Uri through a ContentResolver query, and copies the Uri's bytes
 * into a local file using the SDK-wide context held by YYIMManager. Both methods swallow
 * exceptions and report failure as null or false.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import com.alrerix.yyim.manager.YYIMManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 经 ContentResolver 访问的文件（Android 10 起的分区存储）：取文件信息、复制到本地文件。
 */
public class FileHelperQ
{
	public static class FileInfo
	{
		private String name;
		private long size;
		private String type;
		private long lastModified;

		public String getName() { return name; }
		public long getSize() { return size; }
		public String getType() { return type; }
		public long getLastModified() { return lastModified; }
	}

	public static FileInfo getFileInfoByUri(Activity activity, Uri uri)
	{
		try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null))
		{
			if (c == null || !c.moveToFirst())
				return null;
			FileInfo fi = new FileInfo();
			int n = c.getColumnIndex(OpenableColumns.DISPLAY_NAME), s = c.getColumnIndex(OpenableColumns.SIZE);
			// Columns the provider omits give index -1. The name then falls back to the Uri's last
			// path segment and the size to 0.
			fi.name = n >= 0 ? c.getString(n) : uri.getLastPathSegment();
			fi.size = s >= 0 ? c.getLong(s) : 0;
			fi.type = activity.getContentResolver().getType(uri);
			// lastModified is the time of the query, not a value read from the provider.
			fi.lastModified = System.currentTimeMillis();
			return fi;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static boolean copyFile(Uri from, File to)
	{
		// Uses the static SDK context rather than an activity, so that context must already be set
		// when this runs.
		Context context = YYIMManager.contextSDK;
		if (to.getParentFile() != null)
			to.getParentFile().mkdirs();
		try (InputStream in = context.getContentResolver().openInputStream(from); OutputStream out = new FileOutputStream(to))
		{
			byte[] buf = new byte[64 * 1024];
			// Copies in 64 KB chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
