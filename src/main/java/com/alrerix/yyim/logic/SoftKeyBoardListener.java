/*
 * Adapts SoftKeyboardStateHelper's open and close callbacks on the activity's decor view into show
 * and hide calls that both report a keyboard height.
 */
package com.alrerix.yyim.logic;

import android.app.Activity;

import com.alrerix.yyim.utils.SoftKeyboardStateHelper;

/**
 * 软键盘弹出、收起的监听（以软键盘高度通知）。
 */
public class SoftKeyBoardListener
{
	public interface OnSoftKeyBoardChangeListener
	{
		void keyBoardShow(int height);

		void keyBoardHide(int height);
	}

	public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener)
	{
		new SoftKeyboardStateHelper(activity.getWindow().getDecorView()).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener()
		{
			// Holds the height from the latest open, because the close callback carries none; it
			// is 0 if a close comes before any open.
			private int lastHeight;

			@Override
			public void onSoftKeyboardOpened(int keyboardHeightInPx)
			{
				lastHeight = keyboardHeightInPx;
				listener.keyBoardShow(keyboardHeightInPx);
			}

			@Override
			public void onSoftKeyboardClosed()
			{
				listener.keyBoardHide(lastHeight);
			}
		});
	}
}
