/*
 * Fetches the group list from the server in the background and hands the parsed list to a
 * subclass. postData is called on the UI thread, and only when the request succeeds.
 */
package com.alrerix.yyim.network.http.async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.network.http.HttpRestHelper;

import java.util.ArrayList;

/**
 * 群组列表刷新AsyncTask。
 */
public abstract class RefreshGroupsAsync extends AsyncTask<String, Integer, DataFromServer> {
    private static final String TAG = RefreshRosterAsync.class.getSimpleName();
    private Context context = null;

    /**
     * @param context 上下文对象.
     */
    public RefreshGroupsAsync(Context context) {
        this.context = context;
    }

    @Override
    protected DataFromServer doInBackground(String... params) {
        // 提交后台服务请求获取群组列表
        return GroupsProvider.getGroupsListFromServer(context);
    }

    @Override
    protected void onPostExecute(DataFromServer dfs) {
        // On a failed or null result, postData is not called at all, so subclasses get no callback
        // for failures.
        if (dfs != null && dfs.isSuccess()) {
            ArrayList<GroupEntity2> list = HttpRestHelper.parseGetGroupsListFromServer((String) dfs.getReturnValue());
            this.postData(list);
            Log.d(TAG, "群组列表读取成功，共有群组数：" + list.size());
        } else {
            Log.e(TAG, "群组列表从服务端获取失败.");
        }
    }

    /**
     * 获取到从服务端拿回来的"群组列表"后子类该作何处理？
     * <p>
     * 本事件触发在UI线程中。
     */
    protected abstract void postData(ArrayList<GroupEntity2> list);
}
