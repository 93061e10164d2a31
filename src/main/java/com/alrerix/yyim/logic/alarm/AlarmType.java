package com.alrerix.yyim.logic.alarm;

/**
 * 本接口声明了所有通知消息类型的常量值.
 * <p>
 * 注意：一定要保证此处定义的类型值是唯一的，不允许存在重复值！即不允许两中类型的定义值相同。
 */
public interface AlarmType {
	/** 尚未定义的消息类型（您可以把它当做null） */
	public int undefine = 0;

	/** 添加好友的请求 */
	public int addFriendRequest = 1;
	/** 添加好友的请求被拒绝 */
	public int addFriendBeReject = 2;

    /** 好友聊天*/
	public int friendChat = 4;

	/** 开发团队*/
	public int systemDevTeam = 6;

	/** 问答系统*/
	public int systemQNA = 7;

	/** 游客的聊天 */
    public int guestChat = 8;

	/** 群组聊天 */
    public int groupChat = 9;
}
