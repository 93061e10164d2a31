/*
 * Static handlers for incoming IM events, one per message type code, that turn a raw server
 * payload string into local effects. Each handler parses the payload with a message helper and
 * looks up the friend or group in providers reached through YYIMManager's IM client manager. It
 * then stores a chat row, updates a provider, shows a notification, or hands the result to an
 * Observer supplied by the caller. Group handlers resolve the target group first, mapping a
 * world-chat id to a default entity, and only log a warning when the group is unknown. Mention and
 * reply reminders are written to preferences keyed by group id. Gift messages start asynchronous
 * metadata loads that report back through the observers.
 */
package com.alrerix.yyim.network.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.GroupMemberEntity2;
import com.alrerix.yyim.bean.MsgBody4Group2;
import com.alrerix.yyim.bean.MsgBodyRoot2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsProvider;
import com.alrerix.yyim.logic.chat_friend.gift.model.Gift;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftInPackageMeta;
import com.alrerix.yyim.logic.chat_friend.gift.model.GiftsMeta;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_friend.utils.RealTimeVoiceMessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TChatDataHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TMessageHelper;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.CMessage;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.async.QueryOfflineChatMsgAsync;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;
import com.alrerix.yyim.utils.PromtHelper;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

import org.json.JSONObject;

/**
 * 聊天消息事件处理。
 */
public class ChatMessageEventProcessor {
    /**
     * 日志对象
     */
    private static final String TAG = ChatMessageEventProcessor.class
            .getSimpleName();


    /**
     * 头像更新处理：清除缓存的头像并记录更新标记。
     */
    public static void processMT0(Context context, String ob) {
        // The payload is read as JSON with keys "id" and "type"; any exception is caught and
        // ignored, so a payload that fails to parse leaves the bitmap cache and preferences as
        // they were.
        try {
            JSONObject json = new JSONObject(ob);
            String id = json.optString("id");
            String type = json.optString("type");
            if (!"PERSON".equals(type)) {
                "GROUP".equals(type);
            }
            // The cached bitmap for this id is removed whatever the type value was.
            YYIMManager.delBitmap(id);
            // The "avatar_update"+id preference grows by appending the id on every update; for id
            // "7", an empty value becomes "7", and the next update makes it "77".
            String head_five = PreferencesToolkits.get(YYIMManager.contextSDK, "avatar_update" + id, "");
            PreferencesToolkits.set(YYIMManager.contextSDK, "avatar_update" + id, head_five + id);
        } catch (Exception e) {

        }
    }


    /**
     * 处理好友上线通知。
     * 好友上线，获取离线消息
     */
    public static void processMT01(Context context, String ob) {
        // The lookup returns null for a uid that is not in the friend list; the offline-message
        // check below still runs in that case.
        String uid = MessageHelper.pareseRecieveOnlineNotivication(ob);
        //好友上线。
        RosterElementEntity2 onlineFriend = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(uid);
        if (onlineFriend != null)
            onlineFriend.online();
        // The offline-message query is throttled on YYIMManager's last request time; if that was
        // 10000 ms and now is 11500 ms, the difference is 1500, which is not over 2000, so no
        // query is sent.
        if (System.currentTimeMillis() - YYIMManager.getPreReqOfflineMsgTime() > 2000) {
            Log.d(TAG, "离线消息---好友上线获取");
            new QueryOfflineChatMsgAsync(context).execute();
        }
    }


    /**
     * 处理好友离线通知。
     */
    public static void processMT02(String ob) {
        // This mirrors processMT01 without the offline-message query; an unknown uid changes
        // nothing.
        String uid = MessageHelper.pareseRecieveOfflineNotivication(ob);

        RosterElementEntity2 onlineFriend = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(uid);
        if (onlineFriend != null)
            onlineFriend.offline();
    }

    /**
     * 处理服务器转发过来的临时聊天消息-43。
     */
    public static void processMT43(Context context, String userName, String ob) {
        // The payload is parsed once for this log line and parsed again for storage in the next
        // call.
        Log.d(TAG, TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(ob).toString());
        // Temporary chat messages are stored with a timestamp of 0 instead of a time read from the
        // body.
        TChatDataHelper.addChatMessageData_incoming(context, userName, TMessageHelper.parseTempChatMsg_SERVER$TO$B_Message(ob)
                , 0, true, true);
    }

    /**
     * 处理服务器转发过来的群聊消息-45。
     */
    public static void processMT45(final Context context, String userName, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();

        // The parsed body's t field is the target group id, f is the sender and s is an optional
        // send time.
        MsgBody4Group2 msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(ob);
        GroupEntity ge = null;
        String gid = msgBody.getT();
        // A world-chat id maps to a fixed default entity rather than a provider lookup, so that
        // group does not need to be in the local group list.
        if (GroupEntity.isWorldChat(gid))
            ge = GroupsProvider.getDefaultWordChatEntity();
        else
            ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);

        if (ge != null) {
            // myUid stays empty when there is no local user; then only the literal uid below can
            // match a mention, and the reply check cannot match because it requires a non-empty
            // uid.
            String myUid = "";
            RosterElementEntity2 localEntity = YYIMManager.getIMClientManager().getLocalUserInfo();
            if (localEntity != null) {
                myUid = localEntity.getUser_uid();
            }
            //@提醒处理
            int ty = msgBody.getTy();
            // Type 12 carries an @-mention; its m field holds JSON that ATMeta.fromJSON reads,
            // including the list of selected members.
            if (ty == 12) {
                String txtContent = msgBody.getM();
                if (!TextUtils.isEmpty(txtContent)) {
                    ATMeta meta;
                    meta = ATMeta.fromJSON(txtContent);
                    if (meta != null) {
                        List<GroupMemberEntity2> groupMemberEntityList = meta.getSelect_obj();
                        if (groupMemberEntityList != null)
                            for (GroupMemberEntity2 entity : groupMemberEntityList) {
                                // A selected member matches when its uid is the literal "333333"
                                // or the local user's uid; the first match sets the reminder and
                                // ends the loop, so duplicate entries write only once.
                                if ("333333".equals(entity.getUser_uid())
                                        || myUid.equals(entity.getUser_uid())) {
                                    // The reminder preference uses the bare group id as both key
                                    // and value.
                                    PreferencesToolkits.set(YYIMManager.contextSDK, meta.getGid()
                                            , meta.getGid());
                                    break;
                                }
                            }
                    }
                }
            } else if (ty == 11) {
                //回复提醒处理
                String txtContent = msgBody.getM();
                // Type 11 is a reply; the reminder is set only when the quoted message's sender
                // uid equals the local user's uid.
                if (!TextUtils.isEmpty(txtContent)) {
                    ReplyMeta meta;
                    meta = ReplyMeta.fromJSON(txtContent);
                    if (meta != null) {
                        CMessage cMessage = meta.getFrom();
                        String meta_gid = meta.getGid();
                        String gmember_uid = cMessage.getUid();
                        if (!TextUtils.isEmpty(gmember_uid) && gmember_uid.equals(myUid)) {
                            PreferencesToolkits.set(YYIMManager.contextSDK, meta_gid
                                    , meta_gid);
                        }
                    }
                }
            }
            // The stored time comes from the s field, or 0 when s is empty; for s = "12345", 12345
            // is passed on.
            GChatDataHelper.addChatMessageData_incoming(context
                    , userName, ge.getG_id(), ge.getG_name(), msgBody, TextUtils.isEmpty(msgBody.getS()) ? 0 : Long.parseLong(msgBody.getS()), true, true);
        } else {
            // The message for an unknown group is only logged and not stored.
            Log.w(TAG, String.format("来自userid=%s的群聊消息虽收到，但目标群%s并不在我的群列表里，本条群消息将被忽略！！"
                    , msgBody.getF(), gid));
        }
    }

    /**
     * Returns the local user info, or null after logging when the lookup throws, so callers such
     * as processMT03 need only a null check.
     */
    public static RosterElementEntity2 lu() {
        try {
            return YYIMManager.getIMClientManager().getLocalUserInfo();
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * 处理服务器转发过来的群聊系统指令/通知-46：本人被邀请加入群聊。
     */
    public static void processMT46(final Context context, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();

        // The parser returns the invited group, including the inviter's nickname, or null.
        GroupEntity2 ge = GMessageHelper.parseResponse4GroupSysCMD4MyselfBeInvited(ob);
        Log.d(TAG, ge != null ? ge.toString() : null);

        if (ge != null) {
            // 本地群列表中添加该新群
            imcm.getGroupsProvider().putGroup(ge);

            //发送一个通知消息
            MBThreadPoolExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    NotificationPromptHelper.showMyselfBeInvitedGroupNotivication(context, ge.getG_name(), ge.getG_id());
                }
            });

            //保存被邀请的系统提示信息
            String msgContent = "\"" + ge.getInitveBeNickName() + "\"" + "邀请您加入了群聊";
            // The invite text, which quotes the inviter's nickname, is stored as a system row with
            // timestamp 0.
            GChatDataHelper.addSystemInfoData(context
                    , ge.getG_id(), ge.getG_name(), msgContent, 0, true, true);
        } else {
            Log.w(TAG, String.format("来自gid=%s的加群成功后通知，但ge==null，本条通知将被忽略！！"
                    , (String) null));
        }
    }

    /**
     * 处理服务器转发过来的群聊消息-47。
     */
    public static void processMT47(final Context context, String userName, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        System.out.println("!!!!!!收到服务端发过来的群聊聊天信息-47：" + ob);
        // MT47 resolves its group the same way as processMT45, but it stores the row with a null
        // userName and a timestamp of 0.
        MsgBody4Group2 msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(ob);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);
        GroupEntity ge = null;
        String gid = msgBody.getT();

        if (GroupEntity.isWorldChat(gid))
            ge = GroupsProvider.getDefaultWordChatEntity();
        else
            ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);

        if (ge != null) {
            GChatDataHelper.addChatMessageData_incoming(context
                    , null, ge.getG_id(), ge.getG_name(), msgBody, 0, true, true);
        } else {
            Log.w(TAG, String.format("来自userid=%s的群聊系统MT47指令/通知虽收到，但目标群%s并不在我的群列表里，本条群消息将被忽略！！"
                    , userName, gid));
        }
    }

    /**
     * 处理服务器转发过来的群聊消息-48。
     */
    public static void processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(final Context context, String userName, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        System.out.println("!!!!!!收到服务端发过来的群聊聊天信息-48：" + ob);
        // This MT48 body is parsed with the same parser that group chat messages use.
        MsgBody4Group2 msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(ob);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        GroupEntity ge = null;
        String gid = msgBody.getT();
        if (GroupEntity.isWorldChat(gid))
            ge = GroupsProvider.getDefaultWordChatEntity();
        else
            ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);

        if (ge != null) {
            // The notice is stored first, while ge still supplies the group id and name, and the
            // group is then removed from the provider.
            GChatDataHelper.addChatMessageData_incoming(context
                    , null, ge.getG_id(), ge.getG_name(), msgBody, 0, true, true);

            imcm.getGroupsProvider().remove(ge.getG_id());
        } else {
            Log.w(TAG, String.format("来自userid=%s的群聊系统MT48指令/通知虽收到，但目标群%s并不在我的群列表里，本条群消息将被忽略！！"
                    , userName, gid));
        }
    }

    /**
     * 处理服务器转发过来的群聊消息-49。
     */
    public static void processMT49(final Context context, String userName, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        System.out.println("!!!!!!收到服务端发过来的群聊聊天信息-49：" + ob);
        // MT49 follows the same store-then-remove order as MT48.
        MsgBody4Group2 msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(ob);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        GroupEntity ge = null;
        String gid = msgBody.getT();
        if (GroupEntity.isWorldChat(gid))
            ge = GroupsProvider.getDefaultWordChatEntity();
        else
            ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);

        if (ge != null) {
            GChatDataHelper.addChatMessageData_incoming(context
                    , null, ge.getG_id(), ge.getG_name(), msgBody, 0, true, true);

            // The provider is reached again through YYIMManager, the same manager that imcm refers
            // to.
            YYIMManager.getIMClientManager().getGroupsProvider().remove(ge.getG_id());
        } else {
            Log.w(TAG, String.format("来自userid=%s的群聊系统MT49指令/通知虽收到，但目标群%s并不在我的群列表里，本条群消息将被忽略！！"
                    , userName, gid));
        }
    }

    /**
     * 处理服务器转发过来的群聊消息-50。
     */
    public static void processMT50(final Context context, String userName, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        System.out.println("!!!!!!收到服务端发过来的群聊聊天信息-50：" + ob);
        // MT50 stores the notice and then refreshes the group's image update timestamp through the
        // provider.
        MsgBody4Group2 msgBody = GMessageHelper.parseGroupChatMsg_SERVER$TO$B_Message(ob);
        Log.d(TAG, msgBody != null ? msgBody.toString() : null);

        GroupEntity ge = null;
        String gid = msgBody.getT();
        if (GroupEntity.isWorldChat(gid))
            ge = GroupsProvider.getDefaultWordChatEntity();
        else
            ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);

        if (ge != null) {
            GChatDataHelper.addChatMessageData_incoming(context
                    , null, ge.getG_id(), ge.getG_name(), msgBody, 0, true, true);

            // The group entity is passed so that the provider can update the image timestamp it
            // keeps for that group.
            YYIMManager.getIMClientManager().getGroupsProvider().refreshGroupImageUpdateTimestamp(ge);
        } else {
            Log.w(TAG, String.format("来自userid=%s的群聊系统MT50指令/通知虽收到，但目标群%s并不在我的群列表里，本条群消息将被忽略！！"
                    , userName, gid));
        }
    }

    /**
     * 处理服务器转发过来的群聊系统指令/通知-51。
     */
    public static void processMT51(final Context context, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();

        // The parsed name-change body supplies the gid, the new name and the display text.
        CMDBody4GroupNameChangedNotification gntiBody = GMessageHelper.parseResponse4GroupSysCMD4GroupNameChanged(ob);
        Log.d(TAG, gntiBody != null ? gntiBody.toString() : null);

        String gid = gntiBody.getGid();
        // Unlike the chat handlers, there is no world-chat mapping here; only groups in the
        // provider are updated.
        GroupEntity ge = imcm.getGroupsProvider().getGroupInfoByGid(gid);
        if (ge != null) {
            // 从控制指令体中读取到更新后的群名称并更新到本地群信息
            if (!CommonUtils.isStringEmpty(gntiBody.getNnewGroupName(), true)) {
                ge.setG_name(gntiBody.getNnewGroupName());
            }
            // 显示群名称被修改的通知Tips到聊天记录界面
            String systemMsg = gntiBody.getNotificationContent();
            GChatDataHelper.addSystemInfoData(context
                    , ge.getG_id(), ge.getG_name(), systemMsg, 0, true, true);
        } else {
            Log.w(TAG, String.format("来自gid=%s的群名被改通知，但ge==null，本条通知将被忽略！！"
                    , gid));
        }
    }

    //--------------------------------------------------------------------------处理好友添加相关消息


    /**
     * 有新好友添加请求信息时，收到此消息。
     */
    public static void processMT07(final Context context, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        // The parsed request carries the requester's uid, nickname and, in ex10, the request time.
        RosterElementEntity2 reInfo = MessageHelper.parseAddFriendRequestInfo_server$to$b(ob);

        Log.d(TAG, "收到了来自" + reInfo.getNickname() + "(" + reInfo.getUser_uid() + ")的加好友请求！！！");
        // 发通知栏提示
        NotificationPromptHelper.showAddFriendRequestNotivication(context, reInfo);

        // ex10 is turned into a long through CommonUtils.getLongValue and becomes the alarm time
        // of the merged request alarm, which is added with a count of 1.
        long timestamp = CommonUtils.getLongValue(reInfo.getEx10());
        imcm.getAlarmsProvider().addAddFriendReqMergeAlarm(reInfo.getUser_uid()
                , reInfo.getNickname(), timestamp, 1
                , true, true);
        // The unread count of pending friend requests goes up by one for each request received.
        imcm.getFriendsReqProvider().incrementUnreadCount(true);
    }

    /**
     * 处理新朋友添加成功后的信息通知。
     */
    public static void processMT10(final Context context, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        // The parsed body is the full roster entry of the new friend.
        RosterElementEntity2 newFriendInfo = MessageHelper.parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(ob);
        String friendUserUid = newFriendInfo.getUser_uid();
        String friendNickName = newFriendInfo.getNickname();

        Log.d(TAG, "新好友" + newFriendInfo.getNickname() + "(" + newFriendInfo.getUser_uid() + ")已成功添加在好友列表中，可以聊天了！");

        // 存入内存
        imcm.getFriendsListProvider().putFriend(newFriendInfo);
        // 提示声音
        PromtHelper.newFriendAddSucessPromt(context);
        // 发通知栏提示
        NotificationPromptHelper.showNewFriendAddSucessNotivication(context, friendNickName, friendUserUid);

        // The alarm row uses the friend's uid, nickname and head URL.
        imcm.getAlarmsProvider().addChatMsgAlarmForAddSuccess(context
                , friendUserUid
                , friendNickName
                , newFriendInfo.getHeadUrl());
    }

    /**
     * 新好友添加请求被拒绝的通知
     */
    public static void processMT12(final Context context, String ob) {
        IMClientManager imcm = YYIMManager.getIMClientManager();

        // Only the uid and nickname of the user who rejected the request are read from this body.
        RosterElementEntity2 tempFriendInfo = MessageHelper.parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(ob);
        String rejecterUserUid = tempFriendInfo.getUser_uid();
        String rejecterNickName = tempFriendInfo.getNickname();

        Log.d(TAG, rejecterNickName + "(" + rejecterUserUid + ")拒绝了你的加好友请求哦！");

        // 提示声音
        PromtHelper.tixintPromt(context);

        // 发通知栏提示
        NotificationPromptHelper.showAddFriendBeRejectNotivication(context, tempFriendInfo);

        // A reject alarm for that user follows the sound and the notification.
        imcm.getAlarmsProvider().addAddFriendBeRejectAlarm(rejecterUserUid, rejecterNickName);
    }


    /**
     * 收到对方拒绝音视频聊天请求的通知。
     */
    public static void processMT20(final Context context, String ob, Observer videoCallOutObserver) {
        System.out.println("NTMD:收到拒绝了！！！！！！！！！！！！！！");
        // The helper returns the uid of the user who rejected the call; it is only used in the log
        // line.
        String friendUserUid = MessageHelper.pareseVideoAndVoiceRequest$Reject_to$a(ob);

        // The outgoing-call observer receives update(null, 0), an Integer 0 with no Observable and
        // no uid.
        if (videoCallOutObserver != null)
            videoCallOutObserver.update(null, 0);
        else
            Log.d(TAG, "收到了来自" + friendUserUid + "的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
    }

    /**
     * 收到好友的视频聊天请求。
     */
    public static void processMT17(final Context context, String ob, Observer videoCallComeObserver) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        // A null uid means the payload did not parse, and the request is only logged.
        String friendUserUid = MessageHelper.pareseVideoAndVoiceRequest$Requestting_from$a(ob);

        if (friendUserUid != null) {
            if (videoCallComeObserver != null) {
                // When a call screen observer is registered, it gets the caller's uid and no
                // notification is shown.
                videoCallComeObserver.update(null, friendUserUid);
            } else {
                // Without an observer a notification is shown; its label is the friend's nickname
                // with remark, or "null(uid)" when the caller is not in the friend list.
                RosterElementEntity2 rei = imcm.getFriendsListProvider().getFriendInfoByUid2(friendUserUid);
                NotificationPromptHelper.showVoiceAndVideoRequestNotivication(context, friendUserUid
                        , rei != null ? rei.getNickNameWithRemark() : "null(" + friendUserUid + ")");
            }
        } else {
            Log.w(TAG, "收到了好友的视频聊天请求，但传过来的UID=" + friendUserUid + ",这中间肯定出错了！");
        }
    }

    /**
     * 对方取消视频聊天请求的通知。
     */
    public static void processMT18(final Context context, String ob, Observer videoCallComeObserver) {
        // The cancel is passed to the incoming-call observer as a bare uid, the same shape that
        // processMT17 uses for a new request.
        String friendUserUid = MessageHelper.pareseVideoAndVoiceRequest$Abort_from$a(ob);

        if (videoCallComeObserver != null)
            videoCallComeObserver.update(null, friendUserUid);
        else
            Log.d(TAG, "收到了来自" + friendUserUid + "的取消视频聊天请求，但videoCallOutObserver==null，无法通知上层界面!");
    }

    /**
     * 收到对方拒绝实时语音聊天请求的通知。
     */
    public static void processMT34(final Context context, String ob, Observer realTimeVoiceCallOutObserver) {
        // This works like processMT20 for real-time voice: the observer gets update(null, 0) and
        // the uid goes only to the log.
        String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Reject_to$a(ob);

        if (realTimeVoiceCallOutObserver != null)
            realTimeVoiceCallOutObserver.update(null, 0);
        else
            Log.d(TAG, "收到了来自" + friendUserUid + "的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
    }

    public static void processMT35(final Context context, String ob) {

    }


    /**
     * 收到好友的实时语音聊天请求。
     */
    public static void processMT31(final Context context, String ob, Observer realTimeVoiceCallComeObserver, Observer videoCallComeObserver) {
        IMClientManager imcm = YYIMManager.getIMClientManager();
        // A null uid means the payload did not parse, and the request is only logged.
        String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Requestting_from$a(ob);

        if (friendUserUid != null) {
            // The voice observer is tried first, then the video observer, then a notification, so
            // at most one of them is told about the request.
            if (realTimeVoiceCallComeObserver != null) {
                realTimeVoiceCallComeObserver.update(null, friendUserUid);
            } else if (videoCallComeObserver != null) {
                videoCallComeObserver.update(null, friendUserUid);
            } else {
                RosterElementEntity2 rei = imcm.getFriendsListProvider().getFriendInfoByUid2(friendUserUid);
                NotificationPromptHelper.showRealTimeVoiceRequestNotivication(context, friendUserUid
                        , rei != null ? rei.getNickNameWithRemark() : "null(" + friendUserUid + ")");
            }
        } else {
            Log.w(TAG, "收到了好友的实时语音聊天请求，但传过来的UID=" + friendUserUid + ",这中间肯定出错了！");
        }
    }


    /**
     * 对方取消实时语音聊天请求的通知。
     */
    public static void processMT32(final Context context, String ob, Observer realTimeVoiceCallComeObserver) {
        // The cancel is passed to the voice incoming observer as a bare uid, or only logged when
        // no observer is set.
        String friendUserUid = RealTimeVoiceMessageHelper.pareseRealTimeVoiceRequest$Abort_from$a(ob);

        if (realTimeVoiceCallComeObserver != null)
            realTimeVoiceCallComeObserver.update(null, friendUserUid);
        else
            Log.d(TAG, "收到了来自" + friendUserUid + "的取消实时语音聊天请求，但realTimeVoiceCallComeObserver==null，无法通知上层界面!");
    }

    /**
     * 处理一对一个人聊天的通知，即：好友间聊天。
     */
    public static void processMT03(final Context context, String uid, String chatId, String ob, Observer observer, Observer secondObserver) {
        //检查来源好友信息是否存在，如不存在，则消息将被忽略
        RosterElementEntity2 friend = YYIMManager.getIMClientManager().getFriendsListProvider().getFriendInfoByUid2(uid);
        // Messages from a uid that is not in the friend list are only logged, never stored.
        if (friend != null) {
            // A body that fails to parse is stored as the raw payload with time 0 in the else
            // branch.
            MsgBodyRoot2 msg = MsgBodyRoot2.parseFromSender(ob);
            long messageTime = 0;
            if (null != msg) {
                // Type 3 is a gift; its m field holds the gift id, the row is stored first, and
                // the gift id is then passed to the asynchronous gift handling.
                if (msg.getTy() == 3) {
                    String valueGiftId = msg.getM();
                    ChatDataHelper.addChatMessageData_incoming(context
                            , chatId, friend, ob, (!TextUtils.isEmpty(msg.getS())) ? Long.parseLong(msg.getS()) : messageTime, true, true);
                    //礼物特殊处理
                    processMT03_OF_CHATTING_MESSAGE_ofGiftExtra(context, valueGiftId, observer, secondObserver);
                } else {
                    if (null != msg){
                        if (!TextUtils.isEmpty(msg.getS()))
                            messageTime = Long.parseLong(msg.getS());
                        // For a type 11 reply, a "friend_chat_remind_"+gid preference is set
                        // whenever the reply meta has a gid and a local user exists; unlike
                        // processMT45, the quoted sender is not compared with the local user.
                        if(msg.getTy() == 11){
                            String txtContent = msg.getM();
                            RosterElementEntity2 rosterElementEntity2 = lu();
                            if (!TextUtils.isEmpty(txtContent) && rosterElementEntity2!=null) {
                                ReplyMeta meta;
                                meta = ReplyMeta.fromJSON(txtContent);
                                if (meta != null){
                                    String meta_gid = meta.getGid();
                                    String gmember_uid = rosterElementEntity2.getUser_uid();
                                    if (!TextUtils.isEmpty(meta_gid)) {
                                        PreferencesToolkits.set(YYIMManager.contextSDK,
                                                "friend_chat_remind_" + meta_gid
                                                , meta_gid);
                                    }
                                }

                            }
                        }
                    }
                    // The row is stored after any reply reminder is written, with the time from s
                    // or 0.
                    ChatDataHelper.addChatMessageData_incoming(context
                            , chatId, friend, ob, messageTime, true, true);
                }
            } else {
                ChatDataHelper.addChatMessageData_incoming(context
                        , chatId, friend, ob, messageTime, true, true);
            }
        } else {
            Log.w(TAG, String.format("来自userid=%s的一对一聊天消息虽收到，但此此人不在好友列表中，本条消息处将被忽略！", uid));
        }
    }

    /**
     * 礼物特殊处理
     */
    private static void processMT03_OF_CHATTING_MESSAGE_ofGiftExtra(final Context context, final String valueGiftId, final Observer observer, final Observer secondObserver) {
        // 读取本地礼物包
        final GiftInPackageMeta giftInPackageMeta = GiftsProvider.getIntance().getGiftInPackageMeta(false, context);
        // 判断是否加载
        if (!giftInPackageMeta.isHasLoaded()) {
            // 异步加载礼物包
            Observer bridgeObserver = new Observer() {
                // This bridge runs when the received-gift package has not been loaded yet; after
                // the load task finishes, it passes the gift id and the package to the observers
                // without calling receivedNewGift.
                @Override
                public void update(Observable subject, Object object) {
                    // Both observers receive the same two-element array {giftId, package}, and
                    // either observer may be null.
                    if (observer != null) {
                        // 告诉前台界面，处理这个收包的逻辑
                        observer.update(subject, new Object[]{valueGiftId, giftInPackageMeta});
                    }
                    if (secondObserver != null) {
                        secondObserver.update(subject, new Object[]{valueGiftId, giftInPackageMeta});
                    }
                }
            };
            // 执行异步加载
            new GiftsProvider.LoadGiftInPackageMetaAsyncTask(context).setShowProgress(false)
                    .execute(giftInPackageMeta, bridgeObserver);
        } else {
            // 加载完整的礼物列表
            Observer bridgeObserver = new Observer() {
                // This bridge runs when the package is already loaded; the callback object is cast
                // to GiftsMeta, and the gift is looked up by id.
                @Override
                public void update(Observable subject, Object object) {
                    // 获得收到的礼物信息
                    Gift gift = ((GiftsMeta) object).getGift(valueGiftId);
                    // 加入礼物包中
                    giftInPackageMeta.receivedNewGift(gift);

                    // The gift has already been added with receivedNewGift at this point, so
                    // observers see a package that includes it.
                    if (observer != null) {
                        // 告诉前台界面，处理这个收包的逻辑
                        observer.update(subject, new Object[]{valueGiftId, giftInPackageMeta});
                    }
                    // The second observer receives the same array after the first.
                    if (secondObserver != null) {
                        secondObserver.update(subject, new Object[]{valueGiftId, giftInPackageMeta});
                    }
                }
            };

            // 执行异步加载礼物列表
            new GiftsProvider.LoadGiftsMetaAsyncTask(context).setShowProgress(false)
                    .execute(GiftsProvider.getIntance().getGiftsMeta(false), bridgeObserver);
        }
    }

    public static void processMT14(final Context context, String ob) {

    }

    public static void processMT15(final Context context, String ob) {
    }

    public static void processMT16(final Context context, String ob) {
    }

}
