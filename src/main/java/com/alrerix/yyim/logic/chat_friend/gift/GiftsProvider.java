/*
 * Holds the gift catalogue and the local user's received-gift counts in one eagerly created
 * singleton. Two AsyncTasks load them from the server on a background thread. Each task takes the
 * meta object as its first execute argument and an optional java.util.Observer as its second, then
 * calls update(null, meta) on the main thread. A successful load sets the meta's loaded flag,
 * which makes later executions skip the request.
 */
package com.alrerix.yyim.logic.chat_friend.gift;

import android.content.Context;
import android.os.AsyncTask;

import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftInPackageMeta;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

/**
 * 礼物数据：全部礼物及“我的礼物包”，各从服务端加载一次（加载任务完成后以加载好的数据通知观察者）。
 */
public class GiftsProvider {
    private static final GiftsProvider instance = new GiftsProvider();
    private final GiftsMeta giftsMeta = new GiftsMeta();
    private final GiftInPackageMeta giftInPackageMeta = new GiftInPackageMeta();

    public static GiftsProvider getIntance() {
        return instance;
    }

    public GiftsMeta getGiftsMeta(boolean reload) {
        return giftsMeta;
    }

    public GiftInPackageMeta getGiftInPackageMeta(boolean reload, Context context) {
        return giftInPackageMeta;
    }

    /** execute(GiftsMeta, Observer)：未加载时从服务端加载礼物列表，然后以 GiftsMeta 通知观察者。 */
    public static class LoadGiftsMetaAsyncTask extends AsyncTask<Object, Integer, Object[]> {
        public LoadGiftsMetaAsyncTask(Context context) {
        }

        public LoadGiftsMetaAsyncTask setShowProgress(boolean show) {
            return this;
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            // The first argument must be the GiftsMeta; any other type fails the cast.
            GiftsMeta meta = (GiftsMeta) params[0];
            // A failed or null response leaves hasLoaded false, so the next execution tries again.
            if (!meta.isHasLoaded()) {
                DataFromServer dfs = HttpRestHelper.queryGifsFromServer();
                if (dfs != null && dfs.isSuccess())
                    meta.putGifts(new Gson().fromJson((String) dfs.getReturnValue(), new TypeToken<ArrayList<Gift>>() { }.getType()));
            }
            // Returns the arguments unchanged, so onPostExecute receives both the meta and the
            // observer.
            return params;
        }

        @Override
        protected void onPostExecute(Object[] params) {
            // The observer is optional; without a second argument the load happens silently.
            if (params.length > 1 && params[1] != null)
                ((Observer) params[1]).update(null, params[0]);
        }
    }

    /** execute(GiftInPackageMeta, Observer)：未加载时从服务端加载我收到的礼物，然后以 GiftInPackageMeta 通知观察者。 */
    public static class LoadGiftInPackageMetaAsyncTask extends AsyncTask<Object, Integer, Object[]> {
        /**
         * The parsed counts are kept on the task and written into the meta in onPostExecute on the
         * main thread, whereas the gift list is stored during the background step.
         */
        private HashMap<String, Integer> loadedCounts;

        public LoadGiftInPackageMetaAsyncTask(Context context) {
        }

        public LoadGiftInPackageMetaAsyncTask setShowProgress(boolean show) {
            return this;
        }

        @Override
        protected Object[] doInBackground(Object... params) {
            GiftInPackageMeta meta = (GiftInPackageMeta) params[0];
            // Without a logged-in local user nothing is requested, and the meta stays unloaded.
            if (!meta.isHasLoaded() && YYIMManager.getIMClientManager().getLocalUserInfo() != null) {
                DataFromServer dfs = HttpRestHelper.queryUserGifsFromServer(YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid());
                if (dfs != null && dfs.isSuccess())
                    loadedCounts = new Gson().fromJson((String) dfs.getReturnValue(), new TypeToken<HashMap<String, Integer>>() { }.getType());
            }
            return params;
        }

        @Override
        protected void onPostExecute(Object[] params) {
            // Null when the meta was already loaded, there is no user, or the request failed;
            // existing counts are then left as they are.
            if (loadedCounts != null)
                ((GiftInPackageMeta) params[0]).putCounts(loadedCounts);
            if (params.length > 1 && params[1] != null)
                ((Observer) params[1]).update(null, params[0]);
        }
    }
}
