/*
 * Hosts the alarm list screen: it sets the layout and title bar, puts an AlarmsFragment into the
 * content container, loads the title through AlarmsFragmentTitleWrapper, and passes every touch
 * event to that fragment before normal dispatch.
 */
package com.alrerix.yyim.logic.alarm;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentTransaction;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.main.mainimpl.AlarmsFragmentTitleWrapper;

/**
 * 消息通知列表界面。
 */
public class AlarmsActivity extends ActivityRoot {
	private AlarmsFragmentTitleWrapper fragmentTitleWrapper = null;
	private AlarmsFragment fragment = null;

	@Override
	protected void initViews(Bundle savedInstanceState) {
		this.customeTitleBarResId = R.id.main_alarms_list_titleBar;
		setContentView(R.layout.main_alarms_activity);
		
		// 设定Activity的全局标题（TopBar上显示的）
		setTitle(R.string.portal_activity_news);

		this.goHomeOnBackPressed = true;
		// 首页所以不要返回按钮了
		getCustomeTitleBar().setLeftBackButtonVisible(false);

		// Replace the contents of the container with the new fragment.
		fragment = new AlarmsFragment();
		// The fragment is placed into contentLayout with replace, so anything already in that
		// container is swapped out rather than stacked.
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.contentLayout, fragment);
		// Complete the changes added above.
		ft.commit();
		
		// 初始化Title
		this.fragmentTitleWrapper = new AlarmsFragmentTitleWrapper(this);
		this.fragmentTitleWrapper.loadTitle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// fragment stays null until initViews runs, so early touches go only to normal dispatch;
		// the fragment's return value is ignored and super alone decides the result.
		if(this.fragment != null)
			this.fragment.dispatchTouchEvent(event);

		return super.dispatchTouchEvent(event);
	}
}
