/*
 * Keeps a single observer slot that the foreground chat screen sets and reads back. isUploading
 * always answers false, so no file is ever treated as an upload in progress.
 */
package com.alrerix.yyim.network.http.bigfile;

import android.content.Context;

import java.util.Observer;

/**
 * 大文件上传：前台聊天界面在此登记一个观察者，文件上传状态变化时被通知（数据为 {文件名, MD5, 路径}）。
 */
public class BigFileUploadManager
{
	private Observer fileStatusChangedObserver;

	public BigFileUploadManager(Context context)
	{
	}

	/** 文件上传都直接交给对象存储（见 TXCosUpload），这里没有排队中的上传任务。 */
	public boolean isUploading(String fileMd5)
	{
		return false;
	}

	public Observer getFileStatusChangedObserver()
	{
		return fileStatusChangedObserver;
	}

	public void setFileStatusChangedObserver(Observer observer)
	{
		this.fileStatusChangedObserver = observer;
	}
}
