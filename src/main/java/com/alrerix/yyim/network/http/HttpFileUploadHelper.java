/*
 * Uploads an avatar image as a multipart form POST and reports only whether the server answered
 * with a 2xx status. The target URL depends on the parameters: a "g_id" key selects the group
 * avatar endpoint, otherwise the user avatar endpoint. Every parameter becomes a form field, then
 * the token, then the file part. Any thrown error is logged and turned into false.
 */
package com.alrerix.yyim.network.http;

import android.util.Log;

import com.alrerix.yyim.Const;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 上传头像：以 multipart 表单把文件和参数提交到服务端（有 g_id 时为群头像，否则为用户头像）。
 */
public class HttpFileUploadHelper
{
	/**
	 * One client is shared by all uploads. The 60-second read timeout gives the server time to
	 * answer after it has received a large file.
	 */
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS).build();

	/** 上传成功（HTTP 2xx）时返回 true。 */
	public static boolean uploadFile(String filePath, String fileName, String token, Map<String, String> parameters)
	{
		// Only the presence of the key matters here. Its value is not checked.
		String url = parameters != null && parameters.containsKey("g_id")
				? Const.GROUP_AVATAR_UPLOAD_CONTROLLER_URL_ROOT : Const.AVATAR_UPLOAD_CONTROLLER_URL_ROOT;
		MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (parameters != null)
			for (Map.Entry<String, String> e : parameters.entrySet())
				b.addFormDataPart(e.getKey(), e.getValue());
		if (token != null)
			b.addFormDataPart("token", token);
		// The part's filename is the fileName argument. The bytes are read from filePath when the
		// request body is written.
		b.addFormDataPart("file", fileName, RequestBody.create(new File(filePath), MediaType.get("application/octet-stream")));
		// execute() is synchronous and blocks the calling thread. On the main thread Android
		// throws, and that error ends up in the catch below as false.
		try (Response r = CLIENT.newCall(new Request.Builder().url(url).post(b.build()).build()).execute())
		{
			// The response body is never read. The status code alone decides the result.
			return r.isSuccessful();
		}
		catch (Exception e)
		{
			Log.w("HttpFileUploadHelper", e.getMessage());
			return false;
		}
	}
}
