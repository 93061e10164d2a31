package com.renvovan.rainbowchat.im.dto;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * 消息协议对象（消息正文），用于群聊等场景。
 * <p>
 * 详见父类的描述。
 *
 */
public class MsgBody4Group extends MsgBody4Guest
{

	/**
	 * 被引用的消息指纹。非必须。
	 */
	protected String parentFp = null;
	
	public String getParentFp()
	{
		return parentFp;
	}

	public void setParentFp(String parentFp)
	{
		this.parentFp = parentFp;
	}

	public MsgBody4Group()
	{
		// Runs after the superclass constructor's setCy(1), so this value is the one kept.
		cy = 2;
	}

	/**
	 * 构造一个群系统消息（发出人为系统，接收人为某个群）的消息协议对象，以便于提交给MobileIMSDK。
	 * 
	 * @param user_uid 接收消息的群id
	 * @param nickName 消息正文
	 * @return 用来提交给MobileIMSDK的消息协议对象
	 */
	public static MsgBody4Group constructGroupSystenMsgBody(String user_uid, String nickName)
	{
		// user_uid becomes the group id and nickName the message content; the sender is fixed to
		// "0".
		return constructGroupChatMsgBody(90, "0", "", user_uid, nickName, null);
	}
    
	/**
	 * 便捷地构造一个群聊消息协议对象，以便于提交给MobileIMSDK。
	 * 
	 * @param chat_type 消息类型
	 * @param from_user_uid 消息由（谁）发送人的user_uid
	 * @param nickName 发话人的nickName
	 * @param group_uid 消息发给了哪个群聊天
	 * @param content 消息正文
	 * @param parentFp 引用的是哪个消息（非必须）
	 * @return 用来提交给MobileIMSDK的消息协议对象
	 */
	public static MsgBody4Group constructGroupChatMsgBody(int chat_type, String from_user_uid, String nickName, String group_uid, String content, String parentFp)
	{
		MsgBody4Group m = new MsgBody4Group();
		m.setF(from_user_uid);
		m.setNickName(nickName);
		m.setT(group_uid);
		m.setM(content);
		m.setTy(chat_type);
		m.setParentFp(parentFp);
		return m;
	}
	
	public static MsgBody4Group parseFromSender(String message)
	{
		// Malformed JSON yields null instead of an exception, so callers must check the result.
		try {
			return new Gson().fromJson(message, MsgBody4Group.class);
		} catch(JsonSyntaxException e) {
			return null;
		}
	}
}
