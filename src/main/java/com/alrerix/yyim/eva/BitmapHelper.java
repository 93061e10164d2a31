/*
 * Static bitmap utilities: picking a power-of-two decode sample size from a file's bounds,
 * decoding from a content Uri, scaling, rasterising a drawable resource, and writing a JPEG.
 * Failures in decoding or saving return null or false instead of throwing.
 */
package com.alrerix.yyim.eva;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片的解码、缩放与保存。
 */
public class BitmapHelper
{
	/** 按要求的宽高算出解码的采样率（2 的幂），返回可直接用于解码的 Options。 */
	public static BitmapFactory.Options computeSampleSize2(String filePath, int reqWidth, int reqHeight)
	{
		BitmapFactory.Options o = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight; no pixels are allocated.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, o);
		int sample = 1;
		// Doubles while the next halving still meets both requested sizes. For example, 4000x3000
		// with a request of 1000x700 becomes 2 (2000x1500), then 4 (1000x750), and stops because 8
		// would give a width of 500. Non-positive requests keep 1.
		while (reqWidth > 0 && reqHeight > 0 && o.outWidth / (sample * 2) >= reqWidth && o.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		// Returns a fresh Options, so the one the caller decodes with does not have
		// inJustDecodeBounds set.
		BitmapFactory.Options r = new BitmapFactory.Options();
		r.inSampleSize = sample;
		return r;
	}

	public static Bitmap decodeUriAsBitmap(Context context, Uri uri)
	{
		try (InputStream in = context.getContentResolver().openInputStream(uri))
		{
			return BitmapFactory.decodeStream(in);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** 按比例 scale 缩小，recycleOld 为 true 时回收原图。 */
	public static Bitmap decreaseBitmapSize(Bitmap bmp, float scale, boolean recycleOld)
	{
		// Each side is floored to at least 1 pixel, because createScaledBitmap rejects a zero
		// width or height.
		Bitmap r = Bitmap.createScaledBitmap(bmp, Math.max(1, (int) (bmp.getWidth() * scale)), Math.max(1, (int) (bmp.getHeight() * scale)), true);
		// createScaledBitmap can return the same object when the size is unchanged; recycling it
		// then would destroy the result.
		if (recycleOld && r != bmp)
			bmp.recycle();
		return r;
	}

	public static Bitmap drawableToBitmap(Context context, int drawableResId)
	{
		Drawable d = ContextCompat.getDrawable(context, drawableResId);
		if (d == null)
			return null;
		if (d instanceof BitmapDrawable)
			return ((BitmapDrawable) d).getBitmap();
		// Drawables with no intrinsic size report -1, so each side is clamped to 1.
		Bitmap b = Bitmap.createBitmap(Math.max(1, d.getIntrinsicWidth()), Math.max(1, d.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		return b;
	}

	/** 以JPEG（质量 quality）保存。 */
	public static boolean saveBitmapToFile(Bitmap bmp, int quality, File file)
	{
		// Missing parent directories are created first. If the file still cannot be opened, the
		// exception is caught and false is returned.
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file))
		{
			return bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		catch (Exception e)
		{
			return false;
		}
	}
}
