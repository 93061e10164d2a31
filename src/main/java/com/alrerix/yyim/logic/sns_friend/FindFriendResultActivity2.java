/*
 * Shows the users returned by a random find-friends server query, filtered by an online-status
 * value and a sex value taken from the launching intent. The DataLoadableActivity hooks share the
 * work: initDataFromIntent stores the two criteria, initViews builds the title bar and
 * RecyclerView, queryData sends the request, and refreshToView parses the returned string into
 * friendInfoList and rebinds the adapter. The adapter reads the activity's friendInfoList, so its
 * rows and the click handler index into one list. Tapping a row opens the friend's info screen,
 * and the title-bar button reruns the same query after the user confirms.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.widget.ARecyclerViewAdapter;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现好友搜索结果列表界面。
 * 此界面显示从服务器返回的搜索好友列表结果。
 */
public class FindFriendResultActivity2 extends DataLoadableActivity {

	// ui components
	private RecyclerView friendListView = null;
	/**
	 * Built in _initRecyclerView. It receives a new list through setListData on each successful
	 * refresh, and its dataSetChanged swaps between the list and the llNoAlarms hint.
	 */
	private RecyclerViewLinearAdapter friendListViewAdapter = null;
	/**
	 * 没有查询结果时的UI。
	 */
	private LinearLayout llNoAlarms = null;
	/**
	 * 好友信息集合对象。
	 */
	private ArrayList<RosterElementEntity2> friendInfoList = new ArrayList<RosterElementEntity2>();
	/**
	 * 重新查询按钮UI。
	 */
	private Button btnRefresh = null;

	// for init
	/**
	 * 当前上级查询条件值：在线状态。
	 */
	private String onlineStatusForInit = null;
	/**
	 * 当前上级查询条件值：性别是否为男。
	 */
	private String maleForInit = null;

	// ---------------------------------------------------------------- LIFECYCLE start
	@Override
	protected void initDataFromIntent() {
		// The parsed list is positional: index 0 holds the online-status criterion and index 1
		// holds the male criterion, both as strings.
		ArrayList params = IntentFactory.parseFriendInfoListIntent(getIntent());

		// Both criteria are kept unchanged for every later queryData call, including the reloads
		// started by the refresh button.
		this.onlineStatusForInit = (String) params.get(0);
		this.maleForInit = (String) params.get(1);
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Our customized title bar
		this.customeTitleBarResId = R.id.sns_friend_list_form_titleBar;

		// Set the content view
		setContentView(R.layout.sns_friend_result_list2);

		// Set the title
		setTitle(R.string.sns_friend_list_form_title);

		// The refresh button
		this.btnRefresh = getCustomeTitleBar().getRightGeneralButton();
		// customer style
		btnRefresh.setVisibility(View.VISIBLE);
		// The text is cleared so that only the refresh drawable set below is visible on the
		// title-bar button.
		this.btnRefresh.setText("");
		this.btnRefresh.setBackgroundResource(R.drawable.common_title_btn_refresh_t);

		// The layout that shows the "no result" hint
		llNoAlarms = (LinearLayout) this.findViewById(R.id.sns_friend_list_form_noAlarmsLL);

		// The RecyclerView
		this.friendListView = (RecyclerView) this.findViewById(R.id.sns_friend_list_form_listView);
		// 给RecyclerView设置一个布局管理器
		_initRecyclerView();
	}

	private void _initRecyclerView() {
		// Declares that adapter changes never resize the RecyclerView itself, so the layout can
		// skip re-measuring on notifyDataSetChanged.
		this.friendListView.setHasFixedSize(true);
		// 列表项分隔线
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
		// Replaces DividerItemDecoration's default divider with the app's own drawable. The
		// decoration is vertical to match the LinearLayoutManager below.
		itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.sns_find_friend_result_recyclerview_divider2));
		this.friendListView.addItemDecoration(itemDecoration);
		this.friendListView.setLayoutManager(new LinearLayoutManager(this));
		// Set the adapter
		this.friendListViewAdapter = new RecyclerViewLinearAdapter(this, new ARecyclerViewAdapter.OnItemClickListener() {
			// The position is looked up in friendInfoList, which refreshToView also hands to the
			// adapter, so the tapped row and the looked-up entry stay aligned. A null entry is
			// ignored rather than opening an empty info screen.
			@Override
			public void onItemClick(int position) {
				// 找到被点击的项
				RosterElementEntity2 friendInfo = friendInfoList.get(position);
				// open the friend's info screen
				if (friendInfo != null) {
					// The whole RosterElementEntity2 goes into the intent, so the info screen
					// starts from the data already fetched here.
					Intent intent = IntentFactory.createFriendInfoIntent(FindFriendResultActivity2.this, friendInfo);
					FindFriendResultActivity2.this.startActivity(intent);
				}
			}
		});

		// At this point the adapter's data comes from createListData, which returns the empty
		// initial friendInfoList, so the list starts with no rows.
		this.friendListView.setAdapter(this.friendListViewAdapter);
		// rebinding...
		this.friendListViewAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListeners() {
		// 重新查询按钮点击事件
		this.btnRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks for confirmation before re-querying. The cancel button has a null listener,
				// so it only dismisses the dialog.
				new AlertDialog.Builder(FindFriendResultActivity2.this).setTitle($$(R.string.general_prompt)).setMessage($$(R.string.find_result_refresh)).setPositiveButton($$(R.string.general_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// loadData reruns queryData with the criteria stored at startup; the
						// results then flow through refreshToView as on first load.
						loadData();
					}
				}).setNegativeButton($$(R.string.general_cancel), null).show();
			}
		});
	}
	// ---------------------------------------------------------------- LIFECYCLE end

	@Override
	protected DataFromServer queryData(String... params) {
		// The current user's uid is sent with the criteria, alongside the two filter values.
		String current_user_uid = YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid();
		// The argument order is uid, male, online status, which differs from the order the intent
		// supplies them (online status first).
		return HttpRestHelper.submitGetRandomFindFriendsToServer(current_user_uid, maleForInit, onlineStatusForInit);
	}

	/**
	 * The server result arrives as a String response body. A null result means no data and shows
	 * an alert, leaving the current list as it was.
	 */
	@Override
	protected void refreshToView(Object dataFromServer_param) {
		// parse the data from server
		if (dataFromServer_param != null) {
			// A failed parse yields null. It is replaced with an empty list so that the adapter
			// ends up with zero items instead of keeping stale rows.
			ArrayList<RosterElementEntity2> tempFriendInfoList = HttpRestHelper.parseGetRandomFindFriendsFromServer((String) dataFromServer_param);
			if (tempFriendInfoList == null) {
				tempFriendInfoList = new ArrayList<RosterElementEntity2>();
			}
			// The field is swapped for the new list rather than refilled in place, and the same
			// reference is passed to the adapter right after. That keeps onItemClick and the
			// adapter reading one list.
			this.friendInfoList = tempFriendInfoList;

			// rebinding....
			this.friendListViewAdapter.setListData(this.friendInfoList);
			this.friendListViewAdapter.notifyDataSetChanged();
		} else {
			// show empty hint
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.general_prompt)).setMessage($$(R.string.fint_result_no_result)).setPositiveButton($$(R.string.general_ok), null).show();
		}
	}

	// ---------------------------------------------------------------- RecyclerView's adapter start
	private class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<RosterElementEntity2> {

		/**
		 * Passes the row layout resource that onCreateViewHolder later inflates through itemResId.
		 */
		public RecyclerViewLinearAdapter(Activity context, OnItemClickListener listener) {
			super(context, R.layout.sns_friend_result_list_item2, listener);
		}

		@Override
		protected List<RosterElementEntity2> createListData() {
			// Returns the activity's list as it is at the time of the call. At construction that
			// is the initial empty ArrayList.
			return friendInfoList;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// attachToRoot is false because the RecyclerView attaches the row view itself.
			View v = layoutInflater.inflate(this.itemResId, viewGroup, false);
			LinearViewHolder viewholder = new LinearViewHolder(v);
			return viewholder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			// The base class binding runs first; the row-specific fields are filled after it.
			super.onBindViewHolder(viewHolder, position);
			LinearViewHolder viewholder = (LinearViewHolder) viewHolder;

			// set data
			RosterElementEntity2 friendInfo = listData.get(position);
			// nick name
			viewholder.viewNikcName.setText(friendInfo.getNickNameWithRemark());
			// user id or personal signature
			if (!CommonUtils.isStringEmpty(friendInfo.getWhatsUp(), true)) {
				// When the friend has a personal signature, the uid label is hidden and the
				// signature takes the uid text slot. Otherwise the label is shown and the slot
				// holds the uid.
				viewholder.viewUserUidLabel.setVisibility(View.GONE);
				viewholder.viewUserUid.setText(friendInfo.getWhatsUp());
			} else {
				viewholder.viewUserUidLabel.setVisibility(View.VISIBLE);
				viewholder.viewUserUid.setText(friendInfo.getUser_uid());
			}
			viewholder.viewAdavar.setImageResource(R.drawable.default_avatar_yuan);
			// online status and sex image
			viewholder.viewOnlineFlag.setVisibility(friendInfo.isOnline() ? View.VISIBLE : View.GONE);
			// Each pair of flags is driven by one boolean, so exactly one online/offline flag and
			// exactly one man/woman flag is visible per row.
			viewholder.viewOfflineFlag.setVisibility(friendInfo.isOnline() ? View.GONE : View.VISIBLE);
			viewholder.viewSexManFlag.setVisibility(friendInfo.isMan() ? View.VISIBLE : View.GONE);
			viewholder.viewSexWomanFlag.setVisibility(!friendInfo.isMan() ? View.VISIBLE : View.GONE);

			// avatar - make sure the recycled view no longer shows an older image
			Glide.with((Context) context).clear(viewholder.viewAdavar);
			// Glide's clear cancels any pending load for this recycled ImageView. The default
			// avatar is then set again so a reused row never briefly shows the previous user's
			// picture.
			viewholder.viewAdavar.setImageResource(R.drawable.default_avatar_yuan);
			// A remote avatar is requested only when the friend has an avatar file name. Rows
			// without one keep the default drawable, which is also passed as the placeholder.
			if (!CommonUtils.isStringEmpty(friendInfo.getUserAvatarFileName(), true)) {
				ImageCacheLoader.loadAvatarImgWithGlideNew(context, friendInfo.getUser_uid(), friendInfo.getHeadUrl(),
						viewholder.viewAdavar, 25, R.drawable.default_avatar_yuan, false, false, friendInfo.getNickname());
			}
		}

		/**
		 * Define view holder class for RecyclerView-item.
		 */
		class LinearViewHolder extends RecyclerView.ViewHolder {
			private TextView viewNikcName = null;
			private TextView viewUserUid = null;
			private ImageView viewAdavar = null;

			/**
			 * Caption shown only when the uid (not a signature) is displayed in viewUserUid.
			 */
			private TextView viewUserUidLabel = null;
			// sex/gender image
			private TextView viewSexManFlag = null;
			private TextView viewSexWomanFlag = null;
			// online status image
			private TextView viewOnlineFlag = null;
			private TextView viewOfflineFlag = null;

			/**
			 * All child views are looked up once per holder, so onBindViewHolder only sets values
			 * on recycled rows.
			 */
			public LinearViewHolder(View convertView) {
				super(convertView);

				viewNikcName = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_nickname);
				viewUserUid = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_uid);
				viewAdavar = (ImageView) convertView.findViewById(R.id.sns_friend_list_form_item_nickname_imageView);
				// initial some useful view components
				viewUserUidLabel = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_uidLabel);
				viewSexManFlag = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_sexManFlagView);
				viewSexWomanFlag = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_sexWomanFlagView);
				viewOnlineFlag = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_statusOnlineFlagView);
				viewOfflineFlag = (TextView) convertView.findViewById(R.id.sns_friend_list_form_item_statusOfflineFlagView);
			}
		}

		/**
		 * With zero items (for example a server reply that parses to an empty list) the llNoAlarms
		 * hint replaces the RecyclerView. Any positive count shows the list and hides the hint.
		 */
		protected void dataSetChanged() {
			if (this.getItemCount() <= 0) {
				llNoAlarms.setVisibility(View.VISIBLE);
				friendListView.setVisibility(View.GONE);
			} else {
				llNoAlarms.setVisibility(View.GONE);
				friendListView.setVisibility(View.VISIBLE);
			}
		}
	}
	// ---------------------------------------------------------------- RecyclerView's adapter end
}
