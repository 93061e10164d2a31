package com.renvovan.rainbowchat.im.dto;

/**
 * 消息内容类型（MsgBodyRoot.ty）。自定义类型见 CMsgType。
 */
public interface MsgType
{
	/** 文本消息 */
	int TYPE_TEXT = 0;
	/** 图片消息 */
	int TYPE_IMAGE = 1;
	/** 语音消息 */
	int TYPE_VOICE = 2;
	/** 送出礼物 */
	int TYPE_GIFT$SEND = 3;
	/** 索取礼物 */
	int TYPE_GIFT$GET = 4;
	/** 文件消息 */
	int TYPE_FILE = 5;
	/** 短视频消息 */
	int TYPE_SHORTVIDEO = 6;
	/** 名片消息 */
	int TYPE_CONTACT = 7;
	/** 位置消息 */
	int TYPE_LOCATION = 8;
	/** 系统通知 */
	int TYPE_SYSTEAM$INFO = 90;
	/** 消息撤回 */
	int TYPE_REVOKE = 91;
}
