/*
 * Builds a photo's URL by appending the file name to Const.MSG_URL_ROOT.
 */
package com.alrerix.yyim.logic.profile.photo;

import android.content.Context;

import com.alrerix.yyim.Const;

/**
 * 个人相册中的照片。
 */
public class UploadPhotoHelper
{
	/** 照片的读取地址（缩略图的文件名以 "th_" 开头）。 */
	public static String getPhotoDownloadURL(Context context, String fileName)
	{
		return Const.MSG_URL_ROOT + fileName;
	}
}
