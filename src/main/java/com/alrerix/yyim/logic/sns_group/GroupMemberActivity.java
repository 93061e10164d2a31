/*
 * Shows a list of group members or friends in one of four modes read from the launching intent:
 * picking friends for a new group, viewing or managing a group's members, inviting friends who are
 * not yet members, and choosing a new group owner. queryData fetches the raw list for the current
 * mode, and refreshToView turns it into staticListData, which the inner adapter reads. Row taps
 * flip each entity's selected flag, and every adapter refresh recounts the selections to restyle
 * and relabel the title-bar OK button. The OK button and the two manage buttons start async tasks
 * that submit the selected members over HTTP, update the cached group entity and set an activity
 * result.
 */
package com.alrerix.yyim.logic.sns_group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.widget.AListAdapter2;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupMemberActivity extends DataLoadableActivity {
	
	private final static String TAG = GroupMemberActivity.class.getSimpleName();

    /** 本界面被用来显示群成员（创建群时） */
    public final static int USED_FOR_CREATE_GROUP = 0;
	/** 本界面被用来显示群成员（查询状态时） */
    public final static int USED_FOR_VIEW_OR_MANAGER_MEMBERS = 1;
	/** 本界面被用来邀请用户入群 */
	public final static int USED_FOR_INVITE_MEMBERS = 2;
	/** 本界面被用来选择新的群主 */
	public final static int USED_FOR_TRANSFER = 3;

	/**
	 * Placeholder layout; the adapter's notifyDataSetChanged overrides show it in place of the
	 * list whenever the list is empty.
	 */
	private ViewGroup addGroupLL = null;

	/**
	 * Right button of the custom title bar; its text and enabled style are recomputed from the
	 * selection count on each adapter refresh.
	 */
	private Button btnOK = null;
	private ListView groupListView;
	private GroupMemberListAdapter groupListAdapter;
	private Button queryButton;
	private Button set1Button;
	private Button set2Button;
	private EditText inputET;
	/**
	 * List shared with the adapter through createListData; refreshToView replaces it after each
	 * load, and selection flags live on its entities.
	 */
	private ArrayList<GroupMemberEntity2> staticListData = null;

	/**
	 * True only in transfer mode, where a row tap clears every other selection so at most one new
	 * owner is chosen.
	 */
	private boolean singleSelection=false;

	// 初始化传参
	private boolean showCheckBox = true;
	/**
	 * Holds one of the four USED_FOR_ constants once the intent is parsed; -1 means no mode has
	 * been read yet.
	 */
	private int usedForForInit = -1;
	private String gidForInit = null;
	private boolean isGroupOwnerForInit = false;
	/**
	 * Uid that create mode pre-selects and locks, so that friend stays selected and cannot be
	 * unticked.
	 */
	private String defaultSelectedUidForInit;
	private Handler handler = new Handler();

	@Override
	protected void initDataFromIntent() {
		// The parsed list is positional: index 0 is the mode, 1 the group id, 2 whether the local
		// user owns the group, 3 the default selected uid; the casts fail if that order changes.
		ArrayList<Object> pms = IntentFactory.parseGroupMemberActivityIntent(this.getIntent());
		this.usedForForInit = ((Integer)pms.get(0)).intValue();
		this.gidForInit = (String)pms.get(1);
		this.isGroupOwnerForInit = ((Boolean)pms.get(2)).booleanValue();
		this.defaultSelectedUidForInit = ((String)pms.get(3));
		Log.w(TAG, "【群成员查看】Intent传进来的参数：usedForForInit="+this.usedForForInit
				+", gidForInit="+this.gidForInit
				+", isGroupOwnerForInit="+this.isGroupOwnerForInit);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here re-runs the adapter's overrides, so the empty-view toggle and the OK
		// button label follow any changes made while the activity was paused.
		this.groupListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
        this.customeTitleBarResId = R.id.groupchat_groupmember_list_view_titleBar;
        this.setContentView(R.layout.groupchat_groupmember_list);
        this.addGroupLL = ((ViewGroup)findViewById(R.id.groupchat_groupmember_list_view_addGroupLL));

		// title上是否要显示保存按钮，与初始化参数有关
		this.btnOK = this.getCustomeTitleBar().getRightGeneralButton();
		this.btnOK.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTextButtonStyleForTitle(GroupMemberActivity.this, btnOK);
		_setOkButtonEnable(false);

		this.groupListView = ((ListView)findViewById(R.id.groupchat_groupmember_list_listView));
		this.queryButton = ((Button) this.findViewById(R.id.register_form_submitBtn));
		this.set1Button = ((Button) this.findViewById(R.id.register_form_set1));
		this.set2Button = ((Button) this.findViewById(R.id.register_form_set2));
		this.inputET = ((EditText) this.findViewById(R.id.resigter_form_nicknameEdit));


        // The list must exist before the adapter is built, because the adapter's createListData
        // hands back this same field.
        if(this.staticListData == null) {
            this.staticListData = new ArrayList<GroupMemberEntity2>();
        }

		this.groupListAdapter = new GroupMemberListAdapter(this);
		this.groupListView.setAdapter(this.groupListAdapter);

		// The mode decides the title, whether the OK button shows, and through showCheckBox
		// whether a row tap selects the member or opens their profile.
		if(usedForForInit == USED_FOR_CREATE_GROUP) {
			this.setTitle("创建群聊");
			this.btnOK.setVisibility(View.VISIBLE);
			this.showCheckBox = true;
		}
		else if(usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
            // A non-owner can only look, so the OK button is hidden and row taps open the member's
            // profile instead of selecting.
            if(!this.isGroupOwnerForInit){
                this.setTitle("查看群员");
                this.btnOK.setVisibility(View.GONE);
                this.showCheckBox = false;
            }
            else {
                this.setTitle("管理群员");
                ((ViewGroup)findViewById(R.id.resigter_form_nicknameEdit).getParent()).setVisibility(View.VISIBLE);
                ((ViewGroup)findViewById(R.id.register_form_set1).getParent()).setVisibility(View.VISIBLE);
                this.btnOK.setVisibility(View.VISIBLE);
                this.showCheckBox = true;
            }
        }
		else if (usedForForInit == USED_FOR_INVITE_MEMBERS) {
			// Invite mode keeps the defaults: OK button visible and multi-select row taps.
			this.setTitle("邀请入群");
		}
		else if (usedForForInit == USED_FOR_TRANSFER) {
			this.setTitle("选择新群主");
			// Transfer needs exactly one target, so ContentOnClickListener switches to
			// clear-then-select.
			this.singleSelection = true;
		}
	}

	@Override
	protected void initListeners() {
        // Both manager buttons refuse an empty selection; set1 sends flag "1" and set2 sends "0"
        // as the task's single argument.
        this.set1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectedItems().size() == 0) {
                    Toast.makeText(GroupMemberActivity.this, "请选择人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                new DataAsyncTask().execute("1");
            }
        });
        this.set2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getSelectedItems().size() == 0) {
                    Toast.makeText(GroupMemberActivity.this, "请选择人员", Toast.LENGTH_SHORT).show();
                    return;
                }
                new DataAsyncTask().execute("0");
            }
        });
		this.queryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the list; in manage mode queryData passes the search box text as the
				// member filter, so this works as the search action.
				loadData();
			}
		});

		this.btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each mode sends the selection differently: create mode posts the chosen
				// entities, manage and invite modes post the [gid, uid, nickname] rows, and
				// transfer mode sends only the mode and reads the single selection inside the
				// task.
				if (usedForForInit == USED_FOR_CREATE_GROUP) {
					if (getSelectedItems().size() > 0) {
						new SubmitCreateGroupAsyncTask().execute();
					}
					else
						WidgetUtils.showToast(GroupMemberActivity.this, "请选择要加入群聊的好友！", WidgetUtils.ToastType.WARN);
				}
				else if (usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
                    // A non-owner's OK button is hidden anyway; this return keeps a stray click
                    // from submitting anything.
                    if(!isGroupOwnerForInit)
                    {
                        return;
                    }
                    else
                    {
                        ArrayList<ArrayList> rets = getSelectedItemsSimple();
                        if (rets != null && rets.size() > 0) {
                            new OperationsAsyncTask().execute(USED_FOR_VIEW_OR_MANAGER_MEMBERS, rets);
                        }
                    }
				}
				else if (usedForForInit == USED_FOR_INVITE_MEMBERS) {
					// The button is disabled before submitting so further taps do nothing until
					// OperationsAsyncTask re-enables it on failure or the activity finishes.
					_setOkButtonEnable(false);
					new OperationsAsyncTask().execute(USED_FOR_INVITE_MEMBERS, getSelectedItemsSimple());
				}
				else if (usedForForInit == USED_FOR_TRANSFER) {
                    new OperationsAsyncTask().execute(USED_FOR_TRANSFER);
				}
			}
		});
	}

	/**
	 * Returns the first selected entity in list order, or null when nothing is selected; in
	 * transfer mode single selection makes it the only one.
	 */
	private GroupMemberEntity getSingleSelectedUser() {
    	for(GroupMemberEntity me : groupListAdapter.getListData()) {
    		if(me.isSelected()) {
    			return me;
			}
		}
		return null;
	}

	/**
	 * Each inner list holds exactly three strings in the order group id, user uid, nickname, which
	 * is the row shape the delete and invite requests receive.
	 */
	private ArrayList<ArrayList> getSelectedItemsSimple() {
        ArrayList<ArrayList> rets = new ArrayList();
		for(GroupMemberEntity me : groupListAdapter.getListData()) {
			if(me.isSelected()){
			    ArrayList<String> oneItem =new ArrayList<>();
			    oneItem.add(me.getG_id());
                oneItem.add(me.getUser_uid());
                oneItem.add(me.getNickname());
                rets.add(oneItem);
			}
		}
	
		return rets;
	}
	
	/**
	 * Builds a new list of the selected entities in list order; callers may append to it without
	 * touching the adapter data.
	 */
	private ArrayList<GroupMemberEntity> getSelectedItems() {
	
		ArrayList<GroupMemberEntity> rets = new ArrayList<GroupMemberEntity>();
		
		for(GroupMemberEntity me : groupListAdapter.getListData()) {
			if(me.isSelected())
				rets.add(me);
		}
	
		return rets;
	}
	/**
	 * Walked on every adapter refresh to drive the OK button label, so its cost grows with the
	 * member count.
	 */
	public int getSelectedCount() {

		int retCount = 0;

		for(GroupMemberEntity me : groupListAdapter.getListData()) {
			if(me.isSelected())
				retCount++;
		}
		return retCount;
	}
	/**
	 * Disables the button and restores its base label: "删除" for an owner managing members, "确定" in
	 * every other case.
	 */
	private void _resetOkButton() {
		setTextButtonEnableForTitle(GroupMemberActivity.this, btnOK, false);
        if(usedForForInit==USED_FOR_VIEW_OR_MANAGER_MEMBERS && this.isGroupOwnerForInit)
        {
            this.btnOK.setText("删除");
        }
        else {
            this.btnOK.setText("确定");
        }
	}
	/**
	 * Enabling changes only the style and keeps the current text; disabling goes through
	 * _resetOkButton so the count suffix is removed as well.
	 */
	private void _setOkButtonEnable(boolean enable) {
		if(enable)
			setTextButtonEnableForTitle(GroupMemberActivity.this, btnOK, true);
		else
			_resetOkButton();
	}
	/**
	 * For example, with 3 selected an owner in manage mode sees "删除(3)", transfer mode shows "确定"
	 * with no count, and the other modes show "确定(3)"; 0 selected disables the button.
	 */
	private void setOkButtonForSelected(int count) {
		if(count > 0) {
			_setOkButtonEnable(true);

            if(usedForForInit==USED_FOR_VIEW_OR_MANAGER_MEMBERS && isGroupOwnerForInit)
            {
                this.btnOK.setText("删除(" + count + ")");
            }
			else if(usedForForInit==USED_FOR_TRANSFER)
			{
				this.btnOK.setText("确定");
			}
			else
			{
				this.btnOK.setText("确定(" + count + ")");
			}
		} else {
			_setOkButtonEnable(false);
		}
	}
	
	@Override
	protected DataFromServer queryData(String... args) {

		DataFromServer retDFS = new DataFromServer();

		// Create mode needs no request: it converts the locally cached roster into member entities
		// and marks the result successful itself.
		if (this.usedForForInit == USED_FOR_CREATE_GROUP) {
			retDFS.setSuccess(true);
			
			ArrayList<GroupMemberEntity> rets = new ArrayList<GroupMemberEntity>();
			// 获取好友列表
            ArrayListObservable<RosterElementEntity2> friendList = YYIMManager.getIMClientManager().getFriendsListProvider().getRosterData(GroupMemberActivity.this, false);
            if (friendList !=null && friendList.getDataList().size() > 0) {
                for (RosterElementEntity2 entity2 : friendList.getDataList()) {
                    GroupMemberEntity2 enti = constructFromRosterElement(entity2);
                    if (enti != null) {
                        // The pre-chosen friend is both selected and non-editable, so
                        // ContentOnClickListener ignores taps on that row.
                        if (this.defaultSelectedUidForInit != null
                                && this.defaultSelectedUidForInit.equals(enti.getUser_uid())) {
                            enti.setSelected(true);
                            enti.setEditable(false);
                        }
                        rets.add(enti);
                    }
                }
            }
			retDFS.setReturnValue(rets);
		}
		else if(this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {

			// The search box text goes to the server as a filter, so an empty box asks for the
			// whole member list.
			retDFS = HttpRestHelper.submitGetGroupMembersListFromServer(gidForInit,this.inputET.getText().toString());
		}
		else if (usedForForInit == USED_FOR_INVITE_MEMBERS) {
			// 联网获取群成员列表的值（这里通过联网获取，可过滤掉已经存在的成员）
			retDFS = HttpRestHelper.submitGetGroupMembersListFromServer(this.gidForInit, "");
		}
		else if (usedForForInit == USED_FOR_TRANSFER) {
			// 联网获取群成员列表的值
			retDFS = HttpRestHelper.submitGetGroupMembersListFromServer(this.gidForInit, "");
		}
		return retDFS;
	}

	@Override
	protected void refreshToView(Object result) {
		// Create mode's result is cast straight to a member list, while the other modes treat
		// result as a String to be parsed.
		if (this.usedForForInit == USED_FOR_CREATE_GROUP) {
			this.staticListData = (ArrayList<GroupMemberEntity2>)result;
		}
		else if(this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
			// If result is null the previous staticListData stays as it is, and the adapter is
			// still refreshed below.
			if(result != null) {
				this.staticListData = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);
			}
		}
		else if (usedForForInit == USED_FOR_INVITE_MEMBERS) {

			ArrayList<GroupMemberEntity2> members = new ArrayList<GroupMemberEntity2>();

			// 群成员列表的值获取成功了
			if(result != null) {
				ArrayList<GroupMemberEntity2> groupMembers = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);

				// 遍历好友列表，找哪些不是群成员的就成了可邀请的
                ArrayListObservable<RosterElementEntity2> friendList = YYIMManager.getIMClientManager().getFriendsListProvider().getRosterData(GroupMemberActivity.this, false);
                // Nested scan: a friend is kept only if the inner loop reaches the last member
                // index without any uid match; a match breaks out early and skips that friend.
                for (RosterElementEntity2 friend : friendList.getDataList()) {
                    for(int i = 0; i < groupMembers.size(); i++) {
                        GroupMemberEntity gme = groupMembers.get(i);

                        boolean flag = friend.getUser_uid().equals(gme.getUser_uid());

                        // 此好友是群成员，那他就不应该出现在可邀请列表中
                        if (flag) {
                            Log.i(TAG, "[i=" + i + "]A正在匹配friend.getUser_uid()="+friend.getUser_uid()
                                    +"，member.getUser_uid()="+gme.getUser_uid()+"， 匹配了吗？" + flag);
                            break;
                        }
                        // 没到最后，就需要继续匹配
                        else {
                            Log.i(TAG, "[i=" + i + "]B正在匹配friend.getUser_uid()="+friend.getUser_uid()
                                    +"，member.getUser_uid()="+gme.getUser_uid()+"， 匹配了吗？" + flag);

                            // 所有成员都没有与此好友的uid匹配相同的，说明此好友不在群成员中，他就可以
                            // 出现在可邀请列表中
                            if (i == groupMembers.size() - 1) {
                                GroupMemberEntity2 _gme = constructFromRosterElement(friend);
                                if (_gme != null) {
                                    members.add(_gme);
                                }
                            }
                        }
                    }
                }
			}
			this.staticListData = members;
		}
		else if (usedForForInit == USED_FOR_TRANSFER) {

			// When no local user is available the list is left unchanged, because the owner cannot
			// be removed from the candidates.
			RosterElementEntity2 localUser = YYIMManager.getIMClientManager().getLocalUserInfo();

			if(localUser != null) {
				ArrayList<GroupMemberEntity2> rets = HttpRestHelper.parseGetGroupMembersListFromServer((String) result);

				// An empty parse result also leaves staticListData as it was.
				if(rets.size() > 0) {
					int removedPosition = -1;
					for(int i = 0; i < rets.size(); i++) {
						GroupMemberEntity gme = rets.get(i);
						// 在群成员列表中找到自已
						if (localUser.getUser_uid().equals(gme.getUser_uid())) {
							removedPosition = i;
							break;
						}
					}

					// 从群成员列表中移除自已
					if (removedPosition != -1) {
						rets.remove(removedPosition);
					}

					this.staticListData = rets;
				}
			}


		}

    	// Setting the list and refreshing runs for every mode, which also updates the empty view
    	// and the OK button through the adapter overrides.
    	this.groupListAdapter.setListData(this.staticListData);
    	this.groupListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Copies identity, avatar and last-bit fields from a roster entry, tags it with this screen's
	 * group id and leaves it unselected; returns null for a null entry.
	 */
	private GroupMemberEntity2 constructFromRosterElement(RosterElementEntity2 u)
	{
        if(u != null) {
            GroupMemberEntity2 gme = new GroupMemberEntity2();
            gme.setG_id(this.gidForInit);
            gme.setUser_uid(u.getUser_uid());
            gme.setNickname(u.getNickname());
            gme.setHeadUrl(u.getHeadUrl());
            gme.setLastBit(u.getLastBit());
            gme.setSelected(false);
            gme.setUserAvatarFileName(u.getUserAvatarFileName());
            return gme;
        }
        else {
            return null;
        }
	}

	// 设置或取消群管理：manageData 群id uid1,uid2,uid3 标记("1"设置/"0"取消)
    protected class DataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {
        public DataAsyncTask () {
            // Manage buttons only: posts the selected uids with the manager flag from args[0],
            // then reloads the list to show the new marks.
            super(GroupMemberActivity.this, $$(R.string.general_submitting));
        }

        @Override
        protected DataFromServer doInBackground(Object... args) {
            // Joins the selected uids with commas and no trailing separator, for example "a", "b",
            // "c" becomes "a,b,c".
            String deleteMemberData = "";
            ArrayList<GroupMemberEntity> operationMembersList = getSelectedItems();
            for (int i = 0; i < operationMembersList.size(); i++) {
                GroupMemberEntity entity = operationMembersList.get(i);
                if (deleteMemberData.length() == 0) deleteMemberData = entity.getUser_uid();
                else deleteMemberData = deleteMemberData + "," + entity.getUser_uid();
            }
            return HttpRestHelper.submitManageToServer(gidForInit, deleteMemberData, (String) args[0]);
        }

        @Override
        protected void onPostExecuteImpl(Object result) {
            // Reloads whatever the result is, so the marks shown always come from the server
            // again.
            loadData();
        }
    }

	/**
	 * Binds each member row; listeners are created once per inflated row, kept in view tags and
	 * rebound to the current entity on each getView so recycled rows act on the right member.
	 */
	private class GroupMemberListAdapter extends AListAdapter2<GroupMemberEntity2> {

    	public GroupMemberListAdapter(Activity context) {
    		super(context, R.layout.groupchat_groupmember_list_item);
    	}
    	
		@Override
		protected ArrayList<GroupMemberEntity2> createListData() {
			return GroupMemberActivity.this.staticListData;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A null convertView means a fresh inflate, and only then are listeners created and
			// stored in tags.
			boolean first = convertView == null;
			
			GroupMemberEntity2 entity = this.listData.get(position);
			
			View outView = convertView;
			if(first)
				outView = layoutInflater.inflate(itemResId, null);
			
			ViewGroup contentLayout = (ViewGroup)outView.findViewById(R.id.groupchat_groupmember_list_item_contentLL);
			TextView nameVIEW = ((TextView)outView.findViewById(R.id.groupchat_groupmember_list_item_nameView));
			TextView idVIEW = ((TextView)outView.findViewById(R.id.groupchat_groupmember_list_item_idView));
			CheckBox checkBoxCB = ((CheckBox)outView.findViewById(R.id.groupchat_groupmember_list_item_selectCb));
			ImageView headImg = ((ImageView)outView.findViewById(R.id.groupchat_groupmember_list_item_imageView));
			TextView ownerFlagTV = ((TextView)outView.findViewById(R.id.groupchat_groupmember_list_item_ownerFlagView));
			TextView myselfFlagTV = ((TextView)outView.findViewById(R.id.groupchat_groupmember_list_item_myselfFlagView));
			TextView manageFlagTV = ((TextView)outView.findViewById(R.id.groupchat_groupmember_list_item_manageFlagView));

			manageFlagTV.setVisibility(View.GONE);

			// The owner's own row in manage mode hides its checkbox so the owner cannot select
			// themselves for deletion.
			if(isGroupOwnerCanNotDeleteHimself(entity))
				checkBoxCB.setVisibility(View.GONE);
			else
				checkBoxCB.setVisibility(View.VISIBLE);

			checkBoxCB.setEnabled(entity.isEditable());

			ownerFlagTV.setVisibility(View.GONE);
			// Owner is judged from the cached group entity rather than the member row; if the
			// group is not cached, only the manager mark "1" can set a label.
			GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(GroupMemberActivity.this.gidForInit);
			if (ge != null && entity.getUser_uid().equals(ge.getG_owner_user_uid())) {
				ownerFlagTV.setText("群主");
				ownerFlagTV.setVisibility(View.VISIBLE);
			}else if ("1".equals(entity.getManage_mark())){
				ownerFlagTV.setText("群管理");
				ownerFlagTV.setVisibility(View.VISIBLE);
			}

			myselfFlagTV.setVisibility(isMyself(entity)?View.VISIBLE:View.GONE);
			
			// Which listener the content row gets depends on showCheckBox when the row is first
			// inflated; later getView calls cast the tag back to that same type.
			if(first) {
				if(GroupMemberActivity.this.showCheckBox) {
					ContentOnClickListener imol = new ContentOnClickListener();
					contentLayout.setOnClickListener(imol);
					contentLayout.setTag(imol);
				}
				else {
					HeadIconOnClickListener imol = new HeadIconOnClickListener();
					contentLayout.setOnClickListener(imol);
					contentLayout.setTag(imol);
				}

				HeadIconOnClickListener iiol = new HeadIconOnClickListener();
				headImg.setOnClickListener(iiol);
				headImg.setTag(iiol);
			}

			// 昵称
			nameVIEW.setText(GroupsProvider.getNickNameInGroup(
					entity.getNickname(), entity.getNickname_ingroup()));
			// ID
			idVIEW.setText("ID：" + entity.getUser_uid()+(TextUtils.isEmpty(entity.getLastBit())?"":entity.getLastBit()));
			// 是否选中
			checkBoxCB.setChecked(entity.isSelected());

			// Clearing any pending load on the recycled ImageView and setting the default avatar
			// first keeps the previous row's picture from showing while the new one loads.
			Glide.with((Context) context).clear(headImg);
			headImg.setImageResource(R.drawable.default_avatar_yuan);
			ImageCacheLoader.loadAvatarImgWithGlideNew(context, entity.getUser_uid(), entity.getHeadUrl(), headImg, 25, R.drawable.default_avatar_yuan, false,false, entity.getNickname());

			// Rebinding on every call matters: a recycled row would otherwise toggle or open the
			// member it showed before.
			if(GroupMemberActivity.this.showCheckBox) {
				ContentOnClickListener imol = (ContentOnClickListener) contentLayout.getTag();
				imol.setContentData(entity, position);
			}
			else {
				HeadIconOnClickListener imol = (HeadIconOnClickListener) contentLayout.getTag();
				imol.setContentData(entity);
			}

			HeadIconOnClickListener imol = (HeadIconOnClickListener) headImg.getTag();
			imol.setContentData(entity);

			return outView;
		}

        /**
         * True only in manage mode, for the owner, on their own row; it both hides the checkbox
         * and blocks selection.
         */
        private boolean isGroupOwnerCanNotDeleteHimself(GroupMemberEntity entity) {
			// 如果是自已，并且是群主才走进本方法才是有意义的
			return GroupMemberActivity.this.usedForForInit == USED_FOR_VIEW_OR_MANAGER_MEMBERS
					&& GroupMemberActivity.this.isGroupOwnerForInit
					&& isMyself(entity);
        }

        /**
         * False when there is no local user or no entity, so those rows never get the "myself"
         * flag.
         */
        private boolean isMyself(GroupMemberEntity entity) {
			RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
			return (localUserInfo != null && entity != null && entity.getUser_uid().equals(localUserInfo.getUser_uid()));
		}

		/**
		 * 内容点击监听器。
		 */
		private class ContentOnClickListener implements View.OnClickListener {
			private GroupMemberEntity contentData = null;
			private int clickPos = -1;

			public void setContentData(GroupMemberEntity contentData, int clickPos) {
				this.contentData = contentData;
				this.clickPos = clickPos;
			}

			@Override
			public void onClick(View v) {
				if (contentData != null) {
					boolean edit = contentData.isEditable();
					if(!edit) {
						return;
					}

					if (isGroupOwnerCanNotDeleteHimself(contentData))
						return;

					if(!singleSelection) {
						contentData.setSelected(!contentData.isSelected());
					}
					else {
						deSelectedAll();
						contentData.setSelected(true);
					}

					// With a known position the position-taking overload is used; both overloads
					// finish by recounting selections to update the OK button.
					if(clickPos != -1) {
						notifyDataSetChanged(groupListView, clickPos);
					}
					else {
						notifyDataSetChanged();
					}
				}
			}
		}


		/**
		 * 头像点击监听器。
		 */
		private class HeadIconOnClickListener implements View.OnClickListener {
			private GroupMemberEntity contentData = null;

			public void setContentData(GroupMemberEntity contentData) {
				this.contentData = contentData;
			}

			@Override
			public void onClick(View v) {
				// Opens the user's profile screen by uid; rows whose uid is null do nothing.
				if (contentData != null && contentData.getUser_uid() != null) {
	                QueryFriendInfo.gotoWatchUserInfo(self(), contentData.getUser_uid(), null);
	            }
			}
		}

		@Override
	    public void notifyDataSetChanged(ListView unsedLV, int firstVisiblePosition)
	    {
			// Both overrides keep the same rule: a non-empty list shows the ListView and hides the
			// placeholder, an empty one does the reverse, and then the OK button is recomputed.
			super.notifyDataSetChanged(unsedLV, firstVisiblePosition);
			if(getListData().size() > 0) {
	        	GroupMemberActivity.this.addGroupLL.setVisibility(View.GONE);
	        	GroupMemberActivity.this.groupListView.setVisibility(View.VISIBLE);
			}
			else {
				GroupMemberActivity.this.addGroupLL.setVisibility(View.VISIBLE);
				GroupMemberActivity.this.groupListView.setVisibility(View.GONE);
			}
			
			setOkButtonForSelected(GroupMemberActivity.this.getSelectedCount());
	    }
		
		@Override
		public void notifyDataSetChanged()
	    {
			super.notifyDataSetChanged();
			if(getListData().size() > 0) {
	        	GroupMemberActivity.this.addGroupLL.setVisibility(View.GONE);
	        	GroupMemberActivity.this.groupListView.setVisibility(View.VISIBLE);
			}
			else {
				GroupMemberActivity.this.addGroupLL.setVisibility(View.VISIBLE);
				GroupMemberActivity.this.groupListView.setVisibility(View.GONE);
			}
			
			setOkButtonForSelected(GroupMemberActivity.this.getSelectedCount());
		}
		
		/**
		 * Clears the flag on every entity, including ones not on screen, before the single tapped
		 * row is selected.
		 */
		private void deSelectedAll() {
			for(GroupMemberEntity me : getListData()) {
				me.setSelected(false);
			}
		}
	}
	
	/**
	 * Runs the OK-button actions for manage, invite and transfer modes; params[0] is the mode and,
	 * for manage and invite, params[1] is the list from getSelectedItemsSimple.
	 */
	protected class OperationsAsyncTask extends DataLoadingAsyncTask<Object, Integer, DataFromServer> {

		private int sysActionConst = USED_FOR_CREATE_GROUP;
		private Object[] params = null;
		
		private RosterElementEntity2 localUser = null;

		public OperationsAsyncTask() {
			super(GroupMemberActivity.this, $$(R.string.general_submitting));
			// The local user is captured when the task is built; if it is null, delete and invite
			// fall through to a failed result.
			this.localUser = YYIMManager.getIMClientManager().getLocalUserInfo();
		}

		@Override
		protected DataFromServer doInBackground(Object... args) {
            this.params = args;
			this.sysActionConst = (Integer)params[0];

			if(sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS&&localUser != null) {
				return HttpRestHelper.submitDeleteOrQuitGroupToServer(localUser.getUser_uid()
                        , GroupsProvider.getMyNickNameInGroupEx(context, gidForInit), gidForInit,(ArrayList<ArrayList>) params[1]);
			}
			else if(sysActionConst == USED_FOR_INVITE_MEMBERS && localUser != null) {

				return HttpRestHelper.submitInviteToGroupToServer("0", localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, gidForInit), gidForInit,(ArrayList<ArrayList>) params[1]);
			}
			else if(sysActionConst == USED_FOR_TRANSFER) {
				// Transfer needs both a selected member and a cached group entity; if either is
				// missing the request is not sent and a failed result is returned.
				GroupMemberEntity gme = getSingleSelectedUser();

				GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);

				Log.i(TAG, "【转让群主-DEBUG-A】gme="+gme+", ge="+ge
						+", GroupsProvider.sie="
						+ YYIMManager.getIMClientManager().getGroupsProvider().size());

				if (gme != null && ge != null) {
					Log.e(TAG, "【转让群主-DEBUG-B】HTTP请求已经提交了！！！");
					return HttpRestHelper.submitTransferGroupToServer(this.localUser.getUser_uid()
							, gme.getUser_uid(), GroupsProvider.getNickNameInGroup(gme.getNickname(), gme.getNickname_ingroup())
							, gidForInit);
				}
			}

			DataFromServer retDFS = new DataFromServer();
			retDFS.setSuccess(false);

			return retDFS;
		}

		@Override
		protected void onPostExecuteImpl(Object result) {

			// The result is read as a String code: "1" is success, and for transfer "2" and "3"
			// pick specific failure messages.
			String reason = (String) result;

			boolean updateSucess = reason != null && reason.equals("1");
			String msg = updateSucess ? $$(R.string.user_info_update_success)
					: $$(R.string.general_faild);

			if (!updateSucess) {
				// Re-enabling on failure undoes the disable done before an invite, so the user can
				// retry.
				GroupMemberActivity.this._setOkButtonEnable(true);
			}

			Log.e(TAG, "【转让群主-DEBUG-C】进onPostExecuteImpl里了，updateSucess="
					+updateSucess+"， result="+result);

			if (updateSucess) {
				if (sysActionConst == USED_FOR_VIEW_OR_MANAGER_MEMBERS) {
					// The selection is read again after the request, so it still matches what was
					// sent as long as no row was tapped meanwhile.
					ArrayList<GroupMemberEntity> operationMembers = getSelectedItems();

                    // A negative delta lowers the cached member count by the number of removed
                    // members, for example 10 members minus 3 selected leaves 7.
                    updateCurrentGroupMemberGroupAfterSubmit(GroupMemberActivity.this
                            , gidForInit, -operationMembers.size());

					GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
					if (ge != null) {
						GChatDataHelper.addSystenInfo_removeMembersSucessForLocalUser(GroupMemberActivity.this, operationMembers, gidForInit, ge.getG_name());
						
						// Refreshes the group image timestamp once the member list has changed.
						YYIMManager.getIMClientManager().getGroupsProvider().refreshGroupImageUpdateTimestamp(ge);
					}
				}
				else if (sysActionConst == USED_FOR_INVITE_MEMBERS) {
					ArrayList<GroupMemberEntity> operationMembers = getSelectedItems();

                    updateCurrentGroupMemberGroupAfterSubmit(GroupMemberActivity.this
                            , gidForInit, operationMembers.size());

					// 本地自己的消息
					GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
					if (ge != null) {
						GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, operationMembers, gidForInit, ge.getG_name());
						
						YYIMManager.getIMClientManager().getGroupsProvider().refreshGroupImageUpdateTimestamp(ge);
					}
					msg = "邀请成功！";
				}
				else if (sysActionConst == USED_FOR_TRANSFER) {
					GroupMemberEntity newGouponGroupMember = getSingleSelectedUser();
					Log.e(TAG, "【转让群主-DEBUG-D】transferTo="+newGouponGroupMember);
					if (newGouponGroupMember != null) {
						GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
						Log.e(TAG, "【转让群主-DEBUG-E】ge="+ge);
						if (ge != null) {
							// The cached group entity is updated in place with the new owner uid
							// and display name before it is returned to the caller.
							ge.setG_owner_user_uid(newGouponGroupMember.getUser_uid());
							ge.setG_owner_name(GroupsProvider.getNickNameInGroup(newGouponGroupMember.getNickname(), newGouponGroupMember.getNickname_ingroup()));


							// Dropping the owner flag makes any further label or checkbox logic on
							// this screen treat the local user as a plain member.
							GroupMemberActivity.this.isGroupOwnerForInit = false;

							// 本地自己的消息
							GChatDataHelper.addSystenInfo_transferSucessForLocalUser(GroupMemberActivity.this, ge.getG_owner_name(), GroupMemberActivity.this.gidForInit, ge.getG_name());

							// The updated group entity goes back under "__updatedGroupInfo__" with
							// RESULT_OK so the opener can refresh its copy.
							Intent reintent = new Intent();
							reintent.putExtra("__updatedGroupInfo__", ge);
							setResult(RESULT_OK, reintent);

							activityFinish();
							Log.e(TAG, "【转让群主-DEBUG-F】activityFinish了！");
						}
					}


				}
			} else {
				if (sysActionConst == USED_FOR_TRANSFER) {
					// 是自己不是群主的情况
					if ("2".equals(result)) {
						msg = "您已不是群主，本次转让失败！";
					}
					// 被转让用户不在群内
					else if ("3".equals(result)) {
						GroupMemberEntity newGouponGroupMember = getSingleSelectedUser();
						if (newGouponGroupMember != null) {
							msg = GroupsProvider.getNickNameInGroup(newGouponGroupMember.getNickname(), newGouponGroupMember.getNickname_ingroup())+"不在群内，本次转让失败！";
						}
					}
				}
			}

			// Success shows an OK toast and closes the screen; failure shows a warning and keeps
			// the screen open.
			if (updateSucess) {
                WidgetUtils.showToast(GroupMemberActivity.this, msg, WidgetUtils.ToastType.OK);
				activityFinish();
			}
			else {
				WidgetUtils.showToast(GroupMemberActivity.this, msg, WidgetUtils.ToastType.WARN);
			}
		}

		private void activityFinish() {
			GroupMemberActivity.this.finish();
		}
	}

	/**
	 * Create mode's submit: posts the selected friends plus the local user, and on success caches
	 * the new group, writes a local system message, opens its chat and closes this screen.
	 */
	private class SubmitCreateGroupAsyncTask extends DataLoadingAsyncTask<String, Integer, DataFromServer> {
		
		private RosterElementEntity2 localUser = null;

		public SubmitCreateGroupAsyncTask() {
			super(GroupMemberActivity.this, $$(R.string.general_submitting));
			this.localUser = YYIMManager.getIMClientManager().getLocalUserInfo();
		}
		
		@Override
		protected DataFromServer doInBackground(String... args) {
        	// The member list sent here includes the local user, while the system message after
        	// success is built without them.
        	return HttpRestHelper.submitCreateGroupToServer(this.localUser.getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, gidForInit)
        			, constructMembersForCreateGroup(true));
		}

		@Override
		protected void onPostExecuteImpl(Object result) {

        	// A null result does nothing, and a result that parses to no group shows an error
        	// dialog instead.
        	if(result != null ) {
        		GroupEntity2 ge = HttpRestHelper.parseCreateGroupFromServer((String) result);

        		if(ge == null) {
                    new AlertDialog.Builder(GroupMemberActivity.this).setTitle(R.string.general_error)
                            .setMessage("建群失败，请稍后再试！").setPositiveButton(R.string.general_ok, null)
                            .setNegativeButton(R.string.general_cancel, null).show();
        		}
        		else {
        			YYIMManager.getIMClientManager().getGroupsProvider().putGroup(ge);

                    WidgetUtils.showToast(GroupMemberActivity.this, "建群成功了！", WidgetUtils.ToastType.OK);

        			// 本地自己的消息
        			GChatDataHelper.addSystenInfo_inviteMembersSucessForLocalUser(GroupMemberActivity.this, constructMembersForCreateGroup(false), ge.getG_id(), ge.getG_name());
        			// 打开聊天界面
        			startActivity(IntentFactory.createGroupChatIntent(GroupMemberActivity.this, ge.getG_id(),ge.getG_name()));

        			// RESULT_OK carries no data here; the opener only learns that a group was
        			// created.
        			setResult(RESULT_OK);

        			GroupMemberActivity.this.finish();
        		}
        	}

		}
		/**
		 * The local user is appended last, and only when at least one friend is selected and a
		 * local user exists; getSelectedItems returns a new list, so the adapter data is
		 * unchanged.
		 */
		private ArrayList<GroupMemberEntity> constructMembersForCreateGroup(boolean includeSelf) {
			ArrayList<GroupMemberEntity> rets = getSelectedItems();
			if(includeSelf && this.localUser != null && rets.size() > 0) {
				// 组拼创建群的第一步：把自己先填进去
				GroupMemberEntity ge = new GroupMemberEntity();
				ge.setNickname(GroupsProvider.getMyNickNameInGroupEx(context, gidForInit));
				ge.setUser_uid(this.localUser.getUser_uid());
				ge.setUserAvatarFileName(this.localUser.getUserAvatarFileName());
				rets.add(ge);
			}
			return rets;
		}
	};
	

	/**
	 * Makes the button visible and gives it a 15dp right margin and a 32dp height; a null button
	 * is ignored.
	 */
	public static void setTextButtonStyleForTitle(Context context, Button titleBtn) {
		if(titleBtn == null) {
			return;
		}

		titleBtn.setVisibility(View.VISIBLE);

		WidgetUtils.setMargins(titleBtn
				, 0
				, 0
				, WidgetUtils.dip2px(context, 15)
				, 0);
		WidgetUtils.setHeight(titleBtn, WidgetUtils.dip2px(context, 32));
	}

	/**
	 * Only style and enabled state change here; the label is set by the callers.
	 */
	public static void setTextButtonEnableForTitle(Context context, Button titleBtn, boolean enable) {
		if(titleBtn == null) {
			return;
		}

		// 启用时：确定按钮是红色背景，白色文字
		if(enable) {
			titleBtn.setBackgroundResource(R.drawable.common_btn_red_2018);
			titleBtn.setTextColor(context.getResources().getColor(R.color.white));
			titleBtn.setEnabled(true);
		}
		// 禁用时：确定按钮是透明背景，半透明的白色文字
		else {
			titleBtn.setBackgroundResource(R.drawable.common_btn_red_2018_transparent);
			titleBtn.setTextColor(context.getResources().getColor(R.color.white_50transparent));
			titleBtn.setEnabled(false);
		}
	}
	
	/**
	 * Adds dbt to the cached member count, parsed with 1 as the fallback argument, and clamps at
	 * 1: for example "5" with dbt -2 gives "3", and "2" with dbt -3 gives "1".
	 */
	public static void updateCurrentGroupMemberGroupAfterSubmit(Activity activity, String gidForInit, int dbt) {
		// 更新当前群的人数
        GroupEntity ge = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(gidForInit);
        // The new count is returned under "__currentGroupMemberCount__" with RESULT_OK, but only
        // when the group is cached; otherwise no result is set.
        if (ge != null) {
			int count = CommonUtils.getIntValue(ge.getG_member_count(), 1);
			count = (count + dbt);
			if (count < 1)
				count = 1;
			String gmcs = count + "";
			ge.setG_member_count(gmcs);

            Intent data = new Intent();
            data.putExtra("__currentGroupMemberCount__", gmcs);
            activity.setResult(RESULT_OK, data);
        }
	}
}
