/*
 * Holds an add-friend command: the asking user's uid, the asked user's uid and a free-text note,
 * all null until set.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 加好友请求的指令内容。
 */
public class CMDBody4AddFriendRequest
{
	/**
	 * The user who sends the request; friendUserUid is the one being asked.
	 */
	private String localUserUid = null;
	private String friendUserUid = null;
	private String desc = null;

	public String getLocalUserUid() { return localUserUid; }
	public void setLocalUserUid(String localUserUid) { this.localUserUid = localUserUid; }
	public String getFriendUserUid() { return friendUserUid; }
	public void setFriendUserUid(String friendUserUid) { this.friendUserUid = friendUserUid; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
}
