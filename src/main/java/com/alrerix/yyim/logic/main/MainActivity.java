package com.alrerix.yyim.logic.main;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.alrerix.yyim.R;
import com.alrerix.yyim.logic.alarm.AlarmsFragment;
import com.alrerix.yyim.logic.alarm.impl.AlarmsViewModel;
import com.alrerix.yyim.logic.contact.FriendListFragment;
import com.alrerix.yyim.logic.main.mainimpl.AbstractMainActivity;
import com.alrerix.yyim.logic.main.mainimpl.AlarmsFragmentTitleWrapper;
import com.alrerix.yyim.logic.main.mainimpl.FriendListFragmentTitleWrapper;
import com.alrerix.yyim.logic.main.mainimpl.GroupsFragmentTitleWrapper;
import com.alrerix.yyim.logic.main.mainimpl.MyFragmentTitleWrapper;
import com.alrerix.yyim.logic.main.mainimpl.NavigationBageViewWrapper;
import com.alrerix.yyim.logic.more.MyFragment;
import com.alrerix.yyim.logic.sns_group.GroupsFragment;

/**
 * 登录后的主界面：底部四个标签（消息、通讯录、群聊、我的），各自的标题栏由相应的 TitleWrapper 设置；
 * “消息”标签上的角标为会话的未读总数。
 */
public class MainActivity extends AbstractMainActivity
{
	private final Fragment[] fragments = new Fragment[4];
	private final TextView[] tabs = new TextView[4];
	private int currentTab = -1;

	private AlarmsFragmentTitleWrapper alarmsTitleWrapper;
	private FriendListFragmentTitleWrapper friendsTitleWrapper;
	private GroupsFragmentTitleWrapper groupsTitleWrapper;
	private MyFragmentTitleWrapper myTitleWrapper;
	private NavigationBageViewWrapper alarmsBadge;
	private AlarmsViewModel viewModel4Alarms;

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.main_activity_titleBar;
		setContentView(R.layout.main_activity);
		getCustomeTitleBar().setLeftBackButtonVisible(false);

		fragments[0] = new AlarmsFragment();
		fragments[1] = new FriendListFragment();
		fragments[2] = new GroupsFragment();
		fragments[3] = new MyFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (Fragment f : fragments)
			ft.add(R.id.main_activity_content, f).hide(f);
		ft.commitNow();

		int[] tabIds = {R.id.main_activity_tab_alarms, R.id.main_activity_tab_friends, R.id.main_activity_tab_groups, R.id.main_activity_tab_my};
		for (int i = 0; i < tabs.length; i++)
		{
			final int index = i;
			tabs[i] = findViewById(tabIds[i]);
			tabs[i].setOnClickListener(v -> switchTab(index));
		}
		ViewGroup badgeParent = findViewById(R.id.main_activity_tab_alarms_badge);
		alarmsBadge = new NavigationBageViewWrapper(this, badgeParent);
		badgeParent.addView(alarmsBadge.getBadgeLayoutView());
		alarmsBadge.setNumber(0);

		alarmsTitleWrapper = new AlarmsFragmentTitleWrapper(this);
		friendsTitleWrapper = new FriendListFragmentTitleWrapper(this, (FriendListFragment) fragments[1]);
		groupsTitleWrapper = new GroupsFragmentTitleWrapper(this, (GroupsFragment) fragments[2]);
		myTitleWrapper = new MyFragmentTitleWrapper(this);
	}

	@Override
	protected void init(Bundle savedInstanceState)
	{
		viewModel4Alarms = new ViewModelProvider(this).get(AlarmsViewModel.class);
		viewModel4Alarms.getAlarmsUnreadLoadedLiveData().observe(this, n -> alarmsBadge.setNumber(n == null ? 0 : n));
		viewModel4Alarms.getAlarmsLiveData().observe(this, v -> viewModel4Alarms.loadAlarmsUnread());
		viewModel4Alarms.getBbsAlarmLiveData().observe(this, v -> viewModel4Alarms.loadAlarmsUnread());
		switchTab(0);
	}

	/** 切换到第 index 个标签。 */
	public void switchTab(int index)
	{
		if (index == currentTab)
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++)
		{
			if (i == index)
				ft.show(fragments[i]);
			else
				ft.hide(fragments[i]);
			tabs[i].setSelected(i == index);
		}
		ft.commitNow();
		currentTab = index;
		// As a pager would: the tabs refresh their data when they become visible.
		for (int i = 0; i < fragments.length; i++)
			fragments[i].setUserVisibleHint(i == index);
		switch (index)
		{
			case 0: alarmsTitleWrapper.loadTitle(); setTitle(R.string.portal_activity_news); break;
			case 1: friendsTitleWrapper.loadTitle(); setTitle(R.string.portal_activity_friends); break;
			case 2: groupsTitleWrapper.loadTitle(); setTitle(R.string.portal_activity_groups); break;
			default: myTitleWrapper.loadTitle(); break;
		}
	}

	public int getCurrentTab()
	{
		return currentTab;
	}
}
