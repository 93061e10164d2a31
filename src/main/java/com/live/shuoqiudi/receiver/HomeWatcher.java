/*
 * Wraps one broadcast receiver for the close-system-dialogs broadcast. startWatch registers it and
 * stopWatch unregisters it, and mWatching keeps either call from acting twice in a row. The
 * receiver reads the broadcast's "reason" extra and maps "homekey" to onHomePressed and
 * "recentapps" to onHomeLongPressed, dropping any other reason.
 */
package com.live.shuoqiudi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Tells its listener when the Home key (or the recent-apps key) closes the system dialogs. */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;
    private boolean mWatching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // With no listener yet, or a broadcast without a reason, nothing happens, so the
            // listener may be set before or after startWatch.
            if (mListener == null || reason == null) return;
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        if (mWatching) return;
        // The exported flag lets the receiver take broadcasts sent from outside the app, which
        // this system broadcast is.
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
        mWatching = true;
    }

    public void stopWatch() {
        if (!mWatching) return;
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // the mWatching check above avoids.
        mContext.unregisterReceiver(mReceiver);
        mWatching = false;
    }
}
