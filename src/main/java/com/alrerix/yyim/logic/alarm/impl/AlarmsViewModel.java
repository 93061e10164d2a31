/*
 * Turns AlarmsProvider changes and IM network events into LiveData signals for the alarm list UI.
 * The constructor creates four LiveData objects and, when the IM client manager and provider
 * exist, registers observers on the provider's alarm list, its BBS alarm observable and the base
 * event listener; onCleared removes them again. List and network signals are posted with a null
 * value, so observers must re-read the provider rather than use the payload, while the BBS live
 * carries the AlarmDto. The load and clear methods post to the same lives with postValue, so they
 * can run off the main thread.
 */
package com.alrerix.yyim.logic.alarm.impl;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.alarm.model.BBSAlarmDataObservable;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.im.ChatBaseEventListener;

import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

public class AlarmsViewModel extends ViewModel {
    private final static String TAG = "AlarmsViewModel";

    // 会话列表的整体性变化的live
    private MutableLiveData<CopyOnWriteArrayList<AlarmDto>> alarmsLiveData = null;
    // 未读数读取完成的通知live
    private MutableLiveData<Integer> alarmsUnreadLoadedLiveData = null;
    // 世界大频道的特殊会话的变化live
    private MutableLiveData<AlarmDto> bbsAlarmLiveData = null;
    // 网络连接发生了变化的通知live
    private MutableLiveData<?> netConnectionChangeLiveData = null;

    /**
     * Kept as a field so onCleared can remove the same instance that initLiveData added to the
     * list.
     */
    private Observer listDatasObserver = null;

    public AlarmsViewModel() {
        super();

        initLiveData();
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        Log.i(TAG, "@@@@3【" + TAG + "】onCleared被调用了！");


        // 反注册在本VM初始化中的一系列监听
        if(YYIMManager.getInstance() != null) {
            // 取消网络连接变化状态的监听
            IMClientManager icm = YYIMManager.getIMClientManager();
            // after a logout (releaseMobileIMSDK) the providers and listeners observed are dropped: nothing is left to unregister
            if(icm != null && icm.getAlarmsProvider() != null) {
                icm.getBaseEventListener().setNetworkStatusObserver(null);

                // The list observer is removed only when the list still exists; the network and
                // BBS observer slots are cleared by passing null.
                ArrayListObservable<AlarmDto> mDataList = icm.getAlarmsProvider().getAlarmsData();
                if(mDataList != null) {
                    // 取消对会话数据列表进行整体变动监听
                    if (listDatasObserver != null) {
                        mDataList.removeObserver(listDatasObserver);
                    }
                }

                // 取消对“世界大频道”等特殊会话数据的变动监听
                icm.getAlarmsProvider().getBBSAlarmData().setObserver(null);
            }
        }
    }

    /**
     * Each live is created only if still null, so they exist even when the IM manager is absent;
     * in that case no observer is registered and the lives fire only from the explicit load and
     * clear calls.
     */
    private void initLiveData() {
        Log.i(TAG, "@@@@3【" + TAG + "】initLiveData被调用了！");

        // 整体性数据变化的live
        if(alarmsLiveData == null)
            alarmsLiveData = new MutableLiveData<>();
        // 未读数加载完成的live
        if(alarmsUnreadLoadedLiveData == null)
            alarmsUnreadLoadedLiveData = new MutableLiveData<>();
        // “世界大频道”的特殊会话单项live
        if(bbsAlarmLiveData == null)
            bbsAlarmLiveData = new MutableLiveData<>();

        // 网络连接状态发生了变化的live
        if(netConnectionChangeLiveData == null)
            netConnectionChangeLiveData = new MutableLiveData<>();

        // 当会话列表的整体数据发生变化时将调用此观察者的方法
        listDatasObserver = (Observer) (observable, data) -> alarmsLiveData.postValue(null);

        if(YYIMManager.getInstance() != null) {
            Log.d("ooop", "添加了会话列表观察者0");

            IMClientManager icm = YYIMManager.getIMClientManager();
            if(icm != null) {
                Log.d("ooop", "添加了会话列表观察者1");
                AlarmsProvider mProvider = icm.getAlarmsProvider();
                if (mProvider != null) {
                    Log.d("ooop", "添加了会话列表观察者2");

                    // 添加对会话数据列表的整体性变动监听
                    ArrayListObservable<AlarmDto> mDataList = mProvider.getAlarmsData();
                    // If the provider has no list yet, no list observer is attached for this
                    // ViewModel's lifetime, since initLiveData runs only once, from the
                    // constructor.
                    if (mDataList != null && listDatasObserver != null) {
                        Log.d("ooop", "添加了会话列表观察者3");
                        mDataList.addObserver(listDatasObserver);
                    }

                    // 添加对“世界大频道”等特殊会话数据变动的监听
                    Observer bbsAlarmDataObserver = (observable, data) -> {
                        // The BBS observable is expected to deliver an AlarmDto as its data; any
                        // other type makes this cast throw.
                        AlarmDto bbsAlarmEntity = (AlarmDto) data;
                        // 直接交给live激发之
                        bbsAlarmLiveData.postValue(bbsAlarmEntity);
                    };
                    BBSAlarmDataObservable bbsAlarmDataObservable = mProvider.getBBSAlarmData();
                    if(bbsAlarmDataObservable != null)
                        bbsAlarmDataObservable.setObserver(bbsAlarmDataObserver);
                }

                // 网络连接状态发生了变化时通知的观察者
                Observer networkStatusObserver = (observable, data) -> {
                    // 激活网络连接状态已变化的通知
                    netConnectionChangeLiveData.postValue(null);
                };
                ChatBaseEventListener imBaseEventListener = icm.getBaseEventListener();
                if(imBaseEventListener != null)
                    imBaseEventListener.setNetworkStatusObserver(networkStatusObserver);
            }
        }
    }

    /**
     * 通知界面刷新会话数据列表。
     */
    public void loadAlarmsData() {
        // Posts null as a pure refresh signal; observers receive no list and must fetch it from
        // the provider themselves.
        Log.i(TAG, "@@@@3【" + TAG + "】loadAlarmsData。。。。");

        // 通知live，会话列表数据已准备好可以提交UI展示了
        if(alarmsLiveData != null)
            alarmsLiveData.postValue(null);
    }

    /**
     * Non-zero while a load is marked in progress; loadAlarmsDataOnce returns early whenever it is
     * above zero.
     */
    private final AtomicInteger loadingAlarmsCounter = new AtomicInteger(0);
    /**
     * 加载会话数据列表并通知界面刷新。
     */
    public void loadAlarmsDataOnce() {
        Log.i(TAG, "@@@@3【" + TAG + "】loadAlarmsDataOnce。。。。");

        if(loadingAlarmsCounter != null) {
            if(loadingAlarmsCounter.get() > 0)
                return;

            loadingAlarmsCounter.incrementAndGet();
            System.currentTimeMillis();
            loadingAlarmsCounter.decrementAndGet();

            // Unlike loadAlarmsUnread, this path does not check the client manager or the provider
            // for null, so it needs both to exist.
            IMClientManager icm = YYIMManager.getIMClientManager();
            // 先加载会话列表数据
            AlarmsProvider alarmsProvider = icm.getAlarmsProvider();
            // The provider is loaded first, so the refresh signal below is posted only after
            // loadDatasOnce returns.
            alarmsProvider.loadDatasOnce();

            loadAlarmsData();
        }
    }

    /**
     * 加载“未读”标识数据并通知界面刷新。
     */
    public void loadAlarmsUnread() {
        // Each missing level (manager, client manager, provider) makes the call a silent no-op;
        // otherwise the provider's total flag count, for example 5, is posted as the unread value.
        if(YYIMManager.getInstance() != null) {
            IMClientManager icm = YYIMManager.getIMClientManager();
            if(icm != null) {
                AlarmsProvider alarmsProvider = icm.getAlarmsProvider();
                if(alarmsProvider != null) {
                    // 未读数加载
                    int flagNum = alarmsProvider.getTotalFlagNum();
                    // 通知live，会话未读已加载完成的live
                    if (alarmsUnreadLoadedLiveData != null)
                        alarmsUnreadLoadedLiveData.postValue(flagNum);
                }
            }
        }
    }

    /**
     * Guards clearAllAlarmsAndBBSUnread: it holds one from the moment the background task is
     * scheduled until that task starts running.
     */
    private final AtomicInteger clearAllAlarmsUnreadCounter = new AtomicInteger(0);
    /**
     * 在子线程中清除所有会话及“世界大频道”的未读数，并通知UI刷新。
     */
    public void clearAllAlarmsAndBBSUnread() {
        Log.i(TAG, "@@@@3【" + TAG + "】clearAllAlarmsAndBBSUnread。。。。");

        if(clearAllAlarmsUnreadCounter != null) {
            if(clearAllAlarmsUnreadCounter.get() > 0)
                return;

            clearAllAlarmsUnreadCounter.incrementAndGet();
            MBThreadPoolExecutor.runInBackground(() -> {
                long startTime = System.currentTimeMillis();
                // The counter is released at the start of the task, so a second call is rejected
                // only while this one is still waiting in the pool, not while the reset runs.
                clearAllAlarmsUnreadCounter.decrementAndGet();

                // The order matters: all conversation flags are reset and the list refresh posted
                // first, then the BBS flag is reset and its current AlarmDto posted so the entry's
                // badge updates.
                AlarmsProvider pProvider = YYIMManager.getIMClientManager().getAlarmsProvider();

                // 将所有会话未读数恢复为0
                pProvider.resetAllFlagNum(YYIMManager.contextSDK, true);

                // 通知UI层刷新（重新显示列表中所有的数据项）
                if(alarmsLiveData != null)
                    alarmsLiveData.postValue(null);

                // 将“世界大频道”的同步标记恢复为0
                pProvider.getBBSAlarmData().resetFlagNum(false);

                // 通知UI层刷新“同步标记未读数”的变化
                if(bbsAlarmLiveData != null)
                    bbsAlarmLiveData.postValue(YYIMManager.getIMClientManager().getAlarmsProvider().getBBSAlarmData().getData());

                Log.i(TAG, "@@@@3【" + TAG + "】clearAllAlarmsAndBBSUnread完成，耗时：" + (System.currentTimeMillis() - startTime) + "ms");
            });
        }
    }

    /**
     * 会话列表的整体性变化的live。
     */
    public MutableLiveData<CopyOnWriteArrayList<AlarmDto>> getAlarmsLiveData() {
        return alarmsLiveData;
    }

    /**
     * 未读数读取完成的通知live。
     */
    public MutableLiveData<Integer> getAlarmsUnreadLoadedLiveData() {
        return alarmsUnreadLoadedLiveData;
    }

    /**
     * “世界大频道”的同步标记会话的变化live。
     */
    public MutableLiveData<AlarmDto> getBbsAlarmLiveData() {
        return bbsAlarmLiveData;
    }

    /**
     * 网络连接状态变化的通知live。
     */
    public MutableLiveData<?> getNetConnectionChangeLiveData() {
        return netConnectionChangeLiveData;
    }
}
