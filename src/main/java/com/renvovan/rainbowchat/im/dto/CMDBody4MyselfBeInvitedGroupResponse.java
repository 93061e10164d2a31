/*
 * Extends the group record with the inviter's nickname, so one object carries the group's fields
 * and who invited the local user. Membership is read from the inherited in-group nickname.
 */
package com.renvovan.rainbowchat.im.dto;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

/**
 * 群信息，另带邀请人昵称（“我”被邀请入群的通知中使用）。
 */
public class CMDBody4MyselfBeInvitedGroupResponse extends GroupEntity
{
	private String initveBeNickName = null;

	/** 查询群信息时，服务端只对群成员给出其群昵称（可为空串），对非成员为 null。 */
	public boolean myselfIsInGroup() { return getNickname_ingroup() != null; }

	public String getInitveBeNickName() { return initveBeNickName; }
	public void setInitveBeNickName(String initveBeNickName) { this.initveBeNickName = initveBeNickName; }
}
