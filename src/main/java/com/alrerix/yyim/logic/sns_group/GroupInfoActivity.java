/*
 * Shows one group's details and starts every group action from them. The GroupEntity comes from
 * the intent. refreshDatas fills the views and uses isOwner to show the transfer button only to
 * the owner and to label the quit button as dismiss for the owner. The member, invite and transfer
 * screens are started for a result; onActivityResult copies back a new member count or a
 * replacement entity, then refreshes. Edits and quitting run in DataLoadingAsyncTask subclasses
 * that call the HTTP helpers in the background and update local state only when the reply is "1".
 */
package com.alrerix.yyim.logic.sns_group;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.ActivityResultCode;
import com.eva.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

import java.util.ArrayList;

/**
 * 群资料：群名、群主、成员数、创建时间；修改群名和我在本群的昵称，查看/管理成员、邀请好友、转让群主、群二维码、退出或解散本群，或进入群聊。
 * 解散后以结果码2001、退出后以2002结束（群聊界面据此关闭）。
 */
public class GroupInfoActivity extends ActivityRoot
{
	/**
	 * Mutable: edits change it in place, and onActivityResult may replace it with an entity
	 * returned by another screen.
	 */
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
		// Without a group nothing can be shown, so the screen closes. initListeners checks the
		// same null and then registers nothing.
		if (groupInfo == null)
		{
			finish();
			return;
		}
		refreshDatas();
	}

	private boolean isOwner()
	{
		// Ownership is checked against the group's owner uid on every call, so it follows a
		// transfer once groupInfo has been replaced.
		return GroupsProvider.isGroupOwner(groupInfo.getG_owner_user_uid());
	}

	private void refreshDatas()
	{
		((TextView) findViewById(R.id.group_info_nameView)).setText(groupInfo.getG_name());
		((TextView) findViewById(R.id.group_info_ownerView)).setText(groupInfo.getG_owner_name());
		((TextView) findViewById(R.id.group_info_memberCountView)).setText(getString(R.string.group_info_member_count, groupInfo.getG_member_count()));
		((TextView) findViewById(R.id.group_info_createTimeView)).setText(groupInfo.getCreate_time());
		((TextView) findViewById(R.id.group_info_myNicknameView)).setText(GroupsProvider.getMyNickNameInGroup(this, groupInfo.getNickname_ingroup()));
		findViewById(R.id.group_info_transferBtn).setVisibility(isOwner() ? android.view.View.VISIBLE : android.view.View.GONE);
		((TextView) findViewById(R.id.group_info_quitBtn)).setText(isOwner() ? R.string.group_info_dismiss : R.string.group_info_quit);
	}

	@Override
	protected void initListeners()
	{
		if (groupInfo == null)
			return;
		// The member, invite and transfer screens share one onActivityResult, which does not look
		// at the request codes.
		findViewById(R.id.group_info_membersBtn).setOnClickListener(v -> startActivityForResult(IntentFactory.createGroupMemberActivityIntent(this
				, GroupMemberActivity.USED_FOR_VIEW_OR_MANAGER_MEMBERS, groupInfo.getG_id(), isOwner(), null), 1008));
		findViewById(R.id.group_info_inviteBtn).setOnClickListener(v -> startActivityForResult(IntentFactory.createGroupMemberActivityIntent(this
				, GroupMemberActivity.USED_FOR_INVITE_MEMBERS, groupInfo.getG_id(), isOwner(), null), 1009));
		// The owner flag is passed as true directly, because only the owner can see this button.
		findViewById(R.id.group_info_transferBtn).setOnClickListener(v -> startActivityForResult(IntentFactory.createGroupMemberActivityIntent(this
				, GroupMemberActivity.USED_FOR_TRANSFER, groupInfo.getG_id(), true, null), 1010));
		findViewById(R.id.group_info_qrcodeBtn).setOnClickListener(v -> startActivity(IntentFactory.createQRCodeGenerateGroupIntent(this, groupInfo.getG_id())));
		// Both the confirmation text and the task's action depend on isOwner: the owner dismisses
		// the group, and anyone else leaves it.
		findViewById(R.id.group_info_quitBtn).setOnClickListener(v -> new AlertDialog.Builder(this).setTitle(R.string.general_tip)
				.setMessage(isOwner() ? R.string.group_info_dismiss_confirm : R.string.group_info_quit_confirm)
				.setPositiveButton(R.string.general_ok, (dialog, which) -> new QuitAsyncTask().execute())
				.setNegativeButton(R.string.general_cancel, null).show());
		// The name and my-nickname views double as edit buttons, and the current value prefills
		// the dialog.
		findViewById(R.id.group_info_nameView).setOnClickListener(v -> edit(R.string.group_info_rename, groupInfo.getG_name(), true));
		findViewById(R.id.group_info_myNicknameView).setOnClickListener(v -> edit(R.string.group_info_my_nickname
				, GroupsProvider.getMyNickNameInGroup(this, groupInfo.getNickname_ingroup()), false));
		// This screen closes after the chat opens, so Back from the chat skips it.
		findViewById(R.id.group_info_chatBtn).setOnClickListener(v -> {
			startActivity(IntentFactory.createGroupChatIntent(this, groupInfo.getG_id(), groupInfo.getG_name()));
			finish();
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result, or one with no data, changes nothing.
		if (resultCode != RESULT_OK || data == null)
			return;
		// 成员增减后的人数（GroupMemberActivity.updateCurrentGroupMemberGroupAfterSubmit）、转让后的群信息
		if (data.getStringExtra("__currentGroupMemberCount__") != null)
			groupInfo.setG_member_count(data.getStringExtra("__currentGroupMemberCount__"));
		// A returned entity replaces groupInfo entirely. That can change isOwner and therefore
		// which buttons refreshDatas shows.
		if (data.getSerializableExtra("__updatedGroupInfo__") != null)
			groupInfo = (GroupEntity) data.getSerializableExtra("__updatedGroupInfo__");
		refreshDatas();
	}

	/** 修改群名（rename为true）或我在本群的昵称。 */
	private void edit(int titleId, String text, boolean rename)
	{
		EditText input = new EditText(this);
		input.setText(text);
		new AlertDialog.Builder(this).setTitle(titleId).setView(input)
				.setPositiveButton(R.string.general_save, (dialog, which) -> {
					String value = input.getText().toString().trim();
					// Saving does nothing when the trimmed input is empty or unchanged, so no
					// request is sent for a no-op edit.
					if (value.length() > 0 && !value.equals(text))
						new EditAsyncTask(rename).execute(value);
				})
				.setNegativeButton(R.string.general_cancel, null).show();
	}

	private class EditAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer>
	{
		private final boolean rename;
		/**
		 * Set in doInBackground and read in onPostExecuteImpl, so the value applied locally is the
		 * same one that was sent.
		 */
		private String value;

		EditAsyncTask(boolean rename)
		{
			super(GroupInfoActivity.this, $$(R.string.general_submitting));
			this.rename = rename;
		}

		@Override
		protected DataFromServer doInBackground(String... params)
		{
			value = params[0];
			// A rename also sends my current nickname in the group. A nickname edit sends only the
			// new value, the group id and my uid.
			String uid = YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid();
			return rename ? HttpRestHelper.submitGroupNameModifiyToServer(value, groupInfo.getG_id(), uid, GroupsProvider.getMyNickNameInGroupEx(context, groupInfo.getG_id()))
					: HttpRestHelper.submitGroupNickNameModifiyToServer(value, groupInfo.getG_id(), uid);
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			// Only the string "1" counts as success. Anything else, null included, shows a failure
			// toast and leaves local data as it was.
			if (!"1".equals(result))
			{
				WidgetUtils.showToast(GroupInfoActivity.this, $$(R.string.general_faild), WidgetUtils.ToastType.WARN);
				return;
			}
			GroupEntity cached = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(groupInfo.getG_id());
			// Both the screen's copy and the provider's cached entity get the new value, and
			// whichever is null is skipped, so screens that read the cache see the change.
			for (GroupEntity g : new GroupEntity[]{groupInfo, cached})
			{
				if (g == null)
					continue;
				if (rename)
					g.setG_name(value);
				else
					g.setNickname_ingroup(value);
			}
			// Only a rename writes a system note into the local group chat.
			if (rename)
				GChatDataHelper.addSystemInfo_groupNameChangedForLocalUser(GroupInfoActivity.this, groupInfo.getG_id(), value);
			refreshDatas();
		}
	}

	/** 群主解散本群，其他人退出本群（即把自己从群成员中删除）。 */
	private class QuitAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer>
	{
		/**
		 * Captured when the task is created, which is when the user confirms, so the request
		 * matches the confirmation text that was shown.
		 */
		private final boolean dismiss = isOwner();

		QuitAsyncTask()
		{
			super(GroupInfoActivity.this, $$(R.string.general_submitting));
		}

		@Override
		protected DataFromServer doInBackground(Object... params)
		{
			String uid = YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid();
			String nickname = GroupsProvider.getMyNickNameInGroupEx(context, groupInfo.getG_id());
			if (dismiss)
				return HttpRestHelper.submitDismissGroupToServer(uid, nickname, groupInfo.getG_id());
			// A non-owner sends a one-entry member list whose entry is [group id, my uid, my
			// nickname], so only the local user is removed.
			ArrayList<String> me = new ArrayList<>();
			me.add(groupInfo.getG_id());
			me.add(uid);
			me.add(nickname);
			ArrayList<ArrayList> members = new ArrayList<>();
			members.add(me);
			return HttpRestHelper.submitDeleteOrQuitGroupToServer(uid, nickname, groupInfo.getG_id(), members);
		}

		@Override
		protected void onPostExecuteImpl(Object result)
		{
			if (!"1".equals(result))
			{
				WidgetUtils.showToast(GroupInfoActivity.this, $$(R.string.general_faild), WidgetUtils.ToastType.WARN);
				return;
			}
			// On success the group is dropped from the local provider first. The result code then
			// tells the caller whether the group was dismissed or left.
			YYIMManager.getIMClientManager().getGroupsProvider().remove(groupInfo.getG_id());
			setResult(dismiss ? ActivityResultCode.RESULT_CODE_FOR_DISMISS_GROUP : ActivityResultCode.RESULT_CODE_FOR_QUIT_GROUP);
			finish();
		}
	}
}
