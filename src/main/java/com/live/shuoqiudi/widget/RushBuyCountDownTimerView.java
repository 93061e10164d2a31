/*
 * Shows a count of seconds as days and h:m:s in one white TextView. setTime sets and shows the
 * count. start runs a main-thread tick that lowers it once a second until it reaches zero, and
 * stop cancels the tick.
 */
package com.live.shuoqiudi.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/** Counts down to the match's start: days, hours, minutes and seconds, once a second until zero. */
public class RushBuyCountDownTimerView extends LinearLayout {
    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left; never goes below zero through the tick.
     */
    private long mSeconds;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Decrements first, then shows, so each tick shows the new value, and 0 is shown once
            // before the tick stops posting itself.
            if (mSeconds > 0) mSeconds--;
            show();
            if (mSeconds > 0) mHandler.postDelayed(this, 1000);
        }
    };

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(0xFFFFFFFF);
        addView(mText);
    }

    public void setTime(int days, int hours, int minutes, int seconds) {
        // The 24L makes the sum long. Example: 1 day, 2 h, 3 min, 4 s give ((24+2)*60+3)*60+4 =
        // 93784.
        mSeconds = ((days * 24L + hours) * 60 + minutes) * 60 + seconds;
        show();
    }

    private void show() {
        long s = mSeconds;
        // 93784 shows as 1天 02:03:04: 93784/86400 = 1, 93784/3600 % 24 = 2, 93784/60 % 60 = 3,
        // 93784 % 60 = 4.
        mText.setText(String.format(Locale.US, "%d天 %02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60));
    }

    public void start() {
        // Removing a pending tick first keeps repeated start calls from running two ticks at once.
        mHandler.removeCallbacks(mTick);
        // The first decrement comes one second after start.
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mHandler.removeCallbacks(mTick);
    }
}
