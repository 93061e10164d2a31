/*
 * Fetches a group's details from the server for the current user and syncs the local group cache
 * with the result. doInBackground sends the query. onPostExecuteImpl keeps the cached group and
 * opens the group info screen (request code 1007) when the user is still a member, or removes the
 * cached group when they are not. Every other outcome ends in a not-found dialog.
 * gotoWatchGroupInfo chooses between a group entity it was given, a live query, and the cached
 * group, and falls back to a warning toast.
 */
package com.alrerix.yyim.network.http.async;

import android.app.Activity;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

public class QueryGroupInfo extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
    /**
     * gid and myUserId are captured in doInBackground only so onPostExecuteImpl can put them in
     * its log lines.
     */
    private String gid = null;
    private String myUserId = null;

    private static final String TAG = QueryGroupInfo.class.getSimpleName();


    public QueryGroupInfo(Activity context) {
        super(context, context.getString(R.string.general_loading));
        Log.d("QueryGroupInfo", "开始时间："+System.currentTimeMillis());
    }

    @Override
    protected DataFromServer doInBackground(Object... params) {
        // Expected params order is [0] group id and [1] the querying user's uid, as passed by
        // gotoWatchGroupInfo.
        gid = (String) params[0];
        myUserId = (String) params[1];

        return HttpRestHelper.submitGetGroupInfoToServer(gid, myUserId);
    }

    @Override
    protected void onPostExecuteImpl(Object dataFromServer) {

        Log.d("QueryGroupInfo", "响应时间："+System.currentTimeMillis());

        // Stays true unless the reply parses and shows the user is a member, so a null reply, a
        // failed parse or a non-member result all end in the dialog.
        boolean groupNotFound = true;
        //////////////////////////////////////////////////////////////////////处理服务器返回的数据
        Log.d("GrouIfo", String.valueOf((String) dataFromServer));
        if (dataFromServer != null) {
            GroupEntity2 ge = HttpRestHelper.parseGetGroupInfoFromServer((String) dataFromServer);
            if (ge != null) {
                // Membership confirmed: the cache is refreshed before the info screen opens, so
                // the screen and the cache agree.
                if (ge.myselfIsInGroup()) {
                    Log.i(TAG, "【查询群信息】gid=" + gid + ", myUserId=" + myUserId
                            + " 【结果：YES-我在此群内】(尝试更新群列表缓存中的信息为最新）");
                    //更新本地缓存
                    YYIMManager.getIMClientManager().getGroupsProvider().updateGroup(ge);
                    groupNotFound = false;
                    ((Activity) context).startActivityForResult(IntentFactory
                            .createGroupInfoIntent(context, ge), 1007);
                } else {
                    // The user is no longer in the group, so its cached record is removed by the
                    // returned group id and the dialog follows.
                    Log.i(TAG, "【查询群信息】gid=" + gid + ", myUserId=" + myUserId
                            + " 【结果：NO-我已不在此群内！】(尝试清除群列表缓存中的记录）");
                    //清除本地缓存
                    YYIMManager.getIMClientManager().getGroupsProvider().remove(ge.getG_id());
                }
            }
        }

        if(groupNotFound) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.general_tip)
                    .setMessage("没有查到该群信息，该群已解散或您已不在群内！")
                    .setNegativeButton(R.string.general_ok, null)
                    .show();
        }
    }

    /**
     * 加载群信息，若ge为null，则从服务器拉取ge
     * @param context
     * @param gid
     * @param ge
     */
    public static void gotoWatchGroupInfo(final Activity context, final String gid, GroupEntity ge) {
        // A supplied entity is shown directly, with no network call.
        if (ge != null) {
            ((Activity) context).startActivityForResult(IntentFactory
                    .createGroupInfoIntent(context, ge), 1007);
        } else {
            // A live query needs both a server connection and a known local user; the return stops
            // the cache fallback from also running.
            if (ClientCoreSDK.getInstance().isConnectedToServer()) {
                RosterElementEntity2 re = YYIMManager.getIMClientManager().getLocalUserInfo();
                if (re != null) {
                    new QueryGroupInfo(context).execute(gid, re.getUser_uid());
                    return;
                }
            }
            // Offline, or no local user: the cached group is shown if the provider exists and has
            // this gid.
            GroupsProvider gp = YYIMManager.getIMClientManager().getGroupsProvider();
            if (gp != null) {
                GroupEntity inGe = gp.getGroupInfoByGid(gid);
                if (inGe != null) {
                    ((Activity) context).startActivityForResult(IntentFactory
                            .createGroupInfoIntent(context, inGe), 1007);
                    return;
                }
            }
            // Reached when no live query was started and no cached group exists for the gid.
            WidgetUtils.showToastLong(context
                    , context.getResources().getString(R.string.chat_message_send_error), WidgetUtils.ToastType.WARN);
        }
    }
}
