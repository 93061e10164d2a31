/*
 * Builds the Intent extras that the image-viewer and short-video-player screens receive, and reads
 * them back. Each create method writes a fixed set of keys, and the matching parse method returns
 * the values as an ArrayList in a fixed positional order. The two sides must therefore change
 * together: adding, removing or reordering a field shifts every index a reader uses. The fromFile
 * and fromUrl helpers choose the data-type constant and fill unused slots with null or -1.
 */
package com.alrerix.yyim.eva;

import android.content.Context;
import android.content.Intent;

import com.alrerix.yyim.eva.shortvideo.ShortVideoPlayerActivity;
import com.alrerix.yyim.eva.widget.ImageViewActivity2;

import java.util.ArrayList;

/**
 * 图片查看、短视频播放界面的Intent构造及解析。
 */
public class IntentFactory
{
	/**
	 * 图片查看类界面（ImageViewActivity2 及其子类）的Intent：dataType 为 ImageDataType 之一，src 为文件路径或URL，
	 * exData1..exData7 的含义由目标界面决定。
	 */
	public static Intent createImageViewActivityIntent(Context context, int dataType, String src, Class<?> target
			, int requestWidth, int requestHeight
			, String exData1, String exData2, String exData3, String exData4, String exData5, String exData6, String exData7
			, String friendUID, String gid)
	{
		// Delegates with a null fingerprint, so __fp__ is written but holds null.
		return createImageViewActivityIntent(context, dataType, src, target, requestWidth, requestHeight
				, exData1, exData2, exData3, exData4, exData5, exData6, exData7, friendUID, gid, null);
	}

	public static Intent createImageViewActivityIntent(Context context, int dataType, String src, Class<?> target
			, int requestWidth, int requestHeight
			, String exData1, String exData2, String exData3, String exData4, String exData5, String exData6, String exData7
			, String friendUID, String gid, String fingerPrint)
	{
		Intent i = new Intent(context, target);
		i.putExtra("__dataType__", dataType);
		i.putExtra("__dataSrc__", src);
		i.putExtra("__requestWidth__", requestWidth);
		i.putExtra("__requestHeight__", requestHeight);
		// The seven extras travel as one String array under __exData__, with nulls kept in their
		// positions.
		String[] ex = {exData1, exData2, exData3, exData4, exData5, exData6, exData7};
		i.putExtra("__exData__", ex);
		i.putExtra("__friendUID__", friendUID);
		i.putExtra("__gid__", gid);
		i.putExtra("__fp__", fingerPrint);
		return i;
	}

	public static Intent createImageViewActivityIntent_fromFile(Context context, String filePath, String friendUID, String gid, String fingerPrint)
	{
		// -1 for width and height means no requested size; parse uses the same -1 default when the
		// extra is absent.
		return createImageViewActivityIntent(context, ImageViewActivity2.ImageDataType.FILE_PATH, filePath, ImageViewActivity2.class
				, -1, -1, null, null, null, null, null, null, null, friendUID, gid, fingerPrint);
	}

	/** 查看网络图片：下载后以 fileName（为 null 时由界面决定）保存在 savedDir 中。 */
	public static Intent createImageViewActivityIntent_fromUrl(Context context, String url, String savedDir, String fileName
			, String friendUID, String gid, String fingerPrint)
	{
		// fileName is stored as exData1 and savedDir as exData2, so in the parsed list they appear
		// at indexes 4 and 5.
		return createImageViewActivityIntent(context, ImageViewActivity2.ImageDataType.URL, url, ImageViewActivity2.class
				, -1, -1, fileName, savedDir, null, null, null, null, null, friendUID, gid, fingerPrint);
	}

	/** 依次为：数据类型、数据源、宽、高、exData1..exData7、friendUID、gid、指纹。 */
	public static ArrayList<Object> parseImageViewActivityIntent(Intent intent)
	{
		ArrayList<Object> out = new ArrayList<>();
		// A missing type defaults to FILE_PATH. The list always has 14 entries: 0 to 3 are type,
		// source, width and height; 4 to 10 are the seven extras; 11 is friendUID; 12 is gid; 13
		// is the fingerprint.
		out.add(intent.getIntExtra("__dataType__", ImageViewActivity2.ImageDataType.FILE_PATH));
		out.add(intent.getStringExtra("__dataSrc__"));
		out.add(intent.getIntExtra("__requestWidth__", -1));
		out.add(intent.getIntExtra("__requestHeight__", -1));
		String[] ex = intent.getStringArrayExtra("__exData__");
		// Always adds exactly seven entries, padding with null when the array is absent or
		// shorter, so the later indexes stay fixed.
		for (int n = 0; n < 7; n++)
			out.add(ex != null && n < ex.length ? ex[n] : null);
		out.add(intent.getStringExtra("__friendUID__"));
		out.add(intent.getStringExtra("__gid__"));
		out.add(intent.getStringExtra("__fp__"));
		return out;
	}

	public static Intent createShortVideoPlayerActivityIntent_fromFile(Context context, String filePath, String friendUID, String gid, String fingerPrint)
	{
		// File playback passes a null save directory.
		return createShortVideoPlayerActivityIntent(context, ShortVideoPlayerActivity.VideoDataType.FILE_PATH, filePath, null, friendUID, gid, fingerPrint);
	}

	public static Intent createShortVideoPlayerActivityIntent_fromUrl(Context context, String url, String savedDir, String friendUID, String gid, String fingerPrint)
	{
		return createShortVideoPlayerActivityIntent(context, ShortVideoPlayerActivity.VideoDataType.URL, url, savedDir, friendUID, gid, fingerPrint);
	}

	private static Intent createShortVideoPlayerActivityIntent(Context context, int dataType, String src, String savedDir
			, String friendUID, String gid, String fingerPrint)
	{
		Intent i = new Intent(context, ShortVideoPlayerActivity.class);
		// Uses the same key names as the image intent, plus __savedDir__, a value the image intent
		// carries inside __exData__ instead.
		i.putExtra("__dataType__", dataType);
		i.putExtra("__dataSrc__", src);
		i.putExtra("__savedDir__", savedDir);
		i.putExtra("__friendUID__", friendUID);
		i.putExtra("__gid__", gid);
		i.putExtra("__fp__", fingerPrint);
		return i;
	}

	/** 依次为：数据类型、数据源、保存目录、friendUID、gid、指纹。 */
	public static ArrayList parseShortVideoPlayerActivityIntent(Intent intent)
	{
		ArrayList<Object> out = new ArrayList<>();
		// Six entries in all: 0 is the type (FILE_PATH if missing), 1 the source, 2 the save
		// directory, 3 friendUID, 4 gid and 5 the fingerprint.
		out.add(intent.getIntExtra("__dataType__", ShortVideoPlayerActivity.VideoDataType.FILE_PATH));
		out.add(intent.getStringExtra("__dataSrc__"));
		out.add(intent.getStringExtra("__savedDir__"));
		out.add(intent.getStringExtra("__friendUID__"));
		out.add(intent.getStringExtra("__gid__"));
		out.add(intent.getStringExtra("__fp__"));
		return out;
	}
}
