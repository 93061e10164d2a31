package com.amap.api.maps.model;

/** Stand-in for the AMap SDK (its services need a key and the network): how a marker is made. */
public class MarkerOptions {
    LatLng position;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng p) { position = p; return this; }
    public MarkerOptions anchor(float u, float v) { return this; }
    public MarkerOptions icon(BitmapDescriptor d) { icon = d; return this; }
    public MarkerOptions draggable(boolean d) { return this; }
}
