/*
 * Fetches the friend roster in the background and hands it to a subclass through postData on the
 * UI thread. On success, the "refresh_friends_alarm_list" EventBus event is posted whether or not
 * any friends came back.
 */
package com.alrerix.yyim.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 好友列表刷新AsyncTask。
 */
public abstract class RefreshRosterAsync extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = RefreshRosterAsync.class.getSimpleName();
    private Context context = null;

    /**
     * @param context 上下文对象.
     */
    public RefreshRosterAsync(Context context) {
        this.context = context;
    }

    @Override
    protected DataFromServer doInBackground(String... params) {
        // 提交后台服务请求获取好友列表
        return FriendsListProvider.getRosterDatasFromServer(context);
    }

    @Override
    protected void onPostExecute(DataFromServer dfs) {
        if (dfs != null && dfs.isSuccess()) {
            Log.d("load-friend_list","---"+(String) dfs.getReturnValue());
            ArrayList<RosterElementEntity2> list = HttpRestHelper.parseGetRosterFromServer((String) dfs.getReturnValue());
            // postData is called only for a non-empty list, so an empty roster leaves the
            // subclass's current data untouched.
            if(list != null && list.size()>0)
            {
                for(RosterElementEntity2 entity2 : list){
                    //赋值live_status
                    int get_liveStatus = entity2.getLiveStatus();
                    entity2.setLiveStatus(get_liveStatus);
                }
                this.postData(list);
            }
            // Posted on every successful response, including an empty roster, so alarm-list
            // listeners refresh even when postData was not called.
            EventBus.getDefault().post("refresh_friends_alarm_list");
            Log.d(TAG, "好友列表读取成功，共有好友数：" + (list != null ? list.size() : 0));
        } else {
            Log.e(TAG, "好友列表从服务端获取失败.");
        }
    }

    /**
     * 获取到从服务端拿回来的"好友列表"后子类该作何处理？
     * <p>
     * 本事件触发在UI线程中。
     */
    protected abstract void postData(ArrayList<RosterElementEntity2> rosterList);
}
