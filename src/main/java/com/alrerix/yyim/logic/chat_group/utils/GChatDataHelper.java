/*
 * Stores group-chat messages locally and updates the matching alarm entry and notification
 * prompts. The system-notice methods build a text line, wrap it with
 * MsgBody4Group2.constructGroupSystenMsgBody and pass it to addChatMessageData_incoming with a
 * null fingerprint, timestamp 0, and no notification or sound. The three incoming paths share one
 * shape: type 91 goes to revoke handling plus an alarm update and returns; otherwise a Message2 is
 * built, given protocol and parent fingerprints, stored, and the alarm is updated with a flag of 1
 * when this group's chat screen is not in front. Those three methods are static synchronized, so
 * they do not interleave with each other. The outgoing path stores a sent message with its parent
 * fingerprint set to its own fingerprint.
 */
package com.alrerix.yyim.logic.chat_group.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.MsgBody4Group2;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.PromtHelper;
import com.alrerix.yyim.utils.ToolKits;

import java.util.ArrayList;
import java.util.List;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

/**
 * 群聊消息数据的辅助方法：系统通知、收到的在线/离线消息、发出的消息的本地存储与提醒处理。
 */
public class GChatDataHelper {
	private static final String TAG = "GChatDataHelper";

	public static void addSystemInfo_scanQrcodeJoinGroupSucess(Context context, String sharerName, String gid, String gname,int currentUserCount) {
		// Example: sharer "Ann" and 5 users give 你通过扫描"Ann"分享的二维码加入群聊，当前群聊参与者共5人。 An empty sharer
		// name drops the quoted part, and a count of 0 or less drops the count clause.
		final String systemcontent = "你通过扫描" + (CommonUtils.isStringEmpty(sharerName, true)?"":"\""+sharerName+"\"分享的") + "二维码加入群聊"+(currentUserCount>0?("，当前群聊参与者共"+currentUserCount+"人"):"")+"。";
		addSystemInfoData(context, gid, gname, systemcontent, 0, false, false);
	}

	/**
	 * 将“你已将群主权限转让给XXX”这条系统通知加入到本地聊天数据中。
	 * 
	 * @param context 上下文对象
	 * @param nickName 新群主的昵称
	 * @param gid 群id
	 * @param gname 群名称
	 */
	public static void addSystenInfo_transferSucessForLocalUser(Context context, String nickName, String gid, String gname) {
		// A null nickname adds nothing at all, but an empty string still produces a notice with
		// empty quotes.
		if(nickName != null) {
			final String systemcontent = "你已将群主权限转让给"+"\""+nickName+"\"";
			addSystemInfoData(context, gid, gname, systemcontent, 0, false, false);
		}
	}

	/**
	 * 将“你将XXX 等 N 人移出了本群”这条系统通知加入到本地聊天数据中。
	 * 
	 * @param context 上下文对象
	 * @param selectedMembers 本群中被选中的要踢出群聊的群成员
	 * @param gid 群id
	 * @param gname 群名称
	 */
	public static void addSystenInfo_removeMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity> selectedMembers, String gid, String gname) {
		// Only the first member's nickname is shown. Example: members Bo, Cy and Di give "Bo 等"
		// 3人, while a single member Bo gives "Bo". A null or empty list adds no notice.
		int count = selectedMembers != null ? selectedMembers.size() : 0;
		if(selectedMembers != null && count > 0) {
			String nickNamesLabel = count > 1
					? "\""+selectedMembers.get(0).getNickname()+" 等\" "+count+"人"
					: "\""+selectedMembers.get(0).getNickname()+"\"";
			final String systemcontent = "你将"+nickNamesLabel+"移出了本群";
			addSystemInfoData(context, gid, gname, systemcontent, 0, false, false);
		}
	}

	/**
	 * 将“你邀请 XXX 等 N 人加入了群聊”这条系统通知加入到本地聊天数据中。
	 * 
	 * @param context 上下文对象
	 * @param selectedMembers 你本次邀请进群的新成员
	 * @param gid 群id
	 * @param gname 群名称
	 */
	public static void addSystenInfo_inviteMembersSucessForLocalUser(Context context, ArrayList<GroupMemberEntity> selectedMembers, String gid, String gname) {
		// Label rule is the same as in the remove notice: the first nickname, plus 等 and the count
		// when more than one member is invited.
		int count = selectedMembers != null ? selectedMembers.size() : 0;
		if(selectedMembers != null && count > 0) {
			String nickNamesLabel = count > 1
					? "\""+selectedMembers.get(0).getNickname()+" 等\" "+count+"人"
					: "\""+selectedMembers.get(0).getNickname()+"\"";
			final String systemcontent = "你邀请"+nickNamesLabel+"加入了群聊";
			addSystemInfoData(context, gid, gname, systemcontent, 0, false, false);
		}
	}

	/**
	 * 将“你已将群名修改为“XXX””这条系统通知加入到本地聊天数据中。
	 *
	 * @param context 上下文对象
	 * @param gid 群id
	 * @param newGroupName 群新名称
	 */
	public static void addSystemInfo_groupNameChangedForLocalUser(Context context, String gid, String newGroupName) {
		final String systemcontent = "你已将群名修改为"+"\""+newGroupName+"\"";
		// The new name is passed as gname, so the alarm entry for this notice carries the renamed
		// title.
		addSystemInfoData(context, gid, newGroupName, systemcontent, 0, false, false);
	}

	/**
	 * 追加一条系统通知到群聊消息数据中。
	 *
	 * @param context Context对象
	 * @param gid 群id
	 * @param gname 群名称
	 * @param content 通知的内容
	 * @param timeOfLocal 时间戳（本地时间戳，传0或负数时使用当前本地时间戳）
	 * @param showNotification 是否显示通知
	 * @param playSound 是否播放消息提示音
	 */
	public static void addSystemInfoData(Context context, String gid, String gname, String content, long timeOfLocal, boolean showNotification, boolean playSound) {
		// The null fingerprint passed on means the duplicate check in addChatMessageData_incoming
		// can never match, so a system notice is always stored when the message object can be
		// built.
		MsgBody4Group2 gmbfs = MsgBody4Group2.constructGroupSystenMsgBody(gid, content);
		addChatMessageData_incoming(context, null, gid, gname, gmbfs, timeOfLocal, showNotification, playSound);
	}

	/**
	 * 向指定群中追加一条收到的消息，并根据当前打开的群聊界面和提示音设置决定是否播放提示音、显示通知。
	 * 父指纹与本条消息指纹相同的消息已存在时，视为重复消息，不再处理。
	 * 
	 * @param context
	 * @param fingerPrint
	 * @param gid
	 * @param gname
	 * @param gmbfs 群聊消息体
	 * @param timeOfLocal 时间戳（本地时间戳，传0或负数时使用当前本地时间戳）
	 * @param showNotification 是否显示通知（仅当不在该群聊天界面时有效）
	 * @param playSound 是否播放消息提示音
	 */
	synchronized public static void addChatMessageData_incoming(Context context, String fingerPrint, String gid, String gname
			, MsgBody4Group2 gmbfs, long timeOfLocal, boolean showNotification, boolean playSound) {
		// gmbfs must be non-null, because its type and extra field are read before any other step.
		final int chatMessageType = gmbfs.getTy();
		final String revice_extra = gmbfs.getH();
		// 91：消息撤回指令，走消息撤回逻辑
		if(chatMessageType == 91) {
			// A revoke command is never stored as a message, and it plays no sound and shows no
			// notification. Its alarm is updated with flag 0 whichever chat screen is in front.
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + chatMessageType +"，fingerPrint = "+fingerPrint +"，messageContent="+gmbfs.getM());
			// 处理消息撤回
			ChatDataHelper.processRevokeMessage_incoming(2, fingerPrint, gid, gmbfs.getM());
			// 世界频道 或 普通群聊
			if(GroupEntity.isWorldChat(gid)) {
				// 更新世界频道的提醒
				YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, 0);
			} else {
				// 更新群聊消息提醒
				String msgAlarmContent_nickName = gmbfs.getNickName();
				// The alarm text is the content alone when the nickname is empty; otherwise it is
				// nickname + "说: " + content.
				YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(
						chatMessageType, gid, gname
						, gmbfs.getNickName()
						, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
						, timeOfLocal, 0, revice_extra);
			}
			
			return;
		}
		
		// 准备要显示到聊天界面上的消息对象
		Message2 cmd = MessageExt.prepareChatMessageData_incoming(gmbfs.getF(), gmbfs.getNickName(), gmbfs.getM(), context, (timeOfLocal<=0?ToolKits.getTimeStamp():timeOfLocal), gmbfs.getTy(), revice_extra);

		// Stays false when cmd is null, so the sound and alarm steps below still run even though
		// nothing was stored.
		boolean imMessageCome = false;
		if(cmd != null) {
			cmd.setFingerPrintOfProtocal(fingerPrint);
			cmd.setFingerPrintOfParent(gmbfs.getParentFp());

			// 按父指纹判断该消息是否已存在
			List<Message2> msgList = YYIMManager.getIMClientManager().getGroupsMessagesProvider().getMessages(context, gid).getDataList();
			// A linear scan over every stored message of the group. A message counts as already
			// received when a stored message's parent fingerprint equals this fingerprint.
			// Outgoing messages store their own fingerprint as parent, so a server echo of a
			// message sent from here is caught. When either fingerprint is null, nothing matches.
			for(Message2 cm:msgList) {
				String parentFingerPrint = cm.getFingerPrintOfParent();
				if(parentFingerPrint != null && fingerPrint != null && parentFingerPrint.equals(fingerPrint)) {
					imMessageCome = true;
					break;
				}
			}

			// imMessageCome为false表示消息从没接收过，存入本地群消息中
			if(!imMessageCome)
				YYIMManager.getIMClientManager().getGroupsMessagesProvider().putMessage(context, gid, cmd);
		}

		// 非重复消息才做提示和提醒
		if(!imMessageCome) {
			// 本地声音提示
			if(playSound && PreferencesToolkits.isChatMsgToneOpen(context, gid)) {
				// Sound needs both the caller's playSound and the per-group tone setting to be on.
				PromtHelper.messagePromt(context);
			}
			
			// Three cases follow. No group screen is open, or another group's screen is open: a
			// notification may show and the flag becomes 1. This group's screen is open, or gid is
			// null while some screen is open: no notification and the flag stays 0.
			String currentChattingWithGid = YYIMManager.getIMClientManager().getCurrentFrontGroupChattingGroupID();
			boolean handleAsReadMessage = false;
			// 当前没有打开任何群聊界面
			if(currentChattingWithGid == null) {
				// 显示通知栏提醒
				if(showNotification && PreferencesToolkits.isChatMsgToneOpen(context, gid))
					NotificationPromptHelper.showAGroupChatMsgNotivication(context, GroupEntity.isWorldChat(gid), gmbfs.getTy(), gmbfs.getM(), gmbfs.getNickName(), gid, gname);
				// The notification is also gated on isChatMsgToneOpen, so turning the group tone
				// off suppresses both the sound and the notification.
				handleAsReadMessage = true;
			}
			// 当前打开的是其它群的聊天界面
			else if(currentChattingWithGid != null && gid != null && !currentChattingWithGid.equals(gid)) {
				// 显示通知栏提醒
				if(showNotification && PreferencesToolkits.isChatMsgToneOpen(context, gid))
					NotificationPromptHelper.showAGroupChatMsgNotivication(context, GroupEntity.isWorldChat(gid), gmbfs.getTy(), gmbfs.getM(), gmbfs.getNickName(), gid, gname);
				handleAsReadMessage = true;
			}

			// 世界频道 或 普通群聊
			if(GroupEntity.isWorldChat(gid)) {
				// 更新世界频道的提醒
				YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, handleAsReadMessage?1:0);
			} else {
				// 更新群聊消息提醒
				String msgAlarmContent_nickName = gmbfs.getNickName();
				// Example: nickname "Li" and content "hi" give "Li说: hi". The raw timeOfLocal is
				// passed here, possibly 0, whereas the stored message used the current time stamp
				// for values of 0 or less.
				YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatMsgAlarm(
						chatMessageType, gid, gname
						, gmbfs.getNickName()
						, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
						, timeOfLocal, handleAsReadMessage?1:0, revice_extra);
			}
		}
	}

	/**
	 * 向指定gid中追加一条群离线消息。
	 * 提示音和通知在主线程中执行。
	 * 
	 * @param context
	 * @param fingerPrint
	 * @param gid
	 * @param gname
	 * @param gmbfs
	 * @param timeOfLocal 时间戳（本地时间戳，传0或负数时使用当前本地时间戳）
	 * @param showNotification 是否显示通知
	 * @param playSound 是否播放消息提示音
	 */
	synchronized public static void addChatOfflineMessageData_incoming(Context context, String fingerPrint, String gid, String gname
			, MsgBody4Group2 gmbfs, long timeOfLocal, boolean showNotification, boolean playSound) {
		final int chatMessageType = gmbfs.getTy();
		final String revice_extra = gmbfs.getH();
		// 91：消息撤回指令，走消息撤回逻辑
		if(chatMessageType == 91) {
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + chatMessageType +"，fingerPrint = "+fingerPrint +"，messageContent="+gmbfs.getM());
			// 处理消息撤回
			ChatDataHelper.processRevokeMessage_incoming(2, fingerPrint, gid, gmbfs.getM());
			// 世界频道 或 普通群聊
			if(GroupEntity.isWorldChat(gid)) {
				// 更新世界频道的提醒
				YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, 0);
			} else {
				// 更新群聊消息提醒
				String msgAlarmContent_nickName = gmbfs.getNickName();
				// The offline path uses addAGroupChatOfflineMsgAlarm instead of
				// addAGroupChatMsgAlarm. Otherwise the revoke handling matches the online path.
				YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatOfflineMsgAlarm(
						chatMessageType, gid, gname
						, gmbfs.getNickName()
						, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
						, timeOfLocal, 0, revice_extra);
			}

			return;
		}

		// 准备要显示到聊天界面上的消息对象
		Message2 cmd = MessageExt.prepareChatMessageData_incoming(gmbfs.getF(), gmbfs.getNickName(), gmbfs.getM(), context, (timeOfLocal<=0?ToolKits.getTimeStamp():timeOfLocal), gmbfs.getTy(), revice_extra);
		// Unlike the online path, no duplicate check is done. Each call stores the message, and
		// the sound and alarm steps always run.
		if(cmd != null) {
			cmd.setFingerPrintOfProtocal(fingerPrint);
			cmd.setFingerPrintOfParent(gmbfs.getParentFp());

			// 存入本地群消息中
			YYIMManager.getIMClientManager().getGroupsMessagesProvider().putMessage(context, gid, cmd);
		}

		boolean handleAsReadMessage = false;

		// 本地声音提示
		if(playSound && PreferencesToolkits.isChatMsgToneOpen(context, gid)) {
			// The sound is posted to the main thread through MBThreadPoolExecutor.runOnMainThread
			// instead of being played inline.
			MBThreadPoolExecutor.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					PromtHelper.messagePromt(context);
				}
			});
		}

		// 当前打开的群聊界面
		String currentChattingWithGid = YYIMManager.getIMClientManager().getCurrentFrontGroupChattingGroupID();
		// 当前没有打开任何群聊界面
		if(currentChattingWithGid == null) {
			// The notification settings are read inside the posted Runnable, so they are checked
			// when it runs. handleAsReadMessage is set synchronously below, so the alarm update
			// does not wait for that Runnable.
			MBThreadPoolExecutor.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// 显示通知栏提醒
					if(showNotification && PreferencesToolkits.isChatMsgToneOpen(context, gid))
						NotificationPromptHelper.showAGroupChatMsgNotivication(context, GroupEntity.isWorldChat(gid), gmbfs.getTy(), gmbfs.getM(), gmbfs.getNickName(), gid, gname);
				}
			});
			handleAsReadMessage = true;
		}
		// 当前打开的是其它群的聊天界面
		else if(currentChattingWithGid != null && gid != null && !currentChattingWithGid.equals(gid)) {
			// The same posted notification as the no-screen case, for when another group's chat
			// screen is in front.
			MBThreadPoolExecutor.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// 显示通知栏提醒
					if(showNotification && PreferencesToolkits.isChatMsgToneOpen(context, gid))
						NotificationPromptHelper.showAGroupChatMsgNotivication(context, GroupEntity.isWorldChat(gid), gmbfs.getTy(), gmbfs.getM(), gmbfs.getNickName(), gid, gname);
				}
			});
			handleAsReadMessage = true;
		}

		// 世界频道 或 普通群聊
		if(GroupEntity.isWorldChat(gid)) {
			// 更新世界频道的提醒
			YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, handleAsReadMessage?1:0);
		} else {
			// 更新群聊消息提醒
			String msgAlarmContent_nickName = gmbfs.getNickName();
			// The flag is 1 when this group's screen is not in front. When gid is null and a
			// screen is open, the flag is 0.
			YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatOfflineMsgAlarm(
					chatMessageType, gid, gname
					, gmbfs.getNickName()
					, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
					, timeOfLocal, handleAsReadMessage?1:0, revice_extra);
		}
	}

	/**
	 * 与{@link #addChatOfflineMessageData_incoming(Context, String, String, String, MsgBody4Group2, long, boolean, boolean)}类似，
	 * 但通过putMessage2存储消息，且不播放提示音、不显示通知。
	 */
	synchronized public static void addChatOfflineMessageData_incoming2(Context context, String fingerPrint, String mygid, String myGroupName
			, MsgBody4Group2 gmbfs, long timeOfLocal, boolean showNotification, boolean playSound) {
		final int chatMessageType = gmbfs.getTy();
		final String revice_extra = gmbfs.getH();
		// 91：消息撤回指令，走消息撤回逻辑
		if(chatMessageType == 91) {
			Log.i(TAG, "【这是消息撤回指令，马上处理撤回逻辑】 ==> msgType=" + chatMessageType +"，fingerPrint = "+fingerPrint +"，messageContent="+gmbfs.getM());
			// 处理消息撤回
			ChatDataHelper.processRevokeMessage_incomingOffline2(2, fingerPrint, mygid, gmbfs.getM());
			// 世界频道 或 普通群聊
			if(GroupEntity.isWorldChat(mygid)) {
				// 更新世界频道的提醒
				YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, 0);
			} else {
				// 更新群聊消息提醒
				String msgAlarmContent_nickName = gmbfs.getNickName();
				YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatOfflineMsgAlarm2(
						chatMessageType, mygid, myGroupName
						, gmbfs.getNickName()
						, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
						, timeOfLocal, 0, revice_extra);
			}

			return;
		}

		// 准备要显示到聊天界面上的消息对象
		Message2 cmd = MessageExt.prepareChatMessageData_incoming(gmbfs.getF(), gmbfs.getNickName(), gmbfs.getM(), context, (timeOfLocal<=0?ToolKits.getTimeStamp():timeOfLocal), gmbfs.getTy(), revice_extra);
		if(cmd != null) {
			cmd.setFingerPrintOfProtocal(fingerPrint);
			cmd.setFingerPrintOfParent(gmbfs.getParentFp());

			// 存入本地群消息中
			YYIMManager.getIMClientManager().getGroupsMessagesProvider().putMessage2(context, mygid, cmd);
		}

		boolean handleAsReadMessage = false;

		// showNotification and playSound are never read in this method. Only the alarm flag
		// depends on the front screen.
		String currentGroupChattingWithGid = YYIMManager.getIMClientManager().getCurrentFrontGroupChattingGroupID();

		// 当前没有打开任何群聊界面，或打开的是其它群的聊天界面
		if(currentGroupChattingWithGid == null
				|| (currentGroupChattingWithGid != null && mygid != null && !currentGroupChattingWithGid.equals(mygid))) {
			// The flag is 1 when no group screen is open, or when a different group's screen is
			// open and mygid is non-null.
			handleAsReadMessage = true;
		}
		// 当前打开的正是该群的聊天界面
		else {
			// The flag is 0 when this group's screen is in front, or when mygid is null while some
			// screen is open.
			handleAsReadMessage = false;
		}

		// 世界频道 或 普通群聊
		if(GroupEntity.isWorldChat(mygid)) {
			// 更新世界频道的提醒
			YYIMManager.getIMClientManager().getAlarmsProvider().setBBSMsgAlarm(gmbfs, handleAsReadMessage?1:0);
		} else {
			// 更新群聊消息提醒
			String msgAlarmContent_nickName = gmbfs.getNickName();
			YYIMManager.getIMClientManager().getAlarmsProvider().addAGroupChatOfflineMsgAlarm2(
					chatMessageType, mygid, myGroupName
					, gmbfs.getNickName()
					, (TextUtils.isEmpty(msgAlarmContent_nickName)?gmbfs.getM():msgAlarmContent_nickName+"说: "+gmbfs.getM())
					, timeOfLocal, handleAsReadMessage?1:0, revice_extra);
		}
	}

	/**
	 * 添加一条发出的聊天消息到本地群消息中。
	 *
	 * @param context Context对象
	 * @param gid 群id
	 * @param cm 要添加的内容
	 */
	public static Message addChatMessageData_outgoing(Context context, String gid, Message2 cm) {
		// Setting the parent fingerprint equal to the protocol fingerprint is what lets the online
		// incoming path recognise a later echo with the same fingerprint as a duplicate.
		cm.setFingerPrintOfParent(cm.getFingerPrintOfProtocal());

		// 存入本地群消息中
		YYIMManager.getIMClientManager().getGroupsMessagesProvider().putMessage(context, gid, cm);

		// Returns the same instance that was passed in and stored, not a copy.
		return cm;
	}
}
