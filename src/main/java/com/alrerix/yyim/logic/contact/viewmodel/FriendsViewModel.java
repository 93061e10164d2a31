/*
 * Keeps the contact list's sorted friend items in LiveData. At construction an observer is added
 * to the provider's roster data, so any roster change triggers reloadFriendsData. That method
 * wraps each roster entry in a FriendItemValue, sorts the list and posts it. onCleared removes the
 * same observer. notifyFriendsDataChanged posts a bare null signal on a separate LiveData.
 */
package com.alrerix.yyim.logic.contact.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.logic.contact.model.FriendItemValue;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

/**
 * 好友列表的数据：reloadFriendsData() 把好友（按分类排序）交给 getFriendsDataReloadLiveData()；
 * 好友列表有变动时通知 getFriendsDataChangedLiveData()。
 */
public class FriendsViewModel extends ViewModel {
    private final MutableLiveData<List<FriendItemValue>> friendsDataReloadLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> friendsDataChangedLiveData = new MutableLiveData<>();
    /**
     * Held in a field so that the exact instance added in the constructor can be removed in
     * onCleared.
     */
    private final Observer rosterObserver = (o, arg) -> reloadFriendsData();

    public FriendsViewModel() {
        FriendsListProvider p = provider();
        if (p != null)
            p.getRosterData(null, false).addObserver(rosterObserver);
    }

    private static FriendsListProvider provider() {
        IMClientManager imc = YYIMManager.getIMClientManager();
        return imc == null ? null : imc.getFriendsListProvider();
    }

    @Override
    protected void onCleared() {
        FriendsListProvider p = provider();
        if (p != null)
            p.getRosterData(null, false).deleteObserver(rosterObserver);
    }

    public void reloadFriendsData() {
        FriendsListProvider p = provider();
        // With no provider, the posted list is empty rather than null.
        ArrayList<FriendItemValue> list = new ArrayList<>();
        // The loop runs over a copy of the roster list, so later changes to the provider's list do
        // not affect it.
        if (p != null)
            for (RosterElementEntity2 r : new ArrayList<>(p.getRosterData(null, false).getDataList()))
                list.add(new FriendItemValue(r));
        // Sorting makes rows of one category adjacent. FriendItemViewHolder relies on this when it
        // decides where to show a category letter.
        Collections.sort(list);
        friendsDataReloadLiveData.postValue(list);
    }

    public void notifyFriendsDataChanged() {
        friendsDataChangedLiveData.postValue(null);
    }

    public MutableLiveData<List<FriendItemValue>> getFriendsDataReloadLiveData() {
        return friendsDataReloadLiveData;
    }

    public MutableLiveData<Object> getFriendsDataChangedLiveData() {
        return friendsDataChangedLiveData;
    }
}
