package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap SDK (its services need a key and the network): a located position with its city. */
public class AMapLocation extends Location {
    private String city;

    public AMapLocation(Location l, String city) {
        super(l);
        this.city = city;
    }

    public String getCity() { return city; }
}
