/*
 * Runs keyword searches over searchable contents on one background HandlerThread and publishes
 * each content's non-empty result to a LiveData through mainHandler. The keyword field marks the
 * search in flight: starting a new keyword makes older background tasks stop publishing, and a
 * final step posted to mainHandler resets it to null when the current search ends. onCleared quits
 * the background thread.
 */
package com.alrerix.yyim.logic.search.impl;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.logic.search.content.SearchableContent;
import com.alrerix.yyim.logic.search.model.SearchResult;

import java.util.List;

public class DataSourceViewModel extends ViewModel {
    private static final String TAG = "DataSourceViewModel";

    /**
     * 监听搜索结果变化
     */
    private MutableLiveData<SearchResult> resultLiveData = null;

    private String keyword = null;

    private Handler backgroundHandler = null;

    /**
     * Bound to the looper of the thread that constructs the ViewModel; every LiveData write and
     * keyword reset goes through it.
     */
    private Handler mainHandler = new Handler();

    private HandlerThread serialThread = null;

    public DataSourceViewModel() {
        resultLiveData = new MutableLiveData<>();

        if (backgroundHandler == null) {
            serialThread = new HandlerThread("search");
            serialThread.start();
            backgroundHandler = new Handler(serialThread.getLooper());
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();

        Log.i(TAG, "@@@@【搜索功能-DataSourceViewModel】onCleared被调用了！");

        if (serialThread != null) {
            serialThread.quit();
        }
    }

    public void doSearch(String k, List<SearchableContent> searchableContents) {
        if (CommonUtils.isStringEmpty(k)) {
            Log.w(TAG, "无效的搜索关键字，k=null !");
            return;
        }

        // A repeat of the keyword still being searched is dropped; once that search's last posted
        // step resets keyword to null, the same text can be searched again.
        if (keyword != null && keyword.equals(k)) {
            Log.w(TAG, "重复的关键字搜索，本次搜索任务被忽略（k=" + k + "） !");
            return;
        }

        this.keyword = k;

        // Tasks run one at a time in post order. If "ab" is followed by "abc" before it finishes,
        // keyword becomes "abc", so the "ab" task's checks below fail and its later results are
        // discarded.
        this.backgroundHandler.post(() -> {
            boolean hasValidResult = false;

            for (SearchableContent searchableContent : searchableContents) {
                List<?> r = searchableContent.doSearch(k, searchableContent.isShowAllResult());

                if (k.equals(keyword) && r != null && r.size() > 0) {
                    hasValidResult = true;

                    // Re-checked on the main thread because a newer search may start between
                    // posting and running.
                    mainHandler.post(() -> {
                        if (k.equals(keyword)) {
                            resultLiveData.setValue(new SearchResult((searchableContent), (List<Object>) r));
                        }
                    });
                }
            }

            // Null tells observers that the current keyword matched nothing in any content.
            if (k.equals(keyword) && !hasValidResult) {
                mainHandler.post(() -> resultLiveData.setValue(null));
            }

            mainHandler.post(() -> {
                if (k.equals(keyword)) {
                    keyword = null;
                }
            });
        });
    }

    public MutableLiveData<SearchResult> getResultLiveData() {
        return resultLiveData;
    }
}
