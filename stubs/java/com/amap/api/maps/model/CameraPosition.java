package com.amap.api.maps.model;

/** Stand-in for the AMap SDK (its services need a key and the network): where the map looks. */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
