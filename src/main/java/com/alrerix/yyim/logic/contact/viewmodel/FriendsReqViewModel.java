/*
 * Bridges the friend-request provider to LiveData. At construction it registers an observer that
 * posts each new count, and onCleared unregisters it by setting null. Every provider access goes
 * through provider(), which yields null when there is no IM client manager; each method then does
 * nothing or reports zero.
 */
package com.alrerix.yyim.logic.contact.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.cache.FriendsReqProvider;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * 未处理的好友请求数：数目变动时通知 getUnreadCountChangedLiveData()。
 */
public class FriendsReqViewModel extends ViewModel {
    private final MutableLiveData<Integer> unreadCountChangedLiveData = new MutableLiveData<>();

    public FriendsReqViewModel() {
        FriendsReqProvider p = provider();
        // If there is no provider at construction, no observer is registered, and only
        // reloadUnreadCountData posts values.
        if (p != null)
            p.setUnreadCountChangeObserver((o, count) -> unreadCountChangedLiveData.postValue((Integer) count));
    }

    private static FriendsReqProvider provider() {
        IMClientManager imc = YYIMManager.getIMClientManager();
        return imc == null ? null : imc.getFriendsReqProvider();
    }

    @Override
    protected void onCleared() {
        FriendsReqProvider p = provider();
        if (p != null)
            p.setUnreadCountChangeObserver(null);
    }

    public int getUnreadCount() {
        FriendsReqProvider p = provider();
        return p == null ? 0 : p.getUnreadCount();
    }

    public void reloadUnreadCountData() {
        // postValue lets this be called off the main thread. Observers receive the value later, on
        // the main thread.
        unreadCountChangedLiveData.postValue(getUnreadCount());
    }

    public void clearUnreadCountData() {
        FriendsReqProvider p = provider();
        if (p != null)
            p.clearUnreadCount(true);
    }

    public MutableLiveData<Integer> getUnreadCountChangedLiveData() {
        return unreadCountChangedLiveData;
    }
}
