/*
 * Manages the chat "more" panel as a grid inside a supplied FrameLayout. The grid is built lazily
 * on the first show from the subclass's createChatFunctionsData. Each cell's click goes through
 * createChatFunctionsAction to fireChatFunctionsAction with its id. isShowing, show, hide and auto
 * toggle the visibility.
 */
package com.alrerix.yyim.logic.chat_root.impl;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.SimpleGridView;

import java.util.ArrayList;

/**
 * 聊天界面底部的“更多功能”面板（图标网格）：各项由子类的 createChatFunctionsData() 给出，点击一项时调用
 * fireChatFunctionsAction(该项的功能id)。auto() 切换显示与隐藏。
 */
public abstract class AbstractMoreUIWrapper
{
	protected Activity parentActivity;
	private final FrameLayout bodyLayout;
	private SimpleGridView gridView;

	public AbstractMoreUIWrapper(Activity parentActivity, FrameLayout bodyLayout)
	{
		this.parentActivity = parentActivity;
		this.bodyLayout = bodyLayout;
	}

	protected abstract ArrayList<SimpleGridView.DefaultElementDTO> createChatFunctionsData();

	protected abstract void fireChatFunctionsAction(int actionID);

	/** 网格中一项的点击动作。 */
	protected View.OnClickListener createChatFunctionsAction(Activity activity, int actionID)
	{
		return v -> fireChatFunctionsAction(actionID);
	}

	/**
	 * Built only once, on the first show. Data from createChatFunctionsData is read only at this
	 * point.
	 */
	private void ensureGrid()
	{
		if (gridView == null && bodyLayout != null)
		{
			gridView = new SimpleGridView(parentActivity, R.layout.chatting_more_functions_grid, R.id.chatting_more_functions_grid_gridView
					, R.layout.chatting_more_functions_grid_item, R.id.chatting_more_functions_grid_item_textView
					, R.id.chatting_more_functions_grid_item_imageView, createChatFunctionsData());
			bodyLayout.addView(gridView);
		}
	}

	public boolean isShowing()
	{
		// Counts as showing only when both the container and the grid are visible.
		return bodyLayout != null && bodyLayout.getVisibility() == View.VISIBLE && gridView != null && gridView.getVisibility() == View.VISIBLE;
	}

	public void show()
	{
		ensureGrid();
		// With a null bodyLayout, show does nothing and no grid is created.
		if (bodyLayout != null)
		{
			bodyLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
		}
	}

	public void hide()
	{
		// Hides only the grid; the container keeps its visibility, and isShowing then reports
		// false.
		if (gridView != null)
			gridView.setVisibility(View.GONE);
	}

	public void auto()
	{
		if (isShowing())
			hide();
		else
			show();
	}
}
