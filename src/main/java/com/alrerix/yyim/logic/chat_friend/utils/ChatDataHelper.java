/*
 * Turns friend chat protocol payloads into stored messages, unread flags, sounds, notifications
 * and recent-chat entries, and applies revoke commands to both the database and the in-memory
 * message. An incoming payload is parsed into body, type and extra field. Type 91 takes a revoke
 * path that only updates the revoked message and a recent-chat entry. Every other type is built
 * into a Message2, stamped with a fingerprint and stored. A preview then feeds the notification
 * and the recent-chat entry. The incoming variants differ only in which provider methods they call
 * and which name and avatar they pass.
 */
package com.alrerix.yyim.logic.chat_friend.utils;

import android.content.Context;
import android.util.Log;

import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.MsgBodyRoot2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.logic.chat_root.impl.MessageRevokingManager;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.PromtHelper;

/**
 * 好友聊天消息（收到的和发出的）的数据处理辅助类，包括消息撤回指令的处理。
 */
public class ChatDataHelper
{
	/**
	 * Log tag shared by every method in this helper.
	 */
	private static final String TAG = ChatDataHelper.class.getSimpleName();
	
	/**
	 * Entry point for a raw protocol string: the body, type and extra field are pulled from the
	 * parsed MsgBodyRoot2 and handed to the typed overload below.
	 */
	public static void addChatMessageData_incoming(Context context, String ownerUid, RosterElementEntity2 friendUserInfo, String protocalMessageContent, long referenceTimestamp, boolean shouldPlayMessageInTone, boolean shouldShowInNotification)
	{
		// 解析协议消息内容，解析失败时不处理
		MsgBodyRoot2 messageContentObj = MsgBodyRoot2.parseFromSender(protocalMessageContent);
		// If parsing yields null, the message is dropped with no store, sound or alarm.
		if(messageContentObj != null)
			addChatMessageData_incoming(context, ownerUid, friendUserInfo, messageContentObj.getM(), referenceTimestamp, shouldPlayMessageInTone, shouldShowInNotification, messageContentObj.getTy(),messageContentObj.getH());
			
	}

	/**
	 * The he argument only reaches the recent-chat alarm here; the stored message takes its avatar
	 * from friendUserInfo.getHeadUrl() instead.
	 */
	public static void addChatMessageData_incoming(Context context, String ownerUid, RosterElementEntity2 friendUserInfo, String messageContent, long referenceTimestamp, boolean shouldPlayMessageInTone, boolean shouldShowInNotification, int messageType,String he)
	{
		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		// 91：消息撤回指令
		if(messageType == 91)
		{
			// The value logged as fingerPrint is the ownerUid parameter; the same value becomes
			// the revoke command's fingerprint and, on the normal path, the stored message's
			// fingerprint.
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + messageType + "，fingerPrint = " + ownerUid
					+ "，messageContent=" + messageContent );
			
			// chatType 0 selects the one-to-one lookup in processRevokeMessage_incoming; this
			// method's ownerUid is passed as the command fingerprint, and the friend's uid is
			// passed as the owner key.
			processRevokeMessage_incoming(0, ownerUid, friendUserInfo.getUser_uid(), messageContent);
			
			// The recent-chat entry for a revoke gets remind value 0 and the plain nickname, so it
			// never counts as unread.
			String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);
			
			// 显示最近聊天信息
			imClientManager.getAlarmsProvider().addChatMessageAlarm(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickname(), messageKindsPreview, 0, he);
			
			return;// 撤回指令处理完后不再作为普通消息保存和显示
		}
		
		
		// A message is built and stored only when friend info is present.
		if(friendUserInfo != null)
		{
			// 构造收到的消息对象
			Message2 message = MessageExt.prepareChatMessageData_incoming(friendUserInfo.getUser_uid(), friendUserInfo.getNickname(), messageContent, context, referenceTimestamp, messageType,friendUserInfo.getHeadUrl());
			// 设置消息指纹
			message.setFingerPrintOfProtocal(ownerUid);
			// 保存消息
			imClientManager.getMessagesProvider().putMessage(context, friendUserInfo.getUser_uid(), message);
		}
		
		// 播放新消息提示音
		if(shouldPlayMessageInTone)
		{
			// 该好友的消息提示音开启时才播放
			if(PreferencesToolkits.isChatMsgToneOpen(context, friendUserInfo.getUser_uid()))
				PromtHelper.messagePromt(context);
		}
		
		// One preview string is computed once and reused for both the status-bar notification and
		// the recent-chat alarm.
		String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);
		// 12：@消息，预览只显示原始文本
		if(messageType == 12) {
			// For type 12 the preview is treated as ATMeta JSON and replaced by its origin text,
			// so the notification shows the text as typed rather than the JSON.
			ATMeta atMeta = ATMeta.fromJSON(messageKindsPreview);
			messageKindsPreview = atMeta.getOrigin_text();
		}
		
		// The remind value passed to the alarm is 1 unless this friend's chat is the one in front.
		// For example, if the front chatting uid is "u7" and the message is from "u7", the value
		// stays 0 and no notification is shown; if no chat is in front (null), it becomes 1.
		int remindNoMessage = 0;
		// 当前不在与该好友的聊天界面时，需要提醒（标记为未读）
		if(imClientManager.getCurrentFrontChattingUserUID() == null || !imClientManager.getCurrentFrontChattingUserUID().equals(friendUserInfo.getUser_uid()))
		{
			remindNoMessage = 1;
			
			// 是否需要在状态栏显示通知
			if(shouldShowInNotification
					&& PreferencesToolkits.isChatMsgToneOpen(context, friendUserInfo.getUser_uid()))
			{
				// A notification needs both the caller's shouldShowInNotification flag and this
				// friend's tone setting, the same setting that also gates the sound.
				NotificationPromptHelper.showRecievedFriendMessageNotivication(context
						, friendUserInfo.getUser_uid()
						, friendUserInfo.getNickNameWithRemark()
						, messageKindsPreview);
			}
		}
		
		// 显示最近聊天信息
		imClientManager.getAlarmsProvider().addChatMessageAlarm(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickNameWithRemark(), messageKindsPreview, remindNoMessage, he);
	}

	//用于离线消息
	public static void addChatMessageData_incoming2(Context context, String ownerUid, RosterElementEntity2 friendUserInfo, String messageContent, long referenceTimestamp, boolean shouldPlayMessageInTone, boolean shouldShowInNotification, int messageType,String he)
	{
		// Variant of the overload above that revokes via processRevokeMessage_incoming2, stores
		// with putMessage2 and records the alarm with addChatOfflineMessageAlarm2. It passes he as
		// the message's avatar argument, and it never reads shouldPlayMessageInTone or
		// shouldShowInNotification, so it makes no sound or notification.
		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		// 91：消息撤回指令
		if(messageType == 91)
		{
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + messageType + "，fingerPrint = " + ownerUid
					+ "，messageContent=" + messageContent );

			// Revoke path through updateSQLiteForMessage2; its recent-chat alarm gets a null extra
			// field and remind value 0.
			processRevokeMessage_incoming2(0, ownerUid, friendUserInfo.getUser_uid(), messageContent);

			String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);

			// 显示最近聊天信息
			imClientManager.getAlarmsProvider().addChatOfflineMessageAlarm2(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickname(), messageKindsPreview, 0, null);

			return;// 撤回指令处理完后不再作为普通消息保存和显示
		}


		// Only here does the message's avatar argument come from he rather than from the friend
		// record.
		if(friendUserInfo != null)
		{
			// 构造收到的消息对象
			Message2 message = MessageExt.prepareChatMessageData_incoming(friendUserInfo.getUser_uid(), friendUserInfo.getNickname(), messageContent, context, referenceTimestamp, messageType,he);
			// 设置消息指纹
			message.setFingerPrintOfProtocal(ownerUid);
			// 保存消息
			imClientManager.getMessagesProvider().putMessage2(context, friendUserInfo.getUser_uid(), message);
		}

		// Same type-12 preview rewrite as the live path.
		String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);
		// 12：@消息，预览只显示原始文本
		if(messageType == 12) {
			ATMeta atMeta = ATMeta.fromJSON(messageKindsPreview);
			messageKindsPreview = atMeta.getOrigin_text();
		}

		// The remind flag is still computed from the front chat, but here it only marks the alarm;
		// no notification follows.
		int remindNoMessage = 0;
		// 当前不在与该好友的聊天界面时，需要提醒（标记为未读）
		if(imClientManager.getCurrentFrontChattingUserUID() == null || !imClientManager.getCurrentFrontChattingUserUID().equals(friendUserInfo.getUser_uid()))
		{
			remindNoMessage = 1;
		}

		// 显示最近聊天信息
		imClientManager.getAlarmsProvider().addChatOfflineMessageAlarm2(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickNameWithRemark(), messageKindsPreview, remindNoMessage, he);
	}
	//用于离线消息
	public static void addChatOfflineMessageData_incoming(Context context, String ownerUid, RosterElementEntity2 friendUserInfo, String messageContent, long referenceTimestamp, boolean shouldPlayMessageInTone, boolean shouldShowInNotification, int messageType)
	{
		// Flow matches the second overload, with these differences. Revoke and normal alarms go
		// through addChatOfflineMessageAlarm, which takes no extra field. The revoke alarm uses
		// the remark-aware name. The message is built with the remark-aware name and a null
		// avatar.
		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		// 91：消息撤回指令
		if(messageType == 91)
		{
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + messageType + "，fingerPrint = " + ownerUid
					+ "，messageContent=" + messageContent );

			processRevokeMessage_incoming(0, ownerUid, friendUserInfo.getUser_uid(), messageContent);

			String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);

			// 显示最近聊天信息
			imClientManager.getAlarmsProvider().addChatOfflineMessageAlarm(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickNameWithRemark(), messageKindsPreview, 0);

			return;// 撤回指令处理完后不再作为普通消息保存和显示
		}


		if(friendUserInfo != null)
		{
			// 构造收到的消息对象
			Message2 message = MessageExt.prepareChatMessageData_incoming(friendUserInfo.getUser_uid(), friendUserInfo.getNickNameWithRemark(), messageContent, context, referenceTimestamp, messageType,null);
			// 设置消息指纹
			message.setFingerPrintOfProtocal(ownerUid);
			// 保存消息
			imClientManager.getMessagesProvider().putMessage(context, friendUserInfo.getUser_uid(), message);
		}

		// 播放新消息提示音
		if(shouldPlayMessageInTone)
		{
			// 该好友的消息提示音开启时才播放
			if(PreferencesToolkits.isChatMsgToneOpen(context, friendUserInfo.getUser_uid()))
				PromtHelper.messagePromt(context);
		}

		// Preview is computed after storing and after the optional sound; type 12 is again reduced
		// to its origin text.
		String messageKindsPreview = MessageExt.parseMessageContentPreview(context, messageContent, messageType);
		// 12：@消息，预览只显示原始文本
		if(messageType == 12) {
			ATMeta atMeta = ATMeta.fromJSON(messageKindsPreview);
			messageKindsPreview = atMeta.getOrigin_text();
		}

		// Same front-chat rule: 1 when another chat or none is in front, which also allows the
		// notification below.
		int remindNoMessage = 0;
		// 当前不在与该好友的聊天界面时，需要提醒（标记为未读）
		if(imClientManager.getCurrentFrontChattingUserUID() == null || !imClientManager.getCurrentFrontChattingUserUID().equals(friendUserInfo.getUser_uid()))
		{
			remindNoMessage = 1;

			// 是否需要在状态栏显示通知
			if(shouldShowInNotification
					&& PreferencesToolkits.isChatMsgToneOpen(context, friendUserInfo.getUser_uid()))
			{
				NotificationPromptHelper.showRecievedFriendMessageNotivication(context
						, friendUserInfo.getUser_uid()
						, friendUserInfo.getNickNameWithRemark()
						, messageKindsPreview);
			}
		}

		// 显示最近聊天信息
		imClientManager.getAlarmsProvider().addChatOfflineMessageAlarm(context, friendUserInfo.getUser_uid(), friendUserInfo.getNickNameWithRemark(), messageKindsPreview, remindNoMessage);
	}
	
	/**
	 * Stores under the given owner key with putMessage and returns the same instance, typed as
	 * Message, so callers keep the object they passed in.
	 */
	public static Message addChatMessageData_outgoing(Context context, String ownerUid, Message2 message)
	{
		// 保存消息
		YYIMManager.getIMClientManager().getMessagesProvider().putMessage(context, ownerUid, message);
		return message;
	}
	
	/**
	 * 处理收到的消息撤回指令：更新本地SQLite记录和内存中被撤回的消息。
	 */
	public static void processRevokeMessage_incoming(int chatType, String fingerPrintForRevokeCmd, String ownerUid, String messageContent)
	{
		IMClientManager imClientManager = YYIMManager.getIMClientManager();

		// Revoke content is JSON whose message fingerprint identifies the message being revoked.
		RevokedMeta messageContentObj= RevokedMeta.fromJSON(messageContent);
		// Without a parsed object or its message fingerprint, nothing is updated at all, neither
		// SQLite nor memory.
		if(messageContentObj == null || messageContentObj.getFpForMessage() == null)
		{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateSQLiteForMessage等，但数据为空，messageContentObj=" + messageContentObj);
			return;
		}

		// 更新本地SQLite数据库中被撤回的这条消息的记录
		long updateResultRow = MessageRevokingManager.updateSQLiteForMessage(chatType, messageContentObj.getFpForMessage(), messageContentObj);
 		// The row count returned by the SQLite update is only logged; a zero count does not stop
 		// the in-memory update.
 		Log.i(TAG, "【消息撤回】被撤回消息时，updateSQLiteForMessage完成，影响row=" + updateResultRow + "。(messageContentObj=" + messageContentObj + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");

 		// 获得被撤回消息的本地内存Model
		Message originalMessage = null;
		// chatType picks the in-memory lookup. Types 0 and 1 search one-to-one messages of
		// ownerUid by fingerprint, and type 2 searches group messages by parent fingerprint. Any
		// other value returns here, after the SQLite update has already run.
		switch (chatType)
		{
			// 0、1：单聊
			case 0 :
			case 1 :
				originalMessage = imClientManager.getMessagesProvider().findMessageByFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			// 2：群聊
			case 2 :
				// For groups, ownerUid is the key into the group message store.
				originalMessage = imClientManager.getGroupsMessagesProvider().findMessageByParentFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			default:
				Log.w(TAG, "【消息撤回】未知的chatType=" + chatType + ", processRevokeMessage_incoming无法继续！");
				return;
		}
		
		// 更新本地内存中被撤回的这条消息的记录
		if(originalMessage != null)
		{
			// 更新成功
			if(MessageRevokingManager.updateModelForMessage(messageContentObj, originalMessage, fingerPrintForRevokeCmd, messageContentObj.getFpForMessage()))
				Log.i(TAG, "【消息撤回】被撤回消息时，updateModelForMessage成功了。(messageContentObj=" + messageContentObj + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
 			// 更新失败
			else
				Log.w(TAG, "【消息撤回】被撤回消息时，updateModelForMessage失败了！(messageContentObj=" + messageContentObj + "，originalMessage=" + originalMessage + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
		}
		else
		{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateModelForMessage，但数据为空，originalMessage=null");
		}
	}

	/**
	 * Same steps as processRevokeMessage_incoming, but the database write goes through
	 * updateSQLiteForMessage2, and its result is neither kept nor logged.
	 */
	public static void processRevokeMessage_incoming2(int chatType, String fingerPrintForRevokeCmd, String ownerUid, String messageContent)
	{
		IMClientManager imClientManager = YYIMManager.getIMClientManager();

		RevokedMeta messageContentObj= RevokedMeta.fromJSON(messageContent);
		if(messageContentObj == null || messageContentObj.getFpForMessage() == null)
		{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateSQLiteForMessage等，但数据为空，messageContentObj=" + messageContentObj);
			return;
		}

		// 更新本地SQLite数据库中被撤回的这条消息的记录
		MessageRevokingManager.updateSQLiteForMessage2(chatType, messageContentObj.getFpForMessage(), messageContentObj);

		// 获得被撤回消息的本地内存Model
		Message originalMessage = null;
		switch (chatType)
		{
			// 0、1：单聊
			case 0 :
			case 1 :
				// An in-memory miss only logs a warning; the database change made above stays.
				originalMessage = imClientManager.getMessagesProvider().findMessageByFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			// 2：群聊
			case 2 :
				originalMessage = imClientManager.getGroupsMessagesProvider().findMessageByParentFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			default:
				Log.w(TAG, "【消息撤回】未知的chatType=" + chatType + ", processRevokeMessage_incoming无法继续！");
				return;
		}

		// 更新本地内存中被撤回的这条消息的记录
		if(originalMessage != null)
		{
			// 更新成功
			if(MessageRevokingManager.updateModelForMessage(messageContentObj, originalMessage, fingerPrintForRevokeCmd, messageContentObj.getFpForMessage()))
				Log.i(TAG, "【消息撤回】被撤回消息时，updateModelForMessage成功了。(messageContentObj=" + messageContentObj + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
				// 更新失败
			else
				Log.w(TAG, "【消息撤回】被撤回消息时，updateModelForMessage失败了！(messageContentObj=" + messageContentObj + "，originalMessage=" + originalMessage + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
		}
		else
		{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateModelForMessage，但数据为空，originalMessage=null");
		}
	}

	/**
	 * Same body as processRevokeMessage_incoming2: parse, write with updateSQLiteForMessage2, look
	 * up by chatType, then update the model if it is found.
	 */
	public static void processRevokeMessage_incomingOffline2(int chatType, String fingerPrintForRevokeCmd, String ownerUid, String messageContent)
	{
		IMClientManager imClientManager = YYIMManager.getIMClientManager();

		RevokedMeta messageContentObj= RevokedMeta.fromJSON(messageContent);
		if(messageContentObj == null || messageContentObj.getFpForMessage() == null)
		{
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateSQLiteForMessage等，但数据为空，messageContentObj=" + messageContentObj);
			return;
		}

		// 更新本地SQLite数据库中被撤回的这条消息的记录
		MessageRevokingManager.updateSQLiteForMessage2(chatType, messageContentObj.getFpForMessage(), messageContentObj);

		// 获得被撤回消息的本地内存Model
		Message originalMessage = null;
		switch (chatType)
		{
			// 0、1：单聊
			case 0 :
			case 1 :
				// Types 0 and 1 share this lookup; type 2 uses the group provider's parent
				// fingerprint.
				originalMessage = imClientManager.getMessagesProvider().findMessageByFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			// 2：群聊
			case 2 :
				originalMessage = imClientManager.getGroupsMessagesProvider().findMessageByParentFingerPrint(ownerUid, messageContentObj.getFpForMessage());
				break;
			default:
				Log.w(TAG, "【消息撤回】未知的chatType=" + chatType + ", processRevokeMessage_incoming无法继续！");
				return;
		}

		// 更新本地内存中被撤回的这条消息的记录
		if(originalMessage != null)
		{
			// 更新成功
			if(MessageRevokingManager.updateModelForMessage(messageContentObj, originalMessage, fingerPrintForRevokeCmd, messageContentObj.getFpForMessage()))
				Log.i(TAG, "【消息撤回】被撤回消息时，updateModelForMessage成功了。(messageContentObj=" + messageContentObj + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
				// 更新失败
			else
				Log.w(TAG, "【消息撤回】被撤回消息时，updateModelForMessage失败了！(messageContentObj=" + messageContentObj + "，originalMessage=" + originalMessage + "，fpForRevokeCmd=" + fingerPrintForRevokeCmd + ")");
		}
		else
		{
			// A missing in-memory message is not an error here, since it may not be loaded; the
			// SQLite update has already been applied.
			Log.w(TAG, "【消息撤回】被撤回消息时，正准备updateModelForMessage，但数据为空，originalMessage=null");
		}
	}
}
