/*
 * An AsyncTask fetches a user's photo count and voice-intro count over HTTP in the background. On
 * the main thread it passes each count to its own abstract callback.
 */
package com.alrerix.yyim.logic.profile;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONObject;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.eva.framework.dto.DataFromServer;

/**
 * 个人资料中的相册与语音介绍。
 */
public class ProfileHelper
{
	/** 取某用户的照片数和语音介绍数（服务端返回 {photoCount, pvoiceCount}），取不到时为 0。 */
	public static abstract class QueryPhotosAndPVoiceCountAsyncTask extends AsyncTask<Object, Integer, int[]>
	{
		private final String uid;

		public QueryPhotosAndPVoiceCountAsyncTask(Context context, String uid)
		{
			this.uid = uid;
		}

		@Override
		protected int[] doInBackground(Object... params)
		{
			DataFromServer dfs = HttpRestHelper.queryPhotosOrVoicesCountFromServer(uid);
			// A null response, a failed one, or one with no value yields {0, 0}, so onPostExecute
			// always receives two elements.
			if (dfs == null || !dfs.isSuccess() || dfs.getReturnValue() == null)
				return new int[]{0, 0};
			// fastjson's getIntValue returns 0 for a missing key, so an absent count reads as
			// zero.
			JSONObject o = JSONObject.parseObject((String) dfs.getReturnValue());
			return new int[]{o.getIntValue("photoCount"), o.getIntValue("pvoiceCount")};
		}

		@Override
		protected void onPostExecute(int[] counts)
		{
			// The photo count is delivered before the voice count.
			onPostExecute_findPhotoCount(counts[0]);
			onPostExecute_findPVoiceCount(counts[1]);
		}

		protected abstract void onPostExecute_findPhotoCount(int photosCount);

		protected abstract void onPostExecute_findPVoiceCount(int pvoiceCount);
	}
}
