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

	public Observer getFileStatusChangedObserver()
	{
		return fileStatusChangedObserver;
	}

	public void setFileStatusChangedObserver(Observer observer)
	{
		this.fileStatusChangedObserver = observer;
	}
}
