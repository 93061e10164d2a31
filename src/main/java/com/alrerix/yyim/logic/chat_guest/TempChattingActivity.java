/*
 * Runs a chat with a user who is not on the friend roster. initDataFromIntent fills the peer's
 * uid, name and max add-friend count, which initViews and every later step read. initViews binds
 * the layout and builds the adapter, image sender, more panel and face board, then loads the
 * peer's messages and attaches an observer that refreshes the list. initListeners then wires the
 * buttons; each sending action first calls checkIsMyFriend, which blocks the action and offers the
 * friend chat once the peer is on the roster. onResume and onPause register and clear the
 * front-chat uid and the file-progress observer, and onDestroy detaches the message observer.
 */
package com.alrerix.yyim.logic.chat_guest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.eva.ArrayListObservable;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_guest.utils.TMessageHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TReSendHelper;
import com.alrerix.yyim.logic.chat_root.AbstractChattingActivity;
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter;
import com.alrerix.yyim.logic.chat_root.face.FaceBoardView;
import com.alrerix.yyim.logic.chat_root.impl.AbstractMoreUIWrapper;
import com.alrerix.yyim.logic.chat_root.impl.UnreadMessageBallonWrapper;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileHelper;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageWrapper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceDialog;
import com.alrerix.yyim.logic.sns_friend.FriendInfoActivity;
import com.alrerix.yyim.permission2.PermissionManager;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * <b>功能描述：</b>临时会话窗口界面Activity。<br>
 */
public class TempChattingActivity extends AbstractChattingActivity
{
	/**
	 * Its getChattingDatas reads chattingDatas from this activity, so it always sees the current
	 * list reference.
	 */
	private TempChattingListAdapter listAdapter;
	private ListView listView; 

	// 底部主按钮
	private EditText txtMsg;
	private Button btnSendVoice;
	private Button btnSend;
	private Button btnOpenPlusFunctions;
	private Button btnOpenFace;

	private FaceBoardView faceBoardView;

	// 标题
	private TextView viewNickName;

	private Button btnBack = null;
	private Button btnMore = null;
	private TextView viewTitleHint;
	private ImageView viewSilentIco;

	// 新消息提示气泡
	private UnreadMessageBallonWrapper unreadMessageBallonWrapper = null;

	private LinearLayout layoutChattingRoot = null;

	private SendImageWrapper menuWindowForSendPic = null;

	private SendVoiceDialog sendVoiceDialog = null;

	// 聊天窗口底部包括所有功能按钮（语音、拍照、图片、文件等）的唯一父布局
	private FrameLayout layoutbottomContent = null;

	// 聊天窗口底部功能按钮（语音、拍照、图片、文件等）的全局唯一句柄（专用于临时会话界面）
	private AbstractMoreUIWrapper tempMoreUIWrapper = null;

	/**
	 * Starts as an empty list in initListViewAndAdapter; initToGuest replaces it with the
	 * provider's list for the peer, and deInitToGuest looks it up again.
	 */
	private ArrayListObservable<Message2> chattingDatas = null;
	private ObserverMain chattingDatasObserver = null;

	/**
	 * These three fields are set only in initDataFromIntent; the uid also keys the silent flag,
	 * alarm reset, roster lookup and all sends.
	 */
	private String tempChatUIDForInit = null;
	private String tempChatFriendName = null;
	private int tempChatMaxFriendForInit = 0;

	/**
	 * Built at field initialisation so that the same instance is registered in onResume and
	 * cleared in onPause; it only refreshes the list.
	 */
	private ObserverMain fileStatusChangedObserver = createFileStatusChangedObserver();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// 下面的属性必须在调用super.onCreate前赋值
		this.chatType = 1;

		super.onCreate(savedInstanceState);

		// 异步加载应用列表
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The return value is discarded and the thread is not joined, so onCreate does not
				// wait for the list.
				AppletUtils.getAppList();
			}
		}).start();
	}

	@Override
	protected void onResume()
	{
		// After the base resume, the silent icon shows when the message tone is off for this uid,
		// this uid becomes the front temp chat, the file observer is registered and the
		// conversation's alarm count is reset to 0.
		super.onResume();

		// 免打扰标识处理
		this.viewSilentIco.setVisibility(PreferencesToolkits.isChatMsgToneOpen(this, tempChatUIDForInit) ? View.GONE : View.VISIBLE);

		// 记录下当前界面所对应的用户的uid，以便切换后台时监听消息用
		imc().setCurrentFrontTempChattingUserUID(tempChatUIDForInit);
		// 为获取大文件进度通知设置回调监听
		imc().getBigFileUploadManager().setFileStatusChangedObserver(this.fileStatusChangedObserver);

		// 重置该会话的提醒数
		imc().getAlarmsProvider().resetFlagNum(8
				,tempChatUIDForInit, 0, true);
	}

	@Override
	protected void onPause()
	{
		// Mirrors onResume, so file progress and front-chat tracking stop touching this screen
		// while it is paused; the voice dialog is only hidden and can be shown again.
		super.onPause();

		// 清除当前界面所对应的用户的uid
		imc().setCurrentFrontTempChattingUserUID(null);
		// 显式地使用null来取消注册该监听器
		imc().getBigFileUploadManager().setFileStatusChangedObserver(null);

		if (sendVoiceDialog != null)
			sendVoiceDialog.hide();
	}

	/**
	 * 释放ChattingActivity中能释放的所有内存的时机
	 */
	@Override
	protected void onDestroy()
	{
		// The dialog is dismissed here because onPause only hides it; all cleanup runs before
		// super.onDestroy.
		if (sendVoiceDialog != null)
			sendVoiceDialog.dismiss();

		// 释放父对象时，需要释放一些其它对象的引用
		if (this.listAdapter != null)
		{
			listAdapter.forParentDestraoy();
		}

		// Uses the uid captured at start to find the same message list and detach
		// chattingDatasObserver from it.
		deInitToGuest(tempChatUIDForInit);
		super.onDestroy();
	}

	/**
	 * 初始化并获得启动本Activity时携带的数据。
	 */
	@Override
	protected void initDataFromIntent()
	{
		super.initDataFromIntent();

		// 获得上一个Activity携带的数据（临时会话就是对端用户的uid）
		ArrayList datas = IntentFactory.parseTempChatIntent(getIntent());

		// The parsed list is positional: index 0 is the uid, 1 the name, 2 an Integer count; a
		// short list, a wrong type or a null count throws here.
		this.tempChatUIDForInit = (String) datas.get(0);
		this.tempChatFriendName = (String) datas.get(1);
		// 记录陌生人对应的用户的user_uid最大加好友次数
		this.tempChatMaxFriendForInit = (Integer) datas.get(2);

		// Copies the peer into the base-class toId and toName fields.
		this.toId = this.tempChatUIDForInit;
		this.toName = this.tempChatFriendName;
	}

	/**
	 * 本方法中可置入 "所有与初始化显示有关的代码"。
	 */
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		super.initViews(savedInstanceState);

		// >>>>>>>> 提示：setContentView()语句后，getXxxViewById()之类的语句才会有效
		/////////////////////////////////////////////////////////////////////////////////

		setContentView(R.layout.temp_chatting_list_view);

		txtMsg = (EditText) findViewById(R.id.temp_chatting_list_view_msgEdit);
		btnSendVoice = (Button) findViewById(R.id.temp_chatting_list_view_sendVoiceBtn);
		btnSend = (Button) findViewById(R.id.temp_chatting_list_view_sendBtn);
		btnOpenPlusFunctions = (Button) findViewById(R.id.temp_chatting_list_view_plusBtn);

		viewNickName = (TextView) findViewById(R.id.temp_chatting_list_view_nickNameView);

		btnBack = (Button) findViewById(R.id.temp_chatting_list_view_backBtn);
		btnMore = (Button) findViewById(R.id.temp_chatting_list_view_seeMoreBtn);
		viewTitleHint = (TextView) findViewById(R.id.temp_chatting_list_view_titleHintView);
		viewSilentIco = (ImageView) findViewById(R.id.temp_chatting_list_view_silentIconView);

		// listView
		listView = (ListView) this.findViewById(R.id.temp_chatting_list_view_listView);
		// Must follow the listView lookup, since it sets the adapter on it. The later steps also
		// depend on order: the face board's onShowFace uses tempMoreUIWrapper, and initToGuest,
		// run last, fills the adapter.
		initListViewAndAdapter();

		// root
		layoutChattingRoot = (LinearLayout) this.findViewById(R.id.chatting_list_view_rootLL);
		// root.bottom功能按钮承载的父布局
		layoutbottomContent = (FrameLayout) this.findViewById(R.id.temp_chatting_list_view_bottomContentFL);

		// 初始化发送图片功能句柄
		menuWindowForSendPic = new SendImageWrapper(this, layoutChattingRoot, tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT);

		// 初始化聊天窗口底部the functions UI
		initChatFunctionsUI();

		// 初始化表情面板
		initFaceUI();

		// 初始化临时会话聊天内容
		initToGuest();
	}

	/**
	 * 初始化所有界面元素的事件监听器
	 */
	@Override
	protected void initListeners()
	{
		/**
		 * 显示个人信息的监听器实现
		 */
		View.OnClickListener seeSomeOneInfoActionListener = (View v) ->
		{
			// The title name, the hint and the more button share this listener, which opens the
			// info screen with the nickname currently shown.
			Intent i = IntentFactory.createChatInfoIntent(self(), tempChatUIDForInit, viewNickName.getText().toString(), null);
			startActivity(i);
		};

		// viewNickName
		viewNickName.setOnClickListener(seeSomeOneInfoActionListener);

		// viewTitleHint
		viewTitleHint.setOnClickListener(seeSomeOneInfoActionListener);

		btnMore.setOnClickListener(seeSomeOneInfoActionListener);

		btnSendVoice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 检查是否已经互为好友
				if (checkIsMyFriend())
				{
					return;
				}

				// The dialog opens only after RECORD_AUDIO is granted; it is created on the first
				// grant, bound to this uid and the guest chat type, and reused afterwards.
				PermissionManager.requestPermission_RECORD_AUDIO(self(), (Observable observable, Object obj)->
				{
					// 滚动到底部
					listAdapter.showLastItem();

					if (sendVoiceDialog == null)
					{
						sendVoiceDialog = new SendVoiceDialog(self(), tempChatUIDForInit, Const.CHAT_TYPE_GUEST$CHAT);
					}
					sendVoiceDialog.show();
				}, null);
			}
		});

		// The observer given to the send clears the edit box when TMessageHelper notifies it; no
		// send happens when the peer is already a friend.
		btnSend.setOnClickListener(view ->
		{
			// 检查是否已经互为好友
			if (checkIsMyFriend()) return;

			// 发送消息
			sendPlainTextMessage((Observable o, Object arg) -> txtMsg.setText(""));
		});

		btnBack.setOnClickListener(view -> finish());

		// Passes the max add-friend count taken from the intent along with the peer's uid and
		// name.
		View.OnClickListener addFriendListener = (View v) ->
		{
			// 发送好友请求
			FriendInfoActivity.sendAddFriendRequestWidthDialog(self(), tempChatUIDForInit, tempChatFriendName, tempChatMaxFriendForInit);
		};

		((Button) findViewById(R.id.temp_chatting_list_view_hint_addFriendBtn)).setOnClickListener(addFriendListener);

		// 底部功能按钮的UI及监听器初始化逻辑
		initChatFunctionsLisnter();
		// 调用父类的listView观察者监听器实现逻辑
		super.initListViewListenersImpl(this, listView, listAdapter);
	}

	/**
	 * An empty list is created only when none exists, so getChattingDatas returns a non-null list
	 * until initToGuest swaps in the provider's one.
	 */
	private void initListViewAndAdapter()
	{
		// 本界面数据观察对象初始化
		if (chattingDatas == null)
			chattingDatas = new ArrayListObservable<Message2>();

		// 新消息气泡提示句柄初始化
		unreadMessageBallonWrapper = new UnreadMessageBallonWrapper(this, R.id.temp_chatting_list_view_unreadBallonBtn)
		{
			@Override
			protected void fireOnClickBallon()
			{
				// A tap on the unread balloon jumps to the newest message.
				if (listAdapter != null)
				{
					listAdapter.showLastItem();
				}
			}
		};

		// 聊天内容列表（核心的）
		listAdapter = new TempChattingListAdapter(this, listView, tempChatUIDForInit);
		listView.setAdapter(listAdapter);
	}

	private void initFaceUI()
	{
		// FaceBoard
		btnOpenFace = (Button) this.findViewById(R.id.temp_chatting_list_view_openFaceBtn);
		faceBoardView = (FaceBoardView) this.findViewById(R.id.i_faceboard);
		// 设置表情面板所发出来的表情应该输入到编辑框txtMsg中
		faceBoardView.setInputEt(txtMsg);

		// Lets the base class attach its face input handling to this board and edit box.
		super.initFaceListenersImpl(this, faceBoardView, txtMsg);

		faceBoardView.setOnToolBoxListener(new FaceBoardView.OnToolBoxListener()
		{
			@Override
			public void onShowFace()
			{
				// Called without a null check, so initChatFunctionsUI must have run before the
				// board can be shown; the more panel is closed so only one panel is open.
				tempMoreUIWrapper.hide();
				listAdapter.showLastItem();
				btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_keyboard_btn);
			}

			@Override
			public void onHideFace()
			{
				// 滚动到底部
				listAdapter.showLastItem();
				btnOpenFace.setBackgroundResource(R.drawable.bbs_chatting_face_btn);
			}
		});

		// Argument 1 picks which of the board's function listeners the face button uses.
		btnOpenFace.setOnClickListener(faceBoardView.getFunctionBtnListener(1));

		findViewById(R.id.chatting_list_view_imgBtn).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 相册
				menuWindowForSendPic.doChoosePhoto();
				// Opens the gallery directly, bypassing the friend check done in
				// fireChatFunctionsAction.
				if (tempMoreUIWrapper != null)
					tempMoreUIWrapper.hide();
			}
		});
	}

	/**
	 * The anonymous subclass routes each panel action: it aborts when the peer is already a
	 * friend, otherwise starts the matching flow and hides the panel. Request codes 1006, 1011 and
	 * 1013 used here are the ones onActivityResult matches.
	 */
	private void initChatFunctionsUI()
	{
		// 构造底部功能按钮的真正实例
		this.tempMoreUIWrapper = new TMoreUIWrapperX(this, layoutbottomContent)
		{
			@Override
			protected void fireChatFunctionsAction(int actionid)
			{
				// 检查是否已经互为好友
				if (checkIsMyFriend())
				{
					return;
				}

				switch (actionid)
				{
					case MORE_ACTION_ID_IMAGE:
					{
						// 相册
						menuWindowForSendPic.doChoosePhoto();
						hide();
						break;
					}
					case MORE_ACTION_ID_PHOTO:
					{
						// 相机
						menuWindowForSendPic.doTakePhoto();
						hide();
						break;
					}
					case MORE_ACTION_ID_FILE:
					{
						SendFileHelper.openFileChooser(self());
						hide();
						break;
					}
					case MORE_ACTION_ID_SHORTVIDEO:
					{
						// Short video needs both camera and audio permission; hide() runs at once,
						// without waiting for the grant.
						PermissionManager.requestPermission_CAMERA_$_RECORD_AUDIO(self(), (Observable observable, Object obj)->
						{
							ActivityCompat.startActivityForResult(self(), IntentFactory.createShortVideoRecordActivityIntent(self()),
									1006, null);
						}, null);
						hide();
						break;
					}
					case MORE_ACTION_ID_CONTACT:
					{
						// 发名片
						Intent intent = IntentFactory.createUserChooseActivityIntent(TempChattingActivity.this, 0
								, Const.CHAT_TYPE_GUEST$CHAT, tempChatUIDForInit);
						// Lets the user choose contacts in guest chat type for this uid; the
						// result comes back under 1011.
						ActivityCompat.startActivityForResult(self(), intent, 1011, null);
						hide();
						break;
					}
					case MORE_ACTION_ID_LOCATION:
					{
						// 位置
						Intent intent = IntentFactory.createGetLocationActivityIntent(TempChattingActivity.this);
						ActivityCompat.startActivityForResult(self(), intent, 1013, null);
						hide();
						break;
					}
				}
			}
		};
	}

	private void initChatFunctionsLisnter()
	{
		// 初始化底部功能按钮的事件监听器
		btnOpenPlusFunctions.setOnClickListener(view ->
		{
			// 隐藏软键盘
			ToolKits.hideInputMethod(TempChattingActivity.this, txtMsg);
			// 显示/隐藏功能按钮面板
			tempMoreUIWrapper.auto();

			// 隐藏表情面板
			faceBoardView.hideLayout();
			// 滚动到底部
			listAdapter.showLastItem();
		});

		// 当聊天编辑框被点击时，隐藏所有功能按钮面板
		txtMsg.setOnClickListener(view ->
		{
			// Tapping the edit box scrolls to the end and closes the more panel so the keyboard
			// has room.
			listAdapter.showLastItem();
			tempMoreUIWrapper.hide();
		});

		// 当聊天编辑框获得焦点时（包括正在输入时），也要隐藏所有功能按钮面板
		txtMsg.setOnFocusChangeListener((view, hasFocus) ->
		{
			// Focus can arrive without a click, for example when typing resumes, so focus gain
			// closes the panel too.
			if (hasFocus)
				tempMoreUIWrapper.hide();
		});

		// 状态切换核心事件监听处理
		txtMsg.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// All three watcher callbacks recheck, so the send button follows the text at
				// every stage of an edit.
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				autoSwitchSendAndPlusBtn();
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				autoSwitchSendAndPlusBtn();
			}

			/**
			 * 只有当输入框中有内容时，才显示发送按钮
			 */
			private void autoSwitchSendAndPlusBtn()
			{
				String content = txtMsg.getText().toString();
				// Typing "a" into an empty box shows btnSend; deleting it leaves length 0 and
				// hides it again.
				if (content != null && content.length() > 0)
				{
					// 有內容，显示发送按钮
					btnSend.setVisibility(View.VISIBLE);
				} else
				{
					// 没内容，隐藏发送按钮
					btnSend.setVisibility(View.GONE);
				}
			}
		});

		// 触摸聊天列表时隐藏软键盘、功能面板和表情面板
		listView.setOnTouchListener((view, event) ->
		{
			// Only DOWN, UP and MOVE close the keyboard and both panels; returning false leaves
			// the event to the list, so scrolling still works.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_MOVE:
				{
					ToolKits.hideInputMethod(TempChattingActivity.this, txtMsg);
					tempMoreUIWrapper.hide();
					faceBoardView.hideLayout();
					break;
				}
			}
			return false;
		});
	}

	/**
	 * The observer is created before the list is fetched so it can be attached immediately. The
	 * adapter then gets the list's backing data and either highlights a searched message or
	 * scrolls to the last one.
	 */
	private void initToGuest()
	{
		// 标题显示对方昵称
		viewNickName.setText(tempChatFriendName);

		// 初始化聊天数据的观察者
		this.chattingDatasObserver = createChattingDatasObserver();

		// 获得与某用户的聊天内容
		chattingDatas = imc().getMessagesProvider().getMessages(this, tempChatUIDForInit);
		// 注册观察者
		chattingDatas.addObserver(chattingDatasObserver);

		// 初始化列表
		listAdapter.setListData(chattingDatas.getDataList());
		listAdapter.notifyDataSetChanged();

		// 进入聊天界面是需要判断到底显示还是高亮搜索的一条数据
		if (!doHighlightOnceMessage(listView))
		{
			// 如果不是高亮某条数据的情况，滚动到最后一条数据
			listAdapter.showLastItem();
		}
	}

	/**
	 * Every update refreshes the list on the main thread. With update data: an outgoing message
	 * scrolls to the bottom; otherwise, if the last row is hidden and the update is an add, the
	 * balloon count rises by 1, and if it is visible the list follows the new row. For example,
	 * two incoming messages while scrolled up show 2 until onScrollToBottom resets it.
	 */
	private ObserverMain createChattingDatasObserver()
	{
		return new ObserverMain()
		{
			@Override
			public void updateInMain(Observable o, Object arg)
			{
				listAdapter.notifyDataSetChanged();
				// 当有新消息时，提示有气泡弹出
				if (arg != null)
				{
					// Assumes every non-null arg is an UpdateDataToObserver, and the extra data is
					// cast to Message when present.
					ArrayListObservable.UpdateDataToObserver dataToObserver = (ArrayListObservable.UpdateDataToObserver) arg;
					// 如果有新消息且为自己发送的则滚动到底部
					if (dataToObserver.getExtraData() != null && ((Message) dataToObserver.getExtraData()).isOutgoing())
					{
						if (listAdapter != null)
						{
							listAdapter.showLastItem();
						}
					}
					// 当前列表没有滑动到底部，提示有新消息
					else if (!listAdapter.isLastItemVisible())
					{
						// 提醒有新消息
						if (dataToObserver != null
								&& dataToObserver.getUpdateType() == ArrayListObservable.UpdateTypeToObserver.add
								&& unreadMessageBallonWrapper != null)
						{
							unreadMessageBallonWrapper.addUnreadCount(1);
						}
					}
					// 列表已滑动到底部
					else
					{
						// 滚动到底部
						if (listAdapter != null)
						{
							listAdapter.showLastItem();
						}
					}
				}
			}
		};
	}

	private ObserverMain createFileStatusChangedObserver()
	{
		return new ObserverMain()
		{
			@Override
			public void updateInMain(Observable o, Object arg)
			{
				// File upload state is shown inside list rows, so any status change only needs a
				// redraw.
				listAdapter.notifyDataSetChanged();
			}
		};
	}

	/**
	 * Fetches the list by uid rather than using the field, then detaches the observer only when
	 * both list and observer exist.
	 */
	private void deInitToGuest(String theOfFriendUIDWhenStarted)
	{
		// 获得与某用户的聊天内容
		chattingDatas = imc().getMessagesProvider().getMessages(this, theOfFriendUIDWhenStarted);
		// 取消观察者
		if (chattingDatas != null && chattingDatasObserver != null)
		{
			chattingDatas.removeObserver(chattingDatasObserver);
		}
	}

	protected void sendPlainTextMessage(Observer observer)
	{
		// Sends the edit box's current text; the box is cleared only by the observer.
		sendPlainTextMessage(txtMsg.getText().toString(), observer);
	}

	public void sendPlainTextMessage(String content, Observer observer)
	{
		// Asynchronous, addressed to the peer's uid and name from the intent.
		TMessageHelper.sendPlainTextMessageAsync(this, this.tempChatUIDForInit
				, this.tempChatFriendName, content, observer);
	}

	/**
	 * 检查好友与非好友身份，已是好友时提示跳转到好友聊天界面。
	 *
	 * @return 已是好友返回true，否则返回false
	 */
	private boolean checkIsMyFriend()
	{
		// Returns true whenever the peer is on the roster, even if the dialog is cancelled, so the
		// caller's action is dropped either way; confirming opens the friend chat and closes this
		// screen.
		if (isMyFriend())
		{
			// 隐藏键盘
			ToolKits.hideInputMethod(self(), txtMsg);
			// 确认后跳转到好友聊天界面
			WidgetUtils.areYouSure(TempChattingActivity.this
					, MessageFormat.format($$(R.string.temp_chat_has_already_be_friend_confirm), tempChatFriendName) // msg
					, $$(R.string.temp_chat_has_already_be_friend_confirm_title) // title
					, o ->
					{
						gotoFriendChatting();
						finish();
					}, null);
			return true;
		}
		return false;
	}

	/**
	 * 是否已经是好友关系。
	 *
	 * @return 是好友返回true，否则返回false
	 */
	private boolean isMyFriend()
	{
		// Roster membership by uid alone decides friendship here.
		return imc().getFriendsListProvider().isUserInRoster2(this.tempChatUIDForInit);
	}

	/**
	 * 跳转到与该用户的好友聊天界面。
	 */
	private void gotoFriendChatting()
	{
		// Starts the normal friend chat for the same uid; checkIsMyFriend's callback finishes this
		// screen afterwards.
		Intent intent = IntentFactory.createChatIntent(this, tempChatUIDForInit);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Dispatches by request code after the base class has seen the result; 1006, 1011 and 1013
		// come from the panel actions, 1001, 1002 and 1004 go to the image and file helpers, and
		// any other code is ignored here.
		switch (requestCode)
		{
			case 1001:
			case 1002:
			{
				menuWindowForSendPic.onParantActivityResult(requestCode, resultCode, data);
				break;
			}

			// 大文件发送
			case 1004:
			{
				SendFileHelper.onParantActivityResult(this, requestCode, resultCode, data
						, Const.CHAT_TYPE_GUEST$CHAT, this.tempChatUIDForInit, this.tempChatFriendName);
				break;
			}

			// 短视频录制完成
			case 1006:
			{
				// Base-class handling of the recorded video sent with this activity's chat
				// context.
				super.onActivityResult_shortVideoRecordComplete(data);
				break;
			}

			case 1011:
			{
				// 运行到此，说明用户真正选择要让那几个好友的名片被发送（可能是1个也可能是多个）
				onActivityResult_contactSelectedComplete(TempChattingActivity.this, listAdapter, data);
				break;
			}

			case 1013:
			{
				// 运行到此，说明用户已选择要发送的位置
				super.onActivityResult_locationSelectedComplete(this, data);
				break;
			}
		}
	}

	@Override
	protected void notifyListDataSetChanged()
	{
		// Lets base-class code refresh this screen's list.
		listAdapter.notifyDataSetChanged();
	}

	// 注意：本TempChattingListAdapter类仅本Activity使用
	private class TempChattingListAdapter extends AbstractChattingListAdapter
	{
		/**
		 * 构造方法。<br>
		 *
		 * @param context
		 * @param listView
		 * @param theOfTempUID
		 */
		public TempChattingListAdapter(Activity context, ListView listView, String theOfTempUID)
		{
			super(context, listView, theOfTempUID, true);
		}

		/**
		 * Nothing is sent when isNeedUpload is false or sendType is neither 1 nor 2; both sends
		 * pass voiceLengthForSend and a null observer.
		 */
		@Override
		protected void sendImageOrVoiceMessageAsyncImpl(int sendType, boolean isNeedUpload, String path, String voiceLengthForSend)
		{
			// 只有需要真正上传到服务器的才进行处理（其它已存在的则无需上传）
			if (isNeedUpload)
			{
				// 1：图片，2：语音
				if (sendType == 1)
				{
					TMessageHelper.sendImageMessageAsync((Activity) context, tempChatUIDForInit
							, tempChatFriendName, path, voiceLengthForSend, null);
				} else if (sendType == 2)
				{
					TMessageHelper.sendVoiceMessageAsync((Activity) context, tempChatUIDForInit
							, tempChatFriendName, path, voiceLengthForSend, null);
				}
			}
		}

		/**
		 * 系统发现滚动到底部时，本方法会被自动地调用一次。
		 *
		 * @see AbstractChattingListAdapter#onScrollToBottom()
		 */
		@Override
		protected void onScrollToBottom()
		{
			// 当滚动到最后时，恢复未读消息计数器
			if (unreadMessageBallonWrapper != null)
			{
				// Clears the balloon counter that createChattingDatasObserver raises while the
				// user is scrolled up.
				unreadMessageBallonWrapper.resetUnreadCount();
			}
		}

		/**
		 * 临时会话重新发送消息
		 *
		 * @see AbstractChattingListAdapter#reSendImpl(Message, Observer)
		 */
		@Override
		protected void reSendImpl(Message msg, Observer observer)
		{
			// Resends through TReSendHelper addressed to this chat's peer uid and name.
			TReSendHelper.reSend((Activity)context, msg, tempChatUIDForInit, tempChatFriendName);
		}

		/**
		 * 数据对接
		 *
		 * @see AbstractChattingListAdapter#getChattingDatas
		 */
		@Override
		protected ArrayListObservable<Message2> getChattingDatas()
		{
			// Reads the outer field on each call, so the adapter follows the reassignments made by
			// initToGuest and deInitToGuest.
			return   TempChattingActivity.this.chattingDatas;
		}

	}
}
