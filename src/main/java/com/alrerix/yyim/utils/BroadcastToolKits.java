/*
 * Wraps LocalBroadcastManager for three in-process broadcast actions: location preview uploaded,
 * revoke command received and friend remark changed. Each action has a REGISTER, UNREGISTER and
 * SEND method. REGISTER attaches a receiver to a filter for that single action. SEND builds an
 * Intent carrying string extras under fixed keys, which receivers must read with the same keys. A
 * null receiver is ignored on both register and unregister.
 */
package com.alrerix.yyim.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 一个用于简便使用Android Broadcast的工具类。
 *
 */
public class BroadcastToolKits
{
	private static final String TAG = BroadcastToolKits.class.getSimpleName();

	/** 位置消息预览图片生成并成功上传后的广播action */
	private static final String BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED =  "__bc_action_location_msg_preview_saved__";

	/** 专用于多设备间收到“消息撤回”指令广播action */
	private static final String BROADCAST_ACTION_REVOKE_CMD_RECIEVED =  "__bc_action_revoke_cmd_recieved__";

	/** 专用于多设备间收到“好友备注更新”指令广播action */
	private static final String BROADCAST_ACTION_FRIEND_REMARK_CHANGED =  "__bc_action_friend_remark_changed__";

	/**
	 * Each call adds one filter holding a single action, so registering a receiver twice adds a
	 * second filter entry for it. Exceptions during registration are swallowed without logging, so
	 * a failure leaves the receiver simply unregistered.
	 */
	private static void doRegisterBroadcast(Context c, BroadcastReceiver receiver, String actionName)
	{
		if(receiver!=null)
		{
			try
			{
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(actionName);
				LocalBroadcastManager.getInstance(c).registerReceiver(receiver, intentFilter); // 注册接收本地广播消息
			}
			catch (Exception e) {}
		}
	}

	/**
	 * LocalBroadcastManager unregisters by receiver, so this removes every filter that receiver
	 * holds, whatever action it was registered for. Any one of the UNREGISTER methods therefore
	 * detaches it from all actions.
	 */
	private static void doUnRegisterBroadcast(Context c, BroadcastReceiver receiver)
	{
		if(receiver!=null)
		{
			try{
				LocalBroadcastManager.getInstance(c).unregisterReceiver(receiver);
			}
			catch (Exception e)
			{
				Log.w(TAG, e);
			}
		}
	}

	/**
	 * Delivery stays inside this app's process and reaches only receivers registered through
	 * LocalBroadcastManager.
	 */
	private static void doSendBroadcast(Context c, Intent intent)
	{
		LocalBroadcastManager.getInstance(c).sendBroadcast(intent);
	}

	/**
	 * 位置消息预览图片生成并成功上传后的广播登记。
	 *
	 * @param c
	 * @param receiver
	 */
	public static void locationMsgPreviewImgUploaded_REGISTER(Context c, BroadcastReceiver receiver)
	{
		doRegisterBroadcast(c, receiver, BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED);
	}
	public static void locationMsgPreviewImgUploaded_UNREGISTER(Context c, BroadcastReceiver receiver)
	{
		doUnRegisterBroadcast(c, receiver);
	}
	/**
	 * @param c
	 * @param previewImgLocalName 本地缓存路径中已被成功上传的位置消息预览图文件名
	 */
	public static void locationMsgPreviewImgUploaded_SEND(Context c, String previewImgLocalName)
	{
		Intent intent = new Intent(BROADCAST_ACTION_LOCATION_MSG_PREVIEW_SAVED);
		// Receivers read the uploaded preview's file name from the "fname" extra.
		intent.putExtra("fname", previewImgLocalName);
		doSendBroadcast(c, intent);
	}

	/**
	 * 专用于多设备间收到“消息撤回”指令广播登记。
	 *
	 * @param c
	 * @param receiver
	 */
	public static void revokeCMDRecieved_REGISTER(Context c, BroadcastReceiver receiver)
	{
		doRegisterBroadcast(c, receiver, BROADCAST_ACTION_REVOKE_CMD_RECIEVED);
	}

	public static void revokeCMDRecieved_UNREGISTER(Context c, BroadcastReceiver receiver)
	{
		doUnRegisterBroadcast(c, receiver);
	}

	/**
	 *
	 * @param c
	 * @param fpForRevokeCMD “消息撤回”指令自己的指纹
	 * @param fpForRMessage 被撤回消息（即原消息）的指纹
	 */
	public static void revokeCMDRecieved_SEND(Context c, String fpForRevokeCMD, String fpForRMessage)
	{
		Log.i(TAG, "【消息撤回】开始广播通知消息撤回成功执行完成了。"
				+"(fpForRevokeCMD="+fpForRevokeCMD+"，fpForRMessage="+fpForRMessage+")");

		Intent intent = new Intent(BROADCAST_ACTION_REVOKE_CMD_RECIEVED);
		// Two extras: "fp_for_revoke_cmd" holds the revoke command's own fingerprint and
		// "fp_for_message" holds the fingerprint of the revoked message.
		intent.putExtra("fp_for_revoke_cmd", fpForRevokeCMD);
		intent.putExtra("fp_for_message", fpForRMessage);
		doSendBroadcast(c, intent);
	}


	/**
	 * 专用于多设备间收到“好友备注更新”指令广播登记。
	 *
	 * @param c
	 * @param receiver
	 */
	public static void friendRemarkChanged_REGISTER(Context c, BroadcastReceiver receiver)
	{
		doRegisterBroadcast(c, receiver, BROADCAST_ACTION_FRIEND_REMARK_CHANGED);
	}

	public static void friendRemarkChanged_UNREGISTER(Context c, BroadcastReceiver receiver)
	{
		doUnRegisterBroadcast(c, receiver);
	}

	/**
	 *
	 * @param c
	 * @param friendUid 哪个好友
	 * @param friendNicknameWithRemark 更新后的新备注（也可能是null）
	 */
	public static void friendRemarkChanged_SEND(Context c, String friendUid, String friendNicknameWithRemark)
	{
		Log.i(TAG, "【好友备注更新】开始广播通知好友备注更新成功了。"
				+"(friendUid="+friendUid+"，friendNicknameWithRemark="+friendNicknameWithRemark+")");

		Intent intent = new Intent(BROADCAST_ACTION_FRIEND_REMARK_CHANGED);
		// The remark extra may be null, and it is still put into the Intent, so receivers must
		// handle a missing value.
		intent.putExtra("friend_uid", friendUid);
		intent.putExtra("friend_nickname_with_remark", friendNicknameWithRemark);
		doSendBroadcast(c, intent);
	}
}
