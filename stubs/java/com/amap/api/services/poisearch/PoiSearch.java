package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the AMap SDK (its services need a key and the network), as a device that knows the places it is given
 * ({@link #places}): a search finds those whose title or address holds the keyword (all for none), within the bound
 * (nearest first) when one is set, a page at a time.
 */
public class PoiSearch {
    /** The places this device knows. */
    public static final List<PoiItem> places = new CopyOnWriteArrayList<>();

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        final String keyword;
        int pageNum;
        int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
        }

        public void setPageSize(int size) { pageSize = size; }
        public void setPageNum(int pageNum) { this.pageNum = pageNum; }
        public int getPageNum() { return pageNum; }
    }

    public static class SearchBound {
        final LatLonPoint center;
        final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radius = radiusInMeters;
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
            ArrayList<PoiItem> found = new ArrayList<>();
            for (PoiItem p : places)
                if ((query.keyword == null || query.keyword.isEmpty() || p.getTitle().contains(query.keyword) || p.getSnippet().contains(query.keyword))
                        && (bound == null || distance(bound.center, p.getLatLonPoint()) <= bound.radius))
                    found.add(p);
            if (bound != null) found.sort(Comparator.comparingDouble(p -> distance(bound.center, p.getLatLonPoint())));
            int from = Math.min(found.size(), query.pageNum * query.pageSize);
            listener.onPoiSearched(new PoiResult(query, new ArrayList<>(found.subList(from, Math.min(found.size(), from + query.pageSize))),
                    (found.size() + query.pageSize - 1) / query.pageSize), 1000);
        });
    }

    /** Metres between two points. */
    public static float distance(LatLonPoint a, LatLonPoint b) {
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
        return d[0];
    }
}
