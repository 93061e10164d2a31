package com.hpplay.glide.load.engine.bitmappool;

import java.util.ArrayDeque;
import java.util.Queue;

/** Stand-in for the Lebo cast SDK's bundled bitmap pool (the SDK can't be had): reuses up to 20 released keys. */
abstract class BaseKeyPool<T extends Poolable> {
    private static final int MAX_SIZE = 20;
    private final Queue<T> keyPool = new ArrayDeque<>(MAX_SIZE);

    protected abstract T create();

    protected T get() {
        T result = keyPool.poll();
        return result != null ? result : create();
    }

    public void offer(T key) {
        if (keyPool.size() < MAX_SIZE) keyPool.offer(key);
    }
}
