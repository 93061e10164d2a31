package com.alrerix.yyim.logic.chat_root.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alrerix.yyim.R;

/**
 * 聊天列表没有滚到底部时，新收到的消息数显示在一个“气泡”按钮上；点击气泡时调用 fireOnClickBallon()（通常滚到底部）并清零。
 */
public abstract class UnreadMessageBallonWrapper
{
	private final TextView ballon;
	private int unreadCount = 0;

	public UnreadMessageBallonWrapper(Activity activity, int ballonViewId)
	{
		ballon = activity.findViewById(ballonViewId);
		if (ballon != null)
		{
			ballon.setVisibility(View.GONE);
			ballon.setOnClickListener(v -> {
				fireOnClickBallon();
				resetUnreadCount();
			});
		}
	}

	protected abstract void fireOnClickBallon();

	public void addUnreadCount(int n)
	{
		setUnreadCount(unreadCount + n);
	}

	public void resetUnreadCount()
	{
		setUnreadCount(0);
	}

	private void setUnreadCount(int n)
	{
		unreadCount = Math.max(0, n);
		if (ballon != null)
		{
			ballon.setText(ballon.getContext().getString(R.string.chat_unread_ballon_count, unreadCount));
			ballon.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
