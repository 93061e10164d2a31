package net.x52im.mobileimsdk.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the IM client SDK: runs work on a background pool or on the main thread. */
public class MBThreadPoolExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "MBThreadPoolExecutor");
        t.setDaemon(true);
        return t;
    });

    public static void runInBackground(Runnable r) {
        POOL.execute(r);
    }

    public static void runInBackground(Runnable r, int delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> POOL.execute(r), delayMillis);
    }

    public static void runOnMainThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
