/*
 * Edits the remark name, mobile number and extra description that the current user keeps for one
 * friend. The friend's uid comes from the intent, and the friend record comes from the local
 * friends list provider. Server loading on create is switched off, and the three EditTexts are
 * filled from that record. One shared TextWatcher recomputes whether any trimmed field differs
 * from the stored value, and the save button is enabled only in that case. Saving runs
 * DataAsyncTask. On a "1" reply it updates the friend record, updates the matching alarm title,
 * broadcasts the new display name, returns RESULT_OK and finishes.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.sns_group.GroupMemberActivity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.BroadcastToolKits;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.ArrayList;

/**
 * 好友备注名修改界面
 */
public class FriendRemarkEditActivity extends DataLoadableActivity {
	private static final String TAG = "FriendReqProcessActivity";

	// UI components
	private EditText editRemark = null;
	private EditText editMobileNum = null;
	private EditText editMoreDesc = null;
	private TextView viewRemarkLengthCount = null;
	private TextView viewMobileNumLengthCount = null;
	private TextView viewMoreDescLengthCount = null;
	private Button btnOK = null;

	// initial data
	private String friendUidForInit = null;
	/**
	 * The entry found by uid in the friends list provider. contentHasChanged compares against its
	 * fields, and its setters are called after a successful save.
	 */
	private RosterElementEntity2 friendInfo = null;

	@Override
	protected void initDataFromIntent() {
		ArrayList params = IntentFactory.parseFriendRemarkEditIntent(getIntent());
		// Index 0 of the parsed intent data is the friend's uid; it is also sent to the server as
		// the target of the edit.
		this.friendUidForInit = (String) params.get(0);
	}

	// ---------------------------------------------------------------- LifeCycle Methods star
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Our customized title bar
		customeTitleBarResId = R.id.sns_friend_remark_edit_form_titleBar;

		// Set the content view
		setContentView(R.layout.sns_friend_remark_edit_form);

		this.editRemark = (EditText) this.findViewById(R.id.sns_friend_remark_edit_form_remarkView);
		this.editMobileNum = (EditText) this.findViewById(R.id.sns_friend_remark_edit_form_mobileNumView);
		this.editMoreDesc = (EditText) this.findViewById(R.id.sns_friend_remark_edit_form_moreDescView);
		this.viewRemarkLengthCount = (TextView) this.findViewById(R.id.sns_friend_remark_edit_form_remarkLengthCountView);
		this.viewMobileNumLengthCount = (TextView) this.findViewById(R.id.sns_friend_remark_edit_form_mobileNumLengthCountView);
		this.viewMoreDescLengthCount = (TextView) this.findViewById(R.id.sns_friend_remark_edit_form_moreDescLengthCountView);

		// The title bar's right button is restyled as a text button and serves as the save button.
		this.btnOK = this.getCustomeTitleBar().getRightGeneralButton();
		GroupMemberActivity.setTextButtonStyleForTitle(this, btnOK);
		// set button enable(always initial value=false!)
		_setOkButtonEnable(false);

		setTitle(R.string.sns_friend_remark_edit_title);

		// the data comes from the local friends list, nothing to load from the server
		setLoadDataOnCreate(false);

		// Without a uid no lookup is made, so friendInfo stays null and the invalid-data branch
		// below runs.
		if (this.friendUidForInit != null) {
			this.friendInfo = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(this.friendUidForInit);
		}
		// An unknown friend shows a prompt and finishes the screen. Execution still reaches
		// refreshToView(null) below, which takes its warning branch and leaves the fields empty.
		if (this.friendInfo == null) {
			Log.w(TAG, "this.friendInfo == null\uff01");
			WidgetUtils.showWithDialog(this, $$(R.string.general_prompt), $$(R.string.sns_friend_remark_edit_hint_for_invalide_data));
			finish();
		}

		// Fills the fields from the stored friend values; since setLoadDataOnCreate(false) is set,
		// no server data replaces them.
		refreshToView(this.friendInfo);
	}

	@Override
	protected void initListeners() {
		// ok button
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each tap starts a new task that submits the current trimmed text of all three
				// fields.
				new DataAsyncTask().execute();
			}
		});

		// Listen for text editing (any text content changed, then update the "OK" button).
		TextWatcher watcher = new TextWatcher() {

			// Runs on every edit in any of the three fields, so the save button always reflects
			// whether the current text differs from the stored values.
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// set button
				setOkButtonForChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		// The same watcher instance serves all three fields, because contentHasChanged always
		// checks all three together.
		this.editRemark.addTextChangedListener(watcher);
		this.editMobileNum.addTextChangedListener(watcher);
		this.editMoreDesc.addTextChangedListener(watcher);

		// Listen for text length, etc...
		WidgetUtils.setTextLengthCounter(this.editRemark, this.viewRemarkLengthCount);
		WidgetUtils.setTextLengthCounter(this.editMobileNum, this.viewMobileNumLengthCount);
		WidgetUtils.setTextLengthCounter(this.editMoreDesc, this.viewMoreDescLengthCount);
	}

	// ---------------------------------------------------------------- LifeCycle Methods end

	@Override
	protected void refreshToView(Object dateToView) {
		// Any value that is not a RosterElementEntity2, including null, leaves the fields
		// unchanged and only logs and toasts a warning.
		if (dateToView == null || !(dateToView instanceof RosterElementEntity2)) {
			Log.w(TAG, "dateToView=" + dateToView);
			WidgetUtils.showToast(this, "dateToView=" + dateToView, WidgetUtils.ToastType.WARN);
		} else {
			RosterElementEntity2 userInfo = (RosterElementEntity2) dateToView;

			this.editRemark.setText(userInfo.getFriendRemark());
			this.editMobileNum.setText(userInfo.getFriendMobileNum());
			this.editMoreDesc.setText(userInfo.getFriendMoreDesc());
		}

		// The cursor is placed at the end of the remark text and the field is focused, so typing
		// continues after the existing remark.
		if (this.editRemark.getText() != null) {
			this.editRemark.setSelection(this.editRemark.getText().length());
		}
		this.editRemark.requestFocus();
	}

	/**
	 * Never used for loading here: the friend data comes from the local list and saving goes
	 * through DataAsyncTask.
	 */
	@Override
	protected DataFromServer queryData(String... params) {
		// do nothing here!
		return null;
	}

	// ---------------------------------------------------------------- Private method start

	private boolean contentHasChanged() {
		// With no friend record there is nothing to compare against, so the save button stays
		// disabled.
		if (this.friendInfo == null) {
			return false;
		}

		// New values are trimmed while the stored values are used as they are. For example, stored
		// "Tom" versus typed " Tom " trims to "Tom" and counts as unchanged.
		String remarkNew = this.editRemark.getText().toString().trim();
		String mobileNumNew = this.editMobileNum.getText().toString().trim();
		String moreDescNew = this.editMoreDesc.getText().toString().trim();

		String remarkOld = this.friendInfo.getFriendRemark();
		String mobileNumOld = this.friendInfo.getFriendMobileNum();
		String moreDescOld = this.friendInfo.getFriendMoreDesc();

		// A null stored value counts as edited only if the new text is non-empty. So stored null
		// with typed "" is unchanged, while stored null with typed "A" is edited.
		boolean remarkIsEdited = (remarkOld != null && !remarkOld.equals(remarkNew)) || (remarkOld == null && !CommonUtils.isStringEmpty(remarkNew));
		boolean mobileNumIsEdited = (mobileNumOld != null && !mobileNumOld.equals(mobileNumNew)) || (mobileNumOld == null && !CommonUtils.isStringEmpty(mobileNumNew));
		boolean moreDescIsEdited = (moreDescOld != null && !moreDescOld.equals(moreDescNew)) || (moreDescOld == null && !CommonUtils.isStringEmpty(moreDescNew));

		return remarkIsEdited || mobileNumIsEdited || moreDescIsEdited;
	}

	/**
	 * Disables the button and also resets its label to the save text.
	 */
	private void _resetOkButton() {
		GroupMemberActivity.setTextButtonEnableForTitle(this, btnOK, false);
		btnOK.setText($$(R.string.general_save));
	}

	/**
	 * Enabling only flips the enabled state and keeps the label; disabling goes through
	 * _resetOkButton.
	 */
	private void _setOkButtonEnable(boolean enable) {
		if (enable)
			GroupMemberActivity.setTextButtonEnableForTitle(this, btnOK, true);
		else
			_resetOkButton();
	}

	private void setOkButtonForChanged() {
		_setOkButtonEnable(contentHasChanged());
	}

	/**
	 * Data loading/handing-result(by AsycnTask) for current {@link FriendRemarkEditActivity} life-circle manner.
	 */
	private class DataAsyncTask extends DataLoadingAsyncTask2<Object, Integer, DataFromServer> {

		public DataAsyncTask() {
			// The string passed to the superclass is the submitting message, which the
			// DataLoadingAsyncTask2 base receives along with this activity.
			super(FriendRemarkEditActivity.this, FriendRemarkEditActivity.this.$$(R.string.general_submitting));
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			// Without a local user, no request is sent and a default failed DataFromServer is
			// returned.
			RosterElementEntity2 currentUser = YYIMManager.getIMClientManager().getLocalUserInfo();
			if (currentUser != null) {
				// Sends the trimmed remark, mobile number and description, the current user's uid
				// and the friend's uid.
				return HttpRestHelper.submitRosterRemarkModifiyToServer(editRemark.getText().toString().trim(), editMobileNum.getText().toString().trim(), editMoreDesc.getText().toString().trim(),
						currentUser.getUser_uid(), friendUidForInit);
			} else {
				return DataFromServer.createDefaultFailed();
			}
		}

		@Override
		protected void onPostExecuteImpl(Object dataFromServer) {
			// parse the data
			String response = (String) dataFromServer;

			// Only the exact response string "1" counts as success. Any other value, including
			// null, falls to the error toast.
			if ("1".equals(response)) {
				WidgetUtils.showToast(FriendRemarkEditActivity.this, $$(R.string.general_update_successfully), WidgetUtils.ToastType.OK);
				// update friend's basic information
				friendInfo.setFriendRemark(editRemark.getText().toString().trim());
				friendInfo.setFriendMobileNum(editMobileNum.getText().toString().trim());
				friendInfo.setFriendMoreDesc(editMoreDesc.getText().toString().trim());

				// update the alarm record (alarm type 4)
				AlarmsProvider alarmsProvider = YYIMManager.getIMClientManager().getAlarmsProvider();
				if (alarmsProvider != null) {
					// Renames the alarm entry keyed by this friend's uid to the new display name
					// from getNickNameWithRemark. It is skipped when no alarms provider exists.
					alarmsProvider.updateAlarmTitle(4, friendInfo.getUser_uid(), friendInfo.getNickNameWithRemark(), true);
				}

				// send broadcast
				BroadcastToolKits.friendRemarkChanged_SEND(YYIMManager.contextSDK, friendInfo.getUser_uid(), friendInfo.getNickNameWithRemark());

				// result
				setResult(RESULT_OK);

				// exit activity
				finish();
			} else {
				// On failure the screen stays open with the user's edits intact, so saving can be
				// retried.
				WidgetUtils.showToast(FriendRemarkEditActivity.this, $$(R.string.general_update_fail), WidgetUtils.ToastType.ERROR);
			}
		}
	}
	// ---------------------------------------------------------------- Private method end
}
