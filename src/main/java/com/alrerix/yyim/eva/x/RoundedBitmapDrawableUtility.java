/*
 * Wraps a bitmap, either decoded from a resource or passed in, in a rounded-corner drawable and
 * sets it on an ImageView, optionally with a rounded stroke drawn over it. The resource overload
 * decodes the bitmap and hands it to the bitmap overload. If decoding gives null, it sets the
 * resource on the view unchanged instead.
 */
package com.alrerix.yyim.eva.x;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * 把图片以圆角（半径 cornerRadius 像素）显示在 ImageView 上，borderWidth 大于 0 时加 borderColor（颜色资源）的边框。
 */
public class RoundedBitmapDrawableUtility
{
	public static void toRound(Context context, int drawableResId, ImageView iv, float cornerRadius, int borderWidth, int borderColor)
	{
		Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableResId);
		// BitmapFactory returns null when the resource cannot be decoded as a bitmap, so such
		// resources are shown without rounding rather than dropped.
		if (bmp != null)
			toRound(context, bmp, iv, cornerRadius, borderWidth, borderColor);
		else
			iv.setImageResource(drawableResId);
	}

	public static void toRound(Context context, Bitmap bitmap, ImageView iv, float cornerRadius, int borderWidth, int borderColor)
	{
		if (bitmap == null || iv == null)
			return;
		RoundedBitmapDrawable d = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
		d.setCornerRadius(cornerRadius);
		d.setAntiAlias(true);
		// A zero or negative width means no border, so only the rounded bitmap is set.
		if (borderWidth <= 0)
		{
			iv.setImageDrawable(d);
			return;
		}
		GradientDrawable border = new GradientDrawable();
		border.setCornerRadius(cornerRadius);
		// borderColor is resolved as a color resource id through ContextCompat, not used as an
		// ARGB value.
		border.setStroke(borderWidth, ContextCompat.getColor(context, borderColor));
		// The stroke layer comes second, so it draws above the bitmap; both use the same
		// cornerRadius, so the stroke follows the rounded edge.
		iv.setImageDrawable(new LayerDrawable(new Drawable[]{d, border}));
	}
}
