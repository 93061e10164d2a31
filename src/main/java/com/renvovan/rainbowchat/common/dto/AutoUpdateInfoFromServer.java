/*
 * Holds the answer of a version check: whether to update, and the latest APK's address, version
 * and size. It has getters only; until filled, needUpdate is false and the strings are null.
 */
package com.renvovan.rainbowchat.common.dto;

/**
 * 版本检查的结果：是否需要更新，以及最新安装包的地址、版本号和大小。
 */
public class AutoUpdateInfoFromServer
{
	private boolean needUpdate = false;
	private String latestClientAPKURL = null;
	private String latestClientAPKVercionCode = null;
	private String latestClientAPKFileSize = null;

	public boolean isNeedUpdate() { return needUpdate; }
	public String getLatestClientAPKURL() { return latestClientAPKURL; }
	public String getLatestClientAPKVercionCode() { return latestClientAPKVercionCode; }
	public String getLatestClientAPKFileSize() { return latestClientAPKFileSize; }
}
