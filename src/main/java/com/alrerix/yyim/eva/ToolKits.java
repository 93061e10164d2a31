/*
 * Unrelated static helpers: soft keyboard show and hide, clipboard, streaming MD5 of a file, a
 * video's first frame, gallery insert, minute:second and badge text, string resources, an e-mail
 * check through CommonUtils, the app label, and opening a URL externally. Several return quietly
 * when a system service is unavailable. getFileMD5 instead propagates I/O errors.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.eva.epc.common.util.CommonUtils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 通用小工具：输入法、剪贴板、文件MD5、时长格式、国际化文字等。
 */
public class ToolKits
{
	public static void showInputMethod(Activity activity, View view)
	{
		// The view takes focus first, since showSoftInput acts on the focused view.
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null)
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideInputMethod(Activity activity, View view)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && view != null)
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void copyTextToClipborad(Context context, String text)
	{
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null)
			cm.setPrimaryClip(ClipData.newPlainText(null, text));
	}

	/** 文件的MD5（32位小写十六进制）。 */
	public static String getFileMD5(String filePath) throws Exception
	{
		// Hashes in 64 KB chunks, so a large file is never loaded into memory whole.
		MessageDigest md = MessageDigest.getInstance("MD5");
		try (InputStream in = new FileInputStream(filePath))
		{
			byte[] buf = new byte[64 * 1024];
			for (int n; (n = in.read(buf)) > 0; )
				md.update(buf, 0, n);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	/** 视频的第一帧，取不到时为 null。 */
	public static Bitmap getFirstFrameForVideo(String videoFilePath)
	{
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try
		{
			r.setDataSource(videoFilePath);
			return r.getFrameAtTime(0);
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			// release is attempted on every path, and its own failure is ignored so it cannot
			// replace the result.
			try { r.release(); } catch (Exception ignored) { }
		}
	}

	/** 把图片存入系统相册，成功时返回 true。 */
	public static boolean saveBmp2Gallery(Context context, Bitmap bmp)
	{
		// The title is "qrcode_" plus the current millis. insertImage returns null on failure,
		// which becomes false.
		return android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, "qrcode_" + System.currentTimeMillis(), null) != null;
	}

	/** 秒数显示为“分:秒”，如 65 为 "01:05"。 */
	public static String durationFormatToString(int seconds)
	{
		// Minutes are not capped at 60: 3725 seconds gives 62:05.
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 未读数的角标文字：0 为空，大于 99 为 "99+"。 */
	public static String getBadgeViewString(int num)
	{
		// For example, 5 gives "5", 100 gives "99+" and a negative count gives an empty string.
		return num <= 0 ? "" : num > 99 ? "99+" : String.valueOf(num);
	}

	public static String i18n(Context context, int resId, Object... formatArgs)
	{
		return context.getString(resId, formatArgs);
	}

	public static boolean isEmail(String s)
	{
		return CommonUtils.isEmail(s);
	}

	public static String getAppName(Context context)
	{
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	public static void openWithSystemBrowsers(Context context, String url)
	{
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
