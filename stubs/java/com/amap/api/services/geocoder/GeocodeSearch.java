package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Stand-in for the AMap SDK (its services need a key and the network): with no place data here, a point is described as the one place "the point itself" (its coordinates). */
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
            listener.onRegeocodeSearched(new RegeocodeResult(new ArrayList<>(Collections.singletonList(
                    new PoiItem(title, query.point, title, "")))), 1000);
        });
    }
}
