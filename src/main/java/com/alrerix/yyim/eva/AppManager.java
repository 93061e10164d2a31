/*
 * Keeps one shared, synchronized list of weak references to registered activities, so the list
 * never keeps an activity alive by itself. Lookups walk the list from newest to oldest and skip
 * cleared or finishing entries. Finishing all activities also empties the list.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 应用的Activity栈：登记的Activity依次入栈，可结束全部Activity或退出应用。
 */
public class AppManager
{
	private static final AppManager instance = new AppManager();
	/**
	 * Static, yet every access locks the single instance: the synchronized instance methods and
	 * currentActivity both use that monitor.
	 */
	private static final ArrayList<WeakReference<Activity>> activityStack = new ArrayList<>();

	public static AppManager getAppManager()
	{
		return instance;
	}

	public synchronized void addActivity(Activity activity)
	{
		activityStack.add(new WeakReference<>(activity));
	}

	public synchronized void removeActivity(Activity activity)
	{
		// Walks backwards so that removing index i does not shift the entries still to visit.
		// References already cleared by the collector are pruned on the way.
		for (int i = activityStack.size() - 1; i >= 0; i--)
		{
			Activity a = activityStack.get(i).get();
			if (a == null || a == activity)
				activityStack.remove(i);
		}
	}

	/** 最后登记且未结束的Activity，没有时为 null。 */
	public static Activity currentActivity()
	{
		synchronized (instance)
		{
			for (int i = activityStack.size() - 1; i >= 0; i--)
			{
				Activity a = activityStack.get(i).get();
				if (a != null && !a.isFinishing())
					return a;
			}
			return null;
		}
	}

	public synchronized void finishAllActivity()
	{
		// Iterates a copy, so the loop is unaffected by changes to the list while it runs. The
		// list is cleared afterwards in any case.
		for (WeakReference<Activity> r : new ArrayList<>(activityStack))
		{
			Activity a = r.get();
			if (a != null && !a.isFinishing())
				a.finish();
		}
		activityStack.clear();
	}

	public void AppExit(Context context)
	{
		finishAllActivity();
	}
}
