/*
 * Builds the conversation list screen. A RecyclerView is fed from the AlarmsProvider of the IM
 * client manager, with a world-channel header and a network-failure hint managed by two wrapper
 * objects. An activity-scoped AlarmsViewModel drives it: its LiveData signals trigger a list
 * refresh, a header refresh or a hint refresh. onResume re-requests data and unread counts.
 * Tapping a row routes to a chat, temp chat, group chat or verification screen by alarm type. The
 * two static goto methods are also usable from elsewhere.
 */
package com.alrerix.yyim.logic.alarm;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.BaseFragment;
import com.alrerix.yyim.logic.alarm.impl.AlarmsViewModel;
import com.alrerix.yyim.logic.alarm.impl.BBSAlarmUIWrapper;
import com.alrerix.yyim.logic.alarm.impl.NetConnectionFaildHintWrapper;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.chat_root.AbstractChattingActivity;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;
import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;

import java.util.ArrayList;

/**
 * “消息”界面：会话列表（好友、临时聊天、群聊、好友请求），每项显示标题、最后一条消息、时间和未读数；
 * 顶部为世界频道和“网络不可用”的提示。数据来自 AlarmsProvider，经 AlarmsViewModel 通知刷新。
 */
public class AlarmsFragment extends BaseFragment
{
	private AlarmsViewModel viewModel4Alarms;
	private AlarmsListAdapter listAdapter;
	private View emptyView;
	private BBSAlarmUIWrapper bbsAlarmUIWrapper;
	private NetConnectionFaildHintWrapper netConnectionFaildHintWrapper;

	@Override
	protected void onCreateAfter()
	{
		// Scoped to the host activity, so other fragments of that activity get the same ViewModel
		// instance and its LiveData.
		viewModel4Alarms = new ViewModelProvider(requireActivity()).get(AlarmsViewModel.class);
	}

	@Override
	protected View initViews(@NonNull LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.main_alarms_fragment, container, false);
		RecyclerView rv = view.findViewById(R.id.main_alarms_list_recyclerView);
		emptyView = view.findViewById(R.id.main_alarms_list_emptyView);
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		listAdapter = new AlarmsListAdapter();
		rv.setAdapter(listAdapter);
		bbsAlarmUIWrapper = new BBSAlarmUIWrapper(this, view);
		netConnectionFaildHintWrapper = new NetConnectionFaildHintWrapper(this, view);

		// The observers are bound to the view lifecycle, so they detach when the view is destroyed
		// and re-attach on the next initViews. Only the signal matters; the list itself is re-read
		// from the provider.
		viewModel4Alarms.getAlarmsLiveData().observe(getViewLifecycleOwner(), v -> refreshList());
		viewModel4Alarms.getBbsAlarmLiveData().observe(getViewLifecycleOwner(), v -> bbsAlarmUIWrapper.refreshData(v));
		viewModel4Alarms.getNetConnectionChangeLiveData().observe(getViewLifecycleOwner(), v -> netConnectionFaildHintWrapper.refreshUI());
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		bbsAlarmUIWrapper.onParentResume();
		netConnectionFaildHintWrapper.refreshUI();
		// Runs on every resume, after the wrappers are refreshed, so a returning user sees current
		// unread state.
		viewModel4Alarms.loadAlarmsDataOnce();
		viewModel4Alarms.loadAlarmsUnread();
	}

	private void refreshList()
	{
		// A missing client manager or provider yields an empty list and a null header instead of
		// throwing.
		AlarmsProvider p = YYIMManager.getIMClientManager() == null ? null : YYIMManager.getIMClientManager().getAlarmsProvider();
		// Copies the provider's list, so the adapter keeps a snapshot that later provider changes
		// do not alter under it.
		ArrayList<AlarmDto> list = p == null ? new ArrayList<>() : new ArrayList<>(p.getAlarmsData().getDataList());
		listAdapter.setData(list);
		// The empty placeholder is shown exactly when the snapshot has no rows.
		emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		bbsAlarmUIWrapper.refreshData(p == null ? null : p.getBBSAlarmData().getData());
		// Unread counts are re-requested after each list refresh as well as in onResume.
		viewModel4Alarms.loadAlarmsUnread();
	}

	/** 打开某会话。 */
	private void openAlarm(AlarmDto d)
	{
		Context c = getActivity();
		// Known chat types open a screen. A friend-request row opens the verification list.
		switch (d.getAlarmType())
		{
			case AlarmType.friendChat:
				gotoChattingActivity(c, d.getDataId(), d.getTitle(), null);
				break;
			case AlarmType.guestChat:
				startActivity(IntentFactory.createTempChatIntent(c, d.getDataId(), d.getTitle()));
				break;
			case AlarmType.groupChat:
				gotoGroupChattingActivity(c, d.getDataId(), null, null);
				break;
			case AlarmType.addFriendRequest:
				startActivity(IntentFactory.createVerificationRemindersActivityIntent(c));
				break;
			default:
				// Any other type opens nothing and only resets that row's unread count to 0 in the
				// provider.
				YYIMManager.getIMClientManager().getAlarmsProvider().resetFlagNum(d.getAlarmType(), d.getDataId(), 0, true);
				break;
		}
	}

	/**
	 * 打开与某用户的聊天：好友时为好友聊天，否则为临时聊天（nickName 为其昵称）；highlightFp 不为空时高亮该指纹的消息。
	 */
	public static void gotoChattingActivity(Context context, String uid, String nickName, String highlightFp)
	{
		// Friendship is checked at tap time, so a user removed from the roster opens as a temp
		// chat with nickName as its title.
		boolean isFriend = YYIMManager.getIMClientManager().getFriendsListProvider().isUserInRoster2(uid);
		Intent i = isFriend ? IntentFactory.createChatIntent(context, uid) : IntentFactory.createTempChatIntent(context, uid, nickName);
		// The highlight extra is added only for a non-empty fingerprint; null or "" opens the chat
		// without one.
		if (!TextUtils.isEmpty(highlightFp))
			i.putExtra(AbstractChattingActivity.INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT, highlightFp);
		context.startActivity(i);
	}

	/** 打开群聊（group 为 null 时按 gid 取群名）。 */
	public static void gotoGroupChattingActivity(Context context, String gid, GroupEntity group, String highlightFp)
	{
		// Uses the passed group's name when available, otherwise looks it up by gid through
		// GroupsProvider.
		String gname = group != null ? group.getG_name() : GroupsProvider.getGroupName(gid);
		Intent i = IntentFactory.createGroupChatIntent(context, gid, gname);
		if (!TextUtils.isEmpty(highlightFp))
			i.putExtra(AbstractChattingActivity.INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT, highlightFp);
		context.startActivity(i);
	}

	private class AlarmsListAdapter extends RecyclerView.Adapter<AlarmViewHolder>
	{
		private ArrayList<AlarmDto> data = new ArrayList<>();

		void setData(ArrayList<AlarmDto> data)
		{
			this.data = data;
			// Replaces the list reference and redraws every row; there is no diffing, so each
			// refresh rebinds all visible items.
			notifyDataSetChanged();
		}

		@NonNull
		@Override
		public AlarmViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return new AlarmViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_alarms_list_item, parent, false));
		}

		@Override
		public void onBindViewHolder(@NonNull AlarmViewHolder h, int position)
		{
			AlarmDto d = data.get(position);
			h.titleView.setText(d.getTitle());
			// Emoji images are sized to 1.2 times the message text size, truncated to int. For
			// example, 14px text gives (int)16.8 = 16px.
			int eSize = (int) (h.msgView.getTextSize() * 1.2);
			h.msgView.setText(d.getAlarmContent() == null ? "" : EmojiUtil.replaceEmoticons(getActivity(), d.getAlarmContent(), eSize, eSize, 0));
			// A date of 0 or less shows as blank instead of a formatted time.
			h.dateView.setText(d.getDate() > 0 ? d.getDateHuman() : "");
			// getFlagNum is parsed with a default of 0, so a missing or non-numeric value hides
			// the badge.
			int flag = CommonUtils.getIntValue(d.getFlagNum(), 0);
			h.flagNumView.setText(com.alrerix.yyim.eva.ToolKits.getBadgeViewString(flag));
			h.flagNumView.setVisibility(flag > 0 ? View.VISIBLE : View.GONE);
			// Pinned rows get a highlight background; others are reset to transparent, which
			// matters because holders are reused.
			h.itemView.setBackgroundResource(d.isAlwaysTop() ? R.color.main_alarms_list_item_top_bg : android.R.color.transparent);
			// Friend-request and rejection rows show a fixed icon. Group rows load the group
			// image, and all other rows load the peer's avatar.
			if (d.getAlarmType() == AlarmType.addFriendRequest || d.getAlarmType() == AlarmType.addFriendBeReject)
				h.headIconView.setImageResource(R.drawable.main_alarms_sns_addfriendreq_message_icon);
			else if (d.getAlarmType() == AlarmType.groupChat)
				ImageCacheLoader.loadGroupImgWithGlide(com.bumptech.glide.Glide.with(AlarmsFragment.this), d.getDataId(), h.headIconView, 25, true, R.drawable.default_avatar_yuan);
			else
				ImageCacheLoader.loadAvatarImgWithGlideNew(getActivity(), d.getDataId(), d.getHeadUrl(), h.headIconView
						, 25, R.drawable.default_avatar_yuan, true, false, d.getTitle());
			// The click captures this row's dto, so it opens the item bound at this position even
			// after the holder is reused.
			h.itemView.setOnClickListener(v -> openAlarm(d));
		}

		@Override
		public int getItemCount()
		{
			return data.size();
		}
	}

	/**
	 * Caches the five child views of a list row, so binding does no lookups.
	 */
	private static class AlarmViewHolder extends RecyclerView.ViewHolder
	{
		final ImageView headIconView;
		final TextView titleView, msgView, dateView, flagNumView;

		AlarmViewHolder(View v)
		{
			super(v);
			headIconView = v.findViewById(R.id.main_alarms_list_item_headIconView);
			titleView = v.findViewById(R.id.main_alarms_list_item_titleView);
			msgView = v.findViewById(R.id.main_alarms_list_item_msgView);
			dateView = v.findViewById(R.id.main_alarms_list_item_dateView);
			flagNumView = v.findViewById(R.id.main_alarms_list_item_flagNumView);
		}
	}
}
