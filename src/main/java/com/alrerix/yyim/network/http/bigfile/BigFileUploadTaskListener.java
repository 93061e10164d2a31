/*
 * Callback set for a big-file upload. Each callback carries the file's name, md5 and path. The
 * last two ints are the bytes sent so far and the total byte count.
 */
package com.alrerix.yyim.network.http.bigfile;

/**
 * 大文件上传的进度与结果（now、total 为已传和总的字节数）。
 */
public interface BigFileUploadTaskListener
{
	void onUploading(String filename, String md5, String filePath, int progress, int now, int total);

	void onUploadSuccess(String filename, String md5, String filePath, int now, int total);

	void onError(String filename, String md5, String filePath, int errorCode, int now, int total);

	void onPause(String filename, String md5, String filePath, int now, int total);
}
