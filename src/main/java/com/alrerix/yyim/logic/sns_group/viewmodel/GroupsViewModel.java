/*
 * Exposes the global group list to the UI through one LiveData. The constructor registers an
 * observer on the list held by the client manager's GroupsProvider, so any change there posts null
 * to the LiveData as a change signal. loadGroupsData then reads the current list on a background
 * thread and posts it. onCleared detaches that same observer, so the registration lasts as long as
 * the ViewModel.
 */
package com.alrerix.yyim.logic.sns_group.viewmodel;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

/**
 * 群组列表数据共享的一个viewmodel类。
 * <p>
 * @see androidx.lifecycle.ViewModel
 */
public class GroupsViewModel extends ViewModel
{
	private static final String TAG = GroupsViewModel.class.getSimpleName();
    
    /**
     * Holds either the list posted by loadGroupsData or the null posted by the change observer, so
     * UI observers receive null on every change and need to handle it.
     */
    private MutableLiveData<List<GroupEntity2>> groupsLiveData = null;

	/**
	 * 用于全局唯一DataList数据集合的数据变动通知的Observer。
	 * 当此observer收到通知时，liveDataDatas就应该也随之得到数据变动的通知，否则就是一个出错的信号!
	 */
	private Observer groupDatasObserver = null;

    /**
     * 用于控制当前的加载动作是否可以进行的计数（0表示可以，否则不可以）。
     */
    private final AtomicInteger loadingGroupsCount = new AtomicInteger(0);

    public GroupsViewModel() {
        this.initLiveData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Log.i(TAG, "@@@@2【"+TAG+"】onCleared被调用了！");

		//-- 解除相关公共数据集合对ViewModel中的Observer(消息观察者)的观察
		if(this.groupDatasObserver != null) {
			if(YYIMManager.getInstance() != null){
				IMClientManager imcm = YYIMManager.getIMClientManager();
				if(imcm != null){
					GroupsProvider gp = imcm.getGroupsProvider();
					if(gp != null){
						ArrayListObservable<GroupEntity2> d = gp.getGroupsListData(null, false);
						if(d != null)
							d.removeObserver(this.groupDatasObserver);
					}
				}
			}
		}
    }

    /**
     * 初始化liveData相关的内容。
     */
    private void initLiveData() {
        Log.i(TAG, "@@@@2【"+TAG+"】initLiveData被调用了！");

        // 实例化groupsLiveData
        if (this.groupsLiveData == null){
            this.groupsLiveData = new MutableLiveData<List<GroupEntity2>>();
        }

        //-- 实例化及设置好本ViewModel的数据变动Observer(消息观察者)
        this.groupDatasObserver = (o, data) -> {
			Log.i(TAG, "@@@@2【"+TAG+"】全局数据模型中数据已发生改动，马上通过postValue通知ui层！");
			groupsLiveData.postValue(null);
        };

		if(YYIMManager.getInstance() != null){
			IMClientManager imcm = YYIMManager.getIMClientManager();
			if(imcm != null){
				GroupsProvider gp = imcm.getGroupsProvider();
				if(gp != null){
					gp.getGroupsListData(null, false).addObserver(this.groupDatasObserver);
				}
			}
		}
        Log.i(TAG, "@@@@2【"+TAG+"】initLiveData中..getGroupsListData().addObserver(this.listDatasObserver)！");
    }

    /**
     * 在后台加载群组列表数据，并通过LiveData通知ui层。
     */
    public void loadGroupsData(){
        Log.i(TAG, "@@@@2【"+TAG+"】loadGroupsData。。。。");

        //还有前次的数据在处理中，则忽略此次的操作（此为守护代码，防止并发操作重复加载数据）
        if(loadingGroupsCount.get() > 0) {
            return;
        }

        //标记当前ViewModel正在加载中（此值只用于并发请求守护，真正的加载状态在加载数据结束后才给通知）
        loadingGroupsCount.incrementAndGet();

        MBThreadPoolExecutor.runInBackground(() -> {
			long start = System.currentTimeMillis();

			//标记本次加载请求已开始处理
			loadingGroupsCount.decrementAndGet();

			//从全局数据模型中加载出本次要处理的数据列表
			IMClientManager dt = YYIMManager.getIMClientManager();
			if(dt != null){
				GroupsProvider gp = dt.getGroupsProvider();
				if(gp != null){
					ArrayListObservable<GroupEntity2> d = gp.getGroupsListData(null, false);
					if(d != null){
						// The list object returned by getDataList is posted as is; no copy is made
						// here.
						ArrayList<GroupEntity2> rs = d.getDataList();
						if(this.groupsLiveData != null){
							// postValue is needed because this runs on a pool thread; LiveData
							// delivers the value to observers on the main thread.
							this.groupsLiveData.postValue(rs);
							Log.i(TAG, "@@@@2【"+TAG+"】loadGroupsData完成，耗时："+(System.currentTimeMillis()-start)+"ms");
						}
					}
				}
			}
        });
    }

    /**
     * Observers of this receive either a full group list or null as a change signal.
     */
    public MutableLiveData<List<GroupEntity2>> getGroupsLiveData() {
        return groupsLiveData;
    }
}
