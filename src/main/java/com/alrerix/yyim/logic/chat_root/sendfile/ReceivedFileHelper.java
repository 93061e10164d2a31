/*
 * Builds the local save directory for received files under the default cache directory. It also
 * chooses which name to append to NetUrlConfig.MSG_URL_ROOT for a download URL. Each method
 * returns null when the cache directory is absent or no user is logged in.
 */
package com.alrerix.yyim.logic.chat_root.sendfile;

import android.content.Context;
import android.text.TextUtils;

import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.ToolKits;

import java.io.File;

public class ReceivedFileHelper
{
	public static String getReceivedFileSavedDirHasSlash()
	{
		String dir = getReceivedFileSavedDir();
		return dir==null?null:(dir+"/");
	}

	public static String getReceivedFileSavedDir()
	{
		File dir = ToolKits.getDefaultCacheDir();
		// Null when the cache directory is missing or not yet created; the
		// "/rainbowchatx_pro/file" subpath itself is neither checked nor created here.
		return (dir != null && dir.exists()) ? dir.getAbsolutePath() + "/rainbowchatx_pro/file" : null;
	}

	public static String getBigFileDownloadURL(Context context, String messageIdOrGlobalGroupIdx,String filename, long totalBytes) {
		String url_with_tx = null;

		// 仅在本地用户已登录时才生成下载地址
		if(YYIMManager.getIMClientManager().getLocalUserInfo() != null) {
			// Example: id "a.mp4" with filename "b.mp4" gives ROOT+"b.mp4", and with "b.jpg" gives
			// ROOT+"a.mp4"; filename must be non-null on this branch.
			if (messageIdOrGlobalGroupIdx.endsWith(".mp4")) {
				// 两者都以.mp4结尾时优先使用filename
				if(filename.endsWith(".mp4")){
					url_with_tx = NetUrlConfig.MSG_URL_ROOT +filename;

				}
				else {
					url_with_tx = NetUrlConfig.MSG_URL_ROOT +messageIdOrGlobalGroupIdx;
				}

			}
			else
			{
				// 其它文件类型：filename不为空时优先使用filename
				if(!TextUtils.isEmpty(filename))
				url_with_tx = NetUrlConfig.MSG_URL_ROOT +filename;
				else
				url_with_tx = NetUrlConfig.MSG_URL_ROOT +messageIdOrGlobalGroupIdx;

			}
		}

		return url_with_tx;
	}
}
