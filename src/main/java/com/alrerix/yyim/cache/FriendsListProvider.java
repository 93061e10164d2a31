/*
 * Holds the friend list in an observable list that screens watch. It is filled from the server
 * either synchronously through getRosterData or asynchronously through refreshRosterAsync, and
 * both end in putRoster. Single friends are added, replaced or removed by uid, and the lookups are
 * linear scans by uid.
 */
package com.alrerix.yyim.cache;

import android.content.Context;

import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.RefreshRosterAsync;
import com.eva.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 好友列表（内存中的数据）：登录后从服务端刷新，增删好友时随之变动。
 */
public class FriendsListProvider
{
	/**
	 * Each change made through the notifying calls below reaches this list's observers.
	 */
	private final ArrayListObservable<RosterElementEntity2> rosterData = new ArrayListObservable<>();

	/**
	 * 好友列表数据；refreshFromServer 为 true 时先从服务端同步刷新一次（须在子线程中调用）。
	 */
	public ArrayListObservable<RosterElementEntity2> getRosterData(Context context, boolean refreshFromServer)
	{
		if (refreshFromServer)
		{
			// This is a blocking network call on the calling thread.
			DataFromServer dfs = getRosterDatasFromServer(context);
			// On failure or a null reply, the current list is kept unchanged.
			if (dfs != null && dfs.isSuccess())
				putRoster(HttpRestHelper.parseGetRosterFromServer((String) dfs.getReturnValue()));
		}
		return rosterData;
	}

	public static DataFromServer getRosterDatasFromServer(Context context)
	{
		RosterElementEntity2 lu = YYIMManager.getIMClientManager().getLocalUserInfo();
		// With no logged-in user, a default failed result is returned without a network call.
		if (lu == null)
			return DataFromServer.createDefaultFailed();
		return HttpRestHelper.submitGetRosterToServer(lu.getUser_uid());
	}

	/** 异步从服务端刷新好友列表。 */
	public void refreshRosterAsync(Context context)
	{
		new RefreshRosterAsync(context)
		{
			// postData receives the parsed list from RefreshRosterAsync and hands it to putRoster.
			@Override
			protected void postData(ArrayList<RosterElementEntity2> rosterList)
			{
				putRoster(rosterList);
			}
		}.execute();
	}

	/** 用服务端的好友列表替换内存中的列表。 */
	public void putRoster(ArrayList<RosterElementEntity2> list)
	{
		// A null list is ignored, so a failed parse leaves the old list in place.
		if (list != null)
			rosterData.putDataList(list, true);
	}

	/** 加入（已存在时替换）一个好友。 */
	public void putFriend(RosterElementEntity2 friend)
	{
		if (friend == null)
			return;
		int index = indexOf(friend.getUser_uid());
		// A friend with a known uid is replaced in place, keeping its position; a new one is
		// appended at the end.
		if (index >= 0)
			rosterData.set(index, friend, true);
		else
			rosterData.add(friend);
	}

	public boolean remove(String uid)
	{
		int index = indexOf(uid);
		// true only when the uid was found and the removal returned the entry.
		return index >= 0 && rosterData.remove(index, true) != null;
	}

	private int indexOf(String uid)
	{
		ArrayList<RosterElementEntity2> list = rosterData.getDataList();
		// A null uid or a uid not in the list gives -1.
		for (int i = 0; uid != null && i < list.size(); i++)
			if (uid.equals(list.get(i).getUser_uid()))
				return i;
		return -1;
	}

	public RosterElementEntity2 getFriendInfoByUid(String uid)
	{
		int index = indexOf(uid);
		return index >= 0 ? rosterData.get(index) : null;
	}

	public RosterElementEntity2 getFriendInfoByUid2(String uid)
	{
		return getFriendInfoByUid(uid);
	}

	public boolean isUserInRoster(String uid)
	{
		return indexOf(uid) >= 0;
	}

	public boolean isUserInRoster2(String uid)
	{
		return isUserInRoster(uid);
	}

	/** 断线后所有好友都视为离线。 */
	public void offlineAll()
	{
		// Changes each entry in place without notifying the observers.
		for (RosterElementEntity2 r : rosterData.getDataList())
			r.offline();
	}

	public int size()
	{
		return rosterData.getDataList().size();
	}
}
