/*
 * Records temporary-chat messages into the local message cache and alarm list. An incoming message
 * either takes the revoke path or is turned into a cached entity. It may then trigger a tone and a
 * notification, and it ends with an alarm entry whose unread count depends on whether the sender's
 * temp chat is in front. An outgoing message is only put into the cache under the target uid.
 */
package com.alrerix.yyim.logic.chat_guest.utils;

import android.content.Context;
import android.util.Log;

import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.PromtHelper;
import com.alrerix.yyim.utils.ToolKits;

/**
 * 临时聊天数据帮助类：收集临时聊天中消息发送和接收时存入本地缓存相关的辅助逻辑。
 *
 */
public class TChatDataHelper {

	private static final String TAG = TChatDataHelper.class.getSimpleName();


	/**
	 * 放入一条收到的临时聊天消息到聊天缓存数据集，并按需进行提示音、通知和告警数据处理。
	 *
	 * @param tipsContext 界面的context
	 * @param incomingFingerPrint 消息指纹
	 * @param msgDTO 从服务端收到的临时聊天消息实体对象
	 * @param serverMessageTimestamp 消息存在服务器端的时间戳（不大于0时使用本地当前时间）
	 * @param needShowNotification 不在与对方的聊天界面时是否显示通知
	 * @param needToneTips 是否播放消息提示音
	 */
	public static void addChatMessageData_incoming(Context tipsContext, String incomingFingerPrint, MsgBody4Guest msgDTO, long serverMessageTimestamp, boolean needShowNotification, boolean needToneTips) {
		// 先处理消息撤回指令（类型91）
		String fp = incomingFingerPrint;
		// Type 91 is a revoke instruction. It goes to the friend-chat revoke logic with first
		// argument 1 and is recorded as an alarm with unread count 0. It returns before any entity
		// is built, any tone is played or any notification is shown.
		if (msgDTO.getTy() == 91) {
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + msgDTO.getTy() + "，fingerPrint = " + fp + "，messageContent=" + msgDTO.getM());
			ChatDataHelper.processRevokeMessage_incoming(1,
					incomingFingerPrint, msgDTO.getF(), msgDTO.getM());
			YYIMManager.getIMClientManager().getAlarmsProvider().addATempChatMsgAlarm(tipsContext, msgDTO.getTy(), msgDTO.getF(),
					msgDTO.getNickName(), msgDTO.getM(), serverMessageTimestamp, 0);
			return;
		}
		// A server timestamp of 0 or less falls back to the local current time, so -1 becomes
		// ToolKits.getTimeStamp().
		Message2 msgEntity = MessageExt.prepareChatMessageData_incoming(msgDTO.getF(), msgDTO.getNickName(), msgDTO.getM(), tipsContext, serverMessageTimestamp>0?serverMessageTimestamp:ToolKits.getTimeStamp(), msgDTO.getTy(), null);
		// When no entity is built, the cache step is skipped, but the tone, notification and alarm
		// steps below still run.
		if(msgEntity != null) {
			msgEntity.setFingerPrintOfProtocal(fp);
			// store message to local cache
			YYIMManager.getIMClientManager().getMessagesProvider().putMessage(tipsContext, msgDTO.getF(), msgEntity);
		}

		// 考虑用户提示
		if(needToneTips && PreferencesToolkits.isChatMsgToneOpen(tipsContext, msgDTO.getF()))	// 用户开启了"声音"提示
			PromtHelper.messagePromt(tipsContext);

		// The same front-uid comparison decides both the branch here and the unread count below.
		// With the sender's chat open there is no notification and the unread count is 0. A
		// notification also needs the same tone preference that gates the sound.
		if(YYIMManager.getIMClientManager().getCurrentFrontTempChattingUserUID() != null && YYIMManager.getIMClientManager().getCurrentFrontTempChattingUserUID().equals(msgDTO.getF())==true)
		{
			//正在聊天界面中
		}
		else if (needShowNotification && PreferencesToolkits.isChatMsgToneOpen(tipsContext, msgDTO.getF()))
		{
			NotificationPromptHelper.showATempChatMsgNotivication(tipsContext, msgDTO.getTy(), msgDTO.getM(), msgDTO.getF(), msgDTO.getNickName());
		}

		// 将临时聊天消息告警数据加入到本地缓存中（正在与对方聊天时未读数为0，否则为1）
		YYIMManager.getIMClientManager().getAlarmsProvider().addATempChatMsgAlarm(tipsContext, msgDTO.getTy(), msgDTO.getF(),
				msgDTO.getNickName(), msgDTO.getM(), serverMessageTimestamp, (YYIMManager.getIMClientManager().getCurrentFrontTempChattingUserUID() != null && YYIMManager.getIMClientManager().getCurrentFrontTempChattingUserUID().equals(msgDTO.getF()))?0:1);
	}

	/**
	 * Returns the very instance it cached, so the caller can keep using that object.
	 */
	public static Message addChatMessageData_outgoing(Context tipsContext, String targetUID, Message2 msgEntityToAdd) {
		YYIMManager.getIMClientManager().getMessagesProvider().putMessage(tipsContext, targetUID, msgEntityToAdd);
		return msgEntityToAdd;
	}
}
