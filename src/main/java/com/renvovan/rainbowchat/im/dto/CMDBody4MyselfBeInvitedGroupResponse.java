package com.renvovan.rainbowchat.im.dto;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

/**
 * 群信息，另带邀请人昵称（“我”被邀请入群的通知中使用）。
 */
public class CMDBody4MyselfBeInvitedGroupResponse extends GroupEntity
{
	private String initveBeNickName = null;

	public String getInitveBeNickName() { return initveBeNickName; }
	public void setInitveBeNickName(String initveBeNickName) { this.initveBeNickName = initveBeNickName; }
}
