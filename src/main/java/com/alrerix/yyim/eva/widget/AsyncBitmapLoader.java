/*
 * Loads bitmaps from URLs or from cached files through a static LRU memory cache, then a
 * per-instance cache directory, then HTTP download. All instances share three worker threads.
 * Results are decoded, optionally downsampled, and handed back on the main thread.
 */
package com.alrerix.yyim.eva.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片：先查内存缓存，再查目录 cacheDir 中的文件缓存，都没有时在后台下载保存，
 * 完成后在主线程通知 ImageCallBack。
 */
public class AsyncBitmapLoader
{
	private static final String TAG = AsyncBitmapLoader.class.getSimpleName();
	/**
	 * About 8 MiB, measured in bitmap bytes. It is static, so every loader instance shares it
	 * whatever its cache directory.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024)
	{
		@Override
		protected int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
	};
	/**
	 * At most three loads run at once, shared across all instances.
	 */
	private static final ExecutorService pool = Executors.newFixedThreadPool(3);

	public interface ImageCallBack
	{
		void imageLoad(ImageView imageView, Bitmap bitmap);

		void imageLoadFaild(ImageView imageView);
	}

	private final String cacheDir;
	private final Handler main = new Handler(Looper.getMainLooper());

	public AsyncBitmapLoader(String cacheDirHasSlash)
	{
		this.cacheDir = cacheDirHasSlash;
	}

	public Bitmap loadBitmap(ImageView iv, String dskKey, String url, ImageCallBack cb)
	{
		return loadBitmap(iv, dskKey, url, cb, null, -1, -1, false);
	}

	public Bitmap loadBitmap(ImageView iv, String dskKey, String url, ImageCallBack cb, int reqWidth, int reqHeight)
	{
		return loadBitmap(iv, dskKey, url, cb, null, reqWidth, reqHeight, false);
	}

	/**
	 * 已缓存时直接返回图片；否则返回 null，并在后台取得后通知 cb（fileName 为 null 时缓存文件名由 url 算出，
	 * reqWidth/reqHeight 大于 0 时按其缩小，skipMemoryCache 为 true 时不查也不存内存缓存）。
	 */
	public Bitmap loadBitmap(final ImageView iv, String dskKey, final String url, final ImageCallBack cb,
			String fileName, final int reqWidth, final int reqHeight, final boolean skipMemoryCache)
	{
		if (url == null)
			return null;
		// The requested size is part of the key, so each size is cached separately, e.g.
		// "<url>_100x80". Calls without a size use "_-1x-1".
		final String key = url + "_" + reqWidth + "x" + reqHeight;
		Bitmap bmp = skipMemoryCache ? null : memoryCache.get(key);
		if (bmp != null)
			return bmp;
		// url 不是网址时为目录中的文件名（没有时从 dskKey 网址取来存为此名）
		final boolean remote = url.startsWith("http");
		final String from = remote ? url : dskKey;
		// For a remote URL the file name is fileName or a name derived from the URL and size.
		// Otherwise url itself is the file name and dskKey is the source.
		final File file = new File(cacheDir, !remote ? url : fileName != null ? fileName : cacheFileName(url, reqWidth, reqHeight));
		pool.execute(() -> {
			Bitmap b = null;
			try
			{
				// An existing file is decoded as-is, without downloading again.
				if (!file.exists())
					download(from, file);
				b = decode(file.getAbsolutePath(), reqWidth, reqHeight);
			}
			catch (Exception e)
			{
				Log.w(TAG, "图片加载失败：" + url + "，" + e.getMessage());
			}
			final Bitmap result = b;
			// Failures are not cached, so the next call for the same key tries again.
			if (result != null && !skipMemoryCache)
				memoryCache.put(key, result);
			if (cb != null)
				main.post(() -> {
					if (result != null) cb.imageLoad(iv, result);
					else cb.imageLoadFaild(iv);
				});
		});
		// Anything not already in memory returns null, and the result arrives later through cb.
		return null;
	}

	/** 已缓存的图片文件的路径，未缓存时为 null。 */
	public String getCacheBitmapFilePath(String url, int reqWidth, int reqHeight)
	{
		// Uses the same naming as loadBitmap, so the same reqWidth/reqHeight must be passed to
		// find the file.
		File f = new File(cacheDir, url.startsWith("http") ? cacheFileName(url, reqWidth, reqHeight) : url);
		return f.exists() ? f.getAbsolutePath() : null;
	}

	private static String cacheFileName(String url, int w, int h)
	{
		// Hex of the URL hash plus the size, e.g. "1a2b3c_200x200".
		return Integer.toHexString(url.hashCode()) + "_" + w + "x" + h;
	}

	private static void download(String url, File to) throws Exception
	{
		to.getParentFile().mkdirs();
		// The download goes to a temp file in the same directory and is renamed afterwards, so a
		// partial download never appears under the final name.
		File tmp = File.createTempFile(to.getName() + ".tmp", null, to.getParentFile());
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp))
		{
			byte[] buf = new byte[16 * 1024];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
		}
		catch (Exception e)
		{
			// A failed transfer removes the temp file before rethrowing.
			tmp.delete();
			throw e;
		}
		finally
		{
			c.disconnect();
		}
		if (!tmp.renameTo(to))
			throw new IllegalStateException("cannot save " + to);
	}

	private static Bitmap decode(String path, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		if (reqWidth > 0 && reqHeight > 0)
		{
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, o);
			int sample = 1;
			// Doubles the sample size while the image still covers the requested size. E.g.
			// 1000x800 with 200x200: 1→2→4, then 1000/8=125 stops it, decoding at about 250x200.
			while (o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight)
				sample *= 2;
			// New options clear inJustDecodeBounds so the second pass decodes pixels.
			o = new BitmapFactory.Options();
			o.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(path, o);
	}
}
