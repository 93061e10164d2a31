/*
 * A guest-chat message body that adds the sender's nickname to MsgBodyRoot's fields and sets cy to
 * 1. constructGuestChatMsgBody fills the sender, receiver, type and content of a fresh instance
 * through setters. MsgBody4Group extends this class.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 消息协议对象（消息正文），用于游客聊天等场景。
 *
 */
public class MsgBody4Guest extends MsgBodyRoot
{

	/**
	 * 发言人的昵称。
	 */
	protected String nickName = null;

	public MsgBody4Guest()
	{
		// Subclass constructors run this first, so MsgBody4Group's cy = 2 overwrites the 1.
		setCy(1);
	}

	public String getNickName()
	{
		return nickName;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	@Override
	public String toString()
	{
		// Prints the inherited fields f, t, ty and m under readable labels, next to nickName.
		return "[user_uid=" +  f
				+ ",nickName=" +  nickName
				+ ",friend_user_uid=" +  t
				+ ",msg_type=" +  ty
				+ ",msg_content=" +  m
				+ "]";
	}

	/**
	 * 便捷地构造一个游客聊天消息协议对象，以便于提交给MobileIMSDK。
	 * 
	 * @param chat_type 消息类型
	 * @param my_user_uid 消息发送人的user_uid
	 * @param my_nickName 消息发送人的昵称
	 * @param friend_user_uid 消息接收人的user_uid
	 * @param content 消息正文
	 * 
	 */
	public static MsgBody4Guest constructGuestChatMsgBody(int chat_type, String my_user_uid, String my_nickName, String friend_user_uid, String content)
	{
		MsgBody4Guest m = new MsgBody4Guest();
		m.setF(my_user_uid);
		m.setNickName(my_nickName);
		m.setT(friend_user_uid);
		m.setTy(chat_type);
		m.setM(content);
		return m;
	}
}
