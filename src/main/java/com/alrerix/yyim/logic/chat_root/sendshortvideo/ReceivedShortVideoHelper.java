/*
 * Builds the names, local directories and download URLs for short videos and their first-frame
 * thumbnails. A saved video name carries its duration in milliseconds before the first underscore,
 * and getDurationFromShortVideoFileName reads that back as seconds. Local directories sit under
 * the default cache dir and are null when that dir is null or does not exist. Download URLs start
 * from NetUrlConfig.MSG_URL_ROOT and are null when no local user is set.
 */
package com.alrerix.yyim.logic.chat_root.sendshortvideo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.file.FileHelper;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.ToolKits;

import java.io.File;

/**
 * 短视频逻辑辅助工具类。
 */
public class ReceivedShortVideoHelper {
	private static String TAG = ReceivedShortVideoHelper.class.getSimpleName();

	/**
	 * 取得服务端所用的短视频首帧预览图片名称。
	 *
	 * @param videoFileMd5 视频文件的MD5值
	 * @return 返回通过文件的MD5值拼出的首帧预览图名称
	 * @see #constructShortVideoThumbName_localSaved(String)
	 */
	public static String constructShortVideoThumbName_toServer(String videoFileMd5){
		if (videoFileMd5 == null){
			Log.w(TAG, "无效的参数：videoFileMd5 == null!");
			return null;
		}
		// The server thumbnail name depends only on the MD5, so two videos with the same content
		// share one thumbnail name.
		return videoFileMd5+".jpg";
	}

	/**
	 * 取得本地保存的短视频首帧预览图片名称（视频文件名去掉扩展名后加上.jpg）。
	 *
	 * @param videoFileName 本地保存的文件名
	 * @return 返回本地保存需要的视频首帧预览图的文件名(扩展名是jpg)
	 * @see #constructShortVideoThumbName_toServer(String)
	 * @see FileHelper#getFileNameWithoutExt(String)
	 */
	public static String constructShortVideoThumbName_localSaved(String videoFileName){
		if (videoFileName == null){
			Log.w(TAG, "无效的参数：videoFileName == null!");
			return null;
		}
		return FileHelper.getFileNameWithoutExt(videoFileName) + ".jpg";
	}

	/**
	 * 根据视频时长和文件名来构造视频文件保存的文件名字串。
	 * @param durationInMillis 视频原始时长（单位：毫秒）
	 * @param fileNameNoExt 视频文件名（不包含扩展名）
	 * @return null表示无法正常创建文件名，即fileNameNoExt == null
	 * @see #getDurationFromShortVideoFileName(String)
	 */
	public static String constructShortVideoFileName(long durationInMillis, String fileNameNoExt){
		if(fileNameNoExt == null){
			Log.w(TAG, "无效的参数：fileNameNoExt == null!");
			return null;
		}
		// Example: 15300 and "abc" give "15300_abc".
		return String.valueOf(durationInMillis) + "_" + fileNameNoExt;
	}

	/**
	 * 根据短视频保存的文件名字串中的视频时长信息来取得该短视频的播放时长（单位：秒）。
	 * @param fileNameNoExt 视频在本地保存的文件名字（不包括扩展名）
	 * @return 0表示无法从参数fileNameNoExt中获取到播放时长信息
	 * @see #constructShortVideoFileName(long, String)
	 */
	public static int getDurationFromShortVideoFileName(String fileNameNoExt){
		int result = 0;
		if(fileNameNoExt != null && fileNameNoExt.contains("_")){
			// Only the text before the first underscore is parsed, so "15300_my_clip" still yields
			// 15300 ms, which integer division turns into 15 s. A prefix that is not a number,
			// such as in "clip_1", fails to parse and leaves 0.
			String substring = fileNameNoExt.substring(0, fileNameNoExt.indexOf("_"));
			try{
				result = (int)(Long.parseLong(substring) / 1000);
			} catch (Exception e){
				// ignore
			}
		}
		return result;
	}

	/**
	 * 本地保存的短视频文件存放目录，结尾带有斜杠。
	 *
	 * @see #getReceivedShortVideoSavedDir()
	 */
	public static String getReceivedShortVideoSavedDirHasSlash(){
		String dir = getReceivedShortVideoSavedDir();
		// A null directory stays null here instead of becoming "null/".
		return dir == null ? null : dir+"/";
	}

	/**
	 * 本地保存的短视频文件存放目录，结尾不带有斜杠。
	 *
	 * @see #getReceivedShortVideoSavedDirHasSlash()
	 */
	public static String getReceivedShortVideoSavedDir(){
		File externalBaseDir = ToolKits.getDefaultCacheDir();
		// Returns null rather than a path when the cache dir is null or missing; the shortvideo
		// subfolder itself is neither checked nor created here.
		if(externalBaseDir != null && externalBaseDir.exists()){
			String path = externalBaseDir.getAbsolutePath()
					+ "/rainbowchatx_pro/shortvideo";
			return path;
		}

		return null;
	}

	/**
	 * 获取接收到的短视频的预览图所保存的目录完整路径，以斜杠结尾。
	 * @see #getReceivedShortVideoPreviewSavedDir()
	 */
	public static String getReceivedShortVideoPreviewSavedDirHasSlash(){
		String dir = getReceivedShortVideoPreviewSavedDir();
		return dir == null ? null : dir + "/";
	}

	/**
	 * 获取接收到的短视频的预览图所保存的目录完整路径，不以斜杠结尾。
	 * @see #getReceivedShortVideoPreviewSavedDirHasSlash()
	 */
	public static String getReceivedShortVideoPreviewSavedDir(){
		File externalBaseDir = ToolKits.getDefaultCacheDir();
		if(externalBaseDir != null && externalBaseDir.exists()){
			String path = externalBaseDir.getAbsolutePath() + "/rainbowchatx_pro/img";
			return path;
		}

		return null;
	}

	/**
	 * 获取接收到的短视频文件的下载地址。
	 *
	 * @param curContext
	 * @param localFileName  本地保存的文件名
	 * @param serverFileName 服务端保存的文件名，为空时使用本地文件名
	 * @return 未登录时返回null
	 */
	public static String getShortVideoDownloadURL(Context curContext, String localFileName, String serverFileName){
		Object localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (localUserInfo != null)
		{
			String url = null;

			url = NetUrlConfig.MSG_URL_ROOT;

            // TextUtils.isEmpty treats both null and "" as missing, so either one falls back to
            // localFileName.
            if (!TextUtils.isEmpty(serverFileName)){
				url += serverFileName;

            }else {
				url += localFileName;

            }


			return url;
		}
		return null;

	}

	/**
	 * 获取接收到的视频预览图的下载地址
	 *
	 * @param curContext
	 * @param localFileName  本地保存的视频文件的预览图名称
	 * @param serverFileName 服务端保存的视频文件的预览图名称
	 * @return 未登录时返回null
	 */
	public static String getShortVideoThumbDownloadURL(Context curContext, String localFileName, String serverFileName){
		Object localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (localUserInfo != null)
		{

			String url = null;
				// The name is chosen by the same rule as the video URL; the fixed query with w and
				// h of 640 is appended even when localFileName is used.
				url = NetUrlConfig.MSG_URL_ROOT + (!TextUtils.isEmpty(serverFileName) ? serverFileName : localFileName)
						+ "?imageView2/2/w/"+ 640 +"/h/"+ 640;


			return url;
		}
		return null;
	}
}
