package com.alrerix.yyim.logic.sns_group;

import android.os.Bundle;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.utils.IntentFactory;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

/**
 * 群资料：群名、群主、成员数、创建时间；可查看成员或进入群聊。
 */
public class GroupInfoActivity extends ActivityRoot
{
	private GroupEntity groupInfo;

	@Override
	protected void initDataFromIntent()
	{
		groupInfo = (GroupEntity) IntentFactory.parseGroupInfoIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.group_info_titleBar;
		setContentView(R.layout.group_info_activity);
		if (groupInfo == null)
		{
			finish();
			return;
		}
		((TextView) findViewById(R.id.group_info_nameView)).setText(groupInfo.getG_name());
		((TextView) findViewById(R.id.group_info_ownerView)).setText(groupInfo.getG_owner_name());
		((TextView) findViewById(R.id.group_info_memberCountView)).setText(getString(R.string.group_info_member_count, groupInfo.getG_member_count()));
		((TextView) findViewById(R.id.group_info_createTimeView)).setText(groupInfo.getCreate_time());
	}

	@Override
	protected void initListeners()
	{
		if (groupInfo == null)
			return;
		findViewById(R.id.group_info_membersBtn).setOnClickListener(v -> startActivity(IntentFactory.createGroupMemberActivityIntent(this, 0
				, groupInfo.getG_id(), GroupsProvider.isGroupOwner(groupInfo.getG_owner_user_uid()), null)));
		findViewById(R.id.group_info_chatBtn).setOnClickListener(v -> {
			startActivity(IntentFactory.createGroupChatIntent(this, groupInfo.getG_id(), groupInfo.getG_name()));
			finish();
		});
	}
}
