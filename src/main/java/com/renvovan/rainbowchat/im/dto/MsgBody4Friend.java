/*
 * Message body whose constructor sets chat type 0.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 消息协议对象（消息正文），用于好友聊天。
 */
public class MsgBody4Friend extends MsgBodyRoot
{
	public MsgBody4Friend()
	{
		setCy(0);
	}
}
