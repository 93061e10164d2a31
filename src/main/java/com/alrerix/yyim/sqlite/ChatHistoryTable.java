/*
 * Stores and reads one-to-one chat messages in the SQLite table chat_msg, one row per message,
 * identified by its protocol fingerprint and scoped by the local account uid. Reads go through
 * queryHistoryImpl or the inherited query. Each read loop copies the cursor columns into Message2
 * objects that it marks as sent (status 1) with download status 0. The instance methods insert,
 * delete and update rows at once through TableRoot. The static insertHistory2 and updateForRevoke2
 * instead only build a parameterised REPLACE or UPDATE statement and pass it to
 * YYIMManager.addCacheOffline. The keyword search counts matching text messages per conversation
 * across this table and groupchat_msg, and a second method then lists the matches inside one
 * conversation.
 */
package com.alrerix.yyim.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.OfflineMsgSqlBean;
import com.alrerix.yyim.logic.search.model.MsgDetailSearchResult;
import com.alrerix.yyim.logic.search.model.MsgSummarySearchResult;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.ToolKits;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* 本类属于单例类，用于维护单聊消息记录表。
*/
public class ChatHistoryTable extends TableRoot
{
    private final static String TAG = ChatHistoryTable.class.getSimpleName();

    /**
     * Also used as the literal table name in the summary search and in the statements that
     * insertHistory2 and updateForRevoke2 build, so renaming the table only needs this constant to
     * change.
     */
    public static final String TABLE_NAME = "chat_msg";

    /**
     * 本表按消息指纹码建立的唯一索引。
     */
    public static final String TABLE_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS chat_msg_index on chat_msg (finger_print_of_protocal);";

    private static final String COLUMN_KEY_ID = "_id";
    /**
     * Holds the uid of the logged-in account that owns the row. Every query built by
     * queryHistoryImpl and every delete or update here filters on it, so several accounts can
     * share one table.
     */
    private static final String COLUMN_KEY_ACOUNT_UID= "_acount_uid";
    public static final String COLUMN_KEY_UID= "_uid";
    public static final String COLUMN_KEY_SENDER_ID = "senderId";
    public static final String COLUMN_KEY_SENDER_DISPLAY_NAME = "senderDisplayName";
    public static final String COLUMN_KEY_DATE = "date";
    public static final String COLUMN_KEY_TEXT = "text";
    /**
     * Declared as TEXT, so the message type is stored as a string. Every reader here converts it
     * back with CommonUtils.getIntValue and a default of -1, and writers pass "" + type. In both
     * searches only rows whose type is 0 take part.
     */
    public static final String COLUMN_KEY_MSG$TYPE = "msgType";
    public static final String COLUMN_FINGER$PRINT$OF$PROTOCAL = "finger_print_of_protocal";
    public static final String COLUMN_USER_HEAD_URL = "user_head_url";

    public static final String COLUMN_KEY_UPDATE$TIME = "_update_time";		// 记载当前记录的更新时间(sql日期格式)
    /**
     * The _id primary key grows with each insert, and findHistory, findNextHistory and
     * findHisFpAfter page on it. The date column holds the message time as an integer and is what
     * most results are ordered by. _update_time is filled in only by its default when a row is
     * inserted.
     */
    public static final String DB_CREATE = "CREATE TABLE "+TABLE_NAME
            +" ( "
            +COLUMN_KEY_ID+" INTEGER PRIMARY KEY AUTOINCREMENT,"
            +COLUMN_KEY_ACOUNT_UID+" TEXT  ,"
            +COLUMN_KEY_UID+" TEXT  ,"
            +COLUMN_KEY_SENDER_ID+" TEXT,"
            +COLUMN_KEY_SENDER_DISPLAY_NAME+" TEXT,"
            +COLUMN_KEY_DATE+" INTEGER,"
            +COLUMN_KEY_MSG$TYPE+" TEXT,"
            +COLUMN_FINGER$PRINT$OF$PROTOCAL+" TEXT,"
            +COLUMN_USER_HEAD_URL+" TEXT,"
            +COLUMN_KEY_TEXT+" TEXT,"
            +COLUMN_KEY_UPDATE$TIME+" TIMESTAMP default (datetime('now', 'localtime'))" // 默认值取本地时区的当前时间
            +")";

    /**
     * Created by the first getInstance call and then kept for the life of the process.
     */
    private static ChatHistoryTable instance = null;

    /**
     * The context is used only on the first call, when the instance is built. Later calls return
     * the existing instance and ignore their argument.
     */
    public static ChatHistoryTable getInstance(Context context)
    {
        if(instance == null)
            instance = new ChatHistoryTable(context);
        return instance;
    }

    /**
     * 构造方法.
     *
     * @param context
     *            context
     */
    private ChatHistoryTable(Context context)
    {
        super(context);
    }

    /**
     * Quotes a value for direct concatenation into SQL. For example, O'Brien becomes 'O''Brien'. A
     * null argument passes through String.valueOf first and so becomes the quoted text 'null'
     * rather than SQL NULL.
     */
    private static String sqlValue(String value)
    {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Returns eight columns in a fixed order (id, sender id, sender name, date, text, fingerprint,
     * type, head url), and the readers below depend on that order through cursor.getString(0..7).
     * Callers put extra conditions, and also their ORDER BY and LIMIT clauses, into
     * selectionString. That text is appended after the account filter with "and", and a null
     * selectionString adds nothing.
     */
    private Cursor queryHistoryImpl(String localUid ,String selectionString){
        return this.query(new String[] { COLUMN_KEY_ID, COLUMN_KEY_SENDER_ID,
                        COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT ,COLUMN_FINGER$PRINT$OF$PROTOCAL,COLUMN_KEY_MSG$TYPE,COLUMN_USER_HEAD_URL },
                COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+(selectionString==null?"":" and "+selectionString));
    }

    /**
     * 查询出指定时间范围内的聊天记录。
     *
     * @param nearbyDateBegin 时间范围的开始时间
     * @param nearbyDateEnd 时间范围的结束时间
     * @return 已查询出的记录，按id倒序排列
     * @see TableRoot#query(String[], String)
     */
    public ArrayList<Message2> findNearByHistory(long nearbyDateBegin, long nearbyDateEnd) {
        ArrayList<Message2> history = new ArrayList<>();
        // Selects by date range only and uses seven columns, without the head url, so the head url
        // is never set on these entities. Both bounds are inclusive.
        Cursor cp = this.query(new String[]{COLUMN_KEY_ID, COLUMN_KEY_SENDER_ID,
                        COLUMN_KEY_SENDER_DISPLAY_NAME, COLUMN_KEY_DATE, COLUMN_KEY_TEXT ,COLUMN_FINGER$PRINT$OF$PROTOCAL,COLUMN_KEY_MSG$TYPE},
                "" + COLUMN_KEY_DATE + " >= " + nearbyDateBegin + " AND " + COLUMN_KEY_DATE + " <= " + nearbyDateEnd);
        // 将指针移动到第一条记录
        cp.moveToFirst();
        // Shares its loop shape with the other readers. moveToFirst on an empty cursor leaves
        // isAfterLast true, so an empty result gives an empty list.
        while (!cp.isAfterLast()) {
            Message2 entity = new Message2();
            entity.setIdStr(cp.getString(0));
            entity.setSenderId(cp.getString(1));
            entity.setSenderDisplayName(cp.getString(2));
            entity.setDate(cp.getLong(3));
            entity.setText(cp.getString(4));
            entity.setFingerPrintOfProtocal(cp.getString(5));
            entity.setMsgType(CommonUtils.getIntValue(cp.getString(6), -1));
            entity.setSendStatus(1);
            entity.setSendStatusSecondary(0);
            entity.getDownloadStatus().setStatus(0);

            history.add(entity);
            // 将光标移动到下一个单元
            cp.moveToNext();
        }
        cp.close();
        // 按id倒序排序
        Collections.sort(history,new Comparator<Message2>() {
            @Override
            public int compare(Message2 lhs, Message2 rhs) {
                // Compares the right side before the left to get descending order by numeric id.
                // For example, ids 5, 9 and 7 end up as 9, 7, 5. Each id must parse as a long,
                // which holds for rows read from the integer _id column.
                return Long.compare(Long.parseLong(rhs.getIdStr()),Long.parseLong(lhs.getIdStr()));
            }
        });
        return history;
    }

    /**
     * 查询与指定用户的历史纪录（id小于给定id，按日期倒序，最多150条）。
     * @return
     * @see TableRoot#query(String[], String)
     */
    public ArrayList<Message2> findHistory(String localUid ,String someoneUid,String id)
    {
        ArrayList<Message2> history = new ArrayList<Message2>();
        Cursor cp;
        // An empty id or the id "0" means no paging anchor, and the newest 150 messages with this
        // peer are returned. Any other id returns the 150 newest messages whose _id is below it.
        // Both branches order by date descending and are not re-sorted.
        if (!TextUtils.isEmpty(id)&&!"0".equals(id)){
            // The anchor id is quoted through sqlValue, so SQLite compares _id against a text
            // literal and relies on the column's integer affinity to convert it.
            cp = queryHistoryImpl(localUid ,"_uid="+sqlValue(someoneUid)+" and _id < "+sqlValue(id)+"  order by date desc limit 0,150");// 只取前150条
            }
        else
            cp = queryHistoryImpl(localUid ,"_uid="+sqlValue(someoneUid)+"  order by date desc limit 0,150");// 只取前150条
        // 将指针移动到第一条记录
        cp.moveToFirst();
        while (!cp.isAfterLast())
        {
            Message2 entity = new Message2();

            entity.setIdStr(cp.getString(0));
            entity.setSenderId(cp.getString(1));
            entity.setSenderDisplayName(cp.getString(2));
            entity.setDate(cp.getLong(3));
            entity.setText(cp.getString(4));
            entity.setFingerPrintOfProtocal(cp.getString(5));
            entity.setMsgType(CommonUtils.getIntValue(cp.getString(6), -1));
            entity.setHeadUrl(cp.getString(7));
            entity.setSendStatus(1);
            entity.setSendStatusSecondary(0);
            entity.getDownloadStatus().setStatus(0);

            history.add(entity);

            // 将光标移动到下一个单元
            cp.moveToNext();
        }
        cp.close();
        return (history);
    }


    /**
     * 查询下一页历史纪录（id大于给定id，最多150条），结果按id倒序排列。
     * @return
     * @see TableRoot#query(String[], String)
     */
    public ArrayList<Message2> findNextHistory(String localUid ,String someoneUid,String id) {
        ArrayList<Message2> history = new ArrayList<>();
        Cursor cp;
        // Uses the same anchor rule as findHistory. Without an anchor, the newest 150 by date are
        // read. With one, the 150 closest ids above it are read. Either way the comparator below
        // puts the list in descending id order.
        if (!TextUtils.isEmpty(id) && !"0".equals(id)) {
            // The 150 rows are the lowest ids above the given one. They
            // are then re-sorted by id descending below.
            cp = queryHistoryImpl(localUid , "_uid=" + sqlValue(someoneUid) + " and _id > " + sqlValue(id) + "  order by _id asc limit 0,150");// 只取前150条
        } else
            cp = queryHistoryImpl(localUid , "_uid=" + sqlValue(someoneUid) + "  order by date desc limit 0,150");// 只取前150条
        // 将指针移动到第一条记录
        cp.moveToFirst();
        while (!cp.isAfterLast()) {
            Message2 entity = new Message2();
            entity.setIdStr(cp.getString(0));
            entity.setSenderId(cp.getString(1));
        entity.setSenderDisplayName(cp.getString(2));
            entity.setDate(cp.getLong(3));
            entity.setText(cp.getString(4));
            entity.setFingerPrintOfProtocal(cp.getString(5));
            entity.setMsgType(CommonUtils.getIntValue(cp.getString(6), -1));
            entity.setHeadUrl(cp.getString(7));
            entity.setSendStatus(1);
            entity.setSendStatusSecondary(0);
            entity.getDownloadStatus().setStatus(0);

            history.add(entity);

            // 将光标移动到下一个单元
            cp.moveToNext();
        }
        cp.close();
        // 按id倒序排序
        Collections.sort(history,new Comparator<Message2>() {
            @Override
            public int compare(Message2 lhs, Message2 rhs) {
                // For example, anchor 100 with rows 101 to 400 reads ids 101 to 250 and returns
                // them as 250 down to 101.
                return Long.compare(Long.parseLong(rhs.getIdStr()),Long.parseLong(lhs.getIdStr()));
            }
        });
        return history;
    }

    public long insertHistory(String localUid ,String someoneUid, Message2 entity)
    {
        // Accepts the entity only when its text is null or a String. A null entity or any other
        // text type is logged and gives -1 without touching the database.
        if (entity != null && (null == entity.getText() || entity.getText() instanceof String)) {
            return insertHistory(localUid ,someoneUid, entity.getSenderId(),
                    entity.getSenderDisplayName(), entity.getDate(), entity.getText(), "" + entity.getMsgType(), entity.getFingerPrintOfProtocal(),entity.getHeadUrl());
        } else {
            // When entity is null, the ternary logs "null" so that getText is not called on it.
            Log.w(TAG, "未知的text类型：" + (entity == null ? null : entity.getText()));
            return -1;
        }
    }

    /**
     * 生成该消息的REPLACE语句并加入离线缓存。
     * @param localUid
     * @param someoneUid
     * @param entity
     */
    public static void insertHistory2(String localUid , String someoneUid, Message2 entity)
    {
        if (entity != null && (null == entity.getText() || entity.getText() instanceof String)) {
            insertHistory2(localUid ,someoneUid, entity.getSenderId(),
                    entity.getSenderDisplayName(), entity.getDate(), entity.getText(), "" + entity.getMsgType(), entity.getFingerPrintOfProtocal(),entity.getHeadUrl());
        }
    }

    /**
     * 插入一条记录（插入前先删除同指纹码的记录）。
     *
     * @param senderId
     * @param senderDisplayName
     * @param date 消息时间
     * @param text
     * @return
     * @see TableRoot#insert(String)
     */
    private long insertHistory(String localUid , String someoneUid,String senderId, String senderDisplayName, long date, String text, String msgType, String finger_print_of_protocal, String user_head_url)
    {
        // Puts nine columns. The id is left to AUTOINCREMENT and _update_time to its default.
        ContentValues args = new ContentValues();
        args.put(COLUMN_KEY_ACOUNT_UID, localUid);
        args.put(COLUMN_KEY_UID, someoneUid);
        args.put(COLUMN_KEY_SENDER_ID, senderId);
        args.put(COLUMN_KEY_SENDER_DISPLAY_NAME, senderDisplayName);
        args.put(COLUMN_KEY_DATE, date);
        args.put(COLUMN_KEY_TEXT, text);
        args.put(COLUMN_KEY_MSG$TYPE, msgType);
        args.put(COLUMN_FINGER$PRINT$OF$PROTOCAL,finger_print_of_protocal);
        args.put(COLUMN_USER_HEAD_URL,user_head_url);

        // 插入前，先删除可能存在的同finger_print_of_protocal的消息
        Log.d("insert" , "删除重复私聊消息---"+deleteHistoryWithFp(localUid , finger_print_of_protocal));
        // Runs after deleteHistoryWithFp has removed any row of this account with the same
        // fingerprint, so the unique index on the fingerprint column does not clash with an
        // earlier copy of the same message. The deleted count is only logged.
        long result = super.insert(TABLE_NAME, null, args);
        return result;
    }

    /**
     * 生成一条记录的REPLACE语句并加入离线缓存。
     *
     * @param senderId
     * @param senderDisplayName
     * @param date 消息时间
     * @param text
     */
    private static void insertHistory2(String localUid , String someoneUid, String senderId, String senderDisplayName, long date, String text, String msgType, String finger_print_of_protocal, String user_head_url)
    {
        // ContentValues keeps a key even when its value is null, so values always holds the same
        // nine keys here. The column list, the placeholders and bindArgs therefore always have
        // nine entries each.
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY_ACOUNT_UID, localUid);
        values.put(COLUMN_KEY_UID, someoneUid);
        values.put(COLUMN_KEY_SENDER_ID, senderId);
        values.put(COLUMN_KEY_SENDER_DISPLAY_NAME, senderDisplayName);
        values.put(COLUMN_KEY_DATE, date);
        values.put(COLUMN_KEY_TEXT, text);
        values.put(COLUMN_KEY_MSG$TYPE, msgType);
        values.put(COLUMN_FINGER$PRINT$OF$PROTOCAL,finger_print_of_protocal);
        values.put(COLUMN_USER_HEAD_URL,user_head_url);

        // replace into 模式，免去了先 select ，再判断 update 或者 insert操作
        StringBuilder sql = new StringBuilder();

        // 要执行的语句
        sql.append("REPLACE");
        // REPLACE INTO relies on the unique fingerprint index. If a row with the same fingerprint
        // exists, SQLite removes it and inserts the new one, which does the job of
        // delete-then-insert in a single statement.
        sql.append(" INTO ");
        sql.append(TABLE_NAME);
        sql.append('(');

        // Column names and their bound values come from the same single pass over keySet. This
        // keeps the n-th column lined up with the n-th ? whatever order the map iterates in.
        Object[] bindArgs = null;
        int size = values.size();
        if (size > 0)
        {
            bindArgs = new Object[size];
            int i = 0;
            for (String colName : values.keySet())
            {
                sql.append((i > 0) ? "," : "");
                sql.append(colName);
                bindArgs[i++] = values.get(colName);
            }
            sql.append(')');
            sql.append(" VALUES (");
            // For nine columns this emits "?,?,?,?,?,?,?,?,?". The closing parenthesis added after
            // the if ends the VALUES list.
            for (i = 0; i < size; i++)
            {
                sql.append((i > 0) ? ",?" : "?");
            }
        }
        sql.append(')');

        // The statement is not run here. It is packaged with its bind arguments and handed to
        // YYIMManager.addCacheOffline, and it takes effect only when that cache is processed.
        OfflineMsgSqlBean bean = new OfflineMsgSqlBean();

        // 要执行的sql语句
        bean.sql = sql.toString();

        // 要执行的语句中 ? 占位符对应的值
        bean.bindArgs = bindArgs;

        YYIMManager.addCacheOffline(bean);
    }

    /**
     * 查询指定记录id前后各150条范围内的聊天记录（按日期正序）。
     *
     * @param localUid
     * @param someoneUid
     * @param id
     * @param fpReceived
     * @return
     */
    public List<Message2> findHisFpAfter(String localUid ,String someoneUid, String id ,String fpReceived)
    {
        // Builds a window of ids around the given id. For id "500", the lower bound becomes 350
        // and upperId becomes 650, so ids 350 to 649 with this peer are returned in ascending date
        // order. If id is empty or does not parse, the exception is swallowed, upperId stays 0 and
        // id is used as it came in.
        long upperId = 0;
        List<Message2> histoties = new ArrayList<Message2>();
        try {
             if (!TextUtils.isEmpty(id)){
                 long baseId = Long.parseLong(id);
                 upperId = baseId+150;
                 id = String.valueOf(baseId-150);
             }
        } catch (Exception e) {
        }
        // 按日期正序
        Cursor cursor = queryHistoryImpl(localUid ,"_uid="+sqlValue(someoneUid)+"  and _id >= "+sqlValue(id)+" and _id < "+upperId+" order by date");
        // Uses the same mapping as the other readers, but the list keeps the date-ascending order
        // of the query with no re-sort.
        cursor.moveToFirst();
        while (!cursor.isAfterLast())
        {
            Message2 entity = new Message2();
            entity.setIdStr(cursor.getString(0));
            entity.setSenderId(cursor.getString(1));
            entity.setSenderDisplayName(cursor.getString(2));
            entity.setDate(cursor.getLong(3));
            entity.setText(cursor.getString(4));
            entity.setFingerPrintOfProtocal(cursor.getString(5));
            entity.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
            entity.setHeadUrl(cursor.getString(7));
            entity.setSendStatus(1);
            entity.setSendStatusSecondary(0);
            entity.getDownloadStatus().setStatus(0);

            histoties.add(entity);
            cursor.moveToNext();
        }
        cursor.close();
        return histoties;
    }

    /**
     * 按指纹码查询一条聊天记录。
     *
     * @param localUid
     * @param fpReceived
     * @return 查询到的记录，无结果时为空实体
     */
    public Message2 getMsgDbByFp(String localUid , String fpReceived)
    {
        Message2 entity = new Message2();
        // Filters by fingerprint within this account only and does not restrict the peer.
        Cursor cursor = queryHistoryImpl(localUid ,"finger_print_of_protocal="+sqlValue(fpReceived));
        cursor.moveToFirst();
        // Each row overwrites the same entity, so if several rows match, the last one read wins.
        // With no match the new, unfilled Message2 is returned rather than null.
        while (!cursor.isAfterLast())
        {
            entity.setIdStr(cursor.getString(0));
            entity.setSenderId(cursor.getString(1));
            entity.setSenderDisplayName(cursor.getString(2));
            entity.setDate(cursor.getLong(3));
            entity.setText(cursor.getString(4));
            entity.setFingerPrintOfProtocal(cursor.getString(5));
            entity.setMsgType(CommonUtils.getIntValue(cursor.getString(6), -1));
            entity.setHeadUrl(cursor.getString(7));
            entity.setSendStatus(1);
            entity.setSendStatusSecondary(0);
            entity.getDownloadStatus().setStatus(0);

            cursor.moveToNext();
        }
        cursor.close();
        return entity;
    }

    /**
     * 删除15天以上的聊天记录。
     *
     * @param someoneUid
     *            对方用户uid
     * @return 删除的行数
     */
    public long deleteOldHistory(String localUid ,String someoneUid)
    {
        // Compares the stored insert timestamp with 15 days before the date that ToolKits.getDate
        // returns, using SQLite's datetime modifier. A row stamped 16 days before that date is
        // deleted, and one stamped 14 days before is kept. Only rows of this account and this peer
        // are affected.
        return super.delete(TABLE_NAME,
                COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and " + COLUMN_KEY_UID + "=" + sqlValue(someoneUid) + " and "+ COLUMN_KEY_UPDATE$TIME+ "<=datetime('" + ToolKits.getDate() + "','-15 day')");
    }

    /**
     * 删除对指定用户的聊天记录。
     *
     * @param someoneUid
     *            对方用户uid
     * @return 删除的行数
     */
    public long deleteHistory(String localUid ,String someoneUid)
    {
        // Deletes the whole conversation with one peer for this account. Group messages in other
        // tables are untouched.
        return super.delete(TABLE_NAME,COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and " + COLUMN_KEY_UID + "=" + sqlValue(someoneUid) );
    }

    /**
     * 删除指定指纹码的单条聊天记录。
     *
     * @param fpReceived
     *            消息指纹码
     * @return 删除的行数
     */
    public long deleteHistoryWithFp(String localUid ,String fpReceived)
    {
        // Used by insertHistory before each insert. It is scoped by account, so a row with the
        // same fingerprint under another account is left alone.
        return super.delete(TABLE_NAME,COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and "+ COLUMN_FINGER$PRINT$OF$PROTOCAL + "=" + sqlValue(fpReceived) );
    }

    /**
     * API 文档参见：{@link TableRoot#update(String, ContentValues, String)}
     *
     * @param localUid 本地用户uid
     * @param fpReceivedSendToAccepter
     * @param revoked_info
     * @return
     */
    public long updateForRevoke(String localUid ,String fpReceivedSendToAccepter, RevokedMeta revoked_info)
    {
        // Rewrites the message in place. The row keeps its id, date and fingerprint, and only the
        // type and text change. The text becomes the JSON of the RevokedMeta.
        ContentValues values = new ContentValues();
        // 91：已撤回消息的类型值
        values.put(COLUMN_KEY_MSG$TYPE, ""+ 91);
        values.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(revoked_info));
        // The fingerprint is the one carried by the revoke notice and identifies the message to
        // rewrite.
        String conditionWithFp = COLUMN_FINGER$PRINT$OF$PROTOCAL+"=" + sqlValue(fpReceivedSendToAccepter);

        String where = COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and "+conditionWithFp;
        Log.i(TAG, "【消息撤回】updateForRevoke时where="+where);

        // The account and fingerprint filter normally matches at most one row, because of the
        // unique fingerprint index.
        return super.update(TABLE_NAME, values, where);
    }

    /**
     * 生成撤回消息的UPDATE语句并加入离线缓存。
     *
     * 参数含义与 {@link ChatHistoryTable#updateForRevoke(String, String,RevokedMeta)} 相同
     *
     * @param localUid 本地用户uid
     * @param fpReceivedSendToAccepter
     * @param revoked_info
     */
    public static void updateForRevoke2(String localUid ,String fpReceivedSendToAccepter, RevokedMeta revoked_info) {
        // Builds the same change as updateForRevoke as a deferred statement. Only the new values
        // are bound as ? arguments, while the WHERE text already holds the quoted account and
        // fingerprint.
        ContentValues values = new ContentValues();
        // 91：已撤回消息的类型值
        values.put(COLUMN_KEY_MSG$TYPE, "" + 91);
        values.put(COLUMN_KEY_TEXT, RevokedMeta.toJSON(revoked_info));
        String conditionWithFp = COLUMN_FINGER$PRINT$OF$PROTOCAL+"=" + sqlValue(fpReceivedSendToAccepter);

        String where = COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and "+conditionWithFp;
        Log.i(TAG, "【消息撤回】updateForRevoke时where="+where);

        StringBuilder sql = new StringBuilder(120);

        // 要执行的语句
        sql.append("UPDATE ");
        sql.append(TABLE_NAME);
        sql.append(" SET ");

        Object[] bindArgs = new Object[values.size()];
        int i = 0;
        // Produces "UPDATE chat_msg SET a=?,b=?" with the two columns in keySet order, and
        // bindArgs follows the same order, so the values match their placeholders.
        for (String colName : values.keySet())
        {
            sql.append((i > 0) ? "," : "");
            sql.append(colName);
            bindArgs[i++] = values.get(colName);
            sql.append("=?");
        }
        // The where string here is always non-empty, so the WHERE clause is always appended and
        // the update never reaches the whole table.
        if (!TextUtils.isEmpty(where))
        {
            sql.append(" WHERE ");
            sql.append(where);
        }


        OfflineMsgSqlBean bean = new OfflineMsgSqlBean();

        // 要执行的sql语句
        bean.sql = sql.toString();

        // 要执行的语句中 ? 占位符对应的值
        bean.bindArgs = bindArgs;

        // As with insertHistory2, nothing is executed here; the statement waits in the offline
        // cache.
        YYIMManager.addCacheOffline(bean);
    }


    /**
     * 在单聊和群聊消息中搜索关键字，按会话汇总结果。
     *
     * @param keyword
     * @param searchResultSingleMaxLines 搜索到的单张卡片要显示的最大结果条数
     * @return
     */
    public ArrayList<MsgSummarySearchResult> searchMessagesSummery(String keyword, int searchResultSingleMaxLines)
    {
        ArrayList<MsgSummarySearchResult> historiesOfAll = new ArrayList<>();

        // Reads the local uid from the IM client manager instead of taking it as a parameter. A
        // null uid skips the search and gives an empty list.
        String localUid = YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid();

        // A keyword that CommonUtils.isStringEmpty treats as empty, with its second argument true,
        // also ends up in the warning branch below.
        if(!CommonUtils.isStringEmpty(keyword, true) && localUid != null){
            // 关键字中的单引号需转义，以免破坏SQL语句
            String safeKeyword = keyword.replace("'", "''");
            // 子查询的二个SQL中必须字段个数及返回的字段顺序 一致
            final String t1 = COLUMN_FINGER$PRINT$OF$PROTOCAL;
            final String t2 = COLUMN_KEY_UID;
            final String t3 = "_gid";
            // Unions per-conversation counts from chat_msg (chatType 0, grouped by peer uid) and
            // groupchat_msg (chatType 1, grouped by group id). Only text messages (type 0)
            // containing the keyword count. The date, text and fingerprint of each grouped row
            // come from whichever row of that group SQLite picks. For example, the keyword it's
            // turns into it''s, so the LIKE literal stays one quoted string.
            String sub_query_one = "(\t\tSELECT 0 as chatType, count("+t2+") AS cnt, "+t2+" as dataId, "+COLUMN_KEY_DATE+", "+COLUMN_KEY_TEXT+", "+t1+" as fp"
                    +"\t\tFROM "+ ChatHistoryTable.TABLE_NAME +" \t\tWHERE "+COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" AND "+COLUMN_KEY_MSG$TYPE+"=0 AND "+COLUMN_KEY_TEXT+" like '%"+safeKeyword+"%' "
                    +"\t\tGROUP BY "+t2+" "
                    +"\t\tUNION all "
                    +"\t\tSELECT 1 as chatType, count("+t3+") AS cnt, "+t3+" as dataId, "+COLUMN_KEY_DATE+", "+COLUMN_KEY_TEXT+", "+t1+" as fp"
                    +"\t\tFROM groupchat_msg \t\tWHERE "+COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" AND "+COLUMN_KEY_MSG$TYPE+"=0 AND "+COLUMN_KEY_TEXT+" like '%"+safeKeyword+"%' "
                    +"\t\tGROUP BY "+t3+" )";

            // These names must match the aliases in the subquery, because the outer query selects
            // them by name and the reader below uses their positions 0 to 5.
            String[] colNames = new String[] {"" +
                    "chatType",
                    "cnt",
                    "dataId",
                    COLUMN_KEY_DATE,
                    COLUMN_KEY_TEXT,
                    "fp"
                    /*别名*/};

            // This string is only logged. The cursor comes from the query call below, which is
            // built from the same subquery, columns and ordering.
            String SQL = SQLiteQueryBuilder.buildQueryString(false,
                    sub_query_one,
                    colNames,
                    null,
                    null,
                    null,
                    "date DESC",
                    null);
            Log.i(TAG, "本次searchAllMessagesSummery()方法内组织完成的SQL="+SQL);


            // The parenthesised subquery is passed where a table name would go, so SQLite selects
            // from the union. The rows come back newest first across both chat types.
            Cursor cp = db.getDb(false).query(sub_query_one, colNames, null, null, null, null, "date DESC");

            // 将指针移动到第一条记录
            cp.moveToFirst();
            while (!cp.isAfterLast())
            {
                MsgSummarySearchResult cp2 = new MsgSummarySearchResult();
                // Reads columns by position in the colNames order: type, count, conversation id,
                // date, text, fingerprint.
                cp2.setChatType(cp.getInt(0));
                cp2.setResultCount(cp.getInt(1));
                cp2.setDataId(cp.getString(2));
                cp2.setDate(cp.getLong(3));
                cp2.setText(cp.getString(4));
                cp2.setFp(cp.getString(5));

                Log.w(TAG, "** cp.toString()="+cp2);

                historiesOfAll.add(cp2);
                // 将光标移动到下一个单元
                cp.moveToNext();
            }
            cp.close();
        }
        else
        {
            Log.w(TAG, "searchAllMessagesSummery()时，无效的参数：keyword="+keyword+", localUid="+localUid);
        }

        return historiesOfAll;
    }

    /**
     * 在指定会话的消息中搜索关键字（最多100条）。
     *
     * @param searchResultChatType 搜索结果类型：0 表示单聊，1表示群聊
     * @param dataId 对方用户uid或群组id
     * @param keyword
     * @return
     */
    public ArrayList<MsgDetailSearchResult> searchMessagesDetail(int searchResultChatType, String dataId, String keyword)
    {
        ArrayList<MsgDetailSearchResult> detailResultOfCurrent = new ArrayList<>();

        // Uses the same local-uid lookup and keyword checks as searchMessagesSummery, so a null
        // uid or empty keyword gives an empty list.
        String localUid = YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid();

        if(!CommonUtils.isStringEmpty(keyword, true) && localUid != null){
            String theCOLUMN_UID;
            String table;
            // Type 0 searches this table by peer uid and type 1 searches groupchat_msg by group
            // id. Any other value logs a warning and returns the empty list before any SQL runs.
            if(searchResultChatType == 0)
            {
                theCOLUMN_UID = ChatHistoryTable.COLUMN_KEY_UID;
                table = ChatHistoryTable.TABLE_NAME;
            }
            else if(searchResultChatType == 1)
            {
                theCOLUMN_UID = "_gid";
                table = "groupchat_msg";
            }
            else
            {
                Log.w(TAG, "searchSomeoneMessages()时，无效的searchResultChatType="+searchResultChatType);
                return detailResultOfCurrent;
            }

            // 要查询的表中字段名及顺序
            String[] colNames = new String[] {
                    theCOLUMN_UID,
                    COLUMN_KEY_SENDER_ID, COLUMN_KEY_SENDER_DISPLAY_NAME,
                    COLUMN_KEY_DATE, COLUMN_KEY_TEXT,
                    COLUMN_FINGER$PRINT$OF$PROTOCAL
                    };

            // 关键字中的单引号需转义，以免破坏SQL语句
            String safeKeyword = keyword.replace("'", "''");
            // Builds the same filter as the summary search, narrowed to one conversation. For
            // chatType 1 the column list includes the sender columns of groupchat_msg, which this
            // code expects to share these names.
            final String selection = COLUMN_KEY_ACOUNT_UID+"="+sqlValue(localUid)+" and "
                    +theCOLUMN_UID+"="+sqlValue(dataId)+" AND "+COLUMN_KEY_MSG$TYPE
                    +"=0 AND "+COLUMN_KEY_TEXT+" like '%"+safeKeyword+"%'";
            // Used only for the log line below; the actual cursor is opened with the same
            // arguments.
            String sub_query_one = SQLiteQueryBuilder.buildQueryString(false,
                    table,
                    colNames,
                    selection,
                    null,
                    null,
                    "date DESC",
                    "100");
            Log.i(TAG, "searchSomeoneMessages()方法内组织完成的SQL="+sub_query_one);


            // Returns at most 100 matches, newest first.
            Cursor cp = db.getDb(false).query(table, colNames, selection, null, null, null, "date DESC", "100");
            // 将指针移动到第一条记录
            cp.moveToFirst();
            while (!cp.isAfterLast())
            {
                MsgDetailSearchResult cp2 = new MsgDetailSearchResult();
                cp2.setChatType(searchResultChatType);
                // Each row stands for one matching message, so its count is fixed at 1, unlike the
                // per-conversation counts of the summary search.
                cp2.setResultCount(1);
                cp2.setDataId(cp.getString(0));
                cp2.setSenderId(cp.getString(1));
                cp2.setSenderDisplayName(cp.getString(2));
                cp2.setDate(cp.getLong(3));
                cp2.setText(cp.getString(4));
                cp2.setFp(cp.getString(5));

                Log.w(TAG, "** cp.toString()="+cp2);

                detailResultOfCurrent.add(cp2);
                // 将光标移动到下一个单元
                cp.moveToNext();
            }
            cp.close();
        }
        else
        {
            Log.w(TAG, "searchSomeoneMessages()时，无效的参数：keyword="+keyword+", uidOrGid="+dataId+", localUid="+localUid);
        }

        return detailResultOfCurrent;
    }

    @Override
    public String getTableName()
    {
        // Gives TableRoot this table's name for the methods it provides.
        return TABLE_NAME;
    }

}
