package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

/** Stand-in for the AMap SDK (its services need a key and the network): with no place data here, a search around a centre finds only the centre itself (the first page). */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        int pageNum;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int size) { }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public int getPageNum() { return pageNum; }
    }

    public static class SearchBound {
        final LatLonPoint center;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) { this.bound = bound; }
    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            ArrayList<PoiItem> pois = new ArrayList<>();
            if (bound != null && query.pageNum == 0) {
                String title = query.keyword == null || query.keyword.isEmpty()
                        ? String.format(Locale.ROOT, "%.5f, %.5f", bound.center.getLatitude(), bound.center.getLongitude()) : query.keyword;
                pois.add(new PoiItem(title, bound.center, title, ""));
            }
            listener.onPoiSearched(new PoiResult(query, pois), 1000);
        });
    }
}
