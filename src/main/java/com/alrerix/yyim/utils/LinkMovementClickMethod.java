/*
 * Movement method that reacts only to taps on ClickableSpans.
 */
package com.alrerix.yyim.utils;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 只处理链接点击的 MovementMethod：点到链接时交给链接，其它触摸交还给 TextView（如列表项的长按）。
 */
public class LinkMovementClickMethod extends LinkMovementMethod
{
	private static LinkMovementClickMethod instance;

	public static LinkMovementClickMethod getInstance()
	{
		if (instance == null)
			instance = new LinkMovementClickMethod();
		return instance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
	{
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN)
		{
			// Turns view coordinates into layout coordinates by subtracting padding and adding
			// scroll.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			if (layout == null)
				return false;
			int line = layout.getLineForVertical(y);
			// Touches left or right of the line's text are ignored. This stops a tap in empty
			// space after a short line from hitting the span at the line's last character.
			if (x < layout.getLineLeft(line) || x > layout.getLineRight(line))
				return false;
			int off = layout.getOffsetForHorizontal(line, x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			if (links.length > 0)
			{
				// DOWN is consumed without a click so the widget keeps receiving the gesture. The
				// click fires only on UP.
				if (action == MotionEvent.ACTION_UP)
					links[0].onClick(widget);
				return true;
			}
		}
		// MOVE, CANCEL and touches off links are all left to the TextView, so no text selection or
		// scrolling is handled here.
		return false;
	}
}
