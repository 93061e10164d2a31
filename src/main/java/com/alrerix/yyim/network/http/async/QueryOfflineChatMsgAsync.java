/*
 * Fetches the current user's offline chat messages from the server and stores them locally.
 * onPreExecute records the request time on the UI thread, doInBackground makes the HTTP call, and
 * onPostExecute moves parsing and database work onto an MBThreadPoolExecutor background thread.
 * parseOfflineMsg2 skips messages already in the last five minutes of local history, passes group
 * and single-chat messages to their data helpers, then runs YYIMManager's cached SQL statements in
 * one transaction. The "stored offline package received" notification (type 79) goes to the server
 * only after that batch has committed.
 */
package com.alrerix.yyim.network.http.async;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.eva.epc.common.util.RestHashMap;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.MsgBody4Group2;
import com.alrerix.yyim.bean.OfflineMsgDTO2;
import com.alrerix.yyim.bean.OfflineMsgSqlBean;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.im.ChatMessageEventProcessor;
import com.alrerix.yyim.network.im.SendDataHelper;
import com.alrerix.yyim.sqlite.ChatHistoryTable;
import com.alrerix.yyim.sqlite.GroupChatHistoryTable;
import com.alrerix.yyim.sqlite.MyDataBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;
import net.x52im.mobileimsdk.server.protocal.Protocal;

import org.greenrobot.eventbus.EventBus;

/**
 * 离线消息读取AsyncTask。
 */
public class QueryOfflineChatMsgAsync extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = QueryOfflineChatMsgAsync.class.getSimpleName();
    /**
     * Used later to send the receipt notification and to open the database for the batch insert,
     * so it must stay valid until the background work finishes.
     */
    private Context context = null;

    public QueryOfflineChatMsgAsync(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        Log.d(TAG, "离线消息请求接口开始");
        // Set on the UI thread before the request starts, so it marks the start of this attempt
        // rather than the moment the response arrives.
        YYIMManager.setPreReqOfflineMsgTime(System.currentTimeMillis());
    }

    @Override
    protected DataFromServer doInBackground(String... params)
    {
        IMClientManager coreManager = YYIMManager.getIMClientManager();
        // The optional first execute argument is the "since" value sent to the server; with no
        // arguments it is null.
        String since_s = (params != null && params.length > 0) ? params[0] : null;

        // Without a local user there is no uid to query with, so a default failed result is
        // returned and onPostExecute only logs the failure.
        if(coreManager.getLocalUserInfo() == null) // 本地用户信息获取失败
            return DataFromServer.createDefaultFailed();

        Log.d(TAG, "[pppppppp]离线消息请求接口开始发送:"+System.currentTimeMillis());
        return HttpRestHelper.submitGetOfflineChatMessagesToServer2(coreManager.getLocalUserInfo().getUser_uid(), since_s != null ? since_s : null);
    }

    @Override
    protected void onPostExecute(final DataFromServer dfs)
    {
        Log.d(TAG, "[pppppppp]离线消息响应时间："+System.currentTimeMillis());
        if (dfs != null)
        {
            if (dfs.isSuccess())
            {
                final IMClientManager imc = YYIMManager.getIMClientManager();
                // onPostExecute runs on the UI thread, so parsing, database reads and the
                // transaction are moved to a pool thread.
                MBThreadPoolExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        Logger.json((String) dfs.getReturnValue());
                        ArrayList<OfflineMsgDTO2> list = HttpRestHelper.parseGetOfflineChatMessagesFromServer((String) dfs.getReturnValue());
                        // A null or empty parse result ends the work here, and no receipt
                        // notification is sent.
                        if(list != null && list.size() > 0)
                        {
                            Log.d(TAG, "离线消息读取成功，共有消息条数："+list.size());
                            try {
                                parseOfflineMsg2(imc, list);
                            } catch (RuntimeException e) {
                                Log.e(TAG, "离线消息处理失败", e);
                                return;
                            }
                            
                            /* 发送收到存储离线包的通知消息（通知服务端当前设备哦的离线包已经收到） */
                            RosterElementEntity2 mLocalUserInfo = ChatMessageEventProcessor.lu();
                            if(mLocalUserInfo != null) {
                                Log.d("send_offline_msg","发送了存储离线消息成功通知 79");
                                // The JSON payload carries the user's uid and a freshly generated
                                // protocol fingerprint, and it is sent with type 79 to the target
                                // "0".
                                SendDataHelper.sendMessageImpl(context,"0" ,new Gson().toJson(RestHashMap.n().p("userId", mLocalUserInfo.getUser_uid()).p("fingerprint", Protocal.genFingerPrint())),true,79);
                            }
                        }
                        else
                        {
                            Log.d(TAG, "离线消息读取成功，无离线消息");
                        }
                    }
                });
            }
            else
            {
                // A null result is ignored without logging; only an explicit failure reaches this
                // branch.
                Log.e(TAG, "离线消息从服务端获取失败.");
            }
        }
    }

    /**
     * 解析离线消息，并转换成IM专业的消息对象格式。
     */
    private void parseOfflineMsg2(IMClientManager coreManager, ArrayList<OfflineMsgDTO2> list) {
        // These stay null if opening or querying a table throws. In that case the duplicate check
        // below finds nothing and every message is processed.
        ArrayList<Message2> cacheChatMsg = null;
        ArrayList<Message2> cacheGroupMsg = null;

        ChatHistoryTable chatH = null;
        GroupChatHistoryTable groupH = null;

        try {
            chatH = ChatHistoryTable.getInstance(YYIMManager.contextSDK);
            chatH.open();
            groupH = GroupChatHistoryTable.getInstance(YYIMManager.contextSDK);
            groupH.open();

            // 读取最近5分钟的历史消息
            cacheChatMsg = chatH.findNearByHistory(System.currentTimeMillis() - (5 * 60 * 1000), System.currentTimeMillis());
            cacheGroupMsg = groupH.findNearByHistory(System.currentTimeMillis() - (5 * 60 * 1000), System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases both tables even when a query throws partway through.
            if(chatH != null) chatH.close();
            if(groupH != null) groupH.close();
        }

        Log.d(TAG,"[pppppppp] 开始解析消息:"+System.currentTimeMillis()+"----总消息条数："+list.size());
        for (OfflineMsgDTO2 from : list) {
            boolean isExistInCache = false;
            // The duplicate check runs only when msg_content2 is non-empty, so messages without it
            // are always processed.
            if(!TextUtils.isEmpty(from.getMsg_content2()))
            {
                // 本列表中已在本地缓存库中已存在消息时，后续将不再处理它
                if (cacheChatMsg != null && cacheChatMsg.size() > 0) {
                    for(Message2 m : cacheChatMsg){
                        String fingerPrintOfProtocal = m.getFingerPrintOfProtocal();
                        if(!TextUtils.isEmpty(fingerPrintOfProtocal)){
                            // For single chat, a local message's protocol fingerprint is compared
                            // with the offline message's msg_content2.
                            if (fingerPrintOfProtocal.equals(from.getMsg_content2())) {
                                isExistInCache = true;
                                break;
                            }
                        }
                    }
                }
                // The group check runs only if no single-chat match was found, and it compares the
                // local parent fingerprint with parent_fp. An empty parent_fp skips it.
                if (!isExistInCache && cacheGroupMsg != null && cacheGroupMsg.size() > 0) {
                    String parent_fp = from.getParent_fp();
                    if(!TextUtils.isEmpty(parent_fp)){
                        for(Message2 m : cacheGroupMsg){
                            String gm_fp = m.getFingerPrintOfParent();
                            if(!TextUtils.isEmpty(gm_fp)){
                                if (gm_fp.equals(parent_fp)) {
                                    isExistInCache = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // 本地缓存库中已存在的当前消息要跳过处理
            if(isExistInCache){
                Log.d(TAG, "[离线消息] 有重复消息是---->"+ from);
                continue;
            }

            // 此消息如果是群聊时
            if(CommonUtils.getIntValue(from.getChat_type(), -1) == 2)
            {
                MsgBody4Group2 gentity = MsgBody4Group2.constructGroupChatMsgBody(from.getMsg_type(), from.getUser_uid(), from.getNickName(), from.getGroup_id(), from.getMsg_content(), from.getParent_fp(), from.getH());
                GChatDataHelper.addChatOfflineMessageData_incoming2(context, from.getMsg_content2(), from.getGroup_id(), from.getGroup_name(), gentity, CommonUtils.getLongValue(from.getHistory_time2()), false, false);
            }
            // 单聊时
            else
            {
                FriendsListProvider flp = coreManager.getFriendsListProvider();
                // Single-chat messages from a uid that is not in the roster, or any message when
                // no friends provider exists, are dropped without a log line.
                if(flp != null && flp.isUserInRoster2(from.getUser_uid()))
                {
                    // 真实解析、处理并存储好离线消息：单聊
                    RosterElementEntity2 mFriend = flp.getFriendInfoByUid2(from.getUser_uid());
                    ChatDataHelper.addChatMessageData_incoming2(context, from.getMsg_content2(), mFriend, from.getMsg_content(), CommonUtils.getLongValue(from.getHistory_time2()), false, false, from.getMsg_type(),from.getH());
                }
            }
        }
        Log.d(TAG,"[pppppppp] 解析完离线消息的时间:"+System.currentTimeMillis());
        // 执行缓存的sql
        final List<OfflineMsgSqlBean> list1 = YYIMManager.getCacheOfflineMsgs();
        if(list1 != null && list1.size()>0) {
            Log.d(TAG,"[pppppppp] 总的入库sql条数:"+list1.size());
            // 事务
            boolean isNeedRollback = false;

            MyDataBase database = MyDataBase.open(context);
            SQLiteDatabase db = database.getDb(true);

            // All cached statements run in one transaction, so either the whole batch is stored or
            // none of it is.
            db.beginTransaction();
            try {
                for (OfflineMsgSqlBean bean : list1) {
                    // Statements without bind arguments use the single-argument execSQL form.
                    if (bean.bindArgs != null) {
                        db.execSQL(bean.sql, bean.bindArgs);
                    } else {
                        db.execSQL(bean.sql);
                    }
                }
            } catch (Exception e) {
                isNeedRollback = true;
                Log.e(TAG, "离线消息入库失败", e);
                // The flag is set before rethrowing, so the finally block skips
                // setTransactionSuccessful and endTransaction rolls the batch back. The exception
                // then propagates to the catch in the pool task's run.
                throw new RuntimeException(e);
            } finally {
                Log.d(TAG, "离线消息2-是否需要回滚：" + isNeedRollback);
                if (!isNeedRollback) {
                    // The cache is cleared only on the commit path, and that clear is posted to
                    // the main thread. On a rollback the cached statements are left in place.
                    db.setTransactionSuccessful();
                    /*主线程中操作*/
                    MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            YYIMManager.clearCacheOfflineSql();
                        }
                    });
                    Log.d(TAG, "离线消息-执行执行完成");
                }
                // endTransaction commits or rolls back depending on whether
                // setTransactionSuccessful was called, and the database is closed in both cases.
                db.endTransaction();
                database.close();
                if (!isNeedRollback) {
                    // These events are posted after endTransaction commits the batch.
                    EventBus.getDefault().post("refreshAllMsg");
                    EventBus.getDefault().post("reLoadChatMsg");
                }

                Log.d(TAG, "[pppppppp] 离线消息入库完成时间" + System.currentTimeMillis());
            }
        }
    }
}
