/*
 * Sends one request object to a server controller as JSON and parses the JSON reply into
 * DataFromServer, with Gson handling both directions. Each instance is bound to one URL, built
 * once from the root URL and the controller. The call runs synchronously on the caller's thread. A
 * non-2xx status, a missing body, a null parse result or any exception all collapse into the
 * default failed result, logged with the service name.
 */
package com.alrerix.yyim.network.http;

import android.util.Log;

import com.alrerix.yyim.eva.HttpService4A;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 以JSON与服务端通信的HTTP服务：把 DataFromClient2 的JSON POST到 rootUrl + controller，
 * 应答为 DataFromServer 的JSON。网络或解析出错时返回 DataFromServer.createDefaultFailed()。
 */
public class HttpServiceJASONImpl extends HttpService4A
{
	private static final String TAG = HttpServiceJASONImpl.class.getSimpleName();
	private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
	/**
	 * One client is shared by all instances, so connections can be reused across services.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	private final String servName;
	private final String url;

	public HttpServiceJASONImpl(String servName, String rootUrl, String controller)
	{
		this.servName = servName;
		// Plain concatenation with no separator added. The slash must already be in rootUrl or in
		// controller.
		this.url = rootUrl + controller;
	}

	@Override
	public DataFromServer sendObjToServer(DataFromClient2 dataFromClient)
	{
		Gson gson = new Gson();
		Request request = new Request.Builder().url(url)
				.post(RequestBody.create(gson.toJson(dataFromClient), JSON)).build();
		try (Response response = CLIENT.newCall(request).execute())
		{
			// Failures are logged with the status code and the URL so the service can be
			// identified.
			if (!response.isSuccessful() || response.body() == null)
			{
				Log.w(TAG, "[" + servName + "] HTTP " + response.code() + " " + url);
				return DataFromServer.createDefaultFailed();
			}
			DataFromServer dfs = gson.fromJson(response.body().string(), DataFromServer.class);
			// Gson returns null for an empty body. That case is mapped to the failed result too,
			// so callers never get null.
			return dfs == null ? DataFromServer.createDefaultFailed() : dfs;
		}
		catch (Exception e)
		{
			// Also catches JSON syntax errors thrown by fromJson, not only network errors.
			Log.w(TAG, "[" + servName + "] " + url + " " + e.getMessage());
			return DataFromServer.createDefaultFailed();
		}
	}
}
