package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Stand-in for the AMap SDK (its services need a key and the network): camera moves. */
public class CameraUpdateFactory {
    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(new CameraPosition(target, zoom));
    }

    public static class CameraUpdate {
        final CameraPosition position;

        CameraUpdate(CameraPosition position) {
            this.position = position;
        }
    }
}
