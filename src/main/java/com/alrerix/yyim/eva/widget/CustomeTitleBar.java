/*
 * Compound view that inflates the shared title-bar layout into itself and keeps direct references
 * to its buttons and title. The title comes from the titleText attribute at construction, or later
 * from setText(). Getters for the general buttons also make those buttons visible.
 */
package com.alrerix.yyim.eva.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrerix.yyim.R;

/**
 * 界面顶部的标题栏：左侧返回（及关闭）按钮和一个通用按钮、居中标题、右侧一个通用按钮。
 * 标题可由布局的 titleText 属性给出，也可由 setText() 设置。
 */
public class CustomeTitleBar extends RelativeLayout
{
	private final Button leftBackButton;
	private final Button leftBackButton2;
	private final Button leftGeneralButton;
	private final Button rightGeneralButton;
	private final TextView titleView;

	public CustomeTitleBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// attachToRoot is true, so the layout's views become children of this bar.
		LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
		leftBackButton = findViewById(R.id.widget_title_left_backBtn);
		leftBackButton2 = findViewById(R.id.widget_title_left_closeBtn);
		leftGeneralButton = findViewById(R.id.widget_title_left_generalBtn);
		rightGeneralButton = findViewById(R.id.widget_title_right_generalBtn);
		titleView = findViewById(R.id.widget_title_textView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomeTitleBar);
		// A missing attribute yields null, which leaves the title empty. ActivityRoot then fills
		// an empty title from the activity title.
		titleView.setText(a.getString(R.styleable.CustomeTitleBar_titleText));
		// The TypedArray must be recycled after reading.
		a.recycle();
	}

	public void setText(CharSequence text)
	{
		titleView.setText(text);
	}

	public TextView getTitleView() { return titleView; }

	public Button getLeftBackButton() { return leftBackButton; }

	/** 返回按钮旁的“关闭”按钮（网页界面用），缺省隐藏。 */
	public Button getLeftBackButton2() { return leftBackButton2; }

	public void setCloseIsShow(boolean show)
	{
		// GONE also frees the button's space in the layout.
		leftBackButton2.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeftBackButtonVisible(boolean visible)
	{
		leftBackButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public Button getLeftGeneralButton()
	{
		// Calling the getter shows the button as a side effect, even if the caller only wanted to
		// read it.
		leftGeneralButton.setVisibility(View.VISIBLE);
		return leftGeneralButton;
	}

	/** 左侧通用按钮，显示为给定的图标。 */
	public Button getLeftGeneralButton(int drawableResId)
	{
		Button b = getLeftGeneralButton();
		// The text is cleared so the drawable, set as background, shows alone.
		b.setText("");
		b.setBackgroundResource(drawableResId);
		return b;
	}

	public Button getRightGeneralButton()
	{
		rightGeneralButton.setVisibility(View.VISIBLE);
		return rightGeneralButton;
	}

	/** 右侧通用按钮，显示为给定的图标。 */
	public Button getRightGeneralButton(int drawableResId)
	{
		Button b = getRightGeneralButton();
		b.setText("");
		b.setBackgroundResource(drawableResId);
		return b;
	}
}
