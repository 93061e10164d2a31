package com.alrerix.yyim.logic.chat_root.sendimg;

import android.content.Context;

import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.utils.ToolKits;

import java.io.File;

/**
 * 图片消息：本地保存目录、上传到对象存储（其键为 "message/" 加文件名）及其读取地址。
 */
public class SendImageHelper
{
	public static String getSendPicSavedDir(Context context)
	{
		File dir = new File(ToolKits.getDefaultCacheDir(), "rainbowchatx_pro/image");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getSendPicSavedDirHasSlash(Context context)
	{
		return getSendPicSavedDir(context) + "/";
	}

	/** 图片的读取地址；needDump 为 true 时取缩略图。 */
	public static String getImageDownloadURL(Context context, String fileName, boolean needDump)
	{
		return NetUrlConfig.MSG_URL_ROOT + fileName + (needDump ? "?imageView2/2/w/450/h/450" : "");
	}

	/** 上传发送图片目录中的文件 fileName。 */
	public static void processImageUpload(Context context, String fileName, Message.SendStatusSecondaryResult callback, boolean showProgress)
	{
		processImageUpload(context, fileName, getSendPicSavedDirHasSlash(context) + fileName, callback);
	}

	/** 上传本地文件 filePath，对象名为 fileName。 */
	public static void processImageUpload(Context context, String fileName, String filePath, Message.SendStatusSecondaryResult callback)
	{
		callback.processing();
		TXCosUpload.uploadCos(context, fileName, new File(filePath), new TXCosUpload.UploadListener()
		{
			@Override public void uploadSuc() { callback.processOk(); }
			@Override public void uploadFail() { callback.processFaild(); }
			@Override public void uploadProgress(long complete, long target, int percent) { }
		});
	}
}
