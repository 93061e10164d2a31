/*
 * Starts a system image picker for a result, so the calling activity must handle requestCode in
 * its onActivityResult to receive the chosen image.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * 从相册选图：结果以 requestCode 回到 activity，Intent.getData() 为所选图片的Uri。
 */
public class PictureHelper
{
	/** 系统的内容选择器（任何提供图片的程序）。 */
	public static void choosePhoto2(Activity activity, int requestCode)
	{
		// The wildcard type accepts images of any format.
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
	}

	/** 系统相册。 */
	public static void choosePhoto3(Activity activity, int requestCode)
	{
		// Picks from images in shared external storage only.
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);
	}
}
