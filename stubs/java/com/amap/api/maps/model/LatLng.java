package com.amap.api.maps.model;

/** Stand-in for the AMap SDK (its services need a key and the network): a point. */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
