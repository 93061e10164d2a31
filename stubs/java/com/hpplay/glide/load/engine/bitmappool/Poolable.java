package com.hpplay.glide.load.engine.bitmappool;

/** Stand-in for the Lebo cast SDK's bundled bitmap pool (the SDK can't be had): a key that goes back to its pool. */
interface Poolable {
    void release();
}
