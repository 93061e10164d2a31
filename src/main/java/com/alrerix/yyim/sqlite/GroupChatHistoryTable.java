/*
 * Stores and reads group chat messages in the SQLite table groupchat_msg, one row per message,
 * keyed by the account uid, the group id and a unique protocol fingerprint. Most reads go through
 * queryHistoryImpl or queryHistoryFpImpl, which add the account filter. Each reading loop turns
 * cursor rows into Message2 objects in the fixed column order of those projections. Instance
 * methods write to the database at once. The static insertHistory2 and updateForRevoke2 only build
 * SQL with bind arguments and hand it to YYIMManager.addCacheOffline. The db field comes from
 * TableRoot, so open() must have been called before any instance read or write.
 */
package com.alrerix.yyim.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.OfflineMsgSqlBean;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.ToolKits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群聊聊天记录本地持久化到SQLite数据库的数据库表。
 */
public class GroupChatHistoryTable extends TableRoot
{
	private static final String TAG = GroupChatHistoryTable.class.getSimpleName();

	public static final String TABLE_NAME = "groupchat_msg";

	public static final String COLUMN_HEAD_URL = "user_head_url";
	public static final String COLUMN_FINGER$PRINT$OF$PARENT = "finger_print_of_parent";
	public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";
	public static final String COLUMN_KEY_UPDATE$TIME = "_update_time";

	private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";
	private static final String COLUMN_KEY_ID = "_id";
	public static final String COLUMN_KEY_GID = "_gid";
	public static final String COLUMN_KEY_UID = "senderId";
	public static final String COLUMN_KEY_DATE = "date";
	public static final String COLUMN_KEY_MSG$TYPE = "msgType";
	public static final String COLUMN_KEY_TEXT = "text";
	public static final String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";

	public static final String DB_CREATE =
		"CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT "+" ,"
			+ COLUMN_KEY_GID + " TEXT ,"
			+ COLUMN_KEY_UID + " TEXT ,"
			+ COLUMN_KEY_SENDER_DISPLAY_NAME + " TEXT,"  // 显示昵称
			+ COLUMN_KEY_DATE + " INTEGER,"
			+ COLUMN_KEY_MSG$TYPE + " TEXT,"
			// 消息唯一标识串
			+ COLUMN_FINGER$PRINT$OF$PROTOCAL + " TEXT,"
			// 被关联消息的指纹码（如撤回时据此定位原消息）
			+ COLUMN_FINGER$PRINT$OF$PARENT + " TEXT,"
			+ COLUMN_KEY_TEXT + " TEXT,"
			+ COLUMN_HEAD_URL + " TEXT,"
			+ COLUMN_KEY_UPDATE$TIME + " TIMESTAMP default (datetime('now', 'localtime')))";

	/**
	 * 以消息指纹码建立唯一索引，防止同一条消息被重复存储。
	 */
	public static final String TABLE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS "+TABLE_NAME+"_index on "+TABLE_NAME+" (" + COLUMN_FINGER$PRINT$OF$PROTOCAL +");";

	private static GroupChatHistoryTable instance = null;

	private GroupChatHistoryTable(Context ctx)
	{
		super(ctx);
	}

	/**
	 * Lazily creates one shared instance from the first Context passed; later calls return that
	 * instance and ignore their Context argument.
	 */
	public static GroupChatHistoryTable getInstance(Context ctx)
	{
		if (instance == null)
		{
			instance = new GroupChatHistoryTable(ctx);
		}
		return instance;
	}

	@Override
	public String getTableName()
	{
		return TABLE_NAME;
	}

	/**
	 * 根据开始时间和结束时间查询聊天记录。
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ArrayList<Message2> findNearByHistory(long startTime, long endTime) {
		// Both bounds are inclusive. Unlike the other readers, this query has no account or group
		// filter and no ORDER BY, so it returns matching rows of every account and group in
		// whatever order SQLite yields. Its eight-column projection has no head URL.
		ArrayList<Message2> alMessages = new ArrayList<>();
		Cursor cursor = query(
				new String[] { COLUMN_KEY_UID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT, COLUMN_FINGER$PRINT$OF$PROTOCAL,
						COLUMN_FINGER$PRINT$OF$PARENT, COLUMN_KEY_MSG$TYPE, COLUMN_KEY_ID }
				, COLUMN_KEY_DATE + " >= " +startTime + " AND "+COLUMN_KEY_DATE + " <= " + endTime);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// 封装成聊天消息记录实体
			Message2 tmpP = new Message2();
			tmpP.setSenderId(cursor.getString(0));
			tmpP.setSenderDisplayName(cursor.getString(1));
			tmpP.setDate(cursor.getLong(2));
			tmpP.setText(cursor.getString(3));
			tmpP.setFingerPrintOfProtocal(cursor.getString(4));
			tmpP.setFingerPrintOfParent(cursor.getString(5));
			// msgType is stored as TEXT, so it is parsed back to an int, with -1 passed as the
			// fallback.
			tmpP.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
			tmpP.setIdStr(cursor.getString(7));
			// Send and download state are not columns of this table, so every message read back
			// gets the fixed values 1, 0 and 0.
			tmpP.setSendStatus(1);
			tmpP.setSendStatusSecondary(0);
			tmpP.getDownloadStatus().setStatus(0);
			// 添加到返回结果集中
			alMessages.add(tmpP);
			cursor.moveToNext();
		}
		cursor.close();

		return alMessages;
	}

	/**
	 * Matches on the parent fingerprint column, not the message's own fingerprint. A Message2 is
	 * always returned. With no match it stays as freshly constructed; with several matches each
	 * row overwrites the previous one's fields, so the last row read wins.
	 */
	public Message2 getMsgDbByFp(String account_uid, String fp) {
		Message2 tmpP = new Message2();

		Cursor cursor = queryHistoryImpl(account_uid,
				COLUMN_FINGER$PRINT$OF$PARENT + "=?", new String[] { String.valueOf(fp) });
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// 封装成聊天消息记录实体
			tmpP.setSenderId(cursor.getString(0));
			tmpP.setSenderDisplayName(cursor.getString(1));
			tmpP.setDate(cursor.getLong(2));
			tmpP.setText(cursor.getString(3));
			tmpP.setFingerPrintOfProtocal(cursor.getString(4));
			tmpP.setFingerPrintOfParent(cursor.getString(5));
			tmpP.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
			tmpP.setIdStr(cursor.getString(7));
			tmpP.setHeadUrl(cursor.getString(8));
			tmpP.setSendStatus(1);
			tmpP.setSendStatusSecondary(0);
			tmpP.getDownloadStatus().setStatus(0);
			cursor.moveToNext();
		}
		cursor.close();

		return tmpP;
	}

	/**
	 * Treats fp as a numeric _id and loads the group's rows whose _id lies in the half-open window
	 * from fp minus 150 to fp plus 150, ordered by _id. For fp "1000" the window is 850 to 1149.
	 * An empty or non-numeric fp leaves start and end at 0, so _id >= 0 and _id < 0 matches
	 * nothing and an empty list comes back.
	 */
	public List<Message2> findHisFpAfter(String account_uid,  String userId, String fp, String date) {
		List<Message2> alMessages = new ArrayList<>();
		long start = 0L;
		long end = 0L;
		// 以给定的_id为中心，前后各取150条范围
		if(!TextUtils.isEmpty(fp)){
			try {
				start = Long.valueOf(fp) ;
				end = start + 150L;
				start -= 150L;
				fp = String.valueOf(start);
			} catch (Exception e) {
				start = 0L;
				end = 0L;
			}
		}

		// No separate order clause is passed to the query, so the appended ORDER BY reaches SQLite
		// as the tail of the WHERE text.
		Cursor cursor = queryHistoryFpImpl(account_uid,
				COLUMN_KEY_GID + "='" + userId + "'  and _id >= " + start + " and _id < "+end+" order by "+COLUMN_KEY_ID);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// 封装成聊天消息记录实体
			Message2 tmpP = new Message2();
			tmpP.setSenderId(cursor.getString(0));
			tmpP.setSenderDisplayName(cursor.getString(1));
			tmpP.setDate(cursor.getLong(2));
			tmpP.setText(cursor.getString(3));
			tmpP.setFingerPrintOfProtocal(cursor.getString(4));
			tmpP.setFingerPrintOfParent(cursor.getString(5));
			tmpP.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
			tmpP.setIdStr(cursor.getString(7));
			tmpP.setHeadUrl(cursor.getString(8));
			tmpP.setSendStatus(1);
			tmpP.setSendStatusSecondary(0);
			tmpP.getDownloadStatus().setStatus(0);
			// 添加到返回结果集中
			alMessages.add(tmpP);
			cursor.moveToNext();
		}
		cursor.close();

		return alMessages;
	}

	/**
	 * Shorthand for a filter with no bound arguments beyond the account uid.
	 */
	private Cursor queryHistoryImpl(String account_uid, String where)
	{
		return queryHistoryImpl(account_uid, where, new String[0]);
	}

	/**
	 * Puts the account uid first among the bound arguments, ahead of the caller's, so the clause
	 * reads _acount_uid=? and <where>. The nine projected columns fix the cursor indices 0 to 8
	 * that the reading loops rely on, with the head URL at 8. Reordering them would put values
	 * into the wrong fields.
	 */
	private Cursor queryHistoryImpl(String account_uid, String where, String[] whereArgs)
	{
		where = COLUMN_KEY_ACOUNT$UID + "=?" + (where == null ? "" : (" and " + where));
		String[] args = new String[whereArgs.length + 1];
		args[0] = String.valueOf(account_uid);
		System.arraycopy(whereArgs, 0, args, 1, whereArgs.length);
		return db.getDb(false).query(getTableName(), new String[] { COLUMN_KEY_UID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE,
				COLUMN_KEY_TEXT, COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_FINGER$PRINT$OF$PARENT, COLUMN_KEY_MSG$TYPE, COLUMN_KEY_ID,
				COLUMN_HEAD_URL },
				where, args, null, null, null);
	}

	/**
	 * Uses the same projection as queryHistoryImpl, but writes the account uid into the clause as
	 * a quoted literal and binds no arguments.
	 */
	private Cursor queryHistoryFpImpl(String account_uid, String where)
	{
		where = COLUMN_KEY_ACOUNT$UID + "='" + account_uid + "'" + (where == null ? "" : (" and " + where));
		return query(new String[] { COLUMN_KEY_UID, COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE,
				COLUMN_KEY_TEXT, COLUMN_FINGER$PRINT$OF$PROTOCAL, COLUMN_FINGER$PRINT$OF$PARENT, COLUMN_KEY_MSG$TYPE, COLUMN_KEY_ID, COLUMN_HEAD_URL },
				where);
	}

	/**
	 * 根据groupId查询其聊天记录。
	 * @param account_uid
	 * @param userId
	 * @param dbId
	 * @return
	 */
	public ArrayList<Message2> findHistory(String account_uid, String userId, String dbId)
	{
		ArrayList<Message2> alMessages = new ArrayList<Message2>();
		Cursor cursor;
		// An empty or "0" dbId loads the group's newest 150 messages by date. Otherwise it loads
		// the newest 150 among rows whose _id is below dbId, paging backward from a message
		// already shown. Both branches return newest first.
		if(TextUtils.isEmpty(dbId)||"0".equals(dbId)){
			cursor = queryHistoryImpl(account_uid,
					COLUMN_KEY_GID + "='" + userId + "'  order by " + COLUMN_KEY_DATE + " desc limit 0,150");
		}else {
			cursor = queryHistoryImpl(account_uid,
					COLUMN_KEY_GID + "='" + userId + "' and "+COLUMN_KEY_ID+" < "+dbId+"  order by " + COLUMN_KEY_DATE + " desc limit 0,150");

		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// 封装成聊天消息记录实体
			Message2 tmpP = new Message2();
			tmpP.setSenderId(cursor.getString(0));
			tmpP.setSenderDisplayName(cursor.getString(1));
			tmpP.setDate(cursor.getLong(2));
			tmpP.setText(cursor.getString(3));
			tmpP.setFingerPrintOfProtocal(cursor.getString(4));
			tmpP.setFingerPrintOfParent(cursor.getString(5));
			tmpP.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
			tmpP.setIdStr(cursor.getString(7));
			tmpP.setHeadUrl(cursor.getString(8));
			tmpP.setSendStatus(1);
			tmpP.setSendStatusSecondary(0);
			tmpP.getDownloadStatus().setStatus(0);
			// 添加到返回结果集中
			alMessages.add(tmpP);
			cursor.moveToNext();
		}
		cursor.close();

		return alMessages;
	}

	/**
	 * Pages forward. With an empty or "0" date it returns the same newest 150 rows as findHistory;
	 * otherwise date is compared with _id, not with the date column.
	 */
	public ArrayList<Message2> findNextHistory(String account_uid, String userId, String date)
	{
		ArrayList<Message2> alMessages = new ArrayList<Message2>();
		Cursor cursor;
		if(TextUtils.isEmpty(date)||"0".equals(date)){
			cursor = queryHistoryImpl(account_uid,
					COLUMN_KEY_GID + "='" + userId + "'  order by " + COLUMN_KEY_DATE + " desc limit 0,150");
		}else {
			// The lowest 150 ids above the given one, turned newest first below like the page above.
			cursor = queryHistoryImpl(account_uid,
					COLUMN_KEY_GID + "='" + userId + "' and "+COLUMN_KEY_ID+" > "+date+"  order by " + COLUMN_KEY_ID + " asc limit 0,150");
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// 封装成聊天消息记录实体
			Message2 tmpP = new Message2();
			tmpP.setSenderId(cursor.getString(0));
			tmpP.setSenderDisplayName(cursor.getString(1));
			tmpP.setDate(cursor.getLong(2));
			tmpP.setText(cursor.getString(3));
			tmpP.setFingerPrintOfProtocal(cursor.getString(4));
			tmpP.setFingerPrintOfParent(cursor.getString(5));
			tmpP.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
			tmpP.setIdStr(cursor.getString(7));
			tmpP.setHeadUrl(cursor.getString(8));
			tmpP.setSendStatus(1);
			tmpP.setSendStatusSecondary(0);
			tmpP.getDownloadStatus().setStatus(0);
			// 添加到返回结果集中
			alMessages.add(tmpP);
			cursor.moveToNext();
		}
		cursor.close();
		// Keyed to the same test as the branch above, so the default page, already newest first by
		// date, is not flipped.
		if(!TextUtils.isEmpty(date) && !"0".equals(date))
			Collections.reverse(alMessages);

		return alMessages;
	}

	/**
	 * 根据groupId插入聊天记录。
	 * @param account_uid
	 * @param groupId
	 * @param dto
	 * @return
	 */
	public long insertHistory(String account_uid, String groupId, Message2 dto)
	{
		// Only text that is null or a String is stored; any other text type is logged and -1
		// returned. msgType is turned into a string because its column is TEXT.
		if(dto != null && (dto.getText() == null || dto.getText() instanceof String) )
			return insertHistory(account_uid, groupId, dto.getSenderId(), dto.getSenderDisplayName(), dto.getDate(),  dto.getText(), String.valueOf(dto.getMsgType()), dto.getFingerPrintOfProtocal(), dto.getFingerPrintOfParent(), dto.getHeadUrl());
		else
		{
			Log.w(TAG, "未知的text类型："+ dto.getText());
			return -1;
		}
	}
	/**
	 * Removes this account's row carrying the same protocol fingerprint, then writes through
	 * TableRoot.insert, which uses SQLite REPLACE. The unique index covers the fingerprint alone,
	 * so REPLACE also drops a same-fingerprint row stored under another account. Returns the new
	 * row id, or -1 if the write failed.
	 */
	private long insertHistory(String account_uid, String groupId, String userId, String displayName, long date, String text, String msgType, String fp, String fpOfParentOfRevoke, String head)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_KEY_ACOUNT$UID, account_uid);
		initialValues.put(COLUMN_KEY_GID, groupId);
		initialValues.put(COLUMN_KEY_UID, userId);
		initialValues.put(COLUMN_KEY_SENDER_DISPLAY_NAME, displayName);
		initialValues.put(COLUMN_KEY_DATE, date);
		initialValues.put(COLUMN_KEY_TEXT, text);
		initialValues.put(COLUMN_KEY_MSG$TYPE, msgType);
		initialValues.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fp);
		initialValues.put(COLUMN_FINGER$PRINT$OF$PARENT, fpOfParentOfRevoke);
		initialValues.put(COLUMN_HEAD_URL, head);

		long res = deleteHistoryWithFp(account_uid, fp);

		// The delete's count is only logged; the insert below runs whatever the delete returned.
		Log.d("insert", "删除重复群聊消息---"+res);
		return super.insert(TABLE_NAME, null, initialValues);
	}

	/**
	 * Queues the message instead of writing it. A null message or non-String text is skipped
	 * silently and nothing is queued.
	 */
	public static void insertHistory2(String account_uid, String groupId, Message2 dto)
	{
		if(dto != null && (dto.getText() == null || dto.getText() instanceof String) )
			insertHistory2(account_uid, groupId, dto.getSenderId(), dto.getSenderDisplayName(), dto.getDate(),  dto.getText(), String.valueOf(dto.getMsgType()), dto.getFingerPrintOfProtocal(), dto.getFingerPrintOfParent(), dto.getHeadUrl());

	}

	/**
	 * 组装REPLACE语句并放入离线缓存，由YYIMManager稍后统一执行。
	 */
	private static void insertHistory2(String account_uid, String groupId, String userId, String displayName, long date, String text, String msgType, String fp, String fpOfParentOfRevoke, String head)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_KEY_ACOUNT$UID, account_uid);
		initialValues.put(COLUMN_KEY_GID, groupId);
		initialValues.put(COLUMN_KEY_UID, userId);
		initialValues.put(COLUMN_KEY_SENDER_DISPLAY_NAME, displayName);
		initialValues.put(COLUMN_KEY_DATE, date);
		initialValues.put(COLUMN_KEY_TEXT, text);
		initialValues.put(COLUMN_KEY_MSG$TYPE, msgType);
		initialValues.put(COLUMN_FINGER$PRINT$OF$PROTOCAL, fp);
		initialValues.put(COLUMN_FINGER$PRINT$OF$PARENT, fpOfParentOfRevoke);
		initialValues.put(COLUMN_HEAD_URL, head);

		// Builds REPLACE INTO groupchat_msg(c1,...,c10) VALUES (?,...,?). Columns follow the
		// ContentValues key iteration order and bindArgs is filled in that same order, so the i-th
		// placeholder pairs with the i-th column. Because _update_time is not supplied, a row
		// rewritten through the fingerprint index gets a fresh default timestamp.
		StringBuilder sql = new StringBuilder();
		sql.append("REPLACE").append(" INTO ").append(TABLE_NAME).append('(');
		Object[] bindArgs = null;
		int size = initialValues.size();
		if (size > 0)
		{
			bindArgs = new Object[size];
			int i = 0;
			for (String colName : initialValues.keySet())
			{
				sql.append((i > 0) ? "," : "");
				sql.append(colName);
				bindArgs[i++] = initialValues.get(colName);
			}
			sql.append(')');
			sql.append(" VALUES (");
			i = 0;
			for (; i < size; i++)
			{
				sql.append((i > 0) ? ",?" : "?");
			}
		}
		sql.append(')');

		OfflineMsgSqlBean sqlBean = new OfflineMsgSqlBean();
		sqlBean.sql = sql.toString();
		sqlBean.bindArgs = bindArgs;

		// Does no database access itself; it only passes the statement and its arguments to
		// YYIMManager.addCacheOffline.
		YYIMManager.addCacheOffline(sqlBean);
	}

	/**
	 * Deletes this account's rows for group userId whose _update_time is at or before 15 days
	 * earlier than the date string from ToolKits.getDate(), using SQLite's '-15 day' modifier.
	 * _update_time comes from the column default at insert, so a row rewritten by REPLACE counts
	 * from its latest write.
	 */
	public long deleteOldHistory(String account_uid, String userId)
	{
		return super.delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "='" + account_uid + "' and " + COLUMN_KEY_GID + "='" + userId + "' and " + COLUMN_KEY_UPDATE$TIME + "<=datetime('" + ToolKits.getDate() + "','-15 day')");
	}

	/**
	 * Removes one group's whole stored history for one account and returns the deleted row count.
	 */
	public long deleteHistory(String account_uid, String userId)
	{
		return super.delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "='" + account_uid + "' and " + COLUMN_KEY_GID + "='" + userId + "'");
	}

	/**
	 * Arguments go through String.valueOf, so a null account or fingerprint is matched as the text
	 * "null".
	 */
	public long deleteHistoryWithFp(String account_uid, String fp)
	{
		return db.getDb(true).delete(TABLE_NAME, COLUMN_KEY_ACOUNT$UID + "=? and " + COLUMN_FINGER$PRINT$OF$PROTOCAL + "=?",
				new String[] { String.valueOf(account_uid), String.valueOf(fp) });
	}

	/**
	 * Rewrites every row of the account whose parent fingerprint equals fpOfReavingMsg: msgType
	 * becomes the string "91" and text becomes the JSON of dto. Returns the number of rows
	 * updated, 0 when nothing matched.
	 */
	public long updateForRevoke(String account_uid, String fpOfReavingMsg, RevokedMeta dto)
{
	ContentValues initialValues = new ContentValues();
	initialValues.put(COLUMN_KEY_MSG$TYPE, String.valueOf(91));
	initialValues.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(dto));//注意：这里text字段要存的是revokedMeta对象的json格式

	String where = COLUMN_FINGER$PRINT$OF$PARENT + "=?";
	where = COLUMN_KEY_ACOUNT$UID+"=? and " + where;
	Log.i(TAG, "【消息撤回-群聊】updateForRevoke时where=" + where);
	return db.getDb(true).update(TABLE_NAME, initialValues, where,
			new String[] { String.valueOf(account_uid), String.valueOf(fpOfReavingMsg) });
}

	/**
	 * Builds the same change as updateForRevoke for later execution: UPDATE groupchat_msg SET
	 * k1=?,k2=? WHERE _acount_uid=? and finger_print_of_parent=?. bindArgs has two slots beyond
	 * the SET values. The SET values fill the first slots in key iteration order, and the account
	 * uid and fingerprint take the last two, matching the placeholder order.
	 */
	public static void updateForRevoke2(String account_uid, String fpOfReavingMsg, RevokedMeta dto)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put(COLUMN_KEY_MSG$TYPE, String.valueOf(91));
		initialValues.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(dto));//注意：这里text字段要存的是revokedMeta对象的json格式

		String where = COLUMN_FINGER$PRINT$OF$PARENT + "=?";
		where = COLUMN_KEY_ACOUNT$UID+"=? and " + where;
		Log.i(TAG, "【消息撤回】updateForRevoke时where=" + where);

		StringBuilder sql = new StringBuilder(120);
		sql.append("UPDATE ");
		sql.append(TABLE_NAME);
		sql.append(" SET ");

		Object[] bindArgs = null;
		int size = initialValues.size();
		bindArgs = new Object[size + 2];
		int i = 0;
		for (String colName : initialValues.keySet()) {
			sql.append((i > 0) ? "," : "");
			sql.append(colName);
			bindArgs[i++] = initialValues.get(colName);
			sql.append("=?");
		}
		// where was just built and is never empty, so both trailing slots are always filled.
		if (!TextUtils.isEmpty(where)) {
			sql.append(" WHERE ");
			sql.append(where);
			bindArgs[i++] = String.valueOf(account_uid);
			bindArgs[i++] = String.valueOf(fpOfReavingMsg);
		}

		OfflineMsgSqlBean sqlBean = new OfflineMsgSqlBean();
		sqlBean.sql = sql.toString();
		sqlBean.bindArgs = bindArgs;

		YYIMManager.addCacheOffline(sqlBean);
	}
}
