/*
 * Lists pending incoming friend requests fetched from the server and opens the processing screen
 * for a tapped entry. refreshToView parses the raw response into FriendsReqItemValue items. Each
 * item is marked unread by comparing its ex10 timestamp with the last-read timestamp kept in
 * preferences. It then updates the merged alarm, the unread count and the stored timestamp. When
 * the processing screen returns RESULT_OK, onActivityResult removes every item with the returned
 * uid and decrements the counters once per removal. The inner adapter draws the rows and swaps in
 * an empty-state layout when no rows remain.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.sns_friend.model.FriendsReqItemValue;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.QueryOfflineFriendsReqAsync;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.ArrayList;

public class FriendsReqListActivity extends DataLoadableActivity
{
	private ListView listView = null;

	private static final String TAG = FriendsReqListActivity.class.getSimpleName();

	private FriendsReqListAdapter listAdapter;

	private LinearLayout llNoAlarms = null;

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.main_verification_reminders_list_titleBar;
		setContentView(R.layout.sns_friends_req_list_activity);
		llNoAlarms = (LinearLayout) findViewById(R.id.main_verification_reminders_list_noAlarmsLL);
		this.listView = (ListView) findViewById(R.id.main_verification_reminders_list_listView);
		this.listAdapter = new FriendsReqListAdapter(this);
		listView.setAdapter(this.listAdapter);

		setTitle(R.string.verification_reminders_title);
	}

	@Override
	protected void initListeners() {
		// Entries without user info show a prompt dialog instead of opening the processing screen.
		listView.setOnItemClickListener((parent, parentView, pos, id) ->
		{
			FriendsReqItemValue itemo = listAdapter.getItem(pos);
			if (itemo.getUserInfo() != null) {
				// 跳转到处理好友申请的UI界面
				Intent intent = IntentFactory.createFriendReqProcessIntent(this,itemo.getUserInfo());
				// onActivityResult matches this request code to clean up after processing.
				startActivityForResult(intent, FriendsReqListActivity.REQUEST_CODE_FOR_PROCESS);
			} else {
				new AlertDialog.Builder(FriendsReqListActivity.this).setCancelable(false).setTitle($$(R.string.general_prompt))
						.setMessage($$(R.string.verification_reminders_goto_friendinfo_invalid_data)).setPositiveButton($$(R.string.general_got_it), null).show();
			}
		});
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		// The response reaches refreshToView, which casts it to a String.
		return QueryOfflineFriendsReqAsync.queryOfflineBeAddFriendsReq(this);
	}

	@Override
	protected void refreshToView(Object dataFromServer)
	{
		if(dataFromServer != null){
			ArrayList<RosterElementEntity2> itemsFromServer = HttpRestHelper.parseGetOfflineAddFriendsReqFromServer((String)dataFromServer);

			// 未处理的好友请求数据
			ArrayList<FriendsReqItemValue> items = new ArrayList<>();
			if(itemsFromServer.size() > 0)
			{
				// Last-read timestamp saved by the previous refresh.
				long currentBetterDateLong = PreferencesToolkits.getHasReadLatestFriendReqTimestamp(YYIMManager.contextSDK);

				boolean unread = false;
				for(RosterElementEntity2 ee : itemsFromServer)
				{
					long betterDataDataLong = CommonUtils.getLongValue(ee.getEx10());
					// Strictly greater means unread. For example, with a stored value of 1000, an
					// entry with ex10 = 1200 is unread, while one with 1000 is read.
					unread = betterDataDataLong > currentBetterDateLong;

					String content = ee.getEx1();
					// Entries with empty text by CommonUtils.isStringEmpty(…, true) get the
					// default item content.
					if(CommonUtils.isStringEmpty(content, true))
						content = $$(R.string.verification_reminders_list_item_content);

					items.add(new FriendsReqItemValue(content, betterDataDataLong, unread, ee));
				}

				// 更新最新的alarm列表中的“请求添加好友”通知aram项内容（只要有任一条未处理的离线请求，都应该说这是个未处理的请求哦）
				RosterElementEntity2 theItem =itemsFromServer.get(0);
				long latestBetterTime = CommonUtils.getLongValue(theItem.getEx10());
				YYIMManager.getIMClientManager().getAlarmsProvider().addAddFriendReqMergeAlarm(theItem.getUser_uid(),theItem.getNickname(),latestBetterTime,0,true,false);
				// Viewing the list sets the request unread count to 0.
				YYIMManager.getIMClientManager().getFriendsReqProvider().setUnreadCount(0, true);

				// 记录下最新的请求添加好友的时戳
				PreferencesToolkits.setHasReadLatestFriendReqTimestamp(this, latestBetterTime);
			}
			else{
				// No pending requests: the alarm flag is reset and the unread count is cleared.
				YYIMManager.getIMClientManager().getAlarmsProvider().resetAddFriendReqAlarmFlagNum();
				YYIMManager.getIMClientManager().getFriendsReqProvider().clearUnreadCount(true);
			}

			// Called even with an empty list, so the old rows are replaced.
			this.listAdapter.setListData(items);
		}
	}

	/**
	 * 从列表中删除已经被用户处理过的好友请求item，并同步减少对应的未读数。
	 *
	 * @param addFriendReqUid  需要清除的好友（待处理的好友请求好友）
	 */
	private void clearAddFriendReqItems(String addFriendReqUid) {
		// Walks backward so that removing an index never shifts items not yet visited. For
		// example, with the uid at positions 1 and 3 of four items, 3 is removed first and then 1,
		// and the counters are adjusted twice.
		int accept = listAdapter.getListData().size() - 1;
		while (accept >= 0) {
			FriendsReqItemValue chatInfoList = (FriendsReqItemValue) listAdapter.getListData().get(accept);
			if (chatInfoList.getUserInfo() != null && chatInfoList.getUserInfo().getUser_uid().equals(addFriendReqUid)) {
				this.listAdapter.removeItem(accept);
				// Each removed item adjusts the alarm flag through accumulateFlagNum with -1 and
				// lowers the request unread count by one.
				YYIMManager.getIMClientManager().getAlarmsProvider().accumulateFlagNum(1, null, -1);
				YYIMManager.getIMClientManager().getFriendsReqProvider().addUnreadCount(-1, true);
			}
			accept--;
		}
	}

	private class FriendsReqListAdapter extends AListAdapter2<FriendsReqItemValue>
	{
		public FriendsReqListAdapter(Activity context) {
			super(context, R.layout.sns_friends_req_list_item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates only when there is no view to reuse. Every field below is set on each call,
			// because a reused view still holds the previous row's values.
			boolean setAllContentItemData = convertView == null;
			FriendsReqItemValue ci = listData.get(position);

			convertView = setAllContentItemData ? layoutInflater.inflate(itemResId, null) : convertView;

			TextView nameView = (TextView) convertView.findViewById(R.id.main_verification_reminders_list_item_titleView);
			TextView msgView = (TextView) convertView.findViewById(R.id.main_verification_reminders_list_item_msgView);
			TextView dateView = (TextView) convertView.findViewById(R.id.main_verification_reminders_list_item_dateView);
			ImageView iconView = (ImageView) convertView.findViewById(R.id.main_verification_reminders_list_item_iconView);

			ImageView arrowView = (ImageView) convertView.findViewById(R.id.multi_chatting_list_view_arrowIco);
			Button unreadView = convertView.findViewById(R.id.multi_chatting_list_view_agreeBtn);
			nameView.setText(ci.getUserInfo().getNickname());
			msgView.setText(ci.getContent());
			dateView.setText(ci.getDateHuman());

			// Unread rows show the button and hide the arrow and date; read rows do the reverse.
			if (ci.isUnread()){
				unreadView.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				dateView.setVisibility(View.GONE);
			}else {
				unreadView.setVisibility(View.GONE);
				arrowView.setVisibility(View.VISIBLE);
				dateView.setVisibility(View.VISIBLE);
			}

			// 取出本地缓存的头像文件名
			String facePNGFileName = null;
			String to = null;
			String header = null;
			String nickname = null;
			if(ci.getUserInfo() != null)
			{
				facePNGFileName = ci.getUserInfo().getUserAvatarFileName();
				to = ci.getUserInfo().getUser_uid();
				nickname = ci.getUserInfo().getNickname();
				header = ci.getUserInfo().getHeadUrl();
			}

			// 先清除之前的加载并显示默认头像
			Glide.with((Context) context).clear(iconView);
			iconView.setImageResource(R.drawable.default_avatar_yuan);

			ImageCacheLoader.loadAvatarImgWithGlideNew(context,to,header,iconView,25,
					R.drawable.default_avatar_yuan,false,false,nickname);

			return convertView;
		}
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
			// Shows the empty-state layout instead of the list when the adapter has no rows.
			if (getCount() <= 0) {
				llNoAlarms.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			} else {
				llNoAlarms.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// 处理某个好友请求后，移除相关处理项
		if(requestCode == REQUEST_CODE_FOR_PROCESS && resultCode == FriendsReqListActivity.RESULT_OK)
		{
			// 被处理的好友username
			String processedFriendUid = data.getStringExtra(FriendReqProcessActivity.RESULT_EXTRA_IDENT_PROCESSED_UID);
			// Removes every list item whose uid matches the one returned by
			// FriendReqProcessActivity.
			clearAddFriendReqItems(processedFriendUid);
		}
	}

	/** 从好友请求处理页面返回后要接收的requestCode）*/
	public final static int REQUEST_CODE_FOR_PROCESS = 1;
}
