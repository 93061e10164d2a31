/*
 * Keeps the in-memory list of groups for the local user in an observable list that observers watch
 * for changes. A server refresh, either blocking on the caller's thread or through
 * RefreshGroupsAsync, parses the reply and hands the groups to putGroups, which sends observers
 * one "add" notice carrying the last entry. Every lookup by group id is a linear scan of that
 * list, and removal by id checks the index range first, so an unknown id is a no-op that returns
 * false. The static helpers reach the shared provider through YYIMManager's client manager to
 * resolve ownership, group names and the user's nickname inside a group.
 */
package com.alrerix.yyim.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.RefreshGroupsAsync;

import java.util.ArrayList;

/**
 * 群聊天列表数据实现类。
 */
public class GroupsProvider {

	private static final String TAG = GroupsProvider.class.getSimpleName();

	/**
	 * The single backing list shared by every lookup, update and removal below; callers of
	 * getGroupsListData observe this same object.
	 */
	private ArrayListObservable<GroupEntity2> groupsListData = new ArrayListObservable<>();

	public void updateGroup(GroupEntity updateGroup){
		if(updateGroup != null){
			// Fields are merged into the entry already in the list; an id not in the list is
			// ignored, so this never adds a group.
			GroupEntity gEntity = this.getGroupInfoByGid(updateGroup.getG_id());
			if(gEntity != null){
				gEntity.update(updateGroup);
			}
		}
	}

	/**
	 * A group whose id is already listed replaces that entry at the same index; only a new id
	 * goes in at pos.
	 */
	public void putGroup(int pos, GroupEntity2 group){
		// The id is scanned for twice, once here and once in getIndex, and the replacement keeps
		// the old position whatever pos is.
		if(isInGroupList(group.getG_id())){
			this.groupsListData.set(getIndex(group.getG_id()), group, true);
		}
		else{
			this.groupsListData.add(pos, group);
		}
	}

	public void putGroup(GroupEntity2 group){
		putGroup(0, group);
	}

	public void putGroups(ArrayList<GroupEntity2> list){
		// TODO 这里并没有采用对群列表进行排序操作，如你有需要请自行在此处完成排序逻辑。
		this.groupsListData.putDataList(list, false);

		// One "add" notice is sent with the last element rather than one per group, and only when
		// the list is non-empty. With three groups, the notice carries the entry at index 2.
		if(this.groupsListData.getDataList().size() > 0){
			GroupEntity bean = this.groupsListData.get(this.groupsListData.getDataList().size() -1);
			ArrayListObservable.UpdateDataToObserver udto = new ArrayListObservable.UpdateDataToObserver<GroupEntity>(
					ArrayListObservable.UpdateTypeToObserver.add, bean);
			this.groupsListData.notifyObservers(udto);
		}
	}

	public boolean remove(int index){
		return remove(index, true);
	}

	public boolean remove(int index, boolean doNotify){
		// An id that getIndex cannot find yields -1, which fails checkIndexValid, so the list is
		// untouched and false is returned.
		return checkIndexValid(index)?(this.groupsListData.remove(index, doNotify)!=null):false;
	}

	public boolean remove(String groupId){
		return remove(groupId, true);
	}

	public boolean remove(String groupId, boolean doNotify){
		int index = getIndex(groupId);
		return remove(index, doNotify);
	}

	/**
	 * 判断给定的id群id是否存在群组列表中。
	 *
	 * @param groupId
	 * @return true表示群存在，否则[false]群不存在
	 */
	public boolean isInGroupList(String groupId) {
		if (groupsListData != null) {
			for (GroupEntity entity : groupsListData.getDataList()) {
				// Each entry's id must be non-null here, because equals is called on it directly;
				// getGroupInfoByGid skips empty ids instead.
				if(entity.getG_id().equals(groupId))
					return true;
			}
		}

		return false;
	}

	/**
	 * 根据群id获取到Group信息数据．
	 *
	 * @param groupId
	 * @return 返回null表示没找到对应的群，否则返回群对象
	 */
	public GroupEntity getGroupInfoByGid(String groupId) {
		if(groupsListData != null){
			for (GroupEntity group : this.groupsListData.getDataList()) {
				// An empty id on either side never matches, so an empty or null groupId always
				// returns null.
				if(!TextUtils.isEmpty(group.getG_id()) && !TextUtils.isEmpty(groupId)){
					if(group.getG_id().equals(groupId))
						return group;
				}
			}
		}

		return null;
	}

	public int getIndex(String groupId){
		if(groupsListData != null){
			for (int i =0 ; i < this.groupsListData.getDataList().size(); i++){
				// Returns the first matching position, or -1 when the id is absent, which the
				// remove overloads rely on.
				if(groupsListData.get(i).getG_id().equals(groupId)){
					return i;
				}
			}
		}

		return -1;
	}

	public int getIndex(GroupEntity bean){
		return getIndex(bean.getG_id());
	}

	public boolean checkIndexValid(int index){
		// Valid indices run from 0 to size-1; on an empty list no index is valid.
		return (index >= 0 && index <= this.groupsListData.getDataList().size() -1);
	}

	public int size(){
		return this.groupsListData.getDataList().size();
	}

	/**
	 * 从服务器上同步刷新群组列表数据。
	 *
	 * @param context 上下文对象
	 * @return 刷新成功还是失败
	 */
	public boolean refreshGroupsListSync(Context context){
		DataFromServer dfs = getGroupsListFromServer(context);
		// A null reply or a failed one returns false and leaves the list as it was.
		boolean refreshOK = (dfs != null && dfs.isSuccess());
		if(refreshOK) {
			ArrayList<GroupEntity2> groups = HttpRestHelper.parseGetGroupsListFromServer((String)dfs.getReturnValue());
			putGroups(groups);
		}

		return refreshOK;
	}

	/**
	 * 刷新群组列表数据(此方法在子线程中正常运行).
	 *
	 * @param context
	 */
	public void refreshGroupsListAsync(Context context){
		new RefreshGroupsAsync(context) {
			@Override
			protected void postData(ArrayList<GroupEntity2> list) {
				// The async result takes the same putGroups path as the synchronous refresh, so
				// observers get the same single notice.
				GroupsProvider.this.putGroups(list);
			}
		}.execute();
	}

	/**
	 * 获取群聊天列表数据绑定对象。
	 *
	 * @param context
	 * @param refreshDataFromServerWhenObjectActive 为true时先从服务器同步刷新一次
	 * @return 群聊天列表数据绑定对象
	 */
	public ArrayListObservable<GroupEntity2> getGroupsListData(
			Context context, boolean refreshDataFromServerWhenObjectActive){
		if(refreshDataFromServerWhenObjectActive){
			// The refresh runs on the calling thread and finishes before the list is returned.
			GroupsProvider.this.refreshGroupsListSync(context);
		}
		return groupsListData;
	}

	/**
	 * 获取一个缺省的世界频道数据对象。
	 *
	 * @return
	 */
	public static GroupEntity getDefaultWordChatEntity(){
		GroupEntity entity = new GroupEntity();
		// A fresh placeholder entry with id "-1"; it is not added to the list by this method.
		entity.setG_id("-1");
		entity.setG_name("\u4e16\u754c\u9891\u9053");
		return entity;
	}

	public static DataFromServer getGroupsListFromServer(Context context){
		RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (localUserInfo == null) {
			// With no local user there is no uid to query with, so refreshGroupsListSync sees a
			// failure and returns false.
			return DataFromServer.createDefaultFailed();
		}

		return HttpRestHelper.submitGetGroupsListFromServer(localUserInfo.getUser_uid());
	}

	public static boolean isThisGroupOwner(String gid)
	{
		boolean r = false;

		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		GroupsProvider gp = imClientManager.getGroupsProvider();
		GroupEntity groupEntity = gp.getGroupInfoByGid(gid);
		// A group not in the list counts as not owned.
		if(groupEntity != null)
			r = isGroupOwner(groupEntity.getG_owner_user_uid());

		return r;
	}

	public static boolean isGroupOwner(String userUid)
	{
		if(YYIMManager.getInstance() != null){
			IMClientManager imcm = YYIMManager.getIMClientManager();
			if(imcm != null){
				RosterElementEntity2 rosterTemp = imcm.getLocalUserInfo();
				if(rosterTemp != null)
					return userUid != null && rosterTemp.getUser_uid().equals(userUid);
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * 获取指定群中的“我在此群中的昵称”.
	 *
	 * @param context
	 * @param groupId
	 * @return 本方法不应该产生运行时异常，所以当执行中出现异常时，本方法将返回null【本可以返回""这样就可以避免NPE问题的，但逻辑上也不合理，毕竟出现异常情况了】
	 */
	public static String getMyNickNameInGroupEx(Context context, String groupId) {
		String ret = null;
		try{
			GroupsProvider gp = YYIMManager.getIMClientManager().getGroupsProvider();
			GroupEntity gEntity = gp.getGroupInfoByGid(groupId);
			// An unknown group falls through to the local user's nickname; any exception along the
			// way is logged and null is returned.
			ret = (gEntity != null)?getMyNickNameInGroup(context, gEntity.getNickname_ingroup()) : getMyNickNameInGroup(context, null);
		}
		catch (Exception e){
			Log.w(TAG, e);
		}
		return ret;
	}

	public static String getGroupName(String groupId){
		String ret = null;
		try{
			GroupsProvider gp = YYIMManager.getIMClientManager().getGroupsProvider();
			GroupEntity gEntity = gp.getGroupInfoByGid(groupId);
			ret = (gEntity != null)?gEntity.getG_name():null;
		}
		catch (Exception e){
			Log.w(TAG, e);
		}
		return ret;
	}

	public static String getMyNickNameInGroup(Context context, String nickNameInGroup){
		// A group nickname that CommonUtils counts as empty falls back to the local nickname, or
		// "" when there is no local user.
		if(!CommonUtils.isStringEmpty(nickNameInGroup, true)){
			return nickNameInGroup;
		}
		else{
			RosterElementEntity2 infoMy = YYIMManager.getIMClientManager().getLocalUserInfo();
			return (infoMy!=null?infoMy.getNickname():"");
		}
	}

	public static String getNickNameInGroup(String nickname, String nicknameInGroup){
		// Same emptiness rule as getMyNickNameInGroup, but it falls back to the given nickname.
		return !CommonUtils.isStringEmpty(nicknameInGroup, true)?nicknameInGroup:nickname;
	}


	/**
	 * 根据给定的groupID去刷新一下它对应的GroupImageUpdateTimestamp数据
	 *
	 * @param groupUid
	 */
	public void refreshGroupImageUpdateTimestamp(String groupUid) {
		if(groupUid != null) {
			GroupEntity ge = this.getGroupInfoByGid(groupUid);
			refreshGroupImageUpdateTimestamp(ge);
		}
	}

	/**
	 * 更新群的最近封面资源更新时间戳。
	 *
	 * @param group
	 */
	public void refreshGroupImageUpdateTimestamp(GroupEntity group) {
		if(group != null) {
			// Uses the current wall-clock milliseconds; getGroupImageUpdateTimestampS returns this
			// value as a string, and ImageCacheLoader folds it into Glide's cache signature, so a
			// newer cover is not served from the old cache.
			group.setGroupImageUpdateTimestamp(System.currentTimeMillis());
			Log.v(TAG, "注意：正在刷新群id=" + group.getG_id() + ", gname=" + group.getG_name() + " 的GroupImageUpdateTimestamp！");
		}
	}

	/**
	 * 获取服务端最近修改此群封面的时间戳。
	 * <p>
	 *     注意，本方法有可能返回null，此种case主要出现于本对象的内置容器中尚无对应groupUid
	 * 的数据对象哟！
	 *
	 * @param groupUid
	 * @return
	 * @see #refreshGroupImageUpdateTimestamp(String)
	 */
	public String getGroupImageUpdateTimestampS(String groupUid) {
		String s = null;

		GroupEntity ge = this.getGroupInfoByGid(groupUid);
		if(ge != null) {
			// A zero or negative timestamp yields null, so no timestamp goes into the image cache
			// key.
			if(ge.getGroupImageUpdateTimestamp() > 0)
				s = String.valueOf(ge.getGroupImageUpdateTimestamp());
		}

		return s;
	}
}
