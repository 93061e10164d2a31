package com.hpplay.glide.load.engine.bitmappool;

import android.graphics.Bitmap;

/** Stand-in for the Lebo cast SDK's bundled bitmap pool (the SDK can't be had): how pooled bitmaps are kept and found. */
interface BitmapPool {
    void put(Bitmap bitmap);

    Bitmap get(int width, int height, Bitmap.Config config);

    Bitmap removeLast();

    String getKeyForBitmap(Bitmap bitmap);

    String getKeyForDimensions(int width, int height, Bitmap.Config config);

    int getSize(Bitmap bitmap);
}
