package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Stand-in for the AMap SDK (its services need a key and the network): a point and the places near it. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(PoiItem point, List<PoiItem> pois) {
        this.address = new RegeocodeAddress(point, pois);
    }

    public RegeocodeAddress getRegeocodeAddress() { return address; }

    public static class RegeocodeAddress {
        private final PoiItem point;
        private final List<PoiItem> pois;

        RegeocodeAddress(PoiItem point, List<PoiItem> pois) {
            this.point = point;
            this.pois = pois;
        }

        /** The point itself. */
        public PoiItem getPoint() { return point; }

        public List<PoiItem> getPois() { return pois; }
    }
}
