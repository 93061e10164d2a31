package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Stand-in for the AMap SDK (its services need a key and the network): the places at a point. */
public class RegeocodeResult {
    private final RegeocodeAddress address;

    RegeocodeResult(List<PoiItem> pois) {
        this.address = new RegeocodeAddress(pois);
    }

    public RegeocodeAddress getRegeocodeAddress() { return address; }

    public static class RegeocodeAddress {
        private final List<PoiItem> pois;

        RegeocodeAddress(List<PoiItem> pois) {
            this.pois = pois;
        }

        public List<PoiItem> getPois() { return pois; }
    }
}
