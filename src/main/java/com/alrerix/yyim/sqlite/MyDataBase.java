/*
 * Owns the single SQLiteOpenHelper for the app database file. It creates the chat_msg,
 * alarms_history and groupchat_msg tables with unique indexes on first use and migrates older
 * files when the version changes. open() hands out one shared instance and counts callers in
 * current; close() decrements that count, and at zero closes the helper and drops the instance.
 * getDb asks the helper for a handle on each call and keeps the last one in mDatabase.
 */
package com.alrerix.yyim.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class MyDataBase {
	public static final String TAG = MyDataBase.class.getSimpleName();

	// If you change the database schema, you must increment the database version.
	private static final int DB_VERSION = 14;
	private static final String DB_NAME = "rainbowchat_pro.db";

	private static int current = 0;
	private static MyDataBase sInstance = null;
	private AtomicInteger writeCounter = new AtomicInteger();
	private AtomicInteger readCounter = new AtomicInteger();

	private DatabaseHelper mOpenHelper = null;
	private SQLiteDatabase mDatabase;

	private MyDataBase(Context ctx){
		mOpenHelper = DatabaseHelper.getInstance(ctx);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private static DatabaseHelper mInstance;

		public DatabaseHelper(Context ctx){
			super(ctx ,DB_NAME, null ,DB_VERSION);
		}

		/**
		 * Synchronized so concurrent first calls cannot create two helpers for the same file. This
		 * reference outlives MyDataBase.close(), which closes the helper but keeps it for reuse.
		 */
		public static synchronized DatabaseHelper getInstance(Context ctx){
			if(mInstance == null){
				mInstance = new DatabaseHelper(ctx);
			}
			return mInstance;
		}

		/**
		 * 创建数据库需要的表
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(TAG, "Create Database.");
			createAllTables(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d(TAG, "Upgrade Database.");
			// 去掉重复记录，以便之后能建立唯一索引
			if(oldVersion <= 12){
				db.execSQL("delete from " + GroupChatHistoryTable.TABLE_NAME + " where _id not in" +
						" (select MAX(_id) from " + GroupChatHistoryTable.TABLE_NAME +" group by " + GroupChatHistoryTable.COLUMN_FINGER$PRINT$OF$PROTOCAL + ");");
				db.execSQL("delete from chat_msg where _id not in" +
						" (select MAX(_id) from chat_msg group by finger_print_of_protocal);");
				db.execSQL("delete from alarms_history where _id not in" +
								" (select MAX(_id) from alarms_history group by dataId);");
			}
			// Adds the head URL column to all three tables for the same old versions. This must
			// happen once per file, since ALTER TABLE ADD fails when the column already exists.
			if(oldVersion <= 12){

				db.execSQL("alter table alarms_history add user_head_url TEXT");
				db.execSQL("alter table chat_msg add user_head_url TEXT");
				db.execSQL("alter table "+ GroupChatHistoryTable.TABLE_NAME + " add "+GroupChatHistoryTable.COLUMN_HEAD_URL+" TEXT");
			}

			// Runs on every upgrade; IF NOT EXISTS makes it a no-op where the indexes already
			// exist.
			addTableIndex(db);

		}
	}

	public static synchronized MyDataBase open(Context ctx){
		if(sInstance == null){
			sInstance = new MyDataBase(ctx);
		}
		// Each open() must be paired with one close(), which shuts the helper once the count
		// reaches zero.
		++current;
		return sInstance;
	}

	public synchronized void close(){
		if (writeCounter.decrementAndGet() == 0) {
			if (mDatabase != null)
				mDatabase.close();
		}
		if (readCounter.decrementAndGet() == 0) {
			if (mDatabase != null)
				mDatabase.close();
		}

		synchronized (MyDataBase.class) {
		// current is reset to 0 in finally, so extra close() calls cannot leave the count
		// negative.
		if (--current <= 0) {
			try {
				if(sInstance != null){
					mOpenHelper.close();
					sInstance = null;
				}
			} catch (Exception e) {
				Log.w(TAG, e);
			} finally {
				current = 0;
			}
		}
		}
	}

	public SQLiteOpenHelper getSQLiteOpenHelper()
	{
		return mOpenHelper;
	}

	public synchronized SQLiteDatabase getDb(boolean writable){
		if (writable) {
			mDatabase = mOpenHelper.getWritableDatabase();
		} else {
			mDatabase = mOpenHelper.getReadableDatabase();
		}
		return mDatabase;
	}

	public static void createAllTables(SQLiteDatabase db)
	{
		Log.d(TAG, "新建数据库表结构.");
		// 创建表 chat_msg
		db.execSQL("CREATE TABLE chat_msg ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,_uid TEXT  ,senderId TEXT,senderDisplayName TEXT,date INTEGER,msgType TEXT,finger_print_of_protocal TEXT,user_head_url TEXT,text TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
		// 创建表 alarms_history
		db.execSQL("CREATE TABLE alarms_history ( _id INTEGER PRIMARY KEY AUTOINCREMENT,_acount_uid TEXT  ,alarmType TEXT,dataId TEXT  ,title TEXT,alarm_content TEXT,date INTEGER,flag_num TEXT,extra_string1 TEXT,is_always_top TEXT,user_head_url TEXT,_update_time TIMESTAMP default (datetime('now', 'localtime')))");
		// 创建表 groupchat_msg
		db.execSQL(GroupChatHistoryTable.DB_CREATE);

		addTableIndex(db);
	}

	public static void addTableIndex(SQLiteDatabase db){
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS chat_msg_index on chat_msg (finger_print_of_protocal);");
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS alarms_history_index on alarms_history (dataId);");
		db.execSQL(GroupChatHistoryTable.TABLE_INDEX);
	}

	/**
	 * Drops the three tables if present without recreating them; the version arguments are not
	 * used.
	 */
	public static void dropAllTables(SQLiteDatabase db, int oldVersion, int currentVersion)
	{
		Log.d(TAG, "开始删除之前的数据库表结构.");
		db.execSQL("DROP TABLE IF EXISTS chat_msg");
		db.execSQL("DROP TABLE IF EXISTS alarms_history");
		db.execSQL("DROP TABLE IF EXISTS " + GroupChatHistoryTable.TABLE_NAME);
	}
}
