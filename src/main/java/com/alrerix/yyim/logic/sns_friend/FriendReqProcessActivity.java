/*
 * Shows one pending friend request passed in through the launching Intent and lets the local user
 * accept or reject it. initDataFromIntent stores the requester's roster entry, and initViews binds
 * it to the form directly, because network loading is switched off. Each button checks the local
 * user, builds a request body with getProcessFriendRequestMeta and sends it on a background task.
 * A return code of 0 sets a result holding the requester uid, removes the matching alarm and
 * finishes the screen. Any other code only shows a warning toast, and tapping the info row opens
 * the requester's profile.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.luck.picture.lib.utils.ToastUtils;
import com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.NewAsyncTask;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.alarm.model.AlarmDto;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.async.QueryFriendInfo;
import com.alrerix.yyim.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.ArrayList;

public class FriendReqProcessActivity extends DataLoadableActivity
{
	private static String TAG = FriendReqProcessActivity.class.getSimpleName();

	/** 待处理加为好友请求好友的昵称 */
	private TextView viewNickname = null;
	/** 待处理加为好友请求好友的UID和邮箱 */
	private TextView viewUid = null;
	/**
	 * Filled in refreshToView only when the entry's ex1 text is non-empty; otherwise it keeps
	 * whatever the layout gives it.
	 */
	private TextView viewBz = null;
	/** 待处理加为好友请求好友的头像 */
	private ImageView viewFace = null;

	private Button btnAgree = null, btnReject = null;
	private LinearLayout friendInfoLL = null;
	/** 待处理的好友uid和UID和邮箱 */
	private RosterElementEntity2 friendInfoForInit = null;

	@Override
	protected void initDataFromIntent()
	{
		// Only the first element of the parsed list is used, cast to the roster entry type.
		friendInfoForInit = (RosterElementEntity2) IntentFactory.parseFriendReqProcessIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		this.customeTitleBarResId = R.id.sns_friend_request_process_form_titleBar;
		setContentView(R.layout.sns_friend_request_process_form);

		this.viewNickname = (TextView) findViewById(R.id.sns_friend_request_process_form_nicknameView);
		this.viewUid = (TextView) findViewById(R.id.sns_friend_request_process_form_uidAndMailView);
		this.viewBz = (TextView) findViewById(R.id.sns_friend_request_process_form_bzView);
		this.btnAgree = (Button) findViewById(R.id.sns_friend_request_process_form_agreeBtn);
		this.btnReject = (Button) findViewById(R.id.sns_friend_request_process_form_rejectBtn);
		this.viewFace = (ImageView) findViewById(R.id.sns_friend_request_process_form_faceView);
		this.friendInfoLL = (LinearLayout) findViewById(R.id.sns_friend_request_person_info_LL);

		setTitle(R.string.sns_friend_request_process_form_title);

		// queryData returns null, so loading on create is turned off and the form is filled from
		// the Intent data instead.
		this.setLoadDataOnCreate(false);

		// Calls refreshToView directly with the Intent entry rather than through a server load.
		refreshToView(friendInfoForInit);
		// Loads the avatar by uid and head URL into viewFace, with default_avatar_yuan as the
		// fallback image.
		ImageCacheLoader.loadAvatarImgWithGlideNew(this,friendInfoForInit.getUser_uid(),friendInfoForInit.getHeadUrl(),viewFace,
				30, R.drawable.default_avatar_yuan,true,true,friendInfoForInit.getNickname());
	}

	/**
	 * Builds the body shared by both agree and reject: the local uid and nickname plus the
	 * requester uid. It runs inside doInBackground. Both click handlers have already returned
	 * early when getLocalUserInfoOrNull gave null.
	 */
	private CMDBody4ProcessFriendRequest getProcessFriendRequestMeta()
	{
		RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
		CMDBody4ProcessFriendRequest dto = new CMDBody4ProcessFriendRequest();
		dto.setLocalUserUid(localUserInfo.getUser_uid());
		dto.setSrcUserUid(this.friendInfoForInit.getUser_uid());
		dto.setLocalUserNickName(localUserInfo.getNickname());

		return dto;
	}

	@Override
	protected void initListeners()
	{
		btnAgree.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RosterElementEntity2 localUserInfoOrNull = getLocalUserInfoOrNull();
				if (localUserInfoOrNull == null) {
					return;
				}

				// Accounts whose user type is "1" get a login-prompt toast and nothing is sent.
				if("1".equals(localUserInfoOrNull.getUserType())) {
					ToastUtils.showToast(FriendReqProcessActivity.this,"请登录后再操作");
					return;
				}
				//--------- 获取好友数限制
				RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
				// Reads the friend limit, using "1" when there is no local user and 1 as the
				// fallback for getIntValue.
				String maxFriend = localUserInfo != null ? localUserInfo.getMaxFriend() : "1";
				int i = CommonUtils.getIntValue(maxFriend, 1);
				// An existing friend only triggers an info toast. Control then skips the limit
				// check and still falls through to send the agree request.
				if(YYIMManager.getIMClientManager().getFriendsListProvider()
						.isUserInRoster(friendInfoForInit.getUser_uid()))
				{
					WidgetUtils.showToastLong(FriendReqProcessActivity.this
							, MessageFormat.format($$(R.string.sns_friend_request_process_form_tip)
							,friendInfoForInit.getNickname())
							, WidgetUtils.ToastType.INFO);
				}
				else if(YYIMManager.getIMClientManager().getFriendsListProvider().size() >= i)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(FriendReqProcessActivity.this);
					String messageFormat = MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_tip), i);
					String messageFormat2 = MessageFormat.format($$(R.string.sns_friend_request_process_form_only_one_friend_message), i);
					builder.setTitle(messageFormat).setMessage(messageFormat2)
							.setPositiveButton(R.string.general_ok,null).show();
					return;
				}

				// The send runs off the UI thread, and the return code comes back to onPostExecute
				// on the UI thread.
				new NewAsyncTask<Object, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Object... params)
					{
						return MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(FriendReqProcessActivity.this
								, getProcessFriendRequestMeta());
					}

					@Override
					protected void onPostExecute(Integer returnCode)
					{
						// 0 means success. setResultImpl runs before finish so that the caller's
						// onActivityResult receives the processed uid.
						if(returnCode == 0)
						{
							// 向调用者返回已经处理的好友申请对应的对方username
							setResultImpl();

							// 移除通知栏中的对应内容
							delAlarmRecord();

							finish();
						}
						else
						{
							WidgetUtils.showToast(FriendReqProcessActivity.this
									, FriendReqProcessActivity.this.$$(R.string.sns_friend_request_process_form_send_request_failure_tip)
									, WidgetUtils.ToastType.WARN);
						}
					}
				}.execute();
			}
		});

		btnReject.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RosterElementEntity2 localUserInfoOrNull = getLocalUserInfoOrNull();
				if (localUserInfoOrNull == null) {
					return;
				}

				if("1".equals(localUserInfoOrNull.getUserType())) {
					ToastUtils.showToast(FriendReqProcessActivity.this,"请登录后再操作");
					return;
				}
				// Reject checks with isUserInRoster2 and, like agree, only toasts before sending.
				// Reject has no friend-limit check.
				if(YYIMManager.getIMClientManager().getFriendsListProvider()
						.isUserInRoster2(friendInfoForInit.getUser_uid()))
				{
					WidgetUtils.showToastLong(FriendReqProcessActivity.this
							, MessageFormat.format($$(R.string.sns_friend_request_process_form_tip)
							,friendInfoForInit.getNickname())
							, WidgetUtils.ToastType.INFO);
				}

				new NewAsyncTask<Object, Integer, Integer>()
				{
					@Override
					protected Integer doInBackground(Object... params)
					{
						return MessageHelper.sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(FriendReqProcessActivity.this, getProcessFriendRequestMeta());
					}

					@Override
					protected void onPostExecute(Integer returnCode)
					{
						if(returnCode == 0)
						{
							// Both the success and failure messages take the nickname as {0} and
							// the uid as {1}.
							String alreadyRejectTip = MessageFormat.format($$(
									R.string.sns_friend_request_process_form_refuse_friend_request)
									, new Object[]{friendInfoForInit.getNickname(), friendInfoForInit.getUser_uid()});
							WidgetUtils.showToast(FriendReqProcessActivity.this
									, alreadyRejectTip
									, WidgetUtils.ToastType.OK);

							// 移除通知栏中的对应内容
							delAlarmRecord();

							// 向调用者返回已经处理的好友申请对应的对方username
							setResultImpl();

							// 关闭界面
							finish();
						}
						else
						{
							String alreadyRejectTip = MessageFormat.format(FriendReqProcessActivity.this.$$(
									R.string.sns_friend_request_process_form_refuse_friend_request_failure)// 拒绝添加好友请求失败
									, new Object[]{friendInfoForInit.getNickname(), friendInfoForInit.getUser_uid()});
							WidgetUtils.showToast(FriendReqProcessActivity.this
									, alreadyRejectTip
									, WidgetUtils.ToastType.WARN);
						}
					}
				}.execute();
			}
		});
		friendInfoLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the requester's profile by uid; the request itself is not processed here.
				QueryFriendInfo.gotoWatchUserInfo(self(),friendInfoForInit.getUser_uid(),null);
			}
		});
	}

	/**
	 * 移除通知栏中的对应内容
	 */
	private void delAlarmRecord()
	{
		// Each missing manager or provider ends the method silently, so alarm removal happens only
		// when the whole chain is available.
		YYIMManager imInstance = YYIMManager.getInstance();
		if (imInstance == null) {
			return;
		}
		IMClientManager imClientManager = YYIMManager.getIMClientManager();
		if (imClientManager == null) {
			return;
		}
		AlarmsProvider alarmsProvider = imClientManager.getAlarmsProvider();
		if (alarmsProvider == null) {
			return;
		}
		int j;
		ArrayListObservable<AlarmDto> addfriendExpressionData = alarmsProvider.getAlarmsData();
		if(addfriendExpressionData != null)
		{
			ArrayList<AlarmDto> mAcceptDataChatItems = addfriendExpressionData.getDataList();
			// An empty alarm list returns at once.
			if (mAcceptDataChatItems.size() <= 0)
			{
				return;
			}

			j = 0;
			// Linear search for the first alarm whose dataId equals the requester uid; j becomes
			// -1 when the end is reached. For example, with alarms [A, B(uid), C] the loop stops
			// at i = 1, and index 1 is removed.
			for (int i = j; ; i++)
			{
				if (i >= mAcceptDataChatItems.size())
				{
					j = -1;
					break;
				}
				AlarmDto dto = mAcceptDataChatItems.get(i);

				if (dto != null && dto.getDataId().equals(this.friendInfoForInit.getUser_uid()))
				{
					j = i;
					break;
				}
			}

			// Only that first match is removed; later alarms with the same dataId stay in the
			// list.
			if (j > -1) {
				alarmsProvider.removeAlarm(FriendReqProcessActivity.this, j, true);
			}
		}
	}

	/**
	 * 向调用者返回已经处理的好友申请对应的对方username
	 */
	private void setResultImpl()
	{
		Intent data =new Intent();
		// FriendsReqListActivity.onActivityResult reads this extra to drop the processed request
		// from its list.
		data.putExtra(RESULT_EXTRA_IDENT_PROCESSED_UID, this.friendInfoForInit.getUser_uid());
		FriendReqProcessActivity.this.setResult(RESULT_OK, data);
	}


	@Override
	protected void refreshToView(Object dataFromServer)
	{
		// Expects a roster entry. Any other value, including null, is logged and shown in a
		// warning toast.
		if (dataFromServer != null && dataFromServer instanceof RosterElementEntity2) {
			RosterElementEntity2 element = (RosterElementEntity2) dataFromServer;
			viewNickname.setText(element.getNickname());
			viewUid.setText(element.getUser_uid());
			// The ex1 text is taken from friendInfoForInit, not from the argument; the two match
			// here because initViews passes friendInfoForInit itself.
			String ex1 = friendInfoForInit.getEx1();
			if (ex1 != null && !CommonUtils.isStringEmpty(ex1)) {
				viewBz.setText(ex1);
			}
		} else {
			Log.w(TAG, "dateToView=" + dataFromServer);
			// 出现这个非预期的状况时通常原因是
			// 1) 服务端接口异常，没有正确返回数据
			// 2) 服务端接口文档定义 与 前端代码中的 数据绑定实体类的定义 不一致！
			// 以上两种情况都直接反映了app出现bug，必须修复。
			WidgetUtils.showToast(this, "dateToView=" + dataFromServer, WidgetUtils.ToastType.WARN);
		}
	}


	/**
	 * 本页面是一个本地数据初始化展示的界面，无需通过网络方式加载业务数据，此方法无需实现
	 */
	@Override
	protected DataFromServer queryData(String... params)
	{
		// Never reached on open because initViews turned loading off.
		return null;
	}

	/** 返回给调用者的Intent中存放已处理好友uid的extra键名 */
	public final static String RESULT_EXTRA_IDENT_PROCESSED_UID = "__friendInfoForInit__";
}
