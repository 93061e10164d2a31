/*
 * A group member record that can be serialized: group id, user uid, both nicknames and avatar file
 * name, each with a getter and a setter. The two flags don't come from any group data; they hold a
 * member-picking screen's check state.
 */
package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * 群成员信息。selected / editable 仅供界面（选择成员时）使用。
 */
public class GroupMemberEntity implements Serializable
{
	private String g_id = null;
	private String user_uid = null;
	private String nickname = null;
	private String nickname_ingroup = null;
	private String userAvatarFileName = null;
	/**
	 * A new member starts unchecked.
	 */
	private boolean selected = false;
	/**
	 * A new member starts editable, so it can be toggled unless a caller clears this.
	 */
	private boolean editable = true;

	public String getG_id() { return g_id; }
	public void setG_id(String g_id) { this.g_id = g_id; }
	public String getUser_uid() { return user_uid; }
	public void setUser_uid(String user_uid) { this.user_uid = user_uid; }
	public String getNickname() { return nickname; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public String getNickname_ingroup() { return nickname_ingroup; }
	public void setNickname_ingroup(String nickname_ingroup) { this.nickname_ingroup = nickname_ingroup; }
	public String getUserAvatarFileName() { return userAvatarFileName; }
	public void setUserAvatarFileName(String userAvatarFileName) { this.userAvatarFileName = userAvatarFileName; }
	public boolean isSelected() { return selected; }
	public void setSelected(boolean selected) { this.selected = selected; }
	public boolean isEditable() { return editable; }
	public void setEditable(boolean editable) { this.editable = editable; }
}
