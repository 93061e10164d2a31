/*
 * Tracks in-flight message revocations, keyed by the fingerprint of the revoke command. When that
 * command is acknowledged, the message is marked revoked in the local SQLite history and in
 * memory, and chat screens are notified by broadcast. The static helpers build the revoke meta
 * from the logged-in user and update either table. Chat type 2 selects the group table and group
 * fingerprint; other types use the one-to-one table. Without a logged-in user, no meta is built
 * and no rows are changed.
 */
package com.alrerix.yyim.logic.chat_root.impl;

import android.util.Log;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.ChatHistoryTable;
import com.alrerix.yyim.sqlite.GroupChatHistoryTable;
import com.alrerix.yyim.utils.BroadcastToolKits;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息撤回：发出撤回指令时登记被撤回的消息（以撤回指令的指纹为键），指令送达（QoS应答）后把该消息改为“已撤回”
 * （内存中和本地库中），并广播通知聊天界面。
 */
public class MessageRevokingManager
{
	private static final String TAG = MessageRevokingManager.class.getSimpleName();

	/** 一条正在撤回中的消息：聊天类型（0 好友、1 临时聊天、2 群聊）、消息本身及撤回内容。 */
	public static class MessageBeRevoke
	{
		private final int chatType;
		private final Message message;
		private RevokedMeta revokedMeta;

		private MessageBeRevoke(int chatType, Message message)
		{
			this.chatType = chatType;
			this.message = message;
		}

		/** message 为 null 时返回 null。 */
		public static MessageBeRevoke create(int chatType, Message message)
		{
			return message == null ? null : new MessageBeRevoke(chatType, message);
		}

		public int getChatType() { return chatType; }
		public Message getMessage() { return message; }

		/** 被撤回消息的指纹（群聊为原发送时的指纹）。 */
		public String getFpForMessage()
		{
			// In a group chat the parent fingerprint identifies the message; in other chats the
			// protocol fingerprint does.
			return chatType == 2 ? message.getFingerPrintOfParent() : message.getFingerPrintOfProtocal();
		}
	}

	/**
	 * Concurrent because registration and acknowledgement may come from different threads.
	 */
	private final ConcurrentHashMap<String, MessageBeRevoke> revoking = new ConcurrentHashMap<>();

	public void revokeStart(String fpForRevokeCmd, MessageBeRevoke mbr)
	{
		revoking.put(fpForRevokeCmd, mbr);
	}

	/** 撤回指令已送达：改消息为已撤回并通知界面；不是撤回指令的指纹时返回 false。 */
	public boolean revokeCmdBeRecieved(String fpForRevokeCmd)
	{
		// Removing the entry means each acknowledgement is handled once; a repeated or unknown
		// fingerprint returns false.
		MessageBeRevoke mbr = revoking.remove(fpForRevokeCmd);
		if (mbr == null)
			return false;
		String fpForMessage = mbr.getFpForMessage();
		// A null meta means no local user. Then only the broadcast is sent, and neither the
		// database nor the message is changed.
		RevokedMeta rm = constructRevokedMetaForOperator(fpForMessage, null, null);
		if (rm != null)
		{
			// Keeps the message's current text as the original content before it is overwritten.
			rm.setOriginalContent(mbr.getMessage().getText());
			// The database is updated before the in-memory message; the broadcast goes out from
			// updateModelForMessage.
			updateSQLiteForMessage(mbr.getChatType(), fpForMessage, rm);
			updateModelForMessage(rm, mbr.getMessage(), fpForRevokeCmd, fpForMessage);
		}
		else
			BroadcastToolKits.revokeCMDRecieved_SEND(YYIMManager.contextSDK, fpForRevokeCmd, fpForMessage);
		// Returns true for any registered fingerprint, whether or not the message could be
		// updated.
		return true;
	}

	public void clear()
	{
		revoking.clear();
	}

	/** 由本地用户发出的撤回内容（群聊中撤回他人消息时带上被撤回人）；未登录时为 null。 */
	public static RevokedMeta constructRevokedMetaForOperator(String fpForMessage, String beUid, String beNickName)
	{
		RosterElementEntity2 lu = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (lu == null)
			return null;
		// The operator is always the local user. beUid and beNickName are set only when revoking
		// someone else's group message.
		RevokedMeta rm = new RevokedMeta(lu.getUser_uid(), lu.getNickname(), fpForMessage);
		rm.setBeUid(beUid);
		rm.setBeNickName(beNickName);
		return rm;
	}

	/** 在本地库中把指纹为 fpForMessage 的消息改为已撤回，返回改动的行数。 */
	public static long updateSQLiteForMessage(int chatType, String fpForMessage, RevokedMeta rm)
	{
		// Without a logged-in user nothing is updated and 0 is returned.
		String uid = localUid();
		if (uid == null)
			return 0;
		try
		{
			if (chatType == 2)
			{
				GroupChatHistoryTable t = GroupChatHistoryTable.getInstance(YYIMManager.contextSDK);
				t.open();
				// Each table is opened just for this update and closed in finally, even if the
				// update throws.
				try { return t.updateForRevoke(uid, fpForMessage, rm); } finally { t.close(); }
			}
			ChatHistoryTable t = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
			t.open();
			try { return t.updateForRevoke(uid, fpForMessage, rm); } finally { t.close(); }
		}
		catch (Exception e)
		{
			// Any failure is logged and reported as 0 changed rows instead of being thrown.
			Log.w(TAG, e);
			return 0;
		}
	}

	/** 同上，但SQL放入离线消息缓存（随收取离线消息的事务执行）。 */
	public static void updateSQLiteForMessage2(int chatType, String fpForMessage, RevokedMeta rm)
	{
		String uid = localUid();
		if (uid == null)
			return;
		if (chatType == 2)
			GroupChatHistoryTable.updateForRevoke2(uid, fpForMessage, rm);
		else
			ChatHistoryTable.updateForRevoke2(uid, fpForMessage, rm);
	}

	/** 把内存中的消息改为已撤回（类型91，内容为撤回内容的JSON），并广播通知聊天界面刷新。 */
	public static boolean updateModelForMessage(RevokedMeta rm, Message original, String fpForRevokeCmd, String fpForMessage)
	{
		if (rm == null || original == null)
			return false;
		// Type 91 marks the message as revoked. Its text becomes the revoke meta as JSON,
		// replacing the original content.
		original.setMsgType(91);
		original.setText(RevokedMeta.toJSON(rm));
		BroadcastToolKits.revokeCMDRecieved_SEND(YYIMManager.contextSDK, fpForRevokeCmd, fpForMessage);
		return true;
	}

	private static String localUid()
	{
		RosterElementEntity2 lu = YYIMManager.getIMClientManager().getLocalUserInfo();
		return lu == null ? null : lu.getUser_uid();
	}
}
