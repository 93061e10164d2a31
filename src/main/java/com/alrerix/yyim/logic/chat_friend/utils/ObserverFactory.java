/*
 * Groups observer classes that turn notifications into UI reactions: splitting a friend's online
 * status into online and offline hooks, opening a chat screen on an incoming voice chat request,
 * toasting a received gift's name and price, and looking up a friend on a video chat request. Each
 * nested class extends ObserverMain and does its work in updateInMain, casting the notification
 * object to the shape it expects. The classes that hold an Activity use it as the context for
 * intents, strings and toasts.
 */
package com.alrerix.yyim.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Intent;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ObserverMain;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsProvider;
import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftInPackageMeta;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.IntentFactory;

import java.text.MessageFormat;
import java.util.Observable;
import java.util.Observer;

public class ObserverFactory {
	/**
	 * 好友在线状态变化时，用于刷新在线与否标识的观察者。<br>
	 * 通知数据为String[]{uid, 状态("1"在线、"0"离线), 附加信息}。
	 */
	public static class FriendLiveStatusChangeObs extends ObserverMain {
		/**
		 * Expects a String array of at least three items: uid, status and extra. A null object is
		 * ignored, and status values other than "1" and "0" trigger neither hook.
		 */
		@Override
		public void updateInMain(Observable observable, Object obj) {
			if (obj != null) {
				String[] obs = (String[]) obj;
				if ("1".equals(obs[1])) {
					fireOnline(obs[0], obs[2]);
				} else if ("0".equals(obs[1])) {
					fireOffline(obs[0], obs[2]);
				}
			}
		}

		/**
		 * Empty hook for subclasses to override; for example {"42","1",""} leads to
		 * fireOnline("42", "").
		 */
		protected void fireOnline(String uid, String extra) {
		}

		protected void fireOffline(String uid, String extra) {
		}
	}

	/**
	 * 收到语音对讲请求时的观察者，通常用在不在语音对讲聊天UI界面中时。
	 */
	public static class RealTimeVoiceChatRequestForNotIntChatUIObserver extends ObserverMain {
		private Activity activity = null;

		public RealTimeVoiceChatRequestForNotIntChatUIObserver(Activity activity) {
			this.activity = activity;
		}

		/**
		 * The notification object is cast to the requester's uid. With a null activity nothing
		 * happens; otherwise a chat intent for that uid, flagged true and stamped with the current
		 * time, is started.
		 */
		@Override
		public void updateInMain(Observable observable, Object obj) {
			String fromUid = (String) obj;
			if (activity != null) {
				Intent intent = IntentFactory.createChatIntent(activity, fromUid, true, System.currentTimeMillis());
				activity.startActivity(intent);
			}
		}
	}

	public static class ReceivedGiftObserverForCommonUI extends ObserverMain {
		private Activity activity = null;

		public ReceivedGiftObserverForCommonUI(Activity activity) {
			this.activity = activity;
		}

		/**
		 * objs[0] is the gift identifier and objs[1] a GiftInPackageMeta. Gift metadata is loaded
		 * asynchronously with no progress display, and the callback looks the identifier up in it.
		 * An unknown identifier shows no toast; otherwise the hint string is filled with the
		 * gift's name and price.
		 */
		@Override
		public void updateInMain(Observable observable, Object obj) {
			Object[] objs = (Object[]) obj;
			// Declared final so the anonymous callback below can still read it after this method
			// has returned.
			final String giftIdent = ((String) objs[0]);
			GiftInPackageMeta gp = ((GiftInPackageMeta) objs[1]);
			new GiftsProvider.LoadGiftsMetaAsyncTask(activity).setShowProgress(false)
					.execute(GiftsProvider.getIntance().getGiftsMeta(false), new Observer() {
						@Override
						public void update(Observable o, Object obj) {
							GiftsMeta gMeta = (GiftsMeta) obj;
							Gift gift = gMeta.getGift(giftIdent);
							if (gift != null) {
								String tip = MessageFormat.format(activity.getString(R.string.chatting_gift_received_hint),
										gift.getGift_name(), gift.getPrice());
								WidgetUtils.showToast(activity, tip, WidgetUtils.ToastType.OK);
							}
						}
					});
		}
	}

	public static class ViodeoChatRequestObserver extends ObserverMain {
		private static final String TAG = "ViodeoChatRequestObserver";
		private Activity activity = null;
		public ViodeoChatRequestObserver(Activity activity)
		{
			this.activity = activity;
		}

		@Override
		public void updateInMain(Observable observable, Object obj) {
			String fromUid = (String) obj;
			YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid(fromUid);
			System.out.println(">>>>Integer.parseInt(A_UID)"+"="+Integer.parseInt(fromUid));
		}
	}
}
