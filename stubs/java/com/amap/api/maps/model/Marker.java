package com.amap.api.maps.model;

/** Stand-in for the AMap SDK (its services need a key and the network): a marker on the map. */
public class Marker {
    private LatLng position;
    private boolean visible = true;

    public Marker(MarkerOptions o) {
        this.position = o.position;
    }

    public void setPosition(LatLng p) { position = p; }
    public LatLng getPosition() { return position; }
    public void setVisible(boolean v) { visible = v; }
    public boolean isVisible() { return visible; }
}
