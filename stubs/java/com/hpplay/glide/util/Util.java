package com.hpplay.glide.util;

import android.graphics.Bitmap;

/** Stand-in for the Lebo cast SDK's bundled bitmap pool (the SDK can't be had): the byte size of a bitmap. */
public final class Util {
    private Util() {
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    public static int getBitmapByteSize(int width, int height, Bitmap.Config config) {
        return width * height * bytesPerPixel(config);
    }

    private static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ALPHA_8) return 1;
        if (config == Bitmap.Config.RGB_565 || config == Bitmap.Config.ARGB_4444) return 2;
        return 4;
    }
}
