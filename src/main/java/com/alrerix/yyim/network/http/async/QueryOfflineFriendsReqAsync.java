/*
 * Loads friend requests that arrived while the user was offline and turns them into one merged
 * alarm with an unread count. doInBackground calls queryOfflineBeAddFriendsReq. onPostExecute
 * parses the result, counts unread entries with calculateUnreadFriendReqCount against the stored
 * "last read" timestamp, and updates both the alarms provider and the friend-request provider.
 */
package com.alrerix.yyim.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;

/**
 * 离线好友请求AysncTask。
 */
public class QueryOfflineFriendsReqAsync extends AsyncTask<String, Integer, DataFromServer> {
    private Context context = null;

    /**
     * @param context 上下文对象.
     */
    public QueryOfflineFriendsReqAsync(Context context) {
        this.context = context;
    }

    @Override
    protected DataFromServer doInBackground(String... params) {
        return queryOfflineBeAddFriendsReq(context);
    }

    @Override
    protected void onPostExecute(DataFromServer dfs) {
        if (dfs != null && dfs.isSuccess()) {
            // A successful result with an empty or null list changes nothing, and only a failed or
            // null result is logged.
            ArrayList<RosterElementEntity2> list = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String) dfs.getReturnValue());
            if (list != null && list.size() > 0) {
                Log.d("QueryOfflineFriendsReqAsync", "离线好友请求读取成功，共有请求数：" + list.size());

                // The first list entry supplies the uid, nickname and ex10 time shown on the
                // merged alarm.
                RosterElementEntity2 oldestOne = list.get(0);
                long time = CommonUtils.getLongValue(oldestOne.getEx10());

                int unreadCount = this.calculateUnreadFriendReqCount(list);
                YYIMManager.getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(oldestOne.getUser_uid(), oldestOne.getNickname(), time, unreadCount, true, false);
                YYIMManager.getIMClientManager().getFriendsReqProvider().setUnreadCount(unreadCount, true);
            }
        } else {
            Log.e("QueryOfflineFriendsReqAsync", "离线好友请求从服务端获取失败.");
        }
    }

    /**
     * Counting stops at the first entry whose time is at or before the last-read time, so the list
     * is expected to run newest first. For example, with lastLook 1000 and times 3000, 2000, 900,
     * 2500, the count is 2 and 2500 is never reached. Entries with a missing or non-positive time
     * are skipped without stopping the count.
     */
    public static int calculateUnreadFriendReqCount(ArrayList<RosterElementEntity2> friendReqList) {
        long startTime = System.currentTimeMillis();

        int count = 0;
        long timeLastLook = PreferencesToolkits.getHasReadLatestFriendReqTimestamp(YYIMManager.contextSDK);
        // If no last-read time is stored (value 0 or less), every request in the list counts as
        // unread.
        if (timeLastLook > 0) {
            for (RosterElementEntity2 fre : friendReqList) {
                long addTime = CommonUtils.getLongValue(fre.getEx10(), 0L);
                if (addTime <= 0)

                    continue;
                if (addTime <= timeLastLook)
                    break;

                count++;
            }
        } else
            count = friendReqList.size();

        Log.i("QueryOfflineFriendsReqAsync", "计算出的本次\"未读\"加好友请求总数是 " + count + "，总耗时" + (System.currentTimeMillis() - startTime) + "ms !");
        return count;
    }

    /**
     * This is static so it can be called outside the task. It fails without a request when there
     * is no local user.
     */
    public static DataFromServer queryOfflineBeAddFriendsReq(Context context) {
        RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
        if (localUserInfo == null) // 本地用户信息获取失败
            return DataFromServer.createDefaultFailed();

        // 提交后台服务请求
        return HttpRestHelper.submitGetOfflineAddFriendsReqToServer(localUserInfo.getUser_uid());
    }
}
