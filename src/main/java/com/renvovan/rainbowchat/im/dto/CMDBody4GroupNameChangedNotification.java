/*
 * Read-only notification body with no setters: the group's id, its new name and the text to show.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 群名被修改的系统通知内容。
 */
public class CMDBody4GroupNameChangedNotification
{
	private String gid = null;
	private String nnewGroupName = null;
	private String notificationContent = null;

	public String getGid() { return gid; }
	public String getNnewGroupName() { return nnewGroupName; }
	public String getNotificationContent() { return notificationContent; }
}
