/*
 * Schedules fireRun on the main looper as soon as it is constructed, so the countdown starts at
 * creation. stop removes that single pending runnable.
 */
package com.alrerix.yyim.eva;

import android.os.Handler;
import android.os.Looper;

/**
 * 延时 delay 毫秒后在主线程调用一次 fireRun()；其前调用 stop() 则不再调用。
 */
public abstract class DelayedHandler extends Handler
{
	private final Runnable runnable = this::fireRun;

	public DelayedHandler(int delay)
	{
		super(Looper.getMainLooper());
		postDelayed(runnable, delay);
	}

	protected abstract void fireRun();

	public void stop()
	{
		removeCallbacks(runnable);
	}
}
