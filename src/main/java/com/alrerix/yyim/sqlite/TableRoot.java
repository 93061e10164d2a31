/*
 * Base for table wrappers. It holds the Context and a shared MyDataBase obtained only in open(),
 * and offers generic insert, delete, update and query helpers. Subclasses supply the table name.
 * Every helper dereferences db, so open() must run before any of them. Writes use a writable
 * handle and query a readable one, both from MyDataBase.getDb.
 */
package com.alrerix.yyim.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.Vector;

/**
 *
 * SQLite数据库表的有关操作的基类.
 */
public abstract class TableRoot
{
	// --- context
	protected Context context = null;

	// --- 数据库操作
	protected MyDataBase db = null;

	public abstract String getTableName();

	/**
	 * 创建对象，并提供context上下文资源.
	 *
	 * @param context 用于打开SQLite数据库
	 */
	public TableRoot(Context context)
	{
		this.context =context;
	}

	/**
	 * 批量插入数据，事务性插入.
	 *
	 * @param values
	 */
	public void insertRows(Vector<Vector> values)
	{
		// All rows go into one transaction. The base insertRow writes nothing and returns -1, so a
		// subclass must override it for rows to be stored.
		SQLiteDatabase d = db.getDb(true);
		d.beginTransaction();
		for (Vector v : values)
		{
			insertRow(v);
		}
		d.setTransactionSuccessful();
		d.endTransaction();
	}
	/**
	 * 插入一条数据 .
	 *
	 * @param values
	 * @return
	 */
	public long insertRow(Vector values)
	{
		return -1;
	}

	/**
	 * 删除本表的所有数据.
	 *
	 * @return
	 */
	public boolean deleteDatas()
	{
		SQLiteDatabase d = db.getDb(true);
		// 注意delete方法的where字段参数的完整性。当不完整的时候传入的参数应是null，
		// 同时注意不能直接填充"null"哦，这样表会删除不了表内数据
	    int count = d.delete(getTableName(), null, null);
	    return (count > 0);
	}

	public void open() throws SQLException
	{
		// Only the first call opens, so repeated open() calls on one table add a single count in
		// MyDataBase.
		if (db == null)
			db = MyDataBase.open(context);
	}

	public void close()
	{
		if (db != null)
			db.close();
	}

	public Cursor query(String[] columns, String where)
	{
		return db.getDb(false).query(getTableName(), columns, where, null, null, null, null);
	}

	public long insert(String table, String nullColumnHack, ContentValues initialValues){
		// Uses REPLACE, so a row clashing on a unique index replaces the stored one instead of
		// failing. Returns the new row id, or -1 on error.
		return db.getDb(true).replace(table, nullColumnHack, initialValues);
	}

	public long delete(String table, String where)
	{
		return db.getDb(true).delete(table, where, null);
	}

	public long update(String table, ContentValues values, String where)
	{
		return db.getDb(true).update(table, values, where, null);
	}

	/**
	 * Returns null when the IM client has no local user info.
	 */
	public static String getLocalUserUid(){
		RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (localUserInfo != null) {
			return localUserInfo.getUser_uid();
		}
		return null;
	}
}
