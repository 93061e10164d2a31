/*
 * Pairs a group's entity with a code telling where the search term matched, so GroupViewHolder can
 * choose the extra description line shown for that group.
 */
package com.alrerix.yyim.logic.search.model;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

/**
 * 群搜索结果实体。
 */
public class GroupSearchResult {

	public final static int MACHED_TYPE_GNAME = 0;/*匹配词出现在搜到的群名称里* */
	public final static int MACHED_TYPE_MNAME = 1;/*匹配词出现在搜到的群成员昵称里* */
	/**
	 * These three codes are the only values GroupViewHolder.getDesc switches on; any other value
	 * shows no extra line.
	 */
	public final static int MACHED_TYPE_ALL = 2;/*匹配词出现在搜到的群名称和群成员的昵称里* */

	private GroupEntity groupInfo = null;
	private int machedType = MACHED_TYPE_GNAME;

	public GroupSearchResult(GroupEntity groupInfo, int machedType)
	{
		this.groupInfo = groupInfo;
		this.machedType = machedType;
	}

	public GroupEntity getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupEntity groupInfo) {
		this.groupInfo = groupInfo;
	}

	public int getMachedType() {
		return machedType;
	}

	public void setMachedType(int machedType) {
		this.machedType = machedType;
	}

}
