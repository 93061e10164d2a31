/*
 * Shows a user's profile page, filled from a RosterElementEntity2 taken from the launching intent,
 * and offers chat, video call, add-friend, remark editing and friend deletion depending on whether
 * that uid is in the local roster. initDataFromIntent stores the entity in friendInfoForInit,
 * which initViews, initListeners and refreshToView all read, so it must be set before they run.
 * isFriend asks the roster cache again at each call instead of caching the answer. refreshToView
 * fills the views from the entity and then starts a background count of photos and voices. Adding
 * a friend goes through a dialog wrapper that hands the typed message to sendAddFriendRequest.
 * Deleting goes through a popup menu, a confirm dialog and DeleteFriendAsync, which clears the
 * message-list entry and roster cache before opening the main screen.
 */
package com.alrerix.yyim.logic.sns_friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrerix.yyim.utils.TimeToolKit2;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.FriendsListProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.eva.NewAsyncTask;
import com.alrerix.yyim.eva.widget.ChoiceItemPopWindow;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.more.avatar.AvatarHelper;
import com.alrerix.yyim.logic.profile.ProfileHelper;
import com.alrerix.yyim.logic.profile.photo.UploadPhotoHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.ToolKits;

import java.text.MessageFormat;
import java.util.Vector;

/**
 * Page data comes only from the intent: queryData returns null and loading on create is switched
 * off in initViews, so the base class's load path never fills this page.
 */
public class FriendInfoActivity
		extends DataLoadableActivity {
	
	/**
	 * Static because the static nested DeleteFriendAsync also logs with it.
	 */
	private static String TAG = "FriendInfoActivity";
	/**
	 * Matched in onActivityResult to recognise the return from the remark editor.
	 */
	public final int REQUEST_CODE_FOR_GO_TO_REMARK_EDIT = 1;
	
	/**
	 * Profile being shown, set once from the intent and read by every handler; its uid decides
	 * friend status, avatar source and the target of each action.
	 */
	private RosterElementEntity2 friendInfoForInit = null;
	
	/**
	 * For strangers this right button adds a friend; for friends it is hidden. The left button is
	 * the reverse: chat for friends, hidden for strangers.
	 */
	private Button btnBottomRight = null;
	private Button btnBottomLeft = null;
	private ViewGroup layoutOfPhotos = null;
	private ViewGroup layoutOfPVoices = null;
	private TextView viewPVoicesCount = null;
	private TextView viewPhotosCount = null;
	private TextView viewNickname = null;
	private TextView viewOriginalNickname = null;
	private TextView viewUid = null;
	private TextView viewRegisterTime = null;
	private TextView viewStatus = null;
	private TextView viewLatestLoginTime = null;
	private TextView viewGuestFlag = null;
	private TextView viewWhatsup = null;
	private TextView viewOtherCaption = null;
	private ImageView viewAvadar = null;
	private ViewGroup layoutRemark = null;
	private ViewGroup layoutMobileNum = null;
	private ViewGroup layoutMoreDesc = null;
	private View viewMobileNumHSeperator = null;
	private View viewMoreDescHSeperator = null;
	private Button btnRemark = null;
	private Button btnMobileNum = null;
	private Button btnMoreDesc = null;
	private TextView viewMobileNum = null;
	private TextView viewMoreDesc = null;

	//不为空说明当前是好友
	private Button btnMore = null;
	/**
	 * Created anew on each showMenuWindow call; the item listener dismisses the popup through this
	 * field.
	 */
	private MorePopWindow menuWindow = null;
	//--------------------------------------------------------------------------------------------------------- Functions Start
	
	@Override
	protected void initDataFromIntent() {
		// Takes element 0 of the list parsed from the intent; the cast assumes that element is a
		// RosterElementEntity2.
		this.friendInfoForInit = (RosterElementEntity2)IntentFactory.parseFriendInfoIntent(getIntent()).get(0);
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		// Tells the base class which view in this layout is the title bar, which
		// getCustomeTitleBar relies on later in this method.
		this.customeTitleBarResId = R.id.sns_friend_info_form_titleBar;
		setContentView(R.layout.sns_friend_info);
		
		this.viewNickname = findViewById(R.id.sns_friend_info_form_nickNameView);
		this.viewOriginalNickname = findViewById(R.id.sns_friend_list_form_item_originalNickNameView);
		this.viewUid = findViewById(R.id.sns_friend_info_form_uidView);
		this.viewRegisterTime = findViewById(R.id.sns_friend_info_form_registerTimeView);
		this.viewLatestLoginTime = findViewById(R.id.sns_friend_info_form_latestLoginTimeView);
		this.viewGuestFlag = findViewById(R.id.sns_friend_info_form_guestFlagView);
		this.btnBottomRight = (Button)findViewById(R.id.sns_friend_info_form_addFriendBtn);
		this.btnBottomLeft = (Button)findViewById(R.id.sns_friend_info_form_temporay_chat_ex_btn);
		this.viewAvadar = findViewById(R.id.sns_friend_info_form_friendAdavarImageView);

		this.viewStatus= findViewById(R.id.sns_friend_list_form_item_status);
		this.viewWhatsup= findViewById(R.id.sns_friend_list_form_item_whatsupView);
		this.viewOtherCaption= findViewById(R.id.sns_friend_list_form_item_othercaptionView);

		this.layoutOfPhotos = findViewById(R.id.sns_friend_list_form_item_photos_LL);
		this.layoutOfPVoices = findViewById(R.id.sns_friend_list_form_item_profilevoices_LL);
		this.viewPhotosCount = findViewById(R.id.sns_friend_list_form_item_photos_count);
		this.viewPVoicesCount = findViewById(R.id.sns_friend_list_form_item_pvoices_count);
		this.layoutRemark = findViewById(R.id.sns_friend_list_form_layout_remark);
		this.layoutMobileNum = findViewById(R.id.sns_friend_list_form_item_mobileNumLayout);
		this.layoutMoreDesc = findViewById(R.id.sns_friend_list_form_item_moreDescLayout);
		this.viewMobileNumHSeperator = findViewById(R.id.sns_friend_list_form_item_mobileNumHSeperator);
		this.viewMoreDescHSeperator = findViewById(R.id.sns_friend_list_form_item_moreDescHSeperator);
		this.btnRemark = findViewById(R.id.sns_friend_list_form_item_setRemarkBtn);
		this.btnMobileNum = findViewById(R.id.sns_friend_list_form_item_mobileNumBtn);
		this.btnMoreDesc = findViewById(R.id.sns_friend_list_form_item_moreDescBtn);
		this.viewMobileNum = findViewById(R.id.sns_friend_list_form_item_mobileNum_text);
		this.viewMoreDesc = findViewById(R.id.sns_friend_list_form_item_update_moreDesc_text);
		
		// Friends get the chat button and the remark section with the guest flag hidden; strangers
		// get only the add-friend button plus the guest flag.
		if(isFriend()) {
			this.btnBottomLeft.setText($$(R.string.sns_friend_info_form_info_friend_chat));
			this.viewGuestFlag.setVisibility(View.GONE);//添加好友后本条目将不显示
			this.btnBottomRight.setVisibility(View.GONE);//好友则不显示添加好友按钮

			this.layoutRemark.setVisibility(View.VISIBLE);
			this.btnBottomLeft.setVisibility(View.VISIBLE);
			
		}else {
			this.btnBottomRight.setText($$(R.string.sns_friend_info_form_info_add_friend));
			this.btnBottomLeft.setVisibility(View.GONE);//不是好友则不显示临时聊天按钮

			this.btnBottomLeft.setText($$(R.string.sns_friend_info_form_info_temporay_chat_ex));
			this.layoutRemark.setVisibility(View.GONE);//不是好友则隐藏自定义个性备注信息
			
			// The guest flag reads an admin label when ToolKits.isSystemAdmin matches the uid,
			// otherwise the guest string.
			this.viewGuestFlag.setText(ToolKits.isSystemAdmin(friendInfoForInit.getUser_uid())?"管理员"
					:$$(R.string.sns_friend_info_form_info_guest_flag));
		}

		//系统账号不显示更多功能
		if(isFriend() && !"401462".equals(friendInfoForInit.getUser_uid())
				&& !"400178".equals(friendInfoForInit.getUser_uid()))
			btnMore = getCustomeTitleBar().getRightGeneralButton(R.drawable.common_title_btn_more);

		//设置标题文字
		this.setTitle(R.string.sns_friend_info_form_title);
		
		//本Activity的数据来自intent，创建时无需再加载数据
		this.setLoadDataOnCreate(false);
		
		//从intent中设置过UI值，这里直接更新
		refreshToView(this.friendInfoForInit);
	}
	
	@Override
	protected void initListeners() {
		// btnMore exists only for friends other than the two uids excluded in initViews, hence
		// both checks.
		if(isFriend()){
			if(btnMore != null) {
				btnMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						showMenuWindow();
					}
				});
			}
		}
		// 添加好友或视频聊天，这取决于isFriend是否为true
		btnBottomRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops on the viewer's own profile with a toast; the already-friend check is
				// switched off for this button.
				if (!checkValidForTempChat(true, false)) {
					return;
				}
				
				if(TextUtils.isEmpty(friendInfoForInit.getUser_uid())) {
					return;
				}
				
				// Which action runs is decided by friend status at click time, not at creation.
				if(isFriend()) {// 为好友时需要跳转视频聊天
					FriendChattingActivity.gotoRealtimeVideoChatCall(FriendInfoActivity.this, friendInfoForInit.getUser_uid(),
							friendInfoForInit.getNickname());
				}else {// 不为好友时点击添加好友
					// 获取最大好友数，未查出本地用户信息时默认为1
					RosterElementEntity2 u = YYIMManager.getIMClientManager().getLocalUserInfo();
					// Max friend count comes from the local user record, with "1" used when no
					// record exists, so a null user gives 1.
					int maxFriends = CommonUtils.getIntValue(u == null?"1":u.getMaxFriend());
					
					// Only opens the message dialog; the request is sent when the user confirms
					// it.
					sendAddFriendRequestWidthDialog(FriendInfoActivity.this, 
							friendInfoForInit.getUser_uid(), friendInfoForInit.getNickname(), maxFriends);
				}
			}
		});
		
		this.btnBottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!checkValidForTempChat(true, false)) return;
				
				if(TextUtils.isEmpty(friendInfoForInit.getUser_uid())) {
					return;
				}
				
				// Friends open the regular chat screen by uid; strangers get a temporary chat
				// intent that also carries the nickname.
				if(isFriend()) {//为好友时打开常规聊天界面
					FriendInfoActivity.this.startActivity(
							IntentFactory.createChatIntent(FriendInfoActivity.this, friendInfoForInit.getUser_uid()));
					
				}else {//不为好友时启动临时聊天
					FriendInfoActivity.this.startActivity(
							IntentFactory.createTempChatIntent(FriendInfoActivity.this,
									friendInfoForInit.getUser_uid(), friendInfoForInit.getNickname()));
				}
			}
		});
		
		findViewById(R.id.sns_friend_info_form_friendAdavarImageView).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Admin uids are refused with a toast before the empty-uid check runs.
				if(ToolKits.isSystemAdmin(friendInfoForInit.getUser_uid())) {
					WidgetUtils.showToastLong(self(), "系统账号，没有头像可看哦！", WidgetUtils.ToastType.WARN);
					return;
				}

				if(TextUtils.isEmpty(friendInfoForInit.getUser_uid())) {
					return;
				}
				
				// The full avatar is shown only when the entity has an avatar file name; otherwise
				// a warning says none exists.
				if(!CommonUtils.isStringEmpty(friendInfoForInit.getUserAvatarFileName()))
					AvatarHelper.showAvatarImage(self(), friendInfoForInit.getUser_uid(), friendInfoForInit.getUserAvatarFileName(), null);
				else {
					// 提示有无用户头像
					WidgetUtils.showToastLong(self(), $$(R.string.user_info_avatar_image_not_exists), WidgetUtils.ToastType.WARN);
				}
			}
		});
		
		this.layoutOfPhotos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns early when the entity or its uid is missing, before opening the photo
				// list for this uid.
				if(friendInfoForInit == null || TextUtils.isEmpty(friendInfoForInit.getUser_uid())) {
					return;
				}
				
				FriendInfoActivity.this.startActivity(
						IntentFactory.createPhotosViewActivityIntent(FriendInfoActivity.this,
								friendInfoForInit.getUser_uid(), false));
			}
		});
		

		this.layoutOfPVoices.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the photo handler, only a null entity is guarded here; an empty uid is
				// still passed on.
				if(friendInfoForInit != null) {
					FriendInfoActivity.this.startActivity(
							IntentFactory.createPVoiceViewActivityIntent(FriendInfoActivity.this,
									friendInfoForInit.getUser_uid(), false));
				}
			}
		});

		// The remark, mobile number and description buttons share one listener that opens the
		// remark editor for a result, so onActivityResult can refresh those fields.
		if(isFriend()) {
			View.OnClickListener remarkListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(TextUtils.isEmpty(friendInfoForInit.getUser_uid())) {
						return;
					}
		
					FriendInfoActivity.this.startActivityForResult(
							IntentFactory.createFriendRemarkEditIntent(FriendInfoActivity.this,
									friendInfoForInit.getUser_uid()), REQUEST_CODE_FOR_GO_TO_REMARK_EDIT);
				}
			};
			
			this.btnRemark.setOnClickListener(remarkListener);
			this.btnMobileNum.setOnClickListener(remarkListener);
			this.btnMoreDesc.setOnClickListener(remarkListener);
		}
	}
	/**
	 * Returns false with a warning toast when checkSelf is set and the uid equals the logged-in
	 * user's uid from lu(), or when checkHasAdded is set and the user is already a friend;
	 * otherwise true. If lu() is null the uid is compared with null, which never matches, so the
	 * self check passes.
	 */
	private boolean checkValidForTempChat(boolean checkSelf, boolean checkHasAdded) {
		if(checkSelf && friendInfoForInit.getUser_uid().equals(lu() != null?lu().getUser_uid():null)) {
			WidgetUtils.showToastLong(this, $$(R.string.sns_friend_info_form_tempchat_self_tip),
					WidgetUtils.ToastType.WARN);
			return false;
		}
		
		if(checkHasAdded && isFriend()) {
			WidgetUtils.showToastLong(this,
					com.alrerix.yyim.eva.ToolKits.i18n(this, R.string.sns_friend_info_form_tempchat_hasadd_tip,
					friendInfoForInit.getNickname()), WidgetUtils.ToastType.WARN);
			return false;
		}
		
		return true;
	}
	/**
	 * Walks YYIMManager, its IM client manager and the friends list provider; a null at any step,
	 * or no entity, yields false instead of an exception. Because it queries the roster on each
	 * call, its answer can change while the page is open.
	 */
	private boolean isFriend() {
		YYIMManager manager = YYIMManager.getInstance();
		if(manager == null) {
			return false;
		}
		IMClientManager clientManager = YYIMManager.getIMClientManager();
		if(clientManager == null) {
			return false;
		}
		FriendsListProvider friendsListProvider = clientManager.getFriendsListProvider();
		return friendInfoForInit != null && friendsListProvider != null &&
				friendsListProvider.isUserInRoster2(friendInfoForInit.getUser_uid());

	}
	@Override
	protected void refreshToView(Object data) {
		// Null or non-entity data only logs and shows a warning toast; the method still goes on to
		// the friendInfoForInit check below.
		if(data == null || !(data instanceof RosterElementEntity2)) {
			Log.w(TAG, "dateToView="+data);
			WidgetUtils.showToast(this, "dateToView="+data, WidgetUtils.ToastType.WARN);
			
		}else {
			RosterElementEntity2 u = (RosterElementEntity2)data;
			// Shows the remark when one is set, else the nickname, while the next line always
			// shows the raw nickname.
			this.viewNickname.setText(u.getNickNameWithRemark());//还原成用户的唯一备注/昵称
			this.viewOriginalNickname.setText("昵称："+u.getNickname());
			// getLastBit is appended when non-empty, e.g. uid 1000 with last bit A shows 1000A; an
			// empty last bit shows the bare uid.
			this.viewUid.setText(u.getUser_uid()+(TextUtils.isEmpty(u.getLastBit())?"":u.getLastBit()));
			this.viewRegisterTime.setText(u.getRegister_time());
			// An empty last-login value shows a never-logged-in text; otherwise the timestamp is
			// formatted as yyyy-MM-dd HH:mm in the default time zone.
			this.viewLatestLoginTime.setText(CommonUtils.isStringEmpty(u.getLatest_login_time())?
					"从未登陆":getLatestLoginTimeStr(u.getLatest_login_time()));

			// These two uids always show as online in the online colour; every other user follows
			// isOnline for both text and colour.
			if("401462".equals(u.getUser_uid()) || "400178".equals(u.getUser_uid())) {
				// 系统账号始终显示在线
				this.viewStatus.setText($$(R.string.sns_friend_list_form_item_status_online));
				this.viewStatus.setTextColor(getResources().getColor(R.color.sns_friend_list_form_item_status_txt_color_online));
			}else {
				this.viewStatus.setText($$(u.isOnline()?R.string.sns_friend_list_form_item_status_online:R.string.sns_friend_list_form_item_status_offline));
				this.viewStatus.setTextColor(u.isOnline()?getResources().getColor(R.color.sns_friend_list_form_item_status_txt_color_online)
						:getResources().getColor(R.color.sns_friend_list_form_item_status_txt_color_offline));
			}
			
			// The whats-up text is replaced only when non-blank, so a blank value keeps whatever
			// the view already shows; the description instead falls back to "-".
			if(!CommonUtils.isStringEmpty(u.getWhatsUp(), true)) {
				this.viewWhatsup.setText(u.getWhatsUp());
			}
			
			if(!CommonUtils.isStringEmpty(u.getUserDesc(), true)) {
				this.viewOtherCaption.setText(u.getUserDesc());
			}else
				this.viewOtherCaption.setText("-");//没有描述就设置个默认的

			// The gender icon is drawn to the right of the status text. setBounds is needed
			// because setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the
			// drawable's own bounds.
			int drawRes= u.isMan()? R.drawable.sns_friend_list_form_item_male_img:R.drawable.sns_friend_list_form_item_female_img;
			Drawable drawable = getResources().getDrawable(drawRes);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
			this.viewStatus.setCompoundDrawables(null,null,drawable,null);

			// 有头像URL时按URL加载，否则按uid对应的头像文件名加载
			if (!isFinishing()) {
				// Runs only while the activity is not finishing, so no Glide load starts for a
				// closing page. The source is friendInfoForInit, not the data argument: a head URL
				// wins, otherwise uid 1000 loads file name 1000_pic.jpg.
				String headUrl = friendInfoForInit.getHeadUrl();
				if (!TextUtils.isEmpty(headUrl)) {
					ImageCacheLoader.loadAvatarImgWithGlideUrl(Glide.with(this),
							friendInfoForInit.getUser_uid(), headUrl, viewAvadar,
							35, R.drawable.default_avatar_yuan,
							true, false, friendInfoForInit.getNickname());
				} else {
					ImageCacheLoader.loadAvatarImgWithGlide2(this,
							friendInfoForInit.getUser_uid(), friendInfoForInit.getUser_uid()+"_pic.jpg", viewAvadar,
							35, R.drawable.default_avatar_yuan,
							true, false, friendInfoForInit.getNickname());
				}
			}

			// Remark-driven fields are refreshed last, from the same entity.
			refreshToViewForRemark(u);
		}
		
		// A missing entity ends here with an alert, before any count query is started.
		if(friendInfoForInit == null) {
			new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("APP出现了未知异常，请退出后再重新启动应用！")
				.setPositiveButton($$(R.string.general_ok), null)
				.show();
			return;
		}

		//加载相册和声音最新统计数
		new ProfileHelper.QueryPhotosAndPVoiceCountAsyncTask(FriendInfoActivity.this, friendInfoForInit.getUser_uid()){
			@Override
			protected void onPostExecute_findPhotoCount(int photosCount) {
				// A positive count shows both the section and its count label; zero or less hides
				// only the label, leaving the section as it was. The counts are fetched again on
				// every refreshToView.
				if(photosCount > 0){
					layoutOfPhotos.setVisibility(View.VISIBLE);
					viewPhotosCount.setVisibility(View.VISIBLE);
					viewPhotosCount.setText(String.valueOf(photosCount));
				}else{
					viewPhotosCount.setVisibility(View.GONE);
				}
			}

			@Override
			protected void onPostExecute_findPVoiceCount(int pvoiceCount) {
				// Same rule as photos, applied to profile voices.
				if(pvoiceCount > 0){
					layoutOfPVoices.setVisibility(View.VISIBLE);
					viewPVoicesCount.setVisibility(View.VISIBLE);
					viewPVoicesCount.setText(String.valueOf(pvoiceCount));
				}else{
					viewPVoicesCount.setVisibility(View.GONE);
				}
			}
		}.execute();
		
	}
	/**
	 * The display name is set for anyone, but the other fields only for friends. The
	 * original-nickname line appears only when a remark exists. The mobile number and extra
	 * description rows, each with its separator, are hidden when blank and shown otherwise.
	 */
	private void refreshToViewForRemark(RosterElementEntity2 u) {
		this.viewNickname.setText(u.getNickNameWithRemark());
		//仅仅针对好友刷新
		if(isFriend()) {
			if(!CommonUtils.isStringEmpty(u.getFriendRemark()))
				this.viewOriginalNickname.setVisibility(View.VISIBLE);
			else
				this.viewOriginalNickname.setVisibility(View.GONE);
			
			this.viewMobileNum.setText(u.getFriendMobileNum());
			this.viewMoreDesc.setText(u.getFriendMoreDesc());
			if(!CommonUtils.isStringEmpty(u.getFriendMobileNum(), true)) {
				this.layoutMobileNum.setVisibility(View.VISIBLE);
				this.viewMobileNumHSeperator.setVisibility(View.VISIBLE);
			}
			else {
				this.layoutMobileNum.setVisibility(View.GONE);
				this.viewMobileNumHSeperator.setVisibility(View.GONE);
			}
			
			if(!CommonUtils.isStringEmpty(u.getFriendMoreDesc(), true)) {
				this.layoutMoreDesc.setVisibility(View.VISIBLE);
				this.viewMoreDescHSeperator.setVisibility(View.VISIBLE);
			}
			else {
				this.layoutMoreDesc.setVisibility(View.GONE);
				this.viewMoreDescHSeperator.setVisibility(View.GONE);
			}
		}
	}
	
	// 弹出泡泡菜单（目前只有删除好友）
	public void showMenuWindow() {
		// 泡泡窗口item的监听器
		View.OnClickListener itemsOnClick = v -> {
			// 菜单关掉哦：
			menuWindow.dismiss();

			// 监听泡泡内的按钮被点击的监听器（R.id那个常量是布局文件中声明的id）
			int id = v.getId();
			// Only the delete button reaches this listener, since cancel gets its own listener in
			// MorePopWindow; deletion starts only from the confirm dialog's yes button.
			if (id == R.id.sns_friend_info_popmenu_dialog_btn_delete)
			{
				new AlertDialog.Builder(self()).setTitle(R.string.roster_list_delete_title)
						.setMessage(
								MessageFormat.format($$(R.string.roster_list_delete_confirm_message), friendInfoForInit.getNickNameWithRemark()))
						.setPositiveButton(R.string.general_yes,
								(dialog, which) -> {
									// The entity is passed as the task parameter;
									// DeleteFriendAsync keeps it for its success and failure
									// toasts.
									DeleteFriendAsync asyncTask = new DeleteFriendAsync(self());
									asyncTask.execute(friendInfoForInit);
								})
						.setNegativeButton(R.string.general_no, null)
						.show();
			}
		};

		// 实例化泡泡窗口对象
		menuWindow = new MorePopWindow(FriendInfoActivity.this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.sns_friend_info_MainLL), // 窗口组件的父容器
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 窗口显示的位置是屏幕底部居中
	}

	/**
	 * Popup built from the friend-info popup layout; the base class receives the item listener,
	 * which initContentViewComponents attaches to the delete button.
	 */
	private class MorePopWindow extends ChoiceItemPopWindow {
		public MorePopWindow(Activity mActivity, View.OnClickListener itemsOnClick) {
			super(mActivity, itemsOnClick, R.layout.sns_friend_info_popmenu_dialog, R.id.sns_friend_info_popmenu_dialog_pop_layout);
		}

		private Button btnDelete;// 删除联系人
		private Button btnCancel;// 取消按钮

		// 实现继承自ChoiceItemPopWindow的抽象方法：在该方法内编写自有View组件初始化代码
		@Override
		protected void initContentViewComponents(View menuView) {
			btnDelete = menuView.findViewById(R.id.sns_friend_info_popmenu_dialog_btn_delete);
			btnCancel = menuView.findViewById(R.id.sns_friend_info_popmenu_dialog_btn_cancel);
			btnCancel.setOnClickListener(createCancelClickListener());
			btnDelete.setOnClickListener(mItemsOnClick);
		}
	}
	
	/**
	 * Fetches a preview list for this uid off the UI thread, then shows one thumbnail for each
	 * entry.
	 */
	@SuppressWarnings("deprecation")
	public class PreviewPhotosAsyncTask extends AsyncTask<Object, Integer, DataFromServer> {
		private Context parentActivity = null;  // 父Activity
		
		public PreviewPhotosAsyncTask(Context pActivity) {
			parentActivity = pActivity;
		}

		@Override
		protected DataFromServer doInBackground(Object... params) {
			// Reads friendInfoForInit from the outer activity, which is why this task is an inner,
			// non-static class.
			return HttpRestHelper.queryPhotosPreviewListFromServer(friendInfoForInit.getUser_uid());
		}

		@Override
		protected void onPostExecute(DataFromServer dfs) {
			if (dfs != null && dfs.isSuccess()) {
				try {
					Gson gson = new Gson();
					// The return value is JSON text of a list of lists; element 0 of each inner
					// list is a photo file name.
					Vector<Vector> photoPreviewList = gson.fromJson((String) dfs.getReturnValue(), new TypeToken<Vector<Vector>>() {}.getType());
					if(photoPreviewList.size() > 0) {
						ViewGroup photoPreviewsLL = findViewById(R.id.sns_friend_list_form_item_photos_previewLL);
						
						ImageView siv1 = findViewById(R.id.sns_friend_list_form_item_photos_preview1View);
						ImageView siv2 = findViewById(R.id.sns_friend_list_form_item_photos_preview2View);
						ImageView siv3 = findViewById(R.id.sns_friend_list_form_item_photos_preview3View);
						ImageView siv4 = findViewById(R.id.sns_friend_list_form_item_photos_preview4View);
						ImageView[] previewViews = new ImageView[]{siv1,siv2,siv3,siv4};
						
						photoPreviewsLL.setVisibility(View.VISIBLE);
						int i =0;
						for(Vector photo : photoPreviewList) {
							final String photoFileNameWithoutPath = (String) photo.get(0);
							
							// Slots are filled in list order, one per entry; the thumbnail URL
							// uses the file name with th_ in front, e.g. a.jpg becomes th_a.jpg.
							ImageView siv = previewViews[i++];
							siv.setVisibility(View.VISIBLE);
							ImageCacheLoader.loadImgWithGlide(parentActivity, UploadPhotoHelper.getPhotoDownloadURL(parentActivity, "th_"+photoFileNameWithoutPath),
									null, siv, 6, R.drawable.common_default_img_no_border_50dp_3x_r18px, -1, false, false);
						}
					}
					
				} catch (Exception e) {
					// Parse or view errors are only logged; the preview row keeps whatever was
					// already shown.
					Log.w(PreviewPhotosAsyncTask.class.getSimpleName(), e.getMessage(), e);
				}
			}
		}
	}
	
	@Override
	protected DataFromServer queryData(String... params) {
		return null;//本Activity目前的数据是从intent中获得的，不需要重新从服务器网络请求
	}
	
	
	
	/**
	 * Static helper that converts the stored timestamp string to the default time zone as
	 * yyyy-MM-dd HH:mm.
	 */
	private static String getLatestLoginTimeStr(String latestLoginTime) {
		return TimeToolKit2.convertTimstampToDefaultTimeZone(latestLoginTime, "yyyy-MM-dd HH:mm");
	}

	
	/**
	 * Shows the message dialog; sendRequest runs only from its positive button and forwards the
	 * typed text together with the uid, nickname and max friend count.
	 */
	public static void sendAddFriendRequestWidthDialog(Activity activity
			, final String friendUserUid, final String friendUserNickName
			, final int maxFriend) {
		new SendLoverRequestUIWrapper(activity, friendUserNickName)
		{
			@Override
			protected void sendRequest(String saySomethingToHim) {
				sendAddFriendRequest(activity, friendUserUid, friendUserNickName, maxFriend, saySomethingToHim);
			}
		}.show();
	}
	
	/**
	 * 发送“好友验证请求”给对方，对方可以决定是否接受此请求.
	 * @param friendUserUid 要加为好友的用户uid
	 * @param friendUserNickName 此好友的昵称
	 * @param saySomethingToHim 附带给对方的验证消息
	 */
	public static void sendAddFriendRequest(final Activity context, final String friendUserUid, final String friendUserNickName, final int maxFriend, final String saySomethingToHim)
	{
		// A null uid returns silently. Self and existing friends are then rejected with toasts
		// before any network work, using the local user and roster from YYIMManager.
		if (null == friendUserUid)
			return;

		// 不允许添加自己为好友
		RosterElementEntity2 localUser = YYIMManager.getIMClientManager().getLocalUserInfo();
		if (friendUserUid.equals(localUser.getUser_uid()))
		{
			WidgetUtils.showToastLong(context, context.getString(R.string.sns_friend_info_form_add_self_tip), WidgetUtils.ToastType.WARN);
			return;
		}
		
		FriendsListProvider frlp = YYIMManager.getIMClientManager().getFriendsListProvider();
		if(frlp.isUserInRoster2(friendUserUid)) {
			WidgetUtils.showToastLong(context, 
					MessageFormat.format(context.getString(R.string.sns_friend_info_form_has_friend_tip)
							, friendUserNickName)
					, WidgetUtils.ToastType.WARN);
			return;
		}

		// Sends the request off the UI thread; a result of 0 from MessageHelper shows the success
		// toast, and any other code shows the failure toast.
		NewAsyncTask<Object, Integer, Integer> asyncTask = new NewAsyncTask<Object, Integer, Integer>()
		{
			@Override
			protected Integer doInBackground(Object... params)
			{
				return MessageHelper.sendAddFriendRequestToServerMessage(context, friendUserUid, saySomethingToHim);
			}

			@Override
			protected void onPostExecute(Integer result)
			{
				if (result == 0)
					ToolKits.showCommonTosat(context,
							true, R.string.sns_friend_info_form_request_success,  0);
				else
					ToolKits.showCommonTosat(context,
							false, R.string.sns_friend_info_form_request_fialure,  0);
			}
		};
		asyncTask.execute();
	}
	/**
	 * The message view is built once in the constructor and reused by show(); subclasses decide
	 * what sendRequest does with the text.
	 */
	@SuppressWarnings("deprecation")
	private static abstract class SendLoverRequestUIWrapper
	{
		private Activity activity = null;
		private View layout = null;
		private TextView editSaySomething = null;
		private String nickNameOfFriend = null;
		//--------------------------------------------------------------------------------------------------------- Functions Start
		public SendLoverRequestUIWrapper(Activity pActivity, String pNickNameOfFriend)
		{
			this.activity = pActivity;
			this.nickNameOfFriend = pNickNameOfFriend;
			initViews();
		}
		private void initViews() {
			this.layout = activity.getLayoutInflater().inflate(R.layout.sns_friend_request_send_form,
					(ViewGroup) activity.findViewById(R.id.sns_friend_request_send_form_LL));
			this.editSaySomething = layout.findViewById(R.id.sns_friend_request_send_form_editSaySomthing);
			
			// The hint fills the resource's MessageFormat placeholder with the friend's nickname.
			String hint = MessageFormat.format(activity.getString(R.string.sns_friend_request_send_form_request_saysomething_hint), nickNameOfFriend);
			this.editSaySomething.setHint(hint);
		}
		
		public void show()
		{
			new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.sns_friend_request_send_form_title)).setView(layout)
				.setPositiveButton(activity.getString(R.string.sns_friend_request_send_form_submit_btn_txt), (dialog, which) -> {
					// String.valueOf turns the field's text into a String, so empty input is sent
					// as an empty string.
					String saySomething = String.valueOf(editSaySomething.getText());
					sendRequest(saySomething);
				})
				.setNegativeButton(activity.getString(R.string.general_cancel), (dialog, which) ->
				{
					//取消按钮，仅关闭对话框
					dialog.dismiss();
				}).show();
		}
		protected abstract void sendRequest(String saySomething);
	}
	/**
	 * Static, so it holds only the passed context; doInBackground stores the friend for later use
	 * in onPostExecute.
	 */
	private static class DeleteFriendAsync extends NewAsyncTask<RosterElementEntity2, Integer, DataFromServer>
	{
		private final Context context;
		private RosterElementEntity2 selectedFriend = null;

		//--------------------------------------------------------------------------------------------------------- Functions Start
		public DeleteFriendAsync(Context context)
		{
			this.context = context;
		}

		@Override
		protected DataFromServer doInBackground(RosterElementEntity2... pdata)
		{
			// Called without an argument it returns null, which onPostExecute treats as failure.
			if (pdata != null && pdata.length > 0)
			{
				this.selectedFriend = pdata[0];
				return deleteSelectedFriend(this.selectedFriend);
			}
			return null;
		}

		@Override
		protected void onPostExecute(DataFromServer dfs)
		{
			try
			{
				// On success, removes the friend's entry from the alarms list, then drops the uid
				// from the roster cache and toasts only if that removal returned true, and finally
				// starts the activity whose action is the package name plus .main. On failure the
				// toast includes the server's return value, or an empty string when no response
				// came back.
				if (dfs != null && dfs.isSuccess())
				{
					// 查找该好友在消息列表中的位置
					int index = YYIMManager.getIMClientManager().getAlarmsProvider().getAlarmIndex(4, this.selectedFriend.getUser_uid());
					// 在消息列表中删除相关消息记录信息
					YYIMManager.getIMClientManager().getAlarmsProvider().removeAlarm(context, index, true, true, true);

					FriendsListProvider frlp = YYIMManager.getIMClientManager().getFriendsListProvider();
					// 重要：刷新本地内存缓存的当前用户好友列表
					if (frlp != null)
					{
						boolean rs = frlp.remove(this.selectedFriend.getUser_uid());
						// 弹出提示
						if (rs)
							WidgetUtils.showToast(context, MessageFormat.format(context.getString(R.string.roster_list_delete_return_success),
									this.selectedFriend.getNickNameWithRemark()), WidgetUtils.ToastType.OK);
					}
					
					//返回首页
					Intent intent = new Intent(context.getPackageName() + ".main");
					context.startActivity(intent);
				}
				else
					WidgetUtils.showToast(context, MessageFormat.format(context.getString(R.string.roster_list_delete_return_failure),
							this.selectedFriend.getNickNameWithRemark(), dfs != null ? dfs.getReturnValue() : ""), WidgetUtils.ToastType.WARN);
			}
			catch (Exception e)
			{
				// Any exception during this handling is only logged.
				Log.w(TAG, e);
			}
		}

		/**
		 * Submits the deletion with the local user's uid and the friend's uid; a null element
		 * gives a null result.
		 */
		private DataFromServer deleteSelectedFriend(RosterElementEntity2 element)
		{
			DataFromServer result = null;
			if (element != null)
				// 从server删除该好友信息
				result = HttpRestHelper.submitDeleteFriendToServer(YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid(), element.getUser_uid());

			return result;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are ignored and skip the super call too.
		if(resultCode != Activity.RESULT_OK)
			return;
		
		if(requestCode == REQUEST_CODE_FOR_GO_TO_REMARK_EDIT) {
			if(this.friendInfoForInit != null) {
				RosterElementEntity2 u;
				// Reads the updated entry from the roster cache by uid instead of from the result
				// intent and refreshes only the remark-related views; friendInfoForInit itself is
				// not replaced.
				u = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(this.friendInfoForInit.getUser_uid());
				if(u != null)
					refreshToViewForRemark(u);
			}
		}//end REQUEST_CODE_FOR_GO_TO_REMARK_EDIT
		
		super.onActivityResult(requestCode, resultCode, data);
	}
}
