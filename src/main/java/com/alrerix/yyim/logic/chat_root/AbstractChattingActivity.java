/*
 * Shared base for the chat screens, where chatType 0, 1 and 2 select friend, temporary or group
 * handling, and toId and toName name the other side. It holds a screen wake lock while the screen
 * is in the foreground, and registers two receivers whose list refreshes run through the
 * subclass's notifyListDataSetChanged. Every ACTION_DOWN position is recorded so that a long press
 * on a list row opens a float menu at the finger. Each menu item carries an action id that routes
 * to reply, copy, favourite, revoke, delete or pin. Revoke, delete, highlight and the picker
 * result handlers all branch on chatType to the friend, temporary or group helpers and providers.
 * The one-time highlight fingerprint read from the launch intent is applied by
 * doHighlightOnceMessage and cleared again in onDestroy.
 */
package com.alrerix.yyim.logic.chat_root;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.eva.epc.common.util.CommonUtils;
import com.eva.framework.dto.DataFromServer;
import com.noober.floatmenu.FloatMenu;
import com.noober.floatmenu.MenuItem;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.InputEditText;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.bean.TopMsgBean;
import com.alrerix.yyim.cache.GroupsMessagesProvider;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.cache.ImageCacheLoader;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.AProgressDialog;
import com.alrerix.yyim.eva.widget.AsyncBitmapLoader;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TMessageHelper;
import com.alrerix.yyim.logic.chat_root.face.EmojiUtil;
import com.alrerix.yyim.logic.chat_root.face.FaceBoardView;
import com.alrerix.yyim.logic.chat_root.impl.MessageRevokingDialogProgess;
import com.alrerix.yyim.logic.chat_root.impl.MessageRevokingManager;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.BroadcastToolKits;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * Subclasses must implement notifyListDataSetChanged and assign the views used here. They must set
 * llReplyUi before initReplyUI runs, and txtMsg before a reply or emoji action. They must also set
 * chatType, toId and toName, which start as -1 and null, because every send, delete, revoke and
 * highlight path branches on them.
 */
public abstract class AbstractChattingActivity
		extends DataLoadableActivity
{
	/** 如果界面是打开时prarm中会传入此KEY且此参数为有效的消息指纹，则界面打开时会高亮显示此参数uid指定的消息 */
	public final static String INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT = "__highlight_msg_fp__";

	private static final String TAG = "AbstractChattingActivity";

	protected Button btnUnLoginTip;
	protected InputEditText txtMsg;
	protected LinearLayout llBottomAllContent;
	private PowerManager powerManager = null;
	/**
	 * Created in onCreate, acquired in onResume and released in onPause, so each acquire is paired
	 * with one release over the time the activity is in the foreground.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Action ids stored on each float menu item and matched in the click switch. They can serve as
	 * case labels because they are final ints initialised with constants, and they only need to
	 * differ from one another.
	 */
	protected final int CONTEXT_MENU_ID_REPLY = 1;
	protected final int CONTEXT_MENU_ID_COPY = 2;
	protected final int CONTEXT_MENU_ID_REVOKE = 3;
	protected final int CONTEXT_MENU_ID_DELETE = 4;
	protected final int CONTEXT_MENU_ID_SET_TOP = 5;
	protected final int CONTEXT_MENU_ID_COLL = 6;

	/**
	 * Raw screen coordinates of the most recent touch-down, written in dispatchTouchEvent before
	 * the event reaches any view and read when the long-press menu is shown.
	 */
	protected Point floatMenuShowPoint = new Point();

	/**
	 * Reply preview bar above the input. Its tag holds the CMessage built in doShowReplayMessage
	 * for the message being replied to.
	 */
	protected LinearLayout llReplyUi;

	protected ImageView ivReplySrcImg;

	protected TextView tvReplySrcName;

	protected TextView tvReplySrcContent;

	protected ImageView ivBackLastMsg;

	protected TextView tvAtCount;

	protected FrameLayout flAtCount;

	protected RecyclerView rvAtList;
	/** 聊天界面的发送按钮。 */
	protected Button curSendView;

	public void setRvAtList(RecyclerView rvAtList) { this.rvAtList = rvAtList; }

	public void setCurSendView(Button curSendView) { this.curSendView = curSendView; }
	/**
	 * 聊天类型：0表示好友聊天，1表示临时聊天，2表示群聊。
	 */
	protected int chatType = -1;

	/**
	 * 聊天对象的id（如果是好友、陌生人聊天，则此uid就是对方的user_uid；如果是群聊，则此uid就是群的id）。
	 */
	protected String toId = null;

	/**
	 * 聊天对象的名称（用户昵称或群名称等）。
	 */
	protected String toName = null;

	/** 消息撤回中的进度对话框 */
	protected MessageRevokingDialogProgess messageRevokingDialogProgess = null;

	/** 消息指纹，用于确保某消息在列表中处于高亮显示状态，由INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT指定 */
	protected String highlightOnceMsgFingerprint = null;

	/** 置顶消息列表 */
	private List<TopMsgBean> topMsgBeanList = null;

	/**
	 * 进度对话框
	 */
	protected AProgressDialog pd = null;

	/**
	 * Built in onCreate with the directory where sent pictures are saved, and used by showImg to
	 * load the reply preview thumbnail.
	 */
	protected AsyncBitmapLoader asyncLoader;


	/**
	 * 位置消息缩略地图图片上传成功通知广播BroadcastReceiver.
	 */
	private BroadcastReceiver locationMsgPreviewImgUploadedBR = null;

	/**
	 * 消息撤回广播通知接收者。
	 */
	protected BroadcastReceiver revokeCMDRecievedBR = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 图片本地保存路径
		asyncLoader = new AsyncBitmapLoader(SendImageHelper.getSendPicSavedDirHasSlash(AbstractChattingActivity.this));

		// A FULL_WAKE_LOCK keeps the screen on while held. It is only created here, and onResume
		// and onPause toggle it.
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Rainbowchat:My Lock");

		// Closes the databases held by the group message provider and the one-to-one message
		// provider, skipping each one that is absent.
		if(imc() != null) {
			GroupsMessagesProvider groupsMessagesProvider = imc().getGroupsMessagesProvider();
			if (groupsMessagesProvider != null) {
				groupsMessagesProvider.closeDb();
			}

			MessagesProvider messagesProvider = imc().getMessagesProvider();
			if (messagesProvider != null) {
				messagesProvider.closeDb();
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Runs first so that the highlight flag set on the provider's copy of the message is
		// cleared before the screen goes away.
		undoHighlightOnceMessage();

		// Unregisters the same two receiver instances that initBroadCastReciever stored in the
		// fields.
		BroadcastToolKits.locationMsgPreviewImgUploaded_UNREGISTER(this, locationMsgPreviewImgUploadedBR);
		BroadcastToolKits.revokeCMDRecieved_UNREGISTER(this, revokeCMDRecievedBR);

		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Acquired after super.onResume and released in onPause, so the screen is kept on only
		// while the chat is in the foreground.
		this.wakeLock.acquire();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		this.wakeLock.release();
	}

	@Override
	protected void initDataFromIntent()
	{
		// Stays null when the intent carries no fingerprint. Both doHighlightOnceMessage and
		// undoHighlightOnceMessage then only log and return.
		this.highlightOnceMsgFingerprint = getIntent().getStringExtra(INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT);
	}


	/**
	 * llReplyUi must already be assigned. The bar starts hidden, its three child views are looked
	 * up once, and the close icon only hides the bar again without clearing its tag.
	 */
	protected void initReplyUI()
	{
		llReplyUi.setVisibility(View.GONE);
		ivReplySrcImg = llReplyUi.findViewById(R.id.iv_reply_img);
		tvReplySrcName = llReplyUi.findViewById(R.id.tv_replay_name);
		tvReplySrcContent = llReplyUi.findViewById(R.id.tv_replay_src_content);

		llReplyUi.findViewById(R.id.iv_close_replay).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				llReplyUi.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		// Loading on create is switched off; in this class queryData returns null and
		// refreshToView does nothing, and the receivers are registered right after.
		setLoadDataOnCreate(false);

		// 注册各种广播接收者
		initBroadCastReciever();
	}

	/**
	 * Each receiver is kept in a field so onDestroy can unregister exactly the instance that was
	 * registered here.
	 */
	protected void initBroadCastReciever()
	{
		// 初始化位置消息“地图预览图片已上传到服务器”的通知接收者
		BroadcastToolKits.locationMsgPreviewImgUploaded_REGISTER(this, locationMsgPreviewImgUploadedBR = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// The file name is read only for logging. Any upload notice refreshes the whole
				// list rather than one row.
				String pfn = intent.getStringExtra("fname");
				Log.i(TAG, "【聊天界面-收到位置消息地图预览图" + pfn + "保存完成的通知！】");

				notifyListDataSetChanged();
			}
		});

		// 初始化消息“消息已被撤回”的meta指令到达确认成功的通知接收者
		BroadcastToolKits.revokeCMDRecieved_REGISTER(this, this.revokeCMDRecievedBR = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				String fpForRevokeCMD = intent.getStringExtra("fp_for_revoke_cmd");
				String fpForMessage = intent.getStringExtra("fp_for_message");

				Log.i(TAG, "【消息撤回】收到 fpForMessage=" + fpForMessage
						+ "、fpForRevokeCMD=" + fpForRevokeCMD+ " 已通过QoS确认送达的广播通知！");

				// The message fingerprint from the broadcast is passed to the dialog's hide, and
				// the list is refreshed after the dialog is closed.
				hideMessageRevokingProgess(false, fpForMessage);

				notifyListDataSetChanged();
			}
		});
	}

	/**
	 * 设置列表的长按监听。
	 * @param activity 当前页面内容
	 * @param listView 列表容器
	 * @param listAdapter 列表数据源
	 */
	protected void initListViewListenersImpl(Activity activity, ListView listView, AbstractChattingListAdapter listAdapter) {
		// Returning true consumes the long press, so the ListView does not also treat it as a
		// regular item click.
		listView.setOnItemLongClickListener((adapterView, view, position, l) -> {
			showLongPressMenu(activity, listAdapter, position);
			return true;
		});
	}

	/**
	 * Builds the menu from the message at position. Reply is always present. Copy appears only for
	 * type 0 and favourite only for type 1. Revoke appears when messageCanBeRevoke passes, delete
	 * for non-control messages, and pin when isShowSetTop is on. For example, your own text
	 * message sent 30 seconds ago gets reply, copy, revoke and delete. An invalid position or a
	 * null message shows no menu.
	 */
	public void showLongPressMenu(Activity activity, AbstractChattingListAdapter listAdapter, int position) {
		if (listAdapter.checkIndexValid(position)) {
			Message message = (Message) listAdapter.getListData().get(position);
			if (message != null) {
				final ArrayList<MenuItem> ml = new ArrayList<>();
				ml.add(new MenuItem().setItem("回复").setItemActionId(CONTEXT_MENU_ID_REPLY));
				// 文本消息
				if (message.getMsgType() == 0) {
					ml.add(new MenuItem().setItem("复制内容").setItemActionId(CONTEXT_MENU_ID_COPY));
				}
				// 图片消息
				if (message.getMsgType() == 1) {
					ml.add(new MenuItem().setItem("收藏").setItemActionId(CONTEXT_MENU_ID_COLL));
				}
				if (messageCanBeRevoke(message)) {
					ml.add(new MenuItem().setItem("撤回消息").setItemActionId(CONTEXT_MENU_ID_REVOKE));
				}
				if (!message.isControl()) {
					ml.add(new MenuItem().setItem("删除消息").setItemActionId(CONTEXT_MENU_ID_DELETE));
				}
				if (isShowSetTop) {
					ml.add(new MenuItem().setItem("置顶消息").setItemActionId(CONTEXT_MENU_ID_SET_TOP));
				}

				FloatMenu floatMenu = new FloatMenu(activity, 118);
				floatMenu.items(ml);
				floatMenu.setOnItemClickListener((v, position2) -> {
					// position2 indexes ml, the same list handed to items, so the lookup matches
					// the row tapped. The handler is chosen by action id rather than position
					// because the set of items varies per message.
					MenuItem item = ml.get(position2);
					if (item != null) {
						switch (item.getItemActionId()) {
							// 回复已选择
							case CONTEXT_MENU_ID_REPLY: {
								doShowReplayMessage(message);
								break;
							}
							// 复制已选择
							case CONTEXT_MENU_ID_COPY: {
								ToolKits.copyTextToClipborad(activity, message.getText());
								WidgetUtils.showToast(activity, "复制成功", WidgetUtils.ToastType.OK);
								break;
							}
							// 撤回已选择
							case CONTEXT_MENU_ID_REVOKE: {
								doMessageRevoking(chatType, message, toId, toName);
								break;
							}
							// 删除已选择
							case CONTEXT_MENU_ID_DELETE: {
								// Delete is keyed by the protocol fingerprint. Revoke in group
								// chat uses the parent fingerprint instead.
								doMessageDelete(chatType, message.getFingerPrintOfProtocal(), toId);
								break;
							}
							// 置顶已选择
							case CONTEXT_MENU_ID_SET_TOP: {
								doSetTopMessage(message);
								break;
							}
							case CONTEXT_MENU_ID_COLL: {
								doCollImg(message);
								break;
							}
							default:
								break;
						}
					}
				});
				// The long-dialog flag on YYIMManager is set true right after show and cleared in
				// this listener, however the menu closes.
				floatMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						YYIMManager.getInstance().setLongDialog(false);
					}
				});
				floatMenu.show(floatMenuShowPoint);
				YYIMManager.getInstance().setLongDialog(true);
			}
		}
	}

	/**
	 * Uses the image message's text as the file name. When getImageDownloadURL returns a value
	 * that does not start with http, that value replaces the name before addFace uploads it.
	 */
	private void doCollImg(Message item) {
		String imgName = item.getText();
		String imageDownloadURL = SendImageHelper.getImageDownloadURL(AbstractChattingActivity.this, imgName, false);
		if (!imageDownloadURL.startsWith("http")) {
			imgName = imageDownloadURL;
		}
		addFace(imgName);
	}

	//添加表情接口
	public void addFace(String imgName) {
		// Null or empty names are ignored. Otherwise DataLoadingAsyncTask2 runs addFaceImgToServer
		// in doInBackground, off the UI thread, passing the uid from lu() and imgName.
		if(!TextUtils.isEmpty(imgName)) {
			new DataLoadingAsyncTask2<String, Object, DataFromServer>(AbstractChattingActivity.this, "") {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected DataFromServer doInBackground(String... args) {
					//（耗时，需放在线程中执行）：此方法中已经包含网络请求，建议使用线程池开线程调用
					return HttpRestHelper.addFaceImgToServer(AbstractChattingActivity.this.lu().getUser_uid(), imgName);
				}
				@Override
				protected void onPostExecuteImpl(Object res) {
					String jsonStr = (String) res;
					TextUtils.isEmpty(jsonStr);
				}
			}.execute(new String[0]);
		}
	}

	public void setTopListMsg(List<TopMsgBean> list) {
		this.topMsgBeanList = list;
	}

	/**
	 * Off by default, so the pin item only appears after a subclass calls setIsShowSetTop(true).
	 */
	private boolean isShowSetTop = false;

	public void setIsShowSetTop(boolean isShowSetTop) {
		this.isShowSetTop = isShowSetTop;
	}

	public void doCancelTopMessage(String fingerPrint, Message message) {

	}

	public void doSetTopMessage(Message message) {

	}

	/**
	 * Returns without effect when llReplyUi is null. Otherwise it copies the selected message into
	 * a new CMessage stored as the bar's tag. It shows the bar with focus on the input, and fills
	 * the preview with a thumbnail for images, emoji-rendered text for text, and a fixed label or
	 * text from the JSON body for the other listed types.
	 */
	private void doShowReplayMessage(Message selectedMessage) {
		if (llReplyUi != null) {
			String senderDisplayName = selectedMessage.getSenderDisplayName();
			CMessage replayMsg = new CMessage();
			replayMsg.setName(senderDisplayName);
			replayMsg.setHighlightOnce(selectedMessage.isHighlightOnce());
			replayMsg.setDate(selectedMessage.getDate());
			replayMsg.setText(selectedMessage.getText());
			replayMsg.setShowTopTime(selectedMessage.isShowTopTime());
			// Both the parent and the protocol fingerprints are copied, so the reply keeps both
			// ids of its source message.
			replayMsg.setFingerPrintOfParent(selectedMessage.getFingerPrintOfParent());
			replayMsg.setFingerPrintOfProtocal(selectedMessage.getFingerPrintOfProtocal());
			replayMsg.setMsgType(selectedMessage.getMsgType());
			replayMsg.setSenderDisplayName(selectedMessage.getSenderDisplayName());
			replayMsg.setSenderId(selectedMessage.getSenderId());
			replayMsg.setSendStatus(selectedMessage.getSendStatus());
			replayMsg.setSendStatusSecondary(selectedMessage.getSendStatusSecondary());
			replayMsg.setSendStatusSecondaryProgress(selectedMessage.getSendStatusSecondaryProgress());
			replayMsg.setUserAvatarFileName(selectedMessage.getUserAvatarFileName());

			txtMsg.requestFocus();
			llReplyUi.setVisibility(View.VISIBLE);
			if (selectedMessage.getMsgType() == 1) {
				ivReplySrcImg.setVisibility(View.VISIBLE);
				// Outgoing images pass only the file name with no URL, while incoming ones pass
				// the download URL built from that name; showImg gives both to asyncLoader.
				if (selectedMessage.isOutgoing()) {
					showImg(null, selectedMessage.getText());
				} else {
					String imgDownloadURL = SendImageHelper.getImageDownloadURL(AbstractChattingActivity.this, selectedMessage.getText(), false);
					showImg(imgDownloadURL, selectedMessage.getText());
				}
				tvReplySrcContent.setText("图片消息");
			} else {
				ivReplySrcImg.setVisibility(View.GONE);
				if (selectedMessage.getMsgType() == 0) {
					// Text is passed through EmojiUtil.replaceEmoticons with the same 50, 50, 0
					// arguments that every text branch below uses.
					SpannableString s = EmojiUtil.replaceEmoticons(AbstractChattingActivity.this, selectedMessage.getText(), 50, 50, 0);
					tvReplySrcContent.setText(s);
				} else if (selectedMessage.getMsgType() == 2) {
					tvReplySrcContent.setText("语音消息");
				} else if (selectedMessage.getMsgType() == 5) {
					tvReplySrcContent.setText("文件消息");
				} else if (selectedMessage.getMsgType() == 7) {
					tvReplySrcContent.setText("个人名片");
				} else if (selectedMessage.getMsgType() == 6) {
					tvReplySrcContent.setText("短视频消息");
				} else if (selectedMessage.getMsgType() == 10) {
					tvReplySrcContent.setText("红包消息");
				} else if (selectedMessage.getMsgType() == 9) {
					// Applet messages carry JSON. The applet name is shown when fromJSON returns a
					// meta, and a generic applet label when it returns null.
					AppletMeta appletMeta = AppletMeta.fromJSON(selectedMessage.getText());
					if (appletMeta != null) {
						tvReplySrcContent.setText("[小程序]" + appletMeta.getAppletName());
					} else {
						tvReplySrcContent.setText("小程序消息");
					}
				} else if (selectedMessage.getMsgType() == 11) {
					// For a reply message, the preview shows replyMeta.getTo().getText() rather
					// than the JSON body of the message itself.
					ReplyMeta replyMeta = ReplyMeta.fromJSON(selectedMessage.getText());
					if (replyMeta != null) {
						SpannableString s = EmojiUtil.replaceEmoticons(AbstractChattingActivity.this, replyMeta.getTo().getText(), 50, 50, 0);
						tvReplySrcContent.setText(s);
					}
				} else if (selectedMessage.getMsgType() == 12) {
					ATMeta atMeta = ATMeta.fromJSON(selectedMessage.getText());
					if (atMeta != null) {
						// The CMessage text is replaced by getOrigin_text, so the stored reply
						// carries that text instead of the JSON body.
						replayMsg.setText(atMeta.getOrigin_text());
						SpannableString s = EmojiUtil.replaceEmoticons(AbstractChattingActivity.this, atMeta.getOrigin_text(), 50, 50, 0);
						tvReplySrcContent.setText(s);
					}
				} else if (selectedMessage.getMsgType() == 13) {
					// Type 13 prefers its own text. With no text, a getType of "1" is labelled as
					// video and any other value as an image, and that label also becomes the
					// CMessage text.
					MultiTypeMeta multiTypeMeta = MultiTypeMeta.fromJSON(selectedMessage.getText());
					if (multiTypeMeta != null) {
						String text = multiTypeMeta.getText();
						if (!TextUtils.isEmpty(text)) {
							replayMsg.setText(text);
							SpannableString s = EmojiUtil.replaceEmoticons(AbstractChattingActivity.this, text, 50, 50, 0);
							tvReplySrcContent.setText(s);
						} else {
							if ("1".equals(multiTypeMeta.getType())) {
								replayMsg.setText("视频消息");
								tvReplySrcContent.setText("视频消息");
							} else {
								replayMsg.setText("图片消息");
								tvReplySrcContent.setText("图片消息");
							}
						}
					}
				}

			}
			// The tag is set after all branches, so the CMessage already holds any text rewritten
			// above.
			llReplyUi.setTag(replayMsg);
			tvReplySrcName.setText(selectedMessage.getSenderDisplayName());
		}
	}

	/**
	 * When loadBitmap returns null, the rounded default picture is shown until the callback
	 * supplies the loaded bitmap or the failure picture. A non-null return is rounded and shown at
	 * once. Every path goes through toRound4ImageMessage.
	 */
	private void showImg(String url, String mImgUrl) {
		Bitmap bitmap = asyncLoader.loadBitmap(ivReplySrcImg, url, mImgUrl, new AsyncBitmapLoader.ImageCallBack() {
			@Override
			public void imageLoad(ImageView imageView, Bitmap bitmap) {
				AbstractChattingListAdapterExt.toRound4ImageMessage(AbstractChattingActivity.this, bitmap, imageView);
			}

			@Override
			public void imageLoadFaild(ImageView imageView) {
				AbstractChattingListAdapterExt.toRound4ImageMessage(AbstractChattingActivity.this, R.drawable.chatting_send_pic_faild, imageView);
			}
		}, 450, 450);


		if (bitmap == null) {
			AbstractChattingListAdapterExt.toRound4ImageMessage(AbstractChattingActivity.this, R.drawable.chatting_send_pic_defalt,
					ivReplySrcImg);
		} else {
			AbstractChattingListAdapterExt.toRound4ImageMessage(AbstractChattingActivity.this, bitmap, ivReplySrcImg);
		}
	}

	/**
	 * Wires the emoji board to the given EditText. Picking an emoji inserts its description text
	 * at the cursor, carrying an ImageSpan. The board's delete key becomes a real DEL key press on
	 * the EditText.
	 */
	protected void initFaceListenersImpl(Activity parentActivity, FaceBoardView faceBoardView, EditText txtMsg)
	{
		faceBoardView.setOnOperationListener(new FaceBoardView.FaceOnOperationListener()
		{
			@Override
			public void selectedIEmoji(FaceEntity iEmoji)
			{
				System.out.println("-----表情事件---好友聊天点击了iEmoji=" + iEmoji.getDesc());

				SpannableString spantmp = new SpannableString(iEmoji.getDesc());
				// textSize是文本的大小，如果没有把握，建议去掉下面一句
				int emojiSize = (int) (txtMsg.getTextSize() * 1.2);
				Drawable drawable = EmojiUtil.getEmojiDrawableByDesc(parentActivity, iEmoji.getDesc(), emojiSize, emojiSize);
				spantmp.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, iEmoji.getDesc().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Inserts at the selection end, or appends when the cursor is already at the end.
				// For example, with the cursor at 3 and a 4-character description, the cursor then
				// moves to 7.
				int start = txtMsg.getSelectionEnd();
				Editable ablStr = txtMsg.getText();
				if(start < ablStr.length())
					ablStr.insert(start, spantmp);
				else
					ablStr.append(spantmp);
				// setText moves the cursor, so the setSelection call must come after it.
				txtMsg.setText(ablStr);
				txtMsg.setSelection(start + spantmp.length());
			}

			@Override
			public void selectedBackSpaceInIEmoji()
			{
				System.out.println("-----表情事件---点击了模拟系统删除键");
				// Down followed by up forms one complete key press, so the EditText deletes as if
				// the system delete key had been used.
				txtMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
				txtMsg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			}
		});
	}

	// ------------------------------------------------ 消息撤回相关代码 START

	/**
	 * 显示消息撤回中的进度对话框（会先释放已存在的旧对话框）。
	 * 
	 * @param revokingFingerPrintOfProtocal 即将撤回的消息的消息指纹
	 * @see #hideMessageRevokingProgess(boolean, String)
	 */
	protected void showMessageRevokingProgess(String revokingFingerPrintOfProtocal)
	{
		// 释放旧的
		if (this.messageRevokingDialogProgess != null)
		{
			// An existing dialog is hidden with true and no fingerprint, unlike
			// hideMessageRevokingProgess, which passes false and the fingerprint.
			this.messageRevokingDialogProgess.hide(true, null);
			this.messageRevokingDialogProgess = null;
		}
		// 创建新的
		this.messageRevokingDialogProgess = new MessageRevokingDialogProgess(this)
		{
			// Pressing back while the revoke dialog is showing also closes the chat screen, unless
			// it is already finishing.
			@Override
			protected void backPressed()
			{
				super.backPressed();

				if (!AbstractChattingActivity.this.isFinishing())
					AbstractChattingActivity.this.finish();
			}
		};
		// 显示之
		this.messageRevokingDialogProgess.show(revokingFingerPrintOfProtocal);
	}

	/**
	 * 回收消息撤回中的进度对话框。
	 *
	 * @param forceOnUIThread 本实现中未使用
	 * @param revokingFingerPrintOfProtocal 被撤回的消息指纹
	 * @see #showMessageRevokingProgess(String)
	 */
	protected void hideMessageRevokingProgess(boolean forceOnUIThread, String revokingFingerPrintOfProtocal)
	{
		// After the first call the field is null, so a later call, such as from the broadcast
		// receiver, does nothing.
		if (this.messageRevokingDialogProgess != null)
		{
			this.messageRevokingDialogProgess.hide(false, revokingFingerPrintOfProtocal);
			this.messageRevokingDialogProgess = null;
		}
	}

	/**
	 * 发起消息撤回。
	 * 将调用{@link AbstractChattingActivity#showMessageRevokingProgess(String)}显示撤回中的进度对话框，
	 * 然后发出撤回指令。
	 * 
	 * @param chatType 聊天类型。为0时表示是好友聊天，为1时表示临时聊天，为2时表示为群聊
	 * @param message 即将被撤回的消息
	 * @param forId 聊天对象的id。聊天类型为好友或临时聊天时为对方uid；聊天类型为群聊时为群id
	 * @param forNickname 聊天对象的名称（临时聊天时使用）
	 */
	protected void doMessageRevoking(int chatType, Message message, String forId, String forNickname)
	{
		// 数据的有效性检查
		if (message == null)
		{
			Log.w(TAG, "【消息撤回】doMessageRevoking中，message == null！");
			WidgetUtils.showWithDialog(this, $$(R.string.general_error), "无法撤回消息，请重启应用后再试！");

			return;
		}

		// 判断消息是否在撤回合法期限内（群主有权撤回本群内所有人的消息，不论该消息已过了多久）
		boolean isGroupOwnerForGroupChatOfThisMessage = chatType == 2 && GroupsProvider.isThisGroupOwner(forId);
		// Only a group owner, meaning chatType 2 and isThisGroupOwner true, skips the age check.
		// Anyone else is refused once messageIsNotTimeoutForRevoke fails; for example, a message 3
		// minutes old exceeds the 120000 ms window.
		if (!isGroupOwnerForGroupChatOfThisMessage)
		{
			// 如果不是群主，就不能针对超过时限的消息进行消息撤回哦
			if (!messageIsNotTimeoutForRevoke(message))
			{
				// 显示一个消息已超过撤回时限的提示框
				WidgetUtils.showWithDialog(this,
						$$(R.string.general_prompt),
						MessageFormat.format($$(R.string.chat_message_has_timeout_for_revoke),
						2));

				return;
			}
		}

		// 真实的撤回就要开始啦
		String mrFpForProtocal = chatType == 2? message.getFingerPrintOfParent():message.getFingerPrintOfProtocal();
		// 显示正在撤回中的UI进度
		showMessageRevokingProgess(mrFpForProtocal);

		// 构造撤回通知体（群聊中撤回他人的消息时带上原发送者的id和名称）
		RevokedMeta rmForLocal = MessageRevokingManager.constructRevokedMetaForOperator(mrFpForProtocal
				, chatType == 2 && !message.isOutgoing() ? message.getSenderId() : null
				, chatType == 2 && !message.isOutgoing() ?message.getSenderDisplayName() : null);
		// The progress dialog for the chosen fingerprint is shown before RevokedMeta is built.
		// When construction returns null, the method stops before any revoke command is registered
		// or sent.
		if (rmForLocal == null)
			return;

		// 生成本次将发送的“撤回”指令的指纹id（用于判断此撤回指令是否送达）
		String fpForRevokeCMD = Protocal.genFingerPrint();
		// 构建消息撤回中的slot对象并缓存以备之需
		MessageRevokingManager.MessageBeRevoke mbr = MessageRevokingManager.MessageBeRevoke.create(chatType, message);
		// revokeStart runs before the command is sent, so the slot keyed by fpForRevokeCMD already
		// exists when the delivery confirmation for that command comes back.
		if (mbr != null)
		{
			// 准备好就绪：添加到撤回slot中等待稍后的消息发送确认回调中接收和处理哦
			YYIMManager.getIMClientManager().getMessageRevokingManager().revokeStart(fpForRevokeCMD, mbr);

			// >>>>>>>>>>>>>>>> 开始真正的消息撤回指令发送
			if (chatType == 0)
				MessageHelper.sendRevokeMessageAsync(this,fpForRevokeCMD, forId, rmForLocal, null);
			else if (chatType == 1)
				TMessageHelper.sendRevokeMessageAsync(this,fpForRevokeCMD, forId, forNickname, rmForLocal, null);
			else if (chatType == 2)
				GMessageHelper.sendRevokeMessageAsync(this,fpForRevokeCMD, forId, rmForLocal, null);
			else
				Log.w(TAG, "【消息撤回】发送撤回指令，无效的chatType=" + chatType);
		}
		else
		{
			Log.w(TAG, "【消息撤回】撤回指令发出前MessageBeRevoke.create后，messageBeRevoke==null!");
			WidgetUtils.showWithDialog(this, $$(R.string.general_error), "无法撤回，请重启应用后再试！");
		}
	}
	// ------------------------------------------------ 消息撤回相关代码 END

	/**
	 * 消息删除操作（先弹出确认对话框）。
	 * 
	 * @param chatType 聊天类型。为0时表示是好友聊天，为1时表示临时聊天，为2时表示为群聊
	 * @param fingerPrintOfMessage 被删除消息的指纹
	 * @param forId 聊天对象的id。聊天类型为好友或临时聊天时为对方uid；聊天类型为群聊时为群id
	 */
	protected void doMessageDelete(final int chatType, final String fingerPrintOfMessage, final String forId)
	{
		// Nothing is removed unless the user confirms. The negative button has no listener, so it
		// only closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle(R.string.general_are_u_sure)
				.setMessage(R.string.chat_message_delete_prompt)
				.setPositiveButton(R.string.general_yes, (dialogInterface, i) ->
						doMessageDeleteImpl(chatType, fingerPrintOfMessage, forId))
				.setNegativeButton(R.string.general_no, null).show();
	}

	protected void doMessageDeleteImpl(int chatType, String fingerPrintOfMessage, String forId)
	{
		MessagesProvider.RemoveResult result;
		// Friend and temporary chats share MessagesProvider, and group chat uses
		// GroupsMessagesProvider. Both remove by conversation id and fingerprint.
		if(chatType == 0 || chatType == 1)
		{
			// 执行数据库的消息删除
			result = YYIMManager.getIMClientManager().getMessagesProvider()
					.removeMessage(this, forId, fingerPrintOfMessage, true);
		}
		else if(chatType == 2)
		{
			// 执行数据库的消息删除
			result = YYIMManager.getIMClientManager().getGroupsMessagesProvider()
					.removeMessage(this, forId, fingerPrintOfMessage, true);
		}
		else
		{
			Log.w(TAG, "无效的chatType=" + chatType + "，doMessageDelete无法继续！");
			return;
		}

		// 本地数据记录删除时成功后，判断是否需要更新会话列表里的最新消息内容等
		if (result != null && result.isDeletedSucess())
		{
			// Maps chatType to the alarm type of the conversation list entry: 4 for friend, 8 for
			// temporary and 9 for group. Only 0, 1 and 2 reach this point, because any other value
			// returned earlier.
			int alarmType = -1;
			if (chatType == 0)
				alarmType = 4;
			else if (chatType == 1)
				alarmType = 8;
			else if (chatType == 2)
				alarmType = 9;

			Log.i(TAG, "》》》》》》》》》》》》result.isLast()=" + result.isLast());
			// 1、此消息不是最新消息时，只需处理下一条消息的时间显示
			// 2、此消息是最新消息时：
			//    2.1 此消息被删除后，如果前一条数据存在，则用它的预览text更新之
			//    2.2 此消息被删除后，如果前一条数据不存在（即列表空了），则清空最新消息内容
			if(result.isLast())
			{
				// When the deleted message was the newest, the entry takes the previous message's
				// preview and date. If no message is left, it gets an empty preview and time 0.
				Message previousMessage = result.getPreviousDeletedMessage();
				String contentPreviewText = previousMessage != null? MessageExt.parseMessageContentPreview(this, previousMessage.getText(), previousMessage.getMsgType()) : "";

				//													状态位 +  ChatAlarm  + 最后一次聊天信息预览
				YYIMManager.getIMClientManager().getAlarmsProvider().updateAlarmContentAndTime(alarmType, forId, contentPreviewText, previousMessage == null ? 0 : previousMessage.getDate(), true);
			}
			else
			{
				// 如果此消息要显示时间，则意味着已删除消息的下一条数据需要在它之前显示时间哦
				Message deletedMessage =  result.getDeletedMessage();
				Message nextMessage =  result.getBehindDeletedMessage();
				// Otherwise, a time header on the deleted message moves to the one after it. For
				// example, deleting the first message of a time group makes its follower display
				// the time.
				if(deletedMessage.isShowTopTime() && nextMessage != null)
					nextMessage.setShowTopTime(true);
			}
		}
	}

	/**
	 * 撤销高亮显示消息动作。
	 * <p>
	 * 要撤销前，请保证本activity正常的有intent传值INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT、
	 * this.chatType、this.toId哦。
	 */
	protected void undoHighlightOnceMessage()
	{
		try
		{
			// Looks up the message by fingerprint in the provider chosen by chatType and clears
			// its highlight flag. Any exception is only logged, so onDestroy still goes on to
			// unregister the receivers.
			if(this.highlightOnceMsgFingerprint != null && this.toId != null)
			{
				Message msg =  null;

				if(chatType == 0
						|| chatType == 1)
					msg = YYIMManager.getIMClientManager().getMessagesProvider().findMessageByFingerPrint(this.toId, this.highlightOnceMsgFingerprint);
				else if(chatType == 2)
					msg = YYIMManager.getIMClientManager().getGroupsMessagesProvider().findMessageByFingerPrint(this.toId, this.highlightOnceMsgFingerprint);
				else
				{
					Log.w(TAG, "无效的chatType=" + chatType + "，undoHighlightOnceMessage无法继续！");
					return;
				}

				if(msg != null)
					msg.setHighlightOnce(false);
			}
			else
				Log.w(TAG, "undoHighlightOnceMessage()时无法继续，无效的参数：chatType=" + this.chatType + "，fpForMessage=" + this.highlightOnceMsgFingerprint + "，forId="+ this.toId);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}

	}

	/**
	 * 执行要高亮显示消息动作。
	 * <p>
	 * 要高亮显示，请保证本activity正常的有intent传值INTENT_KEY_HIGHLIGHT_ONECE_MSG$FINGERPRINT、
	 * this.chatType、this.toId哦。
	 *
	 * @param listViewToMoveToHighlightPostion 不为null时列表将定位到被高亮的消息
	 * @return true表示数据有效的定位并设置了高亮状态
	 */
	protected boolean doHighlightOnceMessage(ListView listViewToMoveToHighlightPostion)
	{
		// Returns true only when the message is found; in that case the list jumps to the message
		// when a ListView is given, the flag is set and the list is refreshed. A null fingerprint,
		// null toId, unknown chatType, no match or an exception all give false.
		boolean ret =false;
		try
		{
			if(this.highlightOnceMsgFingerprint != null && this.toId != null)
			{
				MessagesProvider.FindResult findResult = null;

				if(chatType == 0
						|| chatType == 1)
					findResult = YYIMManager.getIMClientManager().getMessagesProvider().findMessageByFingerPrintX(this.toId, this.highlightOnceMsgFingerprint);
				else if(chatType == 2)
					findResult = YYIMManager.getIMClientManager().getGroupsMessagesProvider().findMessageByFingerPrintX(this.toId, this.highlightOnceMsgFingerprint);
				else
				{
					Log.w(TAG, "无效的chatType=" + chatType + "，doHighlightOnceMessage无法继续！");
					return false;
				}

				if(findResult != null && findResult.getMessage() != null)
				{
					if(listViewToMoveToHighlightPostion != null)
						listViewToMoveToHighlightPostion.setSelection(findResult.getIndex());

					findResult.getMessage().setHighlightOnce(true);

					notifyListDataSetChanged();

					ret = true;
				}
			}
			else
				Log.w(TAG, "doHighlightOnceMessage()时无法继续，无效的参数：chatType=" + this.chatType + "，fpForMessage=" + this.highlightOnceMsgFingerprint + "，forId="+ this.toId);
		}
		catch (Exception e)
		{
			Log.w(TAG, e);
		}

		return ret;
	}

	/** 刷新列表数据，以便更改的数据能及时显示到列表上 */
	protected abstract void notifyListDataSetChanged();

	/**
	 * Reads path, duration and the reachedMaxRecordTime flag, passed on as canceledThisVideo, from
	 * the recorder result. They go to SendShortVideoProcessor with chatType as a string. A missing
	 * duration counts as 0 ms.
	 */
	protected void onActivityResult_shortVideoRecordComplete(Intent data)
	{
		if(data != null)
		{
			String vdoPath = data.getStringExtra("path");
			long vdoMs = data.getLongExtra("duration", 0L);
			boolean canceledThisVideo = data.getBooleanExtra("reachedMaxRecordTime", false);

			Log.i(TAG, "【短视频录制完成回调】录制完成(时长：" + vdoMs + "ms)，存放路径为：" + vdoPath);

			new SendShortVideoProcessor(AbstractChattingActivity.this, String.valueOf(chatType), toId, toName, vdoPath, vdoMs, canceledThisVideo)
					.doSend();
		}
		else
		{
			Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
		}

	}

	/**
	 * Handles a video picked from the media store. It queries the path, duration, name and size
	 * behind the returned Uri, then builds the file name from the duration and the file's MD5
	 * before calling doSendLogic.
	 */
	protected void onActivityResult_shortVideoComplete(Intent data)
	{
		if (data != null)
		{
			Uri uri = data.getData();
			// The four columns are read back below through m_1st[0] to m_1st[3], so their order
			// here sets which value each read gets.
			final String[] m_1st = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
					, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE};
			Cursor cursor = null;
			cursor = getContentResolver().query(uri, m_1st, null, null, null);
			cursor.moveToFirst();
			String vdoPath = cursor.getString(cursor.getColumnIndex(m_1st[0]));//文件路径
			String durationStr = cursor.getString(cursor.getColumnIndex(m_1st[1]));//时长
			// Duration stays 0 when the column is empty or cannot be parsed as a number.
			long vdoMs = 0L;
			if (!TextUtils.isEmpty(durationStr)) {
				try {
					vdoMs = Long.parseLong(durationStr);
				} catch (Exception e) {}

			}
			String displayName = cursor.getString(cursor.getColumnIndex(m_1st[2]));// 视频名称
			long fileSize = cursor.getLong(cursor.getColumnIndex(m_1st[3]));// 视频大小  单位字节
			cursor.close();
			// If getFileMD5 throws, the current time in milliseconds remains in vdoMd5 and goes
			// into the file name built below.
			String vdoMd5 = System.currentTimeMillis() + "";
			try {
				vdoMd5 = ToolKits.getFileMD5(vdoPath);
			}catch (Exception e) {
				Log.w(TAG, e);
			}
			displayName = ReceivedShortVideoHelper.constructShortVideoFileName(vdoMs, vdoMd5);

			SendShortVideoProcessor.doSendLogic(AbstractChattingActivity.this, toId, toName, String.valueOf(chatType), vdoPath, displayName);

		} else {
			Log.w(TAG, "无效的回调数据，发送短视频没有继续！");
		}

	}

	/**
	 * For a friend chat, the peer must still be in the friend list, or nothing happens; the
	 * friend's nickname with remark and uid then replace toName and toId. For a temporary chat,
	 * the head URL comes from the alarms provider's extra field for alarm type 8. The chosen
	 * contact arrives as a ContactMeta under selected_user.
	 */
	protected void onActivityResult_contactSelectedComplete(final Activity parentActivity
			, AbstractChattingListAdapter listAdapter, Intent data)
	{
		if(data != null)
		{
			String finalToName = this.toName;
			String finalToId = this.toId;
			String headUrl = null;
			RosterElementEntity2 currchatFriendUserInfo = null;
			if (chatType == 0) {
				currchatFriendUserInfo = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(toId);
				if (currchatFriendUserInfo == null) {
					return;
				} else {
					finalToName = currchatFriendUserInfo.getNickNameWithRemark();
					finalToId = currchatFriendUserInfo.getUser_uid();
					headUrl = currchatFriendUserInfo.getUserAvatarFileName();
				}
			} else if(chatType == 1) {
				headUrl = YYIMManager.getIMClientManager().getAlarmsProvider().getExtra1String(8, toId);
			}
			ContactMeta cm = (ContactMeta)data.getSerializableExtra("selected_user");

			showUserChooseResultConfirm(parentActivity,listAdapter, finalToName, finalToId, headUrl, cm
					, currchatFriendUserInfo, cm.getHeadUrl());
		}
	}

	/**
	 * 显示用户选择后的确认对话框。
	 */
	private void showUserChooseResultConfirm(final Activity parentActivity
			, AbstractChattingListAdapter listAdapter, String finalToName, String finalToId, final String headUrl, final ContactMeta cm
			, final RosterElementEntity2 currchatFriendUserInfo, final String contactHeadurl)
	{
		// Opens the confirm dialog for the chosen contact card. OK sends the card through the
		// helper for chatType, together with an observer that, when notified, sends any text typed
		// in the dialog as a separate plain message.
		new UserChooseResultConfirm(parentActivity, finalToName, finalToId, cm)
		{
			@Override
			protected void loadHeadIcon(ImageView headIV)
			{
				// Group chats show the group image; other chats show the peer avatar using the
				// friend's head URL, or the uid's avatar for a guest.
				if(AbstractChattingActivity.this.chatType == 2)
					ImageCacheLoader.loadGroupImgWithGlide(Glide.with(parentActivity), finalToId, headIV, 0, true, -1);
				else
				{
					ImageCacheLoader.loadAvatarImgWithGlideNew(parentActivity, finalToId, currchatFriendUserInfo != null ? currchatFriendUserInfo.getHeadUrl() : null, headIV, 25, R.drawable.default_avatar_yuan, true, false, finalToName);
				}
			}

			@Override
			protected void doClickOK(String content)
			{
				Observer observer = new Observer(){
					@Override
					public void update(Observable observable, Object o) {
						// Nothing extra is sent when CommonUtils reports the typed content as
						// empty.
						if(!CommonUtils.isStringEmpty(content, true)) {
							if (AbstractChattingActivity.this.chatType == 0) {
								// 朋友消息
								MessageHelper.sendPlainTextMessageAsync(parentActivity, finalToId, content, null, null, false);
							} else if (AbstractChattingActivity.this.chatType == 1) {
								TMessageHelper.sendPlainTextMessageAsync(parentActivity, finalToId, finalToName, content, null);
							} else if (AbstractChattingActivity.this.chatType == 2) {
								//群会话信息
								GMessageHelper.sendPlainTextMessageAsync(parentActivity, finalToId, content, null, null, false);
							}
						}
					}
				};
				if (AbstractChattingActivity.this.chatType ==  0)
					MessageHelper.sendContactMessageAsync(parentActivity, finalToId, cm, observer);
				else if (AbstractChattingActivity.this.chatType ==  1)
					TMessageHelper.sendContactMessageAsync(parentActivity, finalToId, finalToName, cm, observer);
				else if(AbstractChattingActivity.this.chatType ==  2)
					GMessageHelper.sendContactMessageAsync(parentActivity, finalToId, cm, observer);
			}

			@Override
			protected void afterClickOK(EditText txtMsg) {
				// 隐藏输入法键盘
				ToolKits.hideInputMethod(parentActivity, txtMsg);
				// 滚动到展示最后一条新消息
				listAdapter.showLastItem();
			}

			@Override
			protected void doClickCancel(EditText txtMsg) {
				// 隐藏输入法键盘
				ToolKits.hideInputMethod(parentActivity, txtMsg);
			}
		};
	}

	/**
	 * Friend chats stop silently when the peer is no longer a friend. Otherwise the LocationMeta
	 * under selected_location is sent through the helper for chatType, and a missing location
	 * shows a prompt instead. A chatType outside 0 to 2 sends nothing.
	 */
	protected void onActivityResult_locationSelectedComplete(Activity parentActivity, Intent data) {
		if (data != null) {
			if (this.chatType == 0) {
				RosterElementEntity2 currchatFriendUserInfo = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(toId);
				if (currchatFriendUserInfo == null)
					return;
			}
			LocationMeta lm = (LocationMeta) data.getSerializableExtra("selected_location");
			if (lm != null) {
				Log.d(TAG, "【好友聊天】马上发出位置消息指令：-> "
						+ lm.getLocationTitle() + " ,"
						+ lm.getLocationContent() + " ,经度："
						+ lm.getLongitude() + "，纬度：" + lm.getLatitude()
						+ ", 图片：" + lm.getPrewviewImgFileName());
				if (chatType == 0)
					MessageHelper.sendLocationMessageAsync(parentActivity, toId, lm, null);
				else
					if (chatType == 1)
						TMessageHelper.sendLocationMessageAsync(parentActivity, toId, toName, lm, null);
					else
						if (chatType == 2)
							GMessageHelper.sendLocationMessageAsync(parentActivity, toId, lm, null);
			}else {
				// 弹出提示框
				WidgetUtils.showWithDialog(this,
						$$(R.string.general_prompt), $$(R.string.get_location_is_null));
			}
		}
	}

	@Override
	protected DataFromServer queryData(String... params)
	{
		return null;
	}

	@Override
	protected void refreshToView(Object toView)
	{
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Records the raw screen position of every touch-down before dispatching, so a long press
		// that follows opens the menu at the finger.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			floatMenuShowPoint.x = (int) ev.getRawX();
			floatMenuShowPoint.y = (int) ev.getRawY();
		}

		// Exceptions thrown during dispatch are logged and the event is reported as unhandled,
		// instead of propagating out of the activity.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			Log.w(TAG, e);
			return false;
		}
	}

	/**
	 * 判断所传指定的消息是否可以进行撤回操作。
	 */
	protected boolean messageCanBeRevoke(Message message)
	{
		// The null check comes first, so the later calls never see null. This test is stricter
		// than doMessageRevoking, which also lets group owners revoke other people's or older
		// messages. As a result, the menu offers revoke only for your own recent messages.
		return message != null
			// 控制消息不需要撤回
			&& !message.isControl()
			// 没有消息指纹的消息不允许撤回
			&& message.getFingerPrintOfProtocal() != null
			// 是自己的消息才可能需要撤回
			&& message.isOutgoing()
			// 消息尚在有效撤回时间内
			&& messageIsNotTimeoutForRevoke(message);
	}

	/**
	 * 当前界面是否是在“世界频道的群内容中”。
	 * 
	 * @return true表示是，否则不是
	 */
	protected boolean isWorldChat()
	{
		// Decided by GroupEntity from toId alone, whatever the chatType.
		return GroupEntity.isWorldChat(this.toId);
	}

	/**
	 * 判断所传指定的消息是否仍在可撤回的时限（2分钟）内。
	 * 
	 * @param t 消息对象
	 * @return true表示尚未超时、可以进行撤回，否则已超时而不允许撤回
	 */
	public static boolean messageIsNotTimeoutForRevoke(Message t)
	{
		long now = System.currentTimeMillis();
		// A date of 0 or below counts as expired. For example, a message dated 90000 ms ago gives
		// 90000 < 120000 and can be revoked, while one dated 150000 ms ago cannot. A date ahead of
		// the local clock gives a negative difference and passes.
		return t.getDate() > 0 && now - t.getDate() < 120000L;
	}
}
