package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Stand-in for the AMap SDK (its services need a key and the network): a point is described by its coordinates, with the given places ({@link PoiSearch#places}) within the radius, nearest first. */
public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            String title = String.format(Locale.ROOT, "%.5f, %.5f", query.point.getLatitude(), query.point.getLongitude());
            List<PoiItem> near = new ArrayList<>();
            for (PoiItem p : PoiSearch.places)
                if (PoiSearch.distance(query.point, p.getLatLonPoint()) <= query.radius) near.add(p);
            near.sort(Comparator.comparingDouble(p -> PoiSearch.distance(query.point, p.getLatLonPoint())));
            listener.onRegeocodeSearched(new RegeocodeResult(new PoiItem(title, query.point, title, ""), near), 1000);
        });
    }
}
