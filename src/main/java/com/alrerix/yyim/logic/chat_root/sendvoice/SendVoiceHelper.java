package com.alrerix.yyim.logic.chat_root.sendvoice;

import android.content.Context;

import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.utils.ToolKits;
import com.eva.epc.common.util.CommonUtils;

import java.io.File;

/**
 * 语音消息：本地保存目录、文件名（"名字_时长秒数.amr"，时长由文件名得出）、上传及读取地址。
 */
public class SendVoiceHelper
{
	public static String getSendVoiceSavedDir(Context context)
	{
		File dir = new File(ToolKits.getDefaultCacheDir(), "rainbowchatx_pro/voice");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public static String getSendVoiceSavedDirHasSlash(Context context)
	{
		return getSendVoiceSavedDir(context) + "/";
	}

	public static String constructVoiceFileName(String name)
	{
		return name + ".amr";
	}

	/** 带时长的文件名，如 ("abc", 12) 为 "abc_12.amr"。 */
	public static String constructVoiceFileName(String name, int durationSeconds)
	{
		return constructVoiceFileName(name + "_" + durationSeconds);
	}

	/** 文件名中的时长（秒），没有时为 0。 */
	public static int getDurationFromVoiceFileName(String fileName)
	{
		if (fileName == null)
			return 0;
		String n = new File(fileName).getName();
		int dot = n.lastIndexOf('.'), us = n.lastIndexOf('_');
		return us < 0 || dot <= us ? 0 : CommonUtils.getIntValue(n.substring(us + 1, dot), 0);
	}

	public static String getVoiceDownloadURL(Context context, String fileName, boolean isOnLineVoice)
	{
		return NetUrlConfig.MSG_URL_ROOT + fileName;
	}

	public static void processVoiceUpload(Context context, String fileName, Message.SendStatusSecondaryResult callback, boolean showProgress)
	{
		callback.processing();
		TXCosUpload.uploadCos(context, fileName, new File(getSendVoiceSavedDirHasSlash(context) + fileName), new TXCosUpload.UploadListener()
		{
			@Override public void uploadSuc() { callback.processOk(); }
			@Override public void uploadFail() { callback.processFaild(); }
			@Override public void uploadProgress(long complete, long target, int percent) { }
		});
	}
}
