/*
 * Counts pending friend requests and tells one observer about changes; every change goes through
 * setUnreadCount.
 */
package com.alrerix.yyim.cache;

import java.util.Observer;

/**
 * 未处理的加好友请求的数目；变动时（notify 为 true）通知观察者，通知数据为新的数目。
 */
public class FriendsReqProvider
{
	private int unreadCount = 0;
	/**
	 * Only one observer is held; setting another replaces the previous one.
	 */
	private Observer unreadCountChangeObserver = null;

	public int getUnreadCount()
	{
		return unreadCount;
	}

	public void setUnreadCount(int count, boolean notify)
	{
		// Negative results are clamped to 0; for example, 1 plus a delta of -3 gives 0.
		this.unreadCount = Math.max(0, count);
		if (notify && unreadCountChangeObserver != null)
			unreadCountChangeObserver.update(null, this.unreadCount);
	}

	public void addUnreadCount(int delta, boolean notify)
	{
		setUnreadCount(unreadCount + delta, notify);
	}

	public void incrementUnreadCount(boolean notify)
	{
		addUnreadCount(1, notify);
	}

	public void clearUnreadCount(boolean notify)
	{
		setUnreadCount(0, notify);
	}

	public void setUnreadCountChangeObserver(Observer observer)
	{
		this.unreadCountChangeObserver = observer;
	}
}
