/*
 * A group record that can be serialized, with every field, member count and creation time
 * included, held as a string. isWorldChat tells the fixed world-channel id apart from other group
 * ids. update refreshes the descriptive fields from another instance but keeps this object's id
 * and image timestamp.
 */
package com.renvovan.rainbowchat.http.logic.dto;

import java.io.Serializable;

/**
 * 群基本信息。
 */
public class GroupEntity implements Serializable
{
	/** 世界频道的群id */
	public static final String WORLD_CHAT_GID = "-1";

	private String g_id = null;
	private String g_name = null;
	private String g_member_count = null;
	private String g_owner_user_uid = null;
	private String g_owner_name = null;
	private String create_time = null;
	private String nickname_ingroup = null;
	/**
	 * Starts at 0 and is left untouched by update.
	 */
	private long groupImageUpdateTimestamp = 0;

	public static boolean isWorldChat(String gid)
	{
		// A null gid gives false, because equals is called on the constant.
		return WORLD_CHAT_GID.equals(gid);
	}

	/** 用另一份群信息（如服务端最新的）覆盖本对象的各项。 */
	public void update(GroupEntity g)
	{
		// g must not be null. g_id and groupImageUpdateTimestamp are not copied, so the object
		// keeps its identity and image timestamp while name, count, owner, time and in-group
		// nickname follow g.
		this.g_name = g.g_name;
		this.g_member_count = g.g_member_count;
		this.g_owner_user_uid = g.g_owner_user_uid;
		this.g_owner_name = g.g_owner_name;
		this.create_time = g.create_time;
		this.nickname_ingroup = g.nickname_ingroup;
	}

	public String getG_id() { return g_id; }
	public void setG_id(String g_id) { this.g_id = g_id; }
	public String getG_name() { return g_name; }
	public void setG_name(String g_name) { this.g_name = g_name; }
	public String getG_member_count() { return g_member_count; }
	public void setG_member_count(String g_member_count) { this.g_member_count = g_member_count; }
	public String getG_owner_user_uid() { return g_owner_user_uid; }
	public void setG_owner_user_uid(String g_owner_user_uid) { this.g_owner_user_uid = g_owner_user_uid; }
	public String getG_owner_name() { return g_owner_name; }
	public void setG_owner_name(String g_owner_name) { this.g_owner_name = g_owner_name; }
	public String getCreate_time() { return create_time; }
	public void setCreate_time(String create_time) { this.create_time = create_time; }
	public String getNickname_ingroup() { return nickname_ingroup; }
	public void setNickname_ingroup(String nickname_ingroup) { this.nickname_ingroup = nickname_ingroup; }
	public long getGroupImageUpdateTimestamp() { return groupImageUpdateTimestamp; }
	public void setGroupImageUpdateTimestamp(long groupImageUpdateTimestamp) { this.groupImageUpdateTimestamp = groupImageUpdateTimestamp; }
}
