/*
 * Runs three independent server calls for the join-group screen: fetching a group's info, fetching
 * the info of the user who shared it, and submitting a join request. Each call runs on a
 * background thread and posts its DataFromServer to its own LiveData. Each call has its own
 * AtomicInteger guard, so different calls can overlap, but a repeat of the same call is dropped
 * only while its task is still waiting to start. The UI observes the getters and triggers the
 * methods; no other state is kept.
 */
package com.alrerix.yyim.logic.sns_group.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

public class JoinGroupViewModel extends ViewModel
{
	private static final String TAG = JoinGroupViewModel.class.getSimpleName();

	/**
	 * Each LiveData and counter pair belongs to one operation; the counter is 1 from scheduling
	 * until the task starts, otherwise 0.
	 */
	private MutableLiveData<DataFromServer> groupInfoLiveData = null;
	private final AtomicInteger loadingGroupInfoCount = new AtomicInteger(0);
	private MutableLiveData<DataFromServer> sharedByUserInfoLiveData = null;
	private final AtomicInteger loadingSharedByUserInfoCount = new AtomicInteger(0);

	private MutableLiveData<DataFromServer> joinGroupSubmitLiveData = null;
	private final AtomicInteger joinGroupSubmitCount = new AtomicInteger(0);

	public JoinGroupViewModel() {
		this.initLiveData();
	}

	/**
	 * 初始化liveData相关的内容。
	 */
	private void initLiveData() {
		Log.i(TAG, "@@@@【"+TAG+"】initLiveData被调用了！");

		// 实例化
		if (this.groupInfoLiveData == null){
			this.groupInfoLiveData = new MutableLiveData<DataFromServer>();
		}
		// 实例化
		if (this.sharedByUserInfoLiveData == null){
			this.sharedByUserInfoLiveData = new MutableLiveData<DataFromServer>();
		}
		// 实例化
		if (this.joinGroupSubmitLiveData == null){
			this.joinGroupSubmitLiveData = new MutableLiveData<DataFromServer>();
		}
	}

	/**
	 * The DataFromServer returned for gid_ is posted unchanged, so checking success or failure is
	 * left to whoever observes groupInfoLiveData.
	 */
	public void loadGroupInfo(String gid_){
		Log.i(TAG, "@@@@【"+TAG+"】loadGroupInfo。。。。");

		//还有前次的数据在处理中，则忽略此次的操作（此为守护代码，防止并发操作重复加载数据）
		if(loadingGroupInfoCount.get() > 0) {
			return;
		}

		//标记当前ViewModel正在加载中（此值只用于并发请求守护，真正的加载状态在加载数据结束后才给通知）
		loadingGroupInfoCount.incrementAndGet();

		MBThreadPoolExecutor.runInBackground(() -> {
			long start = System.currentTimeMillis();

			//标记本次加载请求已开始处理
			loadingGroupInfoCount.decrementAndGet();

			//发起网络请求
			DataFromServer rs = HttpRestHelper.submitGetGroupInfoToServer(gid_, null);

			if(this.groupInfoLiveData != null){
				this.groupInfoLiveData.postValue(rs);
				Log.i(TAG, "@@@@【"+TAG+"】loadGroupInfo完成，耗时："+(System.currentTimeMillis()-start)+"ms");
			}
		});
	}

	/**
	 * Same pattern as loadGroupInfo; false and null are passed with uid_ unchanged to
	 * submitGetFriendInfoToServer.
	 */
	public void loadSharedByUserInfo(String uid_){
		Log.i(TAG, "@@@@【"+TAG+"】loadSharedByUserInfo。。。。");

		//还有前次的数据在处理中，则忽略此次的操作（此为守护代码，防止并发操作重复加载数据）
		if(loadingSharedByUserInfoCount.get() > 0) {
			return;
		}

		//标记当前ViewModel正在加载中（此值只用于并发请求守护，真正的加载状态在加载数据结束后才给通知）
		loadingSharedByUserInfoCount.incrementAndGet();

		MBThreadPoolExecutor.runInBackground(() -> {
			long start = System.currentTimeMillis();

			//标记本次加载请求已开始处理
			loadingSharedByUserInfoCount.decrementAndGet();

			//发起网络请求
			DataFromServer rs = HttpRestHelper.submitGetFriendInfoToServer(false, null, uid_);

			if(this.sharedByUserInfoLiveData != null){
				this.sharedByUserInfoLiveData.postValue(rs);
				Log.i(TAG, "@@@@【"+TAG+"】loadSharedByUserInfo完成，耗时："+(System.currentTimeMillis()-start)+"ms");
			}
		});
	}

	/**
	 * Builds a one-member list from the logged-in user and submits it for gid_ with the given
	 * group name and words. If no local user info exists, a default failed DataFromServer is
	 * posted and the server is not called.
	 */
	public void submitJoinGroup(String gid_, String gname_, String inviteWords_){
		Log.i(TAG, "@@@@【"+TAG+"】submitJoinGroup。。。。");

		//还有前次的数据在处理中，则忽略此次的操作（此为守护代码，防止并发操作重复加载数据）
		if(joinGroupSubmitCount.get() > 0) {
			return;
		}

		//标记当前ViewModel正在加载中（此值只用于并发请求守护，真正的加载状态在加载数据结束后才给通知）
		joinGroupSubmitCount.incrementAndGet();

		MBThreadPoolExecutor.runInBackground(() -> {
			long start = System.currentTimeMillis();

			//标记本次加载请求已开始处理
			joinGroupSubmitCount.decrementAndGet();

			// getIMClientManager is dereferenced without a check here, so YYIMManager.init (or
			// setIMClientManager) must have run before this task.
			RosterElementEntity2 currenUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();

			if(currenUserInfo == null){
				if(this.joinGroupSubmitLiveData != null){
					this.joinGroupSubmitLiveData.postValue(DataFromServer.createDefaultFailed());
				}
				return;
			}

			// Each inner list is one member row in the order group id, user uid, nickname; here a
			// single row such as [gid_, uid, nickname] is sent.
			ArrayList<ArrayList> userMembers = new ArrayList<ArrayList>();
			ArrayList<String> userInfo = new ArrayList<String>();
			userInfo.add(gid_);
			userInfo.add(currenUserInfo.getUser_uid());
			userInfo.add(currenUserInfo.getNickname());
			userMembers.add(userInfo);
			//发起网络请求
			DataFromServer rs = HttpRestHelper.submitInviteToGroupToServer("1", gname_, inviteWords_, gid_, userMembers);

			if(this.joinGroupSubmitLiveData != null){
				this.joinGroupSubmitLiveData.postValue(rs);
				Log.i(TAG, "@@@@【"+TAG+"】submitJoinGroup完成，耗时："+(System.currentTimeMillis()-start)+"ms");
			}
		});
	}

	/**
	 * Each getter returns the same instance for the ViewModel's lifetime, created once in
	 * initLiveData.
	 */
	public MutableLiveData<DataFromServer> getGroupInfoLiveData() {
		return groupInfoLiveData;
	}

	public MutableLiveData<DataFromServer> getSharedByUserInfoLiveData() {
		return sharedByUserInfoLiveData;
	}

	public MutableLiveData<DataFromServer> getJoinGroupSubmitLiveData() {
		return joinGroupSubmitLiveData;
	}
}
