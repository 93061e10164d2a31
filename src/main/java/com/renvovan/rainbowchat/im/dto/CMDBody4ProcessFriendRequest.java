/*
 * Holds the answer to a friend request: who asked, plus the uid and nickname of the local user who
 * answers. All three are null until set.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 处理（同意或拒绝）加好友请求的指令内容：srcUserUid 为请求发起人。
 */
public class CMDBody4ProcessFriendRequest
{
	private String srcUserUid = null;
	/**
	 * The user processing the request, not the one who sent it.
	 */
	private String localUserUid = null;
	private String localUserNickName = null;

	public String getSrcUserUid() { return srcUserUid; }
	public void setSrcUserUid(String srcUserUid) { this.srcUserUid = srcUserUid; }
	public String getLocalUserUid() { return localUserUid; }
	public void setLocalUserUid(String localUserUid) { this.localUserUid = localUserUid; }
	public String getLocalUserNickName() { return localUserNickName; }
	public void setLocalUserNickName(String localUserNickName) { this.localUserNickName = localUserNickName; }
}
