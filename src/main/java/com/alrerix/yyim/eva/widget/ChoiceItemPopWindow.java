/*
 * Full-width popup whose subclass wires the buttons of an inflated layout. Item clicks dismiss the
 * popup before the given listener runs. Touches above the popLayoutId view also dismiss it.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 从底部弹出的选项菜单：布局 layoutResId 中的各按钮由子类在 initContentViewComponents() 中设置，
 * 点击 popLayoutId 以外的地方时关闭。
 */
public abstract class ChoiceItemPopWindow extends PopupWindow
{
	protected Activity context;
	protected View.OnClickListener mItemsOnClick;

	public ChoiceItemPopWindow(Activity context, View.OnClickListener itemsOnClick, int layoutResId, int popLayoutId)
	{
		super(context);
		this.context = context;
		// Subclasses should attach mItemsOnClick to their items. Dismissal happens before the
		// outer listener runs, and a null listener only dismisses.
		this.mItemsOnClick = v -> {
			dismiss();
			if (itemsOnClick != null)
				itemsOnClick.onClick(v);
		};
		View menuView = LayoutInflater.from(context).inflate(layoutResId, null);
		// Called from this constructor, before subclass fields are set and before the view becomes
		// the content view.
		initContentViewComponents(menuView);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup takes key events such as back.
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuView.setOnTouchListener((v, event) -> {
			View pop = menuView.findViewById(popLayoutId);
			// getY() is relative to menuView while getTop() is relative to pop's parent, so the
			// comparison fits when pop sits directly in menuView.
			if (event.getAction() == MotionEvent.ACTION_UP && pop != null && event.getY() < pop.getTop())
				dismiss();
			// Every touch on the content is consumed.
			return true;
		});
	}

	protected abstract void initContentViewComponents(View contentView);

	/** “取消”按钮：关闭菜单。 */
	protected View.OnClickListener createCancelClickListener()
	{
		return v -> dismiss();
	}
}
