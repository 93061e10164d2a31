/*
 * Stores each account's alarm history in one SQLite table through the TableRoot base, matching
 * rows by the local user's uid, alarm type and dataId. Reads go through queryHistoryImpl, whose
 * fixed column order findHistory relies on to build AlarmDto objects. Direct writes use the base
 * insert, update and delete, with conditions from constructUpdateCondition. insertHistory2 instead
 * queues an UPDATE followed by an INSERT OR IGNORE to YYIMManager's offline cache, which runs them
 * later. A row counts as pinned when is_always_top holds "1" and as not pinned when it is null.
 */
package com.alrerix.yyim.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.bean.OfflineMsgSqlBean;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.manager.YYIMManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AlarmsHistoryTable extends TableRoot {

	private static final String TAG = "AlarmsHistoryTable";

	public static final String TABLE_NAME = "alarms_history";
	/**
	 * The unique index is on dataId alone, not per account or alarm type, so the insert in
	 * insertHistory2 is skipped when any row already holds the dataId.
	 */
	public static final String TABLE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS " + TABLE_NAME + "_index on " + TABLE_NAME + " (dataId);";

	/**
	 * SQLite expression for the current local time, used as the column default and in the queued
	 * UPDATE; it yields the same text shape that UPDATE_TIME_DATE_PATTERN produces in Java.
	 */
	public static final String DEFAULT_UPDATE_TIME_FUNCTION = "(datetime('now', 'localtime'))";

	public static final String UPDATE_TIME_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	// alarm type
	public static final String COLUMN_KEY_ALARM$TYPE = "alarmType";

	// alarm title
	public static final String COLUMN_KEY_TITLE = "title";

	// alarm data_id
	public static final String COLUMN_KEY_DATA$ID = "dataId";

	// alarm content
	public static final String COLUMN_ALARM$CONTENT = "alarm_content";

	// alarm date
	public final static String COLUMN_DATE = "date";

	// alarm flag_num
	public final static String COLUMN_FLAG$NUM = "flag_num";

	// alarm extra_string1
	public final static String COLUMN_EXTRA$STRING1 = "extra_string1";

	// alarm is_always_top
	public final static String COLUMN_IS$ALWAYS$TOP = "is_always_top";

	// alarm user_head_url
	public final static String COLUMN_HEAD_URL = "user_head_url";

	// alarm update_time
	private static final String COLUMN_KEY_UPDATE$TIME = "_update_time";

	// alarm _id
	private static final String COLUMN_KEY_ID = "_id";

	// alarm uid
	private static final String COLUMN_KEY_ACOUNT$UID = "_acount_uid";

	/**
	 * date is INTEGER and is read back with getLong, while every other data column is TEXT,
	 * including alarmType, which findHistory parses back to an int; _update_time falls back to the
	 * current local time when an insert omits it.
	 */
	public static final String DB_CREATE = "CREATE TABLE " + TABLE_NAME + " ( "
			+ COLUMN_KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ COLUMN_KEY_ACOUNT$UID + " TEXT " + " ,"
			+ COLUMN_KEY_ALARM$TYPE + " TEXT" + ","
			+ COLUMN_KEY_DATA$ID + " TEXT " + " ," 
			+ COLUMN_KEY_TITLE + " TEXT" + ","
			+ COLUMN_ALARM$CONTENT + " TEXT" + ","
			+ COLUMN_DATE + " INTEGER" + ","
			+ COLUMN_FLAG$NUM + " TEXT" + ","
			+ COLUMN_EXTRA$STRING1 + " TEXT" + ","
			+ COLUMN_IS$ALWAYS$TOP + " TEXT" + ","
			+ COLUMN_HEAD_URL + " TEXT" + ","
			+ COLUMN_KEY_UPDATE$TIME + " "
			+ "TIMESTAMP default " + DEFAULT_UPDATE_TIME_FUNCTION
			+ ")";

	private static AlarmsHistoryTable instance;

	private AlarmsHistoryTable(Context context) {
		super(context);
	}

	/**
	 * Lazily builds one shared instance from the context of the first call; contexts passed on
	 * later calls are ignored.
	 */
	public static AlarmsHistoryTable getInstance(Context context) {
		if (instance == null) {
			instance = new AlarmsHistoryTable(context);
		}
		return instance;
	}

	// Doubles single quotes so a value cannot break out of a quoted SQL literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Restricts rows to the given account and appends extrawhere after " and "; findHistory passes
	 * its filter and ORDER BY this way, e.g. "_acount_uid='u1' and  is_always_top is null order by
	 * date asc". The order of the columns array fixes the cursor indexes 0 to 8 that findHistory
	 * reads.
	 */
	private Cursor queryHistoryImpl(String uid, String extrawhere) {
		final String[] columns = {
				COLUMN_KEY_ALARM$TYPE,
				COLUMN_KEY_DATA$ID,
				COLUMN_KEY_TITLE,
				COLUMN_ALARM$CONTENT,
				COLUMN_DATE, 
				COLUMN_FLAG$NUM,
				COLUMN_EXTRA$STRING1,
				COLUMN_IS$ALWAYS$TOP,
				COLUMN_HEAD_URL
		};
		String where = "" + COLUMN_KEY_ACOUNT$UID + "='" + escapeSql(uid) + "'" + (extrawhere == null ? "" : " and " + extrawhere)
				+ "";

		return super.query(columns, where);
	}

	public static enum FindHistotyType {
		OnlyAlwaysTopRecords,
		OnlyNotAlwaysTopRecords,
		IncludeAll,
	}


	/**
	 * Find the local user's history records, ordered by date.
	 */
	public ArrayList<AlarmDto> findHistory(FindHistotyType type) {
		ArrayList<AlarmDto> alarmsList = new ArrayList<AlarmDto>();

		// With no local user there is no account to filter on, so an empty list is returned.
		final String localUid = getLocalUserUid();
		if (localUid == null) {
			return alarmsList;
		}

		String typeExtra = "";
		switch (type) {
			case OnlyAlwaysTopRecords: {
				typeExtra = " " +COLUMN_IS$ALWAYS$TOP+ " is not null order by " + COLUMN_DATE+ " asc";
				break;
			}
			case OnlyNotAlwaysTopRecords: {
				typeExtra = " " +COLUMN_IS$ALWAYS$TOP+ " is null order by " + COLUMN_DATE+ " asc";
				break;
			}
			case IncludeAll: {
				// 1=1 keeps the " and " added by queryHistoryImpl valid when no filter is wanted,
				// so only the ordering takes effect.
				typeExtra = " 1=1 order by " + COLUMN_DATE+ " asc";
				break;
			}
			default:
				break;
		}

		final Cursor cursor = this.queryHistoryImpl(localUid, typeExtra);

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			// Each row is parsed in its own try, so one bad row is logged and skipped; moveToNext
			// stays outside the try so the loop still advances.
			try {
				final AlarmDto alarmsDto = new AlarmDto();

				// alarmType is stored as text, so it is parsed back with 0 as the fallback value.
				final int alarmType = CommonUtils.getIntValue(cursor.getString(0),
						0);
				alarmsDto.setAlarmType(alarmType);
				alarmsDto.setDataId(cursor.getString(1));
				alarmsDto.setTitle(cursor.getString(2));
				alarmsDto.setAlarmContent(cursor.getString(3));
				alarmsDto.setDate(cursor.getLong(4));
				alarmsDto.setFlagNum(cursor.getString(5));
				cursor.getString(6);
				final String alwaysTop = cursor.getString(7);
				// Only the exact text "1" counts as pinned; null or any other value gives false.
				alarmsDto.setAlwaysTop("1".equals(alwaysTop));
				alarmsDto.setHeadUrl(cursor.getString(8));

				alarmsList.add(alarmsDto);
				Log.i(TAG, alarmsDto.toString());
			}
			catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);
			}
			cursor.moveToNext();
		}
		cursor.close();
		return alarmsList;
	}

	/**
	 * Insert history record.
	 * 
	 * @return -1 if dto is null or there is no local user.
	 */
	public long insertHistory(AlarmDto dto) {
		if (dto == null) {
			return -1;
		}

		// The lock is on the dto object itself, so it only orders callers that share the same dto,
		// not separate writes to the table.
		synchronized (dto) {
			final String localUid = getLocalUserUid();
			if (localUid == null) {
				return -1;
			}
			
			return this.insertHistory(localUid, String.valueOf(dto.getAlarmType()), dto.getDataId(),
					dto.getTitle(), dto.getAlarmContent(), dto.getDate(), dto.getFlagNum(),
					dto.getHeadUrl());
		}
	}
	
	/**
	 * Queue a history record to be written through the offline SQL cache.
	 */
	public static void insertHistory2(AlarmDto dto) {
		// A null dto or a missing local user drops the record without notice; unlike
		// insertHistory, there is no return value.
		if (dto != null){
			final String localUid = getLocalUserUid();
			if (localUid != null){
				insertHistory2(localUid, String.valueOf(dto.getAlarmType()), dto.getDataId(),
						dto.getTitle(), dto.getAlarmContent(), dto.getDate(), dto.getFlagNum(),
						dto.getHeadUrl());
			}
		}
	}

	/**
	 * Insert a record.
	 */
	private long insertHistory(String actudId, String alarmType, String dataId, String title,
			String content, long date, String mFlag, String headUrl) {
		// is_always_top is never set here, so a new row starts unpinned; an empty title is left
		// out and stays NULL.
		final ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_KEY_ACOUNT$UID, actudId);
		contentValues.put(COLUMN_KEY_ALARM$TYPE, alarmType);
		contentValues.put(COLUMN_KEY_DATA$ID, dataId);
		if (!TextUtils.isEmpty(title)) {
			contentValues.put(COLUMN_KEY_TITLE, title);
		}
		contentValues.put(COLUMN_ALARM$CONTENT, content);
		contentValues.put(COLUMN_DATE, date);
		contentValues.put(COLUMN_HEAD_URL, headUrl);
		contentValues.put(COLUMN_FLAG$NUM, mFlag);
		return super.insert(TABLE_NAME, null, contentValues);
	}
	
	// Builds a parameterized UPDATE of this account's row and an INSERT OR IGNORE, and hands both to
	// the offline cache.
	private static void insertHistory2(String actudId, String alarmType, String dataId, String title,
			String content, long date, String mFlag, String headUrl) {
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_KEY_ACOUNT$UID, actudId);
		values.put(COLUMN_KEY_ALARM$TYPE, alarmType);
		values.put(COLUMN_KEY_DATA$ID, dataId);
		if (!TextUtils.isEmpty(title)) {
			values.put(COLUMN_KEY_TITLE, title);
		}
		values.put(COLUMN_ALARM$CONTENT, content);
		values.put(COLUMN_DATE, date);
		values.put(COLUMN_HEAD_URL, headUrl);
		values.put(COLUMN_FLAG$NUM, mFlag);
		
		// As persist does with updateHistory and insertHistory: the account's existing row of this
		// type and dataId is updated in place, which keeps its pinned flag and other columns (a
		// REPLACE deleted the row of any account holding the dataId and wrote a new one).
		OfflineMsgSqlBean u = new OfflineMsgSqlBean();
		// If the account already has a row of this type and dataId, this UPDATE refreshes it, and
		// the INSERT OR IGNORE that follows hits the unique dataId index and does nothing. If not,
		// the UPDATE matches zero rows and the INSERT adds the row.
		u.sql = "UPDATE " + TABLE_NAME + " SET " + COLUMN_ALARM$CONTENT + "=?," + COLUMN_DATE + "=?," + COLUMN_HEAD_URL + "=?,"
				+ COLUMN_FLAG$NUM + "=?," + COLUMN_KEY_UPDATE$TIME + "=" + DEFAULT_UPDATE_TIME_FUNCTION
				+ (TextUtils.isEmpty(title) ? "" : "," + COLUMN_KEY_TITLE + "=?")
				+ " WHERE " + COLUMN_KEY_ACOUNT$UID + "=? and " + COLUMN_KEY_ALARM$TYPE + "=? and " + COLUMN_KEY_DATA$ID + "=?";
		// The bind order follows the placeholders: content, date, headUrl and flag_num, then title
		// only when it is non-empty, then uid, type and dataId for the WHERE, giving 7 args
		// without a title and 8 with one.
		u.bindArgs = TextUtils.isEmpty(title) ? new Object[]{content, date, headUrl, mFlag, actudId, alarmType, dataId}
				: new Object[]{content, date, headUrl, mFlag, title, actudId, alarmType, dataId};
		YYIMManager.addCacheOffline(u);

		StringBuilder sql = new StringBuilder();
        sql.append("INSERT OR IGNORE");
        sql.append(" INTO ");
        sql.append(TABLE_NAME);
        sql.append('(');
        Object[] bindArgs = null;
        // values always holds at least seven entries here, so the size check passes; column names
        // and bind args come from the same keySet loop, so each ? lines up with its column.
        int bindArgsSize = values.size();
        if(bindArgsSize > 0){
            bindArgs = new Object[bindArgsSize];
            int i = 0;
            for(String colName : values.keySet()){
                sql.append((i > 0) ? "," : "");
                sql.append(colName);
                bindArgs[i++] = values.get(colName);
            }
            sql.append(')');
            sql.append(" VALUES (");
            for(i = 0; i < bindArgsSize; i++){
                sql.append((i > 0) ? ",?" : "?");
            }
        }
        sql.append(')');
        OfflineMsgSqlBean s = new OfflineMsgSqlBean();
        s.sql = sql.toString();
        s.bindArgs = bindArgs;
        
        // Nothing is written here. The cache runs the statements later, in this order.
        YYIMManager.addCacheOffline(s);
	}

	/**
	 * Update history.
	 * 
	 * @return -1 if there is no local user or dto is null.
	 */
	public long updateHistory(AlarmDto dto) {
		final String actudId = getLocalUserUid();
		if (actudId == null) {
			return -1;
		}
		if (dto == null) {
			return -1;
		}
		
		return this.updateHistory(actudId, dto.getTitle(), dto.getAlarmContent(), dto.getDate(),
				dto.getFlagNum(), dto.isAlwaysTop(), String.valueOf(dto.getAlarmType()), dto.getDataId(),
				dto.getHeadUrl());
	}

	
	/**
	 * Update history.
	 */
	private long updateHistory(String actudId, String title, String content, long date,
			String mFlag, boolean always_index, String alarmType, String dataId, String headUrl) {
		// Every update rewrites the pinned flag from dto.isAlwaysTop(), so an update carrying
		// false unpins the row, because putting null stores SQL NULL.
		final ContentValues contentValues = new ContentValues();

		if (!TextUtils.isEmpty(title)) {
			contentValues.put(COLUMN_KEY_TITLE, title);
		}
		contentValues.put(COLUMN_ALARM$CONTENT, content);
		contentValues.put(COLUMN_DATE, date);
		contentValues.put(COLUMN_HEAD_URL, headUrl);
		contentValues.put(COLUMN_FLAG$NUM, mFlag);
		contentValues.put(COLUMN_IS$ALWAYS$TOP, always_index ? "1" : null);
		// _update_time is set from the device clock in Java, using the same text pattern as the
		// SQL default produces.
		contentValues.put(COLUMN_KEY_UPDATE$TIME, new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN).format(new Date()));

		return super.update(TABLE_NAME, contentValues, constructUpdateCondition(actudId, alarmType, dataId));
	}

	/**
	 * A null alarmType or dataId drops that clause and widens the match; with both null, as
	 * clearAllUnread passes, every row of the account matches. Values are quoted and escaped, e.g.
	 * uid u1, type 2 and data d9 give _acount_uid='u1' and alarmType='2' and dataId='d9'.
	 */
	private String constructUpdateCondition(String actudId, String alarmType, String dataId) {
		return "" + COLUMN_KEY_ACOUNT$UID + "='" + escapeSql(actudId) + "'"
				+ (alarmType == null ? "" : " and alarmType='" + escapeSql(alarmType) + "'")
				+ (dataId == null ? "" : " and dataId='" + escapeSql(dataId) + "'");
	}
	
	/**
	 * Update alwaysTop.
	 * 
	 * @return -1 if there is no local user or dto is null.
	 */
	public long updateAlwaysTop(AlarmDto dto) {
		final String localUid = getLocalUserUid();
		if (localUid == null) {
			return -1;
		}
		if (dto == null) {
			return -1;
		}
		return this.updateAlwaysTop(localUid, dto.isAlwaysTop(), String.valueOf(dto.getAlarmType()),dto.getDataId());
	}

	
	/**
	 * Update AlwaysTop.
	 */
	private long updateAlwaysTop(String actudId, boolean always_index, String alarmType, String dataId) {
		final ContentValues contentValues = new ContentValues();
		// Only the pinned flag and the update time change; all other columns are kept.
		contentValues.put(COLUMN_IS$ALWAYS$TOP, always_index ? "1" : null);
		contentValues.put(COLUMN_KEY_UPDATE$TIME, new SimpleDateFormat(UPDATE_TIME_DATE_PATTERN).format(new Date()));
		return super.update(TABLE_NAME, contentValues, constructUpdateCondition(actudId, alarmType, dataId));
	}
	
	/**
	 * Clear all unread counts.
	 * 
	 * @return -1 if there is no local user.
	 */
	public long clearAllUnread() {
		final String localUid = getLocalUserUid();
		if (localUid == null) {
			return -1;
		}
		final ContentValues contentValues = new ContentValues();
		// flag_num holds the unread count as text; every row of the account is set to "0".
		contentValues.put(COLUMN_FLAG$NUM, "0");
		return super.update(TABLE_NAME, contentValues, constructUpdateCondition(localUid, null, null));
	}

	public long deleteHistory(int type, String dataId) {
		final String localUid = getLocalUserUid();
		if (localUid == null) {
			// Returns 0 here, not the -1 that the other methods return when there is no local
			// user.
			return 0;
		}
		// type is an int and goes between the quotes unescaped; a null dataId turns into the text
		// null after escapeSql and concatenation, so it matches only a stored "null" string.
		return super.delete(TABLE_NAME,
				"" + COLUMN_KEY_ACOUNT$UID + "='" + escapeSql(localUid) + "' and " + COLUMN_KEY_ALARM$TYPE + "='" + type + "'"
						+ " and " + COLUMN_KEY_DATA$ID + "='" + escapeSql(dataId) + "'");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
}
