/*
 * Base activity that runs a fixed chain of setup hooks and connects an optional title bar. The bar
 * is found by id once it exists and mirrors the activity title. Both the system back key and the
 * bar's back button go through backPressed(). It also gives short access to the IM client manager
 * and the logged-in user.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.eva.x.XToolKits;
import com.alrerix.yyim.manager.YYIMManager;

/**
 * IM各界面的基类。onCreate() 依次调用 onCreateAfter()、initDataFromIntent()、initViews()、initListeners()、init()；
 * customeTitleBarResId 不为 0 时，标题栏的返回按钮调用 backPressed()，setTitle() 设置标题栏文字。
 * goHomeOnBackPressed 为 true 时，返回键把应用退到后台而不关闭本界面。
 */
public class ActivityRoot extends AppCompatActivity
{
	/** 本界面的标题栏（CustomeTitleBar）的id，0 表示没有标题栏。 */
	protected int customeTitleBarResId = 0;
	protected boolean goHomeOnBackPressed = false;
	/**
	 * Lazily found by getCustomeTitleBar() and cached once found.
	 */
	private CustomeTitleBar customeTitleBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		onCreateAfter();
		configStatusBarTextColorDark();
		initDataFromIntent();
		initViews(savedInstanceState);
		// Looked up only after initViews(), so a content view set there is already present.
		CustomeTitleBar bar = getCustomeTitleBar();
		if (bar != null)
		{
			bar.getLeftBackButton().setOnClickListener(v -> backPressed());
			// Only fills an empty bar, so a titleText attribute from the layout takes precedence
			// over the activity title.
			if (getTitle() != null && bar.getTitleView().length() == 0)
				bar.setText(getTitle());
		}
		initListeners();
		init(savedInstanceState);
	}

	/** 紧接 super.onCreate() 之后、界面初始化之前调用。 */
	protected void onCreateAfter()
	{
	}

	/** 状态栏文字显示为深色（浅色背景的界面）。 */
	protected void configStatusBarTextColorDark()
	{
		XToolKits.setStatusBarTextColorDark(this);
	}

	protected void initDataFromIntent()
	{
	}

	protected void initViews(Bundle savedInstanceState)
	{
	}

	protected void initListeners()
	{
	}

	protected void init(Bundle savedInstanceState)
	{
	}

	public CustomeTitleBar getCustomeTitleBar()
	{
		if (customeTitleBar == null && customeTitleBarResId != 0)
			customeTitleBar = findViewById(customeTitleBarResId);
		return customeTitleBar;
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color)
	{
		super.onTitleChanged(title, color);
		CustomeTitleBar bar = getCustomeTitleBar();
		// Keeps the bar in sync with later setTitle() calls.
		if (bar != null)
			bar.setText(title);
	}

	@Override
	public void onBackPressed()
	{
		// Routed through backPressed() so subclasses override one method for both the key and the
		// bar button.
		backPressed();
	}

	protected void backPressed()
	{
		if (goHomeOnBackPressed)
			moveTaskToBack(true);
		else
			finish();
	}

	public ActivityRoot self()
	{
		return this;
	}

	/** 取字符串资源。 */
	public String $$(int resId)
	{
		return getString(resId);
	}

	public IMClientManager imc()
	{
		return YYIMManager.getIMClientManager();
	}

	/** 本地登录用户，未登录时为 null。 */
	protected RosterElementEntity2 lu()
	{
		return getLocalUserInfoOrNull();
	}

	public RosterElementEntity2 getLocalUserInfoOrNull()
	{
		IMClientManager imc = imc();
		// Null when the manager is not available.
		return imc == null ? null : imc.getLocalUserInfo();
	}
}
