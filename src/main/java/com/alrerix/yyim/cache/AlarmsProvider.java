/*
 * Keeps the conversation list in memory as an observable list and mirrors its changes into the
 * local alarms history table. Friend, temporary, group and friend-request events all funnel into
 * putAlarm. It first triggers the one-time load from the table, then updates or creates the entry
 * keyed by type and dataId, moves it to the head of its section, notifies observers and writes it
 * back. The update and reset methods change an existing entry in place, persist it and, when
 * asked, re-sort through notifyChanged. loadDatasOnce, putAlarm and notifyChanged synchronize on
 * the instance.
 */
package com.alrerix.yyim.cache;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.MsgBody4Group2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.alarm.AlarmType;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.alarm.model.BBSAlarmDataObservable;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.sqlite.AlarmsHistoryTable;
import com.alrerix.yyim.utils.ToolKits;
import com.eva.epc.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 会话（消息）列表：每个聊天对象（好友、临时聊天、群）及好友请求各占一项，按类型和id（dataId）区分，
 * 保存最后一条消息的预览、时间和未读数（flagNum），并存于本地表 alarms_history。
 * <p>
 * 列表顺序：置顶的在前，其余按时间由新到旧；变动后通知 getAlarmsData() 的观察者。
 * 方法名中带 "2" 的（离线消息用）不直接写库，而是把SQL放入离线消息的缓存，由收取离线消息的事务一并执行。
 * 世界频道的会话单独保存在 getBBSAlarmData() 中。
 */
public class AlarmsProvider
{
	private static final String TAG = AlarmsProvider.class.getSimpleName();
	/** 合并后的“好友请求”会话的 dataId。 */
	public static final String ADD_FRIEND_REQ_DATA_ID = "add_friend_req";

	private final Application context;
	/**
	 * The ordered in-memory list that screens observe: top entries first, then the others from
	 * newest to oldest.
	 */
	private final ArrayListObservable<AlarmDto> alarmsData = new ArrayListObservable<>();
	private final BBSAlarmDataObservable bbsAlarmData = new BBSAlarmDataObservable();
	/**
	 * Set once the table has been read, so later calls to loadDatasOnce return at once.
	 */
	private boolean loaded = false;

	public AlarmsProvider(Application context)
	{
		this.context = context;
	}

	public ArrayListObservable<AlarmDto> getAlarmsData()
	{
		return alarmsData;
	}

	public BBSAlarmDataObservable getBBSAlarmData()
	{
		return bbsAlarmData;
	}

	private AlarmsHistoryTable table()
	{
		return AlarmsHistoryTable.getInstance(context);
	}

	/** 首次调用时从本地表读入会话列表。 */
	public synchronized void loadDatasOnce()
	{
		if (loaded)
			return;
		// The flag is set before reading, so a failed read is logged and is not retried on the
		// next call.
		loaded = true;
		try
		{
			AlarmsHistoryTable t = table();
			t.open();
			// Top and non-top rows are read separately so that the top ones come first when
			// duplicates are dropped below.
			ArrayList<AlarmDto> top = t.findHistory(AlarmsHistoryTable.FindHistotyType.OnlyAlwaysTopRecords);
			ArrayList<AlarmDto> others = t.findHistory(AlarmsHistoryTable.FindHistotyType.OnlyNotAlwaysTopRecords);
			t.close();
			// The final order comes from sort() below, which is stable, so these reversals only
			// decide the order among entries with the same top flag and date.
			Collections.reverse(top);
			Collections.reverse(others);
			ArrayList<AlarmDto> all = new ArrayList<>(top);
			// A row whose type and dataId already appear in the list is skipped, so a pair that is
			// in both queries keeps its top version.
			for (AlarmDto d : others)
				if (getAlarmIndex(all, d.getAlarmType(), d.getDataId()) < 0)
					all.add(d);
			// Entries already in memory that the table lacks are kept, so nothing added before the
			// first load is lost.
			for (AlarmDto d : alarmsData.getDataList())
				if (getAlarmIndex(all, d.getAlarmType(), d.getDataId()) < 0)
					all.add(d);
			sort(all);
			alarmsData.putDataList(all, true);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
	}

	private static void sort(ArrayList<AlarmDto> list)
	{
		// Top entries come before non-top ones; within the same group, the larger date comes
		// first. Example: B top at 100 comes before A non-top at 500, and A at 500 comes before C
		// non-top at 300.
		Collections.sort(list, (a, b) -> a.isAlwaysTop() != b.isAlwaysTop() ? (a.isAlwaysTop() ? -1 : 1) : Long.compare(b.getDate(), a.getDate()));
	}

	private static int getAlarmIndex(ArrayList<AlarmDto> list, int type, String dataId)
	{
		for (int i = 0; i < list.size(); i++)
		{
			AlarmDto d = list.get(i);
			// A null dataId matches the first entry of that type, whatever its id.
			if (d.getAlarmType() == type && (dataId == null || dataId.equals(d.getDataId())))
				return i;
		}
		return -1;
	}

	/** 会话在列表中的位置，没有时为 -1（dataId 为 null 时取该类型的第一项）。 */
	public int getAlarmIndex(int alarmType, String dataId)
	{
		return getAlarmIndex(alarmsData.getDataList(), alarmType, dataId);
	}

	public AlarmDto getAlarmDto(int alarmType, String dataId)
	{
		int i = getAlarmIndex(alarmType, dataId);
		return i < 0 ? null : alarmsData.get(i);
	}

	public String getExtra1String(int alarmType, String dataId)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		return d == null ? null : d.getExtraString1();
	}

	public boolean isAlwaysTop4Single(String uid)
	{
		// Looks first for a friend-chat entry and then for a temporary-chat entry with the same
		// uid.
		AlarmDto d = getAlarmDto(AlarmType.friendChat, uid);
		if (d == null)
			d = getAlarmDto(AlarmType.guestChat, uid);
		return d != null && d.isAlwaysTop();
	}

	/** 所有会话（含世界频道）的未读数之和。 */
	public int getTotalFlagNum()
	{
		int n = 0;
		// Sums over a snapshot copy of the list, converting each String flagNum with 0 as the
		// fallback, then adds the world channel's count.
		for (AlarmDto d : new ArrayList<>(alarmsData.getDataList()))
			n += CommonUtils.getIntValue(d.getFlagNum(), 0);
		return n + bbsAlarmData.getFlagNum();
	}

	/**
	 * 加入或更新一个会话：已有时更新其预览和时间、未读数加上 flagIncrement 并移到（置顶的之后的）最前面，
	 * 没有时新建；offline 为 true 时写库的SQL进入离线消息缓存。
	 */
	private synchronized AlarmDto putAlarm(int alarmType, String dataId, String title, String content, long date,
			int flagIncrement, String headUrl, boolean offline)
	{
		// Loading first means an entry already stored in the table is found and updated rather
		// than created a second time.
		loadDatasOnce();
		// A date of 0 or less is replaced by the current time.
		if (date <= 0)
			date = ToolKits.getTimeStamp();
		int index = getAlarmIndex(alarmType, dataId);
		AlarmDto dto = index >= 0 ? alarmsData.get(index) : new AlarmDto();
		boolean isNew = index < 0;
		dto.setAlarmType(alarmType);
		dto.setDataId(dataId);
		// A null title or headUrl keeps the stored value, but the content is always overwritten,
		// even with null.
		if (title != null)
			dto.setTitle(title);
		dto.setAlarmContent(content);
		dto.setDate(date);
		if (headUrl != null)
			dto.setHeadUrl(headUrl);
		// Example: a stored "3" with an increment of -5 gives max(0, -2) = "0"; a stored "2" with
		// +1 gives "3".
		dto.setFlagNum(String.valueOf(Math.max(0, CommonUtils.getIntValue(dto.getFlagNum(), 0) + flagIncrement)));
		// The entry is removed without notifying, so the add below sends the only notification.
		if (!isNew)
			alarmsData.remove(index, false);
		// A top entry goes to index 0. Any other entry goes just after the run of top entries at
		// the head; for example, with [T1, T2, X] a non-top entry lands at index 2.
		int pos = 0;
		if (!dto.isAlwaysTop())
			while (pos < alarmsData.getDataList().size() && alarmsData.get(pos).isAlwaysTop())
				pos++;
		alarmsData.add(pos, dto, true);
		// The offline path only queues the insert SQL for the offline-message transaction; the
		// in-memory list is already updated and notified.
		if (offline)
			AlarmsHistoryTable.insertHistory2(dto);
		else
			persist(dto, isNew);
		return dto;
	}

	private void persist(AlarmDto dto, boolean isNew)
	{
		try
		{
			AlarmsHistoryTable t = table();
			t.open();
			// A known entry is updated first; if the update reports no row changed, the row is
			// inserted instead.
			if (isNew || t.updateHistory(dto) <= 0)
				t.insertHistory(dto);
			t.close();
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
	}

	// ------------------------------------------------------------------ 好友聊天

	public void addChatMessageAlarm(Context context, String uid, String nickName, String preview, int flagIncrement, String headUrl)
	{
		putAlarm(AlarmType.friendChat, uid, nickName, preview, ToolKits.getTimeStamp(), flagIncrement, headUrl, false);
	}

	public void addChatOfflineMessageAlarm(Context context, String uid, String nickName, String preview, int flagIncrement)
	{
		// Passes null for headUrl, so the stored avatar is kept, and unlike the "2" variant it
		// writes to the table at once.
		putAlarm(AlarmType.friendChat, uid, nickName, preview, ToolKits.getTimeStamp(), flagIncrement, null, false);
	}

	public void addChatOfflineMessageAlarm2(Context context, String uid, String nickName, String preview, int flagIncrement, String headUrl)
	{
		// Same as the one above, but the SQL goes into the offline-message cache.
		putAlarm(AlarmType.friendChat, uid, nickName, preview, ToolKits.getTimeStamp(), flagIncrement, headUrl, true);
	}

	/** 自己发出一条消息后更新会话（不计未读）。 */
	public static void addChatMsgAlarmForLocal(Activity activity, int msgType, String uid, String nickName, String message, String headUrl)
	{
		// The static helpers reach the provider through the manager and do nothing when it has
		// none; they add 0 unread because the message is the user's own.
		AlarmsProvider p = YYIMManager.getIMClientManager().getAlarmsProvider();
		if (p != null)
			p.putAlarm(AlarmType.friendChat, uid, nickName, MessageExt.parseMessageContentPreview(activity, message, msgType)
					, ToolKits.getTimeStamp(), 0, headUrl, false);
	}

	/** 加好友成功后的会话。 */
	public void addChatMsgAlarmForAddSuccess(Context context, String uid, String nickName, String headUrl)
	{
		// A successful add counts as one unread.
		putAlarm(AlarmType.friendChat, uid, nickName, context.getString(R.string.main_alarms_add_friend_success), ToolKits.getTimeStamp(), 1, headUrl, false);
	}

	// ------------------------------------------------------------------ 好友请求

	/** 所有加好友请求合并为一个会话：显示最近一个请求人，未读数为 unreadCount（add 为 true 时累加）。 */
	public void addAddFriendReqMergeAlarm(String uid, String nickName, long time, int unreadCount, boolean add, boolean notify)
	{
		AlarmDto old = getAlarmDto(AlarmType.addFriendRequest, ADD_FRIEND_REQ_DATA_ID);
		// When add is false, the increment is the difference that makes the stored count equal
		// unreadCount. Example: a stored 3 with unreadCount 5 gives +2, so the result is 5.
		int increment = add ? unreadCount : unreadCount - (old == null ? 0 : CommonUtils.getIntValue(old.getFlagNum(), 0));
		putAlarm(AlarmType.addFriendRequest, ADD_FRIEND_REQ_DATA_ID, context.getString(R.string.main_alarms_add_friend_request_title)
				, context.getString(R.string.main_alarms_add_friend_request_content, nickName), time, increment, null, false);
	}

	public void addAddFriendBeRejectAlarm(String uid, String nickName)
	{
		putAlarm(AlarmType.addFriendBeReject, uid, context.getString(R.string.main_alarms_add_friend_reject_title)
				, context.getString(R.string.main_alarms_add_friend_reject_content, nickName), ToolKits.getTimeStamp(), 1, null, false);
	}

	public void resetAddFriendReqAlarmFlagNum()
	{
		// Sets the merged friend-request entry to 0 unread and notifies.
		resetFlagNum(AlarmType.addFriendRequest, ADD_FRIEND_REQ_DATA_ID, 0, true);
	}

	/** 给某会话的未读数加上 delta（不小于0）。 */
	public void accumulateFlagNum(int alarmType, String dataId, int delta)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d != null)
			resetFlagNum(alarmType, d.getDataId(), Math.max(0, CommonUtils.getIntValue(d.getFlagNum(), 0) + delta), true);
	}

	// ------------------------------------------------------------------ 临时聊天

	public void addATempChatMsgAlarm(Context context, int msgType, String uid, String nickName, String message, long time, int flagIncrement)
	{
		putAlarm(AlarmType.guestChat, uid, nickName, MessageExt.parseMessageContentPreview(context, message, msgType), time, flagIncrement, null, false);
	}

	public static void addATempChatMsgAlarmForLocal(Activity activity, int msgType, String uid, String nickName, String message)
	{
		AlarmsProvider p = YYIMManager.getIMClientManager().getAlarmsProvider();
		if (p != null)
			p.putAlarm(AlarmType.guestChat, uid, nickName, MessageExt.parseMessageContentPreview(activity, message, msgType)
					, ToolKits.getTimeStamp(), 0, null, false);
	}

	// ------------------------------------------------------------------ 群聊

	public void addAGroupChatMsgAlarm(int msgType, String gid, String gname, String nickName, String content, long time, int flagIncrement, String headUrl)
	{
		putAlarm(AlarmType.groupChat, gid, gname, MessageExt.parseMessageContentPreview(context, content, msgType), time, flagIncrement, headUrl, false);
	}

	public void addAGroupChatOfflineMsgAlarm(int msgType, String gid, String gname, String nickName, String content, long time, int flagIncrement, String headUrl)
	{
		// Offline group messages go the same way as online ones, written to the table at once.
		addAGroupChatMsgAlarm(msgType, gid, gname, nickName, content, time, flagIncrement, headUrl);
	}

	public void addAGroupChatOfflineMsgAlarm2(int msgType, String gid, String gname, String nickName, String content, long time, int flagIncrement, String headUrl)
	{
		// Unlike the method above, this one queues its SQL for the offline-message transaction.
		putAlarm(AlarmType.groupChat, gid, gname, MessageExt.parseMessageContentPreview(context, content, msgType), time, flagIncrement, headUrl, true);
	}

	public static void addAGroupChatMsgAlarmForLocal(Activity activity, int msgType, String gid, String gname, String message)
	{
		AlarmsProvider p = YYIMManager.getIMClientManager().getAlarmsProvider();
		if (p != null)
			p.putAlarm(AlarmType.groupChat, gid, gname, MessageExt.parseMessageContentPreview(activity, message, msgType)
					, ToolKits.getTimeStamp(), 0, null, false);
	}

	/** 世界频道的消息：更新其会话，未读数加 flagIncrement。 */
	public void setBBSMsgAlarm(MsgBody4Group2 msg, int flagIncrement)
	{
		// The world channel is not in alarmsData. Its title is the default world group's name, its
		// content is "nickname: preview", and its count is the old count plus flagIncrement.
		bbsAlarmData.setData(GroupsProvider.getDefaultWordChatEntity().getG_name()
				, msg.getNickName() + ": " + MessageExt.parseMessageContentPreview(context, msg.getM(), msg.getTy())
				, ToolKits.getTimeStamp(), msg.getT(), String.valueOf(bbsAlarmData.getFlagNum() + flagIncrement));
	}

	// ------------------------------------------------------------------ 修改与删除

	public void updateAlarmContentAndTime(int alarmType, String dataId, String content, long time, boolean notify)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d == null)
			return;
		d.setAlarmContent(content);
		// A negative time keeps the stored date.
		if (time >= 0)
			d.setDate(time);
		// persist with isNew false updates the row, and inserts one only if no row was changed.
		persist(d, false);
		if (notify)
			notifyChanged();
	}

	public void updateAlarmTitle(int alarmType, String dataId, String title, boolean notify)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d == null)
			return;
		d.setTitle(title);
		persist(d, false);
		if (notify)
			notifyChanged();
	}

	public void updateAlarmTitleAndExtra1(int alarmType, String dataId, String title, String extra1, boolean notify)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		// extra1 is set in memory here and reaches the table through the persist inside
		// updateAlarmTitle.
		if (d != null)
			d.setExtraString1(extra1);
		updateAlarmTitle(alarmType, dataId, title, notify);
	}

	public void resetFlagNum(int alarmType, String dataId, int flagNum, boolean notify)
	{
		AlarmDto d = getAlarmDto(alarmType, dataId);
		if (d == null)
			return;
		// The value is stored as given, with no lower bound, unlike accumulateFlagNum.
		d.setFlagNum(String.valueOf(flagNum));
		persist(d, false);
		if (notify)
			notifyChanged();
	}

	/** 清除所有会话的未读数。 */
	public void resetAllFlagNum(Context context, boolean notify)
	{
		// Memory is zeroed first and the table is then cleared in one call; if the table step
		// fails, memory is still cleared.
		for (AlarmDto d : new ArrayList<>(alarmsData.getDataList()))
			d.setFlagNum("0");
		try
		{
			AlarmsHistoryTable t = table();
			t.open();
			t.clearAllUnread();
			t.close();
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		if (notify)
			notifyChanged();
	}

	public void removeAlarm(Context context, int index, boolean notify)
	{
		removeAlarm(context, index, notify, false, false);
	}

	/** 删除列表中的一项；deleteFromDb 为 true 时也从本地表中删除，clearMessages 为 true 时同时清除其聊天记录。 */
	public void removeAlarm(Context context, int index, boolean notify, boolean deleteFromDb, boolean clearMessages)
	{
		// An index outside the list is ignored.
		if (index < 0 || index >= alarmsData.getDataList().size())
			return;
		// The removed entry is kept so its type and id can be used for the table and message
		// cleanup.
		AlarmDto d = alarmsData.remove(index, notify);
		if (deleteFromDb)
		{
			try
			{
				AlarmsHistoryTable t = table();
				t.open();
				t.deleteHistory(d.getAlarmType(), d.getDataId());
				t.close();
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
		if (clearMessages)
			clearHistoryMessages(context, d.getAlarmType(), d.getDataId(), true, false);
	}

	/** 清除与某聊天对象的全部聊天记录（内存中及本地库中）。 */
	public static void clearHistoryMessages(Context context, int alarmType, String uidOrGid, boolean deleteHistory, boolean recycleObjects)
	{
		// Group entries use the group message provider; every other type uses the friend message
		// provider.
		MessagesProvider p = alarmType == AlarmType.groupChat
				? YYIMManager.getIMClientManager().getGroupsMessagesProvider()
				: YYIMManager.getIMClientManager().getMessagesProvider();
		if (p != null)
			p.removeMessages(context, uidOrGid, deleteHistory, recycleObjects);
	}

	/** 设置或取消置顶（没有此会话时新建一项）。 */
	public static void doSetAlwaysTopNow(ActivityRoot activity, boolean alwaysTop, int alarmType, String dataId, String title)
	{
		AlarmsProvider p = YYIMManager.getIMClientManager().getAlarmsProvider();
		if (p == null)
			return;
		AlarmDto d = p.getAlarmDto(alarmType, dataId);
		// With no entry yet, putAlarm creates one with empty content and no unread, and also
		// writes it to the table.
		if (d == null)
			d = p.putAlarm(alarmType, dataId, title, "", ToolKits.getTimeStamp(), 0, null, false);
		// The top flag is changed only here and then saved through the table's separate top-flag
		// update.
		d.setAlwaysTop(alwaysTop);
		try
		{
			AlarmsHistoryTable t = p.table();
			t.open();
			t.updateAlwaysTop(d);
			t.close();
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}
		// The re-sort moves the entry into or out of the top section at the head of the list.
		p.notifyChanged();
	}

	/** 重新排序并通知观察者。 */
	private synchronized void notifyChanged()
	{
		// Sorts a copy and replaces the list in one notified step.
		ArrayList<AlarmDto> all = new ArrayList<>(alarmsData.getDataList());
		sort(all);
		alarmsData.putDataList(all, true);
	}
}
