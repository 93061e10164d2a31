/*
 * Builds the app's status-bar notifications through one private helper, all on a single channel.
 * Each public method derives the notification id from a text key, so a new notification with the
 * same key replaces the earlier one. Friend messages and the "friend added" notice share "f"+uid,
 * and group messages and invitations share "g"+gid. All friend requests share one slot. When an
 * intent is given, tapping the notification opens that screen.
 */
package com.alrerix.yyim.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;

/**
 * 状态栏通知：新消息（好友、临时聊天、群聊）、好友请求及其结果、入群、音视频请求。点击通知打开相应界面。
 */
public class NotificationPromptHelper
{
	private static final String CHANNEL_ID = "im_messages";

	/**
	 * The id serves both as the notification id and as the PendingIntent request code. That keeps
	 * notifications with different keys from sharing one PendingIntent.
	 */
	private static void notify(Context context, int id, String title, String content, Intent intent)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm == null)
			return;
		// Channels exist only from Android O on. Creating a channel that already exists does not
		// reset the user's settings for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_messages), NotificationManager.IMPORTANCE_DEFAULT));
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title).setContentText(content).setAutoCancel(true);
		// Without an intent, the notification opens nothing when tapped, though auto-cancel still
		// removes it.
		if (intent != null)
			b.setContentIntent(PendingIntent.getActivity(context, id, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		nm.notify(id, b.build());
	}

	private static int idOf(String key)
	{
		// A key of null maps to id 0. Any other key maps to its string hash.
		return key == null ? 0 : key.hashCode();
	}

	public static void showRecievedFriendMessageNotivication(Context context, String uid, String nickName, String preview)
	{
		notify(context, idOf("f" + uid), nickName, preview, IntentFactory.createChatIntent(context, uid));
	}

	public static void showATempChatMsgNotivication(Context context, int msgType, String message, String uid, String nickName)
	{
		notify(context, idOf("t" + uid), nickName, MessageExt.parseMessageContentPreview(context, message, msgType)
				, IntentFactory.createTempChatIntent(context, uid, nickName));
	}

	public static void showAGroupChatMsgNotivication(Context context, boolean isWorldChat, int msgType, String message, String nickName, String gid, String gname)
	{
		// The text is "sender: preview", since the title already shows the group name.
		notify(context, idOf("g" + gid), gname, nickName + ": " + MessageExt.parseMessageContentPreview(context, message, msgType)
				, IntentFactory.createGroupChatIntent(context, gid, gname));
	}

	public static void showAddFriendRequestNotivication(Context context, RosterElementEntity2 reqUser)
	{
		// A single fixed key, so only the latest friend request stays visible.
		notify(context, idOf("req"), context.getString(R.string.main_alarms_add_friend_request_title)
				, context.getString(R.string.main_alarms_add_friend_request_content, reqUser.getNickname())
				, IntentFactory.createVerificationRemindersActivityIntent(context));
	}

	public static void showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(Context context, String error)
	{
		notify(context, idOf("req_error"), context.getString(R.string.general_prompt), error, null);
	}

	public static void showAddFriendBeRejectNotivication(Context context, RosterElementEntity2 rejecter)
	{
		notify(context, idOf("reject" + rejecter.getUser_uid()), context.getString(R.string.main_alarms_add_friend_reject_title)
				, context.getString(R.string.main_alarms_add_friend_reject_content, rejecter.getNickname()), null);
	}

	public static void showNewFriendAddSucessNotivication(Context context, String nickName, String uid)
	{
		notify(context, idOf("f" + uid), nickName, context.getString(R.string.main_alarms_add_friend_success)
				, IntentFactory.createChatIntent(context, uid));
	}

	public static void showMyselfBeInvitedGroupNotivication(Context context, String gname, String gid)
	{
		notify(context, idOf("g" + gid), gname, context.getString(R.string.notification_be_invited_group, gname)
				, IntentFactory.createGroupChatIntent(context, gid, gname));
	}

	public static void showVoiceAndVideoRequestNotivication(Context context, String uid, String nickName)
	{
		notify(context, idOf("v" + uid), nickName, context.getString(R.string.notification_video_request), IntentFactory.createChatIntent(context, uid));
	}

	public static void showRealTimeVoiceRequestNotivication(Context context, String uid, String nickName)
	{
		notify(context, idOf("a" + uid), nickName, context.getString(R.string.notification_voice_request), IntentFactory.createChatIntent(context, uid));
	}

	public static void cancalAllNotification(Context context)
	{
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes every notification this app has posted, not only the ones built here.
		if (nm != null)
			nm.cancelAll();
	}
}
