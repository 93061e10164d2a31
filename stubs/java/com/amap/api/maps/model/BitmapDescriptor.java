package com.amap.api.maps.model;

import android.graphics.Bitmap;

/** Stand-in for the AMap SDK (its services need a key and the network): a marker icon. */
public class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() { return bitmap; }
}
