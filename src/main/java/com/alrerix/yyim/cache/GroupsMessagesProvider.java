/*
 * Stores and queries group chat history for the logged-in user, reusing the parent class's
 * in-memory message handling and replacing only its database hooks. Each table access goes through
 * withTable, which resolves the local uid, opens the group history table, runs one query and
 * closes the table again. It falls back to a given default when no user is logged in, the query
 * returns null, or it throws. Pages read from the table come back newest first and are turned to
 * oldest first, with each message marked for a time header against the one before it.
 */
package com.alrerix.yyim.cache;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.GroupChatHistoryTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊消息：与好友消息的处理相同（见 MessagesProvider），记录存于群聊消息表，以群id区分。
 */
public class GroupsMessagesProvider extends MessagesProvider
{
	private final static String TAG = "GroupsMessagesProvider";

	/**
	 * The last table instance used, kept so closeDb can close it.
	 */
	private GroupChatHistoryTable groupTable = null;

	@Override
	public void closeDb()
	{
		if (groupTable != null)
			groupTable.close();
	}

	private String localUid()
	{
		RosterElementEntity2 lu = YYIMManager.getIMClientManager().getLocalUserInfo();
		return lu == null ? null : lu.getUser_uid();
	}

	/**
	 * One unit of table work, given the opened table and the local uid.
	 */
	private interface TableWork<T>
	{
		T run(GroupChatHistoryTable t, String localUid) throws Exception;
	}

	private <T> T withTable(Context con, T orElse, TableWork<T> work)
	{
		String uid = localUid();
		// With no logged-in user, the default is returned and the table is not opened.
		if (uid == null)
			return orElse;
		try
		{
			// A null context falls back to the manager's SDK context.
			groupTable = GroupChatHistoryTable.getInstance(con != null ? con : YYIMManager.contextSDK);
			groupTable.open();
			T r = work.run(groupTable, uid);
			// A null result is replaced by orElse, so callers get the default rather than null.
			return r == null ? orElse : r;
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
			return orElse;
		}
		finally
		{
			// The table is closed even when the work throws, and any error while closing is
			// ignored.
			try { if (groupTable != null) groupTable.close(); } catch (Exception ignored) { }
		}
	}

	@Override
	protected void saveHistory(Context con, String gid, Message2 message)
	{
		// The value returned by the insert is not used.
		withTable(con, 0L, (t, uid) -> t.insertHistory(uid, gid, message));
	}

	@Override
	protected void saveHistory2(Context con, String gid, Message2 message)
	{
		// Queues the insert through the static insertHistory2 without opening the table, and does
		// nothing when no user is logged in.
		String uid = localUid();
		if (uid != null)
			GroupChatHistoryTable.insertHistory2(uid, gid, message);
	}

	@Override
	protected ArrayList<Message2> loadHistory(Context con, String gid, String messageId)
	{
		return oldestFirst(withTable(con, new ArrayList<Message2>(), (t, uid) -> t.findHistory(uid, gid, messageId)));
	}

	@Override
	public ArrayList<Message2> loadNextPageHistory(Context con, String gid, String forwordMessageId)
	{
		return oldestFirst(withTable(con, new ArrayList<Message2>(), (t, uid) -> t.findNextHistory(uid, gid, forwordMessageId)));
	}

	/** 数据库按时间倒序返回；标出需显示时间的消息，并改为按时间顺序。 */
	private static ArrayList<Message2> oldestFirst(ArrayList<Message2> reses)
	{
		ArrayList<Message2> messages = new ArrayList<>();
		// Example: [c, b, a] (newest first) is walked from index 2 down. a is marked against null,
		// b against a, and c against b, giving [a, b, c].
		for (int i = reses.size() - 1; i >= 0; i--)
		{
			MessagesProvider.setMessageShowTopTime(reses.get(i), i == reses.size() - 1 ? null : reses.get(i + 1));
			messages.add(reses.get(i));
		}
		return messages;
	}

	@Override
	public List<Message2> findHisFpAfter(String gid, String fingerPrint, String size)
	{
		return withTable(null, new ArrayList<Message2>(), (t, uid) -> t.findHisFpAfter(uid, gid, fingerPrint, size));
	}

	@Override
	public Message2 findMessageDBByFp(String gid, String fingerPrint)
	{
		// Returns an empty Message2 rather than null when nothing matches or the query fails.
		return withTable(null, new Message2(), (t, uid) -> t.getMsgDbByFp(uid, fingerPrint));
	}

	@Override
	protected void deleteHistory(Context context, String gid)
	{
		// A null gid or fingerprint is skipped, so the table is not opened.
		if (gid != null)
			withTable(context, 0L, (t, uid) -> t.deleteHistory(uid, gid));
	}

	@Override
	protected void deleteHistoryWithFp(Context context, String fingerPrint)
	{
		if (fingerPrint != null)
			withTable(context, 0L, (t, uid) -> t.deleteHistoryWithFp(uid, fingerPrint));
	}

	/** 在内存中的群消息里，找出被引用（指纹为 parentFp）的那条消息。 */
	public Message findMessageByParentFingerPrint(String gid, String parentFp)
	{
		// Searches only the messages of that group already loaded in memory, matching on
		// getFingerPrintOfParent(). It returns null when the group has no loaded list or parentFp
		// is null.
		ArrayListObservable<Message2> oas = allFriendsMessages.get(gid);
		if (oas != null && parentFp != null)
			for (Message2 m : oas.getDataList())
				if (parentFp.equals(m.getFingerPrintOfParent()))
					return m;
		return null;
	}
}
