/*
 * Hosts MyFragment as the root "more" screen. The layout is set first so R.id.contentLayout exists
 * when the fragment replaces its content. The back button is hidden, back returns home, and
 * MyFragmentTitleWrapper loads the title bar content.
 */
package com.alrerix.yyim.logic.more;

import android.os.Bundle;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.main.mainimpl.MyFragmentTitleWrapper;

public class MyActivity extends ActivityRoot
{	
	private MyFragment fragment = null;// My界面的视图组件（实现了业务逻辑）。
    private MyFragmentTitleWrapper fragmentTitleWrapper = null;
	
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.main_my_titleBar;
		setContentView(R.layout.main_my_activity);

		setTitle(R.string.portal_activity_more);

		// 返回时回到首页
		goHomeOnBackPressed = true;

		
		// 不要左上角的返回按钮
		getCustomeTitleBar().setLeftBackButtonVisible(false);

		fragment = new MyFragment();
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.contentLayout, fragment)
				.commit();

		fragmentTitleWrapper = new MyFragmentTitleWrapper(this);
		fragmentTitleWrapper.loadTitle();
	}
}
