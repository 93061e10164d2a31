/*
 * Turns raw touches on a RecyclerView into item tap and long-press callbacks through a
 * GestureDetector, passing the ViewHolder under the touch point to the subclass.
 */
package com.alrerix.yyim.logic.chat_root;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 列表项的点击与长按（以列表项的 ViewHolder 通知）。
 */
public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener
{
	private final GestureDetector gestureDetector;

	public OnRecyclerItemClickListener(RecyclerView recyclerView)
	{
		gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				// Taps on empty space between or after items are ignored.
				if (child != null)
					onItemClick(recyclerView.getChildViewHolder(child));
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null)
					onItemLongClick(recyclerView.getChildViewHolder(child));
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
	{
		// Every event is fed to the detector, but returning false leaves scrolling and child touch
		// handling to the RecyclerView.
		gestureDetector.onTouchEvent(e);
		return false;
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e)
	{
		gestureDetector.onTouchEvent(e);
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
	{
	}

	public abstract void onItemClick(RecyclerView.ViewHolder vh);

	public abstract void onItemLongClick(RecyclerView.ViewHolder vh);
}
