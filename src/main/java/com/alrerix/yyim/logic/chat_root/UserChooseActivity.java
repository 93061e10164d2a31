/*
 * Lets the user pick one friend from the local roster and returns that friend as a ContactMeta in
 * the activity result. initDataFromIntent reads the mode, the chat type and the current peer's id.
 * queryData builds a selectable copy of each roster entry, skipping the peer in friend or guest
 * chats, and refreshToView hands that list to the adapter. Row taps in the adapter change the
 * selection flags, and each data change recomputes the empty-state UI and the OK button. The OK
 * button returns the first selected entry.
 */
package com.alrerix.yyim.logic.chat_root;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.widget.ARecyclerViewAdapter;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.sns_group.GroupMemberActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;
import java.util.List;

public class UserChooseActivity extends DataLoadableActivity
{
	private final static String TAG = UserChooseActivity.class.getSimpleName();
	
	// 此模式下，用于从本地好友列表中选择一个好友
	public final static int USED_FOR_SEND_CONTACT_MESSAGE = 0;
	
	/** 列表及其适配器 */
	private RecyclerView groupListView;
	private RecyclerViewLinearAdapter groupListAdapter;

	/** 列表为空时显示的UI */
	private ViewGroup addGroupLL = null;
	/** 确定按钮 */
	private Button btnOK = null;

	/**
	 * Backing list that the adapter receives from createListData and that refreshToView replaces;
	 * it starts empty so the adapter never begins with a null list.
	 */
	private ArrayList<UserEntity> staticListData = new ArrayList<>();

	
	/**
	 * Stays -1 until initDataFromIntent runs; only USED_FOR_SEND_CONTACT_MESSAGE (0) sets the
	 * title, loads friends and makes the OK button act, so any other value leaves the list empty.
	 */
	private int usedForForInit = -1;

	/**
	 * Compared with equals() inside queryData's roster loop, so it must be non-null in mode 0
	 * whenever the roster has entries.
	 */
	private String chatTypeForInit = null;

	/**
	 * Uid of the peer in the current chat; in friend or guest chats that entry is left out of the
	 * list, and null removes nothing.
	 */
	private String toIdForInit = null;
	

	

	@Override
	protected void initDataFromIntent() {

		// 解析传过来的参数
		ArrayList params = IntentFactory.parseUserChooseActivityIntent(getIntent());
		// Parameter order is 0 = mode (Integer), 1 = chat type, 2 = peer id; the casts throw
		// ClassCastException if the parsed list holds other types.
		usedForForInit = (Integer) params.get(0);
		chatTypeForInit = (String) params.get(1);
		toIdForInit = (String) params.get(2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebinds every row so the check boxes match the current selection flags when the screen
		// returns.
		groupListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

		// The title bar id is set before getCustomeTitleBar() is called below.
		customeTitleBarResId = R.id.user_choose_list_view_titleBar;

		setContentView(R.layout.user_choose_list);

		addGroupLL = (ViewGroup) findViewById(R.id.user_choose_list_view_addGroupLL);

		/** text样式的右上角button */
		btnOK = getCustomeTitleBar().getRightGeneralButton();
		GroupMemberActivity.setTextButtonStyleForTitle(this, btnOK);
		// 初始时确定按钮不可点击
		_setOkButtonEnable(false);

		/*********************以下初始化列表涉及的UI****************************************************************/
		groupListView = findViewById(R.id.user_choose_list_listView);
		// Creates groupListAdapter; onResume, the click handlers and the selection scans all use
		// it, so this must run first.
		_initRecyclerView();

		// 选择好友模式下：设置标题、显示右上角按钮，并启用单选
		if (usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
			// showCheckBox is already true by default; singleSelection makes a row tap move the
			// selection instead of toggling it.
			setTitle("选择好友");
			btnOK.setVisibility(View.VISIBLE);
			showCheckBox = true;
			singleSelection = true;
		} 
	}


	/**
	 * Sets up a vertical list with a custom divider drawable. The adapter gets a null item
	 * listener because row and avatar taps are wired in onBindViewHolder.
	 */
	private void _initRecyclerView(){
		groupListView.setHasFixedSize(true);
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.user_choose_recycleview_divider));
		groupListView.addItemDecoration(itemDecoration);
		groupListView.setLayoutManager(new LinearLayoutManager(this));
		groupListAdapter = new RecyclerViewLinearAdapter(this, null);
		groupListView.setAdapter(groupListAdapter);
		groupListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initListeners() {
		
		/** 右上角确认按钮的点击事件监听器 */
        btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only mode 0 has an action; in any other mode the click does nothing.
				if(usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
					UserEntity singleSelectedUser = getSingleSelectedUser();
					if(singleSelectedUser != null){
						Log.i(TAG, "【好友选择】选择完成，uid="+singleSelectedUser.getUser_uid() +", uname="+singleSelectedUser.getNickname());
						// Only uid, nickname and head URL are passed back, under the
						// "selected_user" extra with RESULT_OK.
						ContactMeta contact = new ContactMeta(singleSelectedUser.getUser_uid(), singleSelectedUser.getNickname(), singleSelectedUser.getHeadUrl());
						Intent intent = new Intent();
						intent.putExtra("selected_user", contact);
						setResult(Activity.RESULT_OK, intent);
						UserChooseActivity.this.finish();
					} else{
						// Reached when no row is selected; the button is normally disabled in that
						// state.
						WidgetUtils.showWithDialog(UserChooseActivity.this, $$(R.string.general_prompt), "选择结果是空的！");
					}
				}
			}
        });
	}

	/**
	 * False means a tap toggles its row (multi-select); initViews sets it to true in mode 0.
	 */
	private boolean singleSelection = false;
	/** 内部class：可被选中的好友资料 */
	public class UserEntity extends RosterElementEntity2 {

		/**
		 * Marked transient, so Gson skips it during the JSON copy in constructFromRosterElement,
		 * and every entry starts unselected.
		 */
		private transient boolean selected = false;

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
	


	/**
	 * Returns the first selected entry in list order, or null if none; with singleSelection, at
	 * most one entry can be selected.
	 */
	private UserEntity getSingleSelectedUser() {
		for (UserEntity item : groupListAdapter.getListData()) {
			if (item.isSelected()) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Collects every selected entry in list order; the result is empty when nothing is selected.
	 */
	private ArrayList<UserEntity> getSelectedItems() {
		ArrayList<UserEntity> selectedUidList = new ArrayList<UserEntity>();
		for (UserEntity item : groupListAdapter.getListData()) {
			if (item.isSelected()) {
				selectedUidList.add(item);
			}
		}

		return selectedUidList;
	}

	/**
	 * Counted again on each data change so the OK button can be enabled or disabled.
	 */
	public int getSelectedCount() {
		int counter = 0;
		for (UserEntity item : groupListAdapter.getListData()) {
			if (item.isSelected()) {
				counter++;
			}
		}
		return counter;
	}

	/**
	 * Disables the button and restores the plain label, which clears any "(n)" count text.
	 */
	private void _resetOkButton() {
		GroupMemberActivity.setTextButtonEnableForTitle(this, btnOK, false);
		btnOK.setText("确定");
	}
	private void _setOkButtonEnable(boolean isEnable) {
		if (isEnable) {
			GroupMemberActivity.setTextButtonEnableForTitle(this, btnOK, true);
		} else {
			_resetOkButton();
		}
	}
	/**
	 * Example: in mode 0 with 1 selected the label is "确定"; in another mode with 3 selected it is
	 * "确定(3)"; with 0 selected the button is disabled.
	 */
	private void setOkButtonForSelected(int selCount) {
		if (selCount > 0) {
			_setOkButtonEnable(true);
			if (usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
				btnOK.setText("确定");
			} else {
				btnOK.setText("确定(" + selCount + ")");
			}
		} else {
			_setOkButtonEnable(false);
		}
	}



	@Override
	protected DataFromServer queryData(String... params) {
		DataFromServer dfs = new DataFromServer();
		// Only mode 0 fills the result; otherwise the DataFromServer is returned with nothing set.
		if (usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {

			// Marked successful even when the roster is null or empty, which yields an empty list
			// rather than an error.
			dfs.setSuccess(true);
			ArrayList<UserEntity> userEntities = new ArrayList<>();
			ArrayListObservable<RosterElementEntity2> resultList = YYIMManager.getIMClientManager().getFriendsListProvider().getRosterData(this, false);
			if(resultList !=null && resultList.getDataList().size() > 0) {
			    // Example: roster [A, B, C], chat type friend chat, toIdForInit = B gives [A, C];
			    // in any other chat type all three are kept.
			    for (RosterElementEntity2 friends : resultList.getDataList()){
			        // 如果是聊天发起者是好友 或者 是一个临时会话，则应去除当前聊天的人（即好友）
					if(chatTypeForInit.equals(Const.CHAT_TYPE_FREIDN$CHAT) || chatTypeForInit.equals(Const.CHAT_TYPE_GUEST$CHAT)){
						// 当前聊天的人
						if(toIdForInit != null && toIdForInit.equals(friends.getUser_uid())){
							continue;
						}
					}

					// Each entry is a copy, so selection flags are never written onto the roster
					// provider's own objects.
					UserEntity userEntity = constructFromRosterElement(friends);
					if(userEntity != null)
						userEntities.add(userEntity);
                }
			}
			
			dfs.setReturnValue(userEntities);
		}

		return dfs;
	}

	@Override
	protected void refreshToView(Object object) {
		// 获取全部的好友列表数据
		if (usedForForInit == USED_FOR_SEND_CONTACT_MESSAGE) {
			// A null result becomes a fresh empty list, so the adapter is never given null.
			this.staticListData = object == null ? new ArrayList<UserEntity>() : (ArrayList<UserEntity>)object;
		}

		// In other modes this passes the existing staticListData again.
		groupListAdapter.setListData(this.staticListData);
		groupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies a roster entry by a Gson round trip into the subclass: fields Gson serialises are
	 * carried over, selection is forced to false, and a null input gives null.
	 */
	private UserEntity constructFromRosterElement(RosterElementEntity2 re){
		if(re != null){
			String json = new Gson().toJson(re);
			UserEntity u = new Gson().fromJson(json, UserEntity.class);
			u.setSelected(false);
			return u;
		}
		return null;
	}


	/**
	 * Read on every bind; true shows the check box on each row.
	 */
	private boolean showCheckBox = true;
	/**
	 * 好友列表的适配器。
	 */
	private class RecyclerViewLinearAdapter extends ARecyclerViewAdapter<UserEntity> {
        /**
         * One listener instance is shared by all rows; each row click stores that row's data just
         * before calling onClick, so the listener always acts on the row last tapped.
         */
        private ContentOnClickListener contentOnClickListener = new ContentOnClickListener();
        private HeadIconOnClickListener headIconOnClickListener = new HeadIconOnClickListener();
		public RecyclerViewLinearAdapter(Activity context, ARecyclerViewAdapter.OnItemClickListener onItemClickListener) {
			super(context, R.layout.user_choose_list_item, onItemClickListener);
		}

		@Override
		protected List<UserEntity> createListData() {
			return staticListData;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new LinearViewHolder(layoutInflater.inflate(itemResId, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder rwHolder, int position) {
			super.onBindViewHolder(rwHolder, position);
			LinearViewHolder holder = (LinearViewHolder) rwHolder;
			final UserEntity rowData = listData.get(position);
			if (showCheckBox) {
				holder.cbSelect.setVisibility(View.VISIBLE);
			} else {
				holder.cbSelect.setVisibility(View.GONE);
			}

            holder.viewName.setText(rowData.getNickname());
            holder.viewId.setText("ID：" + rowData.getUser_uid());
            holder.cbSelect.setChecked(rowData.isSelected());
            // Cancels any pending Glide load on this recycled view and resets it to the default
            // avatar, so a reused row does not show the previous user's picture.
            Glide.with((Context) context).clear(holder.viewAvatar);
            holder.viewAvatar.setImageResource(R.drawable.default_avatar_yuan);
			// The network avatar is loaded only when the entry has a non-empty avatar file name;
			// otherwise the default image stays.
			if(!CommonUtils.isStringEmpty(rowData.getUserAvatarFileName(), true)) {
				ImageCacheLoader.loadAvatarImgWithGlideNew(context, rowData.getUser_uid() , rowData.getHeadUrl(), holder.viewAvatar, 25, R.drawable.default_avatar_yuan,false, false,rowData.getNickname());
			}
            //整个布局的点击
            holder.layoutOfGotochat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    contentOnClickListener.setContentData(rowData);
                    contentOnClickListener.onClick(v);
                }
            });
            //头像的点击
            holder.viewAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    headIconOnClickListener.setContentData(rowData);
                    headIconOnClickListener.onClick(v);
                }
            });
		}

		@Override
		protected void dataSetChanged() {
			// Shows the empty-state view instead of the list when there are no items.
			if(getItemCount() > 0){
				addGroupLL.setVisibility(View.GONE);
				groupListView.setVisibility(View.VISIBLE);
			}
			else{
				addGroupLL.setVisibility(View.VISIBLE);
				groupListView.setVisibility(View.GONE);
			}
			// Recounts the selection on every data change so the OK button stays in step with the
			// check boxes.
			setOkButtonForSelected(getSelectedCount());
		}
		
		// 将全部设为未选中
        private void deSelectedAll() {

            // Clears every flag; the single-selection click uses this before it marks the tapped
            // row.
            for (UserEntity userEntity : getListData()){
                userEntity.setSelected(false);
            }
        }
		
		
	
		

		class LinearViewHolder extends RecyclerView.ViewHolder {

			/** 内容区域 */
			private ViewGroup layoutOfGotochat = null;
			private TextView viewName = null;
			private TextView viewId = null;
        	/** 右侧的好友选择checkbox */
            private CheckBox cbSelect = null;
            private ImageView viewAvatar = null;

			public LinearViewHolder(View itemView) {
				super(itemView);

				this.layoutOfGotochat = (ViewGroup) itemView.findViewById(R.id.user_choose_list_item_contentLL);
				this.viewName = (TextView) itemView.findViewById(R.id.user_choose_list_item_nameView);
				this.viewId = (TextView) itemView.findViewById(R.id.user_choose_list_item_idView);
				this.cbSelect = (CheckBox) itemView.findViewById(R.id.user_choose_list_item_selectCb);
				this.viewAvatar = (ImageView) itemView.findViewById(R.id.user_choose_list_item_imageView);
			}
		}
        /**
         * An avatar tap opens the user info page for that uid and leaves the selection unchanged;
         * a null uid does nothing.
         */
        private class HeadIconOnClickListener implements View.OnClickListener {
            private UserEntity contentData = null;
            public void setContentData(UserEntity _contentData) {
                this.contentData = _contentData;
            }

            @Override
            public void onClick(View v) {
                if(contentData != null) {
                    String userUid = contentData.getUser_uid();
                    if(userUid != null) {
                        QueryFriendInfo.gotoWatchUserInfo(self(), userUid, null);
                    }
                }
            }
        }
		private class ContentOnClickListener implements View.OnClickListener {

			private UserEntity contentData = null;
			public void setContentData(UserEntity _contentData) {
				this.contentData = _contentData;
			}

			@Override
			public void onClick(View v) {
				// Example: with A selected, in single-selection mode tapping B clears A and
				// selects B, and tapping A again keeps it selected; in multi mode each tap flips
				// that row only.
				if(contentData != null) {
					if(!singleSelection)
					    contentData.setSelected(!contentData.isSelected());
					else{
					    deSelectedAll();
					    contentData.setSelected(true);
                    }
					// Rebinds the rows so the check boxes show the new flags.
					notifyDataSetChanged();
				}
			}
		}
	}


}
