/*
 * Tracks whether the soft keyboard is open by comparing the window's visible frame with the root
 * view's height on every global layout. Registering happens in the constructor. Listeners hear
 * only a change of state, not every layout.
 */
package com.alrerix.yyim.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听软键盘的弹出和收起：根视图的可见区域比整体高度少出四分之一以上时，视为软键盘已弹出。
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener
{
	public interface SoftKeyboardStateListener
	{
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	private final List<SoftKeyboardStateListener> listeners = new ArrayList<>();
	private final View activityRootView;
	private boolean isSoftKeyboardOpened;

	public SoftKeyboardStateHelper(View activityRootView)
	{
		this.activityRootView = activityRootView;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout()
	{
		Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		int rootHeight = activityRootView.getRootView().getHeight();
		// For example, a rootHeight of 2000 with a visible frame of 1200 gives a diff of 800. That
		// is more than 500, so the keyboard counts as opened with a height of 800.
		int heightDiff = rootHeight - (r.bottom - r.top);
		// A diff of exactly a quarter matches neither branch, so the state stays as it was.
		if (!isSoftKeyboardOpened && heightDiff > rootHeight / 4)
		{
			isSoftKeyboardOpened = true;
			// Iterating over a copy lets a listener remove itself inside its callback.
			for (SoftKeyboardStateListener l : new ArrayList<>(listeners))
				l.onSoftKeyboardOpened(heightDiff);
		}
		else if (isSoftKeyboardOpened && heightDiff < rootHeight / 4)
		{
			isSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener l : new ArrayList<>(listeners))
				l.onSoftKeyboardClosed();
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener)
	{
		listeners.add(listener);
	}

	public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener)
	{
		listeners.remove(listener);
	}
}
