/*
 * Starts the system video recorder once and copies the finished clip into the directory named by
 * the "__saveDir__" extra, under a name built from the current time in milliseconds plus ".mp4".
 * It returns the copy's absolute path and its duration. If anything fails (no result, no content
 * URI, failed copy), the caller gets RESULT_CANCELED.
 */
package com.alrerix.yyim.eva.shortvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alrerix.yyim.eva.FileHelperQ;

import java.io.File;

/**
 * 录短视频：交给系统相机录制，录好的视频复制到保存目录（"__saveDir__"），其路径（"path"）和时长（"duration"，毫秒）以 RESULT_OK 返回。
 */
public class ShortVideoRecordActivity extends Activity
{
	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Skipped when the activity is recreated (for example after rotation), so the recorder is
		// not started a second time while its result is still pending.
		if (savedInstanceState == null)
			startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE)
					.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10), REQUEST_CAPTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && data.getData() != null)
		{
			// The target name is the current time in milliseconds, for example
			// <saveDir>/1234567890123.mp4.
			File to = new File(getIntent().getStringExtra("__saveDir__"), System.currentTimeMillis() + ".mp4");
			if (FileHelperQ.copyFile(data.getData(), to))
			{
				setResult(RESULT_OK, new Intent().putExtra("path", to.getAbsolutePath()).putExtra("duration", durationOf(to)));
				finish();
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Reads the duration metadata, in milliseconds, from the copied file. Returns 0 when that key
	 * is missing or the file can't be read or parsed, and release() is attempted in every case.
	 */
	private static long durationOf(File video)
	{
		android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
		try
		{
			r.setDataSource(video.getAbsolutePath());
			String d = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
			return d == null ? 0 : Long.parseLong(d);
		}
		catch (Exception e)
		{
			return 0;
		}
		finally
		{
			try { r.release(); } catch (Exception ignored) { }
		}
	}
}
