package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the AMap SDK (its services need a key and the network): makes marker icons. */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
