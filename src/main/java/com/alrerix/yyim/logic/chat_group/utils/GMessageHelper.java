/*
 * Builds, sends and parses group chat messages. Each public send method picks a numeric type code,
 * turns its payload into a string (raw text or Gson JSON) and passes it to sendMessageAsync. That
 * method checks that the group is cached or is the world chat, then runs the blocking send on an
 * AsyncTask. On a zero result it calls an Observer, which for most types writes the outgoing
 * message to the local database and then notifies the caller's own observer. The private chain
 * below wraps the payload in a CMsgBody4Group that also carries local user and device details, and
 * hands its JSON to SendDataHelper.
 */
package com.alrerix.yyim.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.renvovan.rainbowchat.im.dto.CMDBody4GroupNameChangedNotification;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.bean.CMsgBody4Group;
import com.alrerix.yyim.bean.GroupEntity2;
import com.alrerix.yyim.bean.MsgBody4Group2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.cache.GroupsProvider;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.logic.chat_root.model.MultiTypeMeta;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.im.SendDataHelper;
import com.alrerix.yyim.utils.AppletUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class GMessageHelper
{
    private final static String TAG = "GMessageHelper";

    /**
     * Deserializes an incoming group message with Gson. A type code outside the accepted set (0,
     * 1, 2, 5, 6, 7, 9 to 14, 90, 91) keeps its other fields, but its text is replaced by a
     * Chinese "not supported" notice. For example, a message with ty 3 still shows up, but only as
     * that placeholder.
     */
    public static MsgBody4Group2 parseGroupChatMsg_SERVER$TO$B_Message(String json)
    {
        System.out.println("!!!!!!收到服务端发过来的群聊聊天信息：" + json);
        MsgBody4Group2 chatMsg = new Gson().fromJson(json, MsgBody4Group2.class);
        // 不在支持列表内的消息类型，内容替换为提示文字
        int mt = chatMsg.getTy();
        if (mt != 0
                && mt != 1
                && mt != 7
                && mt != 5
                && mt != 6
                && mt != 91
                && mt != 90
                && mt != 2
                && mt != 11
                && mt != 9
                && mt != 12
                && mt != 13
                && mt != 14
                && mt != 10)
        {
            chatMsg.setM("该消息暂不支持");
        }
        return chatMsg;
    }

    /**
     * Deserializes the server's be-invited group command straight into a GroupEntity2, with no
     * field checks.
     */
    public static GroupEntity2 parseResponse4GroupSysCMD4MyselfBeInvited(String json)
    {
        System.out.println("!!!!!!收到服务端发过来的群聊指令be_invited：" + json);
        return new Gson().fromJson(json, GroupEntity2.class);
    }

    /**
     * Deserializes the group-name-changed command; like the other parsers, it returns whatever
     * Gson produces.
     */
    public static CMDBody4GroupNameChangedNotification parseResponse4GroupSysCMD4GroupNameChanged(String json)
    {
        System.out.println("!!!!!!收到服务端发过来的群聊指令gname_changed：" + json);
        return new Gson().fromJson(json, CMDBody4GroupNameChangedNotification.class);
    }

    /**
     * Sends plain text, or an applet message when the text starts with "app:" in any letter case.
     * With isReSend the given fingerprint is reused and no local record is inserted. Otherwise a
     * fresh fingerprint is generated, and the local record is added only once the send reports
     * success.
     */
    public static void sendPlainTextMessageAsync(final Activity activity, final String toGid, String message, String fingerPrint, final Observer sucessObsExtra, final boolean isReSend)
    {
        if(message.toLowerCase().startsWith("app:")){
            String appletKey = "";
            // Only input with exactly one colon yields a key. For example, "app:weather" gives
            // "weather", while "app:" or "app:a:b" leave the key empty and end in the "no such
            // applet" toast.
            String[] s = message.split(":");
            boolean isCmd = false;
            if(s.length == 2){
                appletKey = s[1];
            }
            if(!TextUtils.isEmpty(appletKey)){
                List<AppletListBean> appletList = AppletUtils.getAppletList();
                if(appletList.size() > 0){
                    // The first applet whose id or name equals the key wins, and the loop stops
                    // after that one send.
                    for(AppletListBean bean : appletList){
                        String appletId = bean.appletId;
                        String appletName = bean.appletName;
                        if(appletId.equals(appletKey.toString()) || appletName.equals(appletKey)){
                            //发送小程序消息
                            AppletMeta am = new AppletMeta(toGid,appletId,appletName,bean.appletTitle,bean.appletImage,bean.appletUrl);
                            String fingerPrint2 = isReSend ? fingerPrint : Protocal.genFingerPrint();
                            // Captures fingerPrint2 so the stored record and the sent packet share
                            // one fingerprint; it runs only after a successful send.
                            Observer messageObserver = (observable, data) -> {
                                if(!isReSend){
                                    // 添加到本地dao数据库中
                                    GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_APPLET(am, fingerPrint2));
                                }
                                // 回调上层处理
                                if (sucessObsExtra != null){
                                    sucessObsExtra.update(null, null);
                                }
                            };
                            // Type 9 with the AppletMeta as JSON, the same encoding
                            // sendAppletMessageAsync uses.
                            sendMessageAsync(activity, toGid, 9, new Gson().toJson(am),
                                    fingerPrint2, messageObserver);
                            isCmd = true;
                            break;
                        }
                    }
                }
            }
            // Reached when the key is empty, the applet list is empty or nothing matched. In those
            // cases the input is not sent as ordinary text either.
            if(isCmd == false){
                WidgetUtils.showToast(activity,"暂无此小程序");
            }
        }else{
            // Ordinary text goes out as type 0, with the raw string as payload rather than JSON.
            final String fingerPring = isReSend ? fingerPrint : Protocal.genFingerPrint();
            sendMessageAsync(activity, toGid, 0, message, fingerPring
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        if(!isReSend)
                        {
                            // 添加到本地dao数据库中
                            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPring));
                        }
                        // 回调上层处理
                        if (sucessObsExtra != null)
                            sucessObsExtra.update(null, null);
                    }
                });
        }

    }

    /**
     * Type 1 with the image key as payload. No local record is written here; the observer only
     * forwards success to the caller.
     */
    public static void sendImageMessageAsync(final Activity activity, final String toGid, String imgKey, String fingerPrint, final Observer sucessObsExtra)
    {
        sendMessageAsync(activity, toGid, 1, imgKey, fingerPrint
            , new Observer()
            {
                @Override
                public void update(Observable o, Object arg)
                {
                    // 回调上层处理
                    if (sucessObsExtra != null)
                        sucessObsExtra.update(null, null);
                }
            });
    }

    /**
     * Type 2 with the voice key as payload; as with images, success is only forwarded.
     */
    public static void sendVoiceMessageAsync(final Activity activity, final String toGid, String voiceKey, String fingerPrint, final Observer sucessObsExtra)
    {
        sendMessageAsync(activity, toGid, 2, voiceKey, fingerPrint
                , new Observer()
                {
                    @Override
                    public void update(Observable o, Object arg)
                    {
                        // 回调上层处理
                        if (sucessObsExtra != null)
                            sucessObsExtra.update(null, null);
                    }
                });
    }

    /**
     * Type 5, with the FileMeta serialized to JSON; the caller's fingerprint is used as is.
     */
    public static void sendFileMessageAsync(final Activity activity, final String toGid, FileMeta fm, String fingerPrint, final Observer sucessObsExtra)
    {
        Observer messageObserver = new Observer()
        {
            @Override
            public void update(Observable observable, Object data)
            {
                // 回调上层处理
                if(sucessObsExtra != null)
                {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, toGid, 5, new Gson().toJson(fm), fingerPrint, messageObserver);
    }

    /**
     * Same flow as the file send, but with type 6 for short video.
     */
    public static void sendShortVideoMessageAsync(final Activity activity, final String toGid, FileMeta fm, String fingerPrint, final Observer sucessObsExtra)
    {
        Observer messageObserver = new Observer()
        {
            @Override
            public void update(Observable observable, Object data)
            {
                // 回调上层处理
                if(sucessObsExtra != null)
                {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, toGid, 6, new Gson().toJson(fm), fingerPrint, messageObserver);
    }

    /**
     * Type 7. A new fingerprint is generated on every call, including calls from GReSendHelper,
     * and the contact record is stored in the success observer.
     */
    public static void sendContactMessageAsync(final Activity activity, final String toGid, ContactMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_CONTACT(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 7, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Same pattern as the contact send, with type 9 and an applet record.
     */
    public static void sendAppletMessageAsync(final Activity activity, final String toGid, AppletMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_APPLET(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 9, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Same pattern as the contact send, with type 10 and a red-packet record.
     */
    public static void sendRedPakMessageAsync(final Activity activity, final String toGid, RedPakMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_REDPAK(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 10, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Same pattern as the contact send, with type 12 and an AT record.
     */
    public static void sendATMessageAsync(final Activity activity, final String toGid, ATMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_AT(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 12, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Type 11. The group id is written into the caller's ReplyMeta before serializing, so both the
     * sent JSON and the stored record carry toGid.
     */
    public static void sendReplyMessageAsync(final Activity activity, final String toGid, ReplyMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        meta.setGid(toGid);
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_REPLY(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 11, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Same pattern as the contact send, with type 13 and a multi-image record.
     */
    public static void sendMultiImgMessageAsync(final Activity activity, final String toGid, MultiTypeMeta meta, Observer sucessObsExtra)
    {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer messageObserver = (observable, data) -> {
            // 添加到本地dao数据库中
            GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_MULTI_IMG(meta, fingerPrint));
            // 回调上层处理
            if (sucessObsExtra != null) {
                sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, toGid, 13, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Type 8. The LocationMeta is serialized once for sending and stored as an object in the
     * success observer.
     */
    public static void sendLocationMessageAsync(final Activity activity, final String toGid, final LocationMeta content, final Observer sucessObsExtra)
    {
        final String fingerPring = Protocal.genFingerPrint();
        Observer messageObserver = new Observer()
        {
            @Override
            public void update(Observable observable, Object data)
            {
                // 添加到本地dao数据库中
                GChatDataHelper.addChatMessageData_outgoing(activity, toGid, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPring));
                // 回调上层处理
                if (sucessObsExtra != null)
                {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, toGid, 8, new Gson().toJson(content), fingerPring, messageObserver);
    }

    /**
     * Type 91. It uses the fingerprint passed in rather than a new one, and it stores nothing
     * locally; success is only forwarded.
     */
    public static void sendRevokeMessageAsync(final Activity activity, String fingerPrint, final String toGid, RevokedMeta meta, final Observer sucessObsExtra) {
        Observer messageObserver = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 回调上层处理
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, toGid, 91, new Gson().toJson(meta), fingerPrint, messageObserver);
    }

    /**
     * Shared sender for all types. A null or empty payload is dropped silently, with no toast and
     * no callback. Otherwise the group must be in the local groups cache or be the world chat. If
     * not, a warning toast tells the user they are no longer in the group.
     */
    private static void sendMessageAsync(final Activity activity, final String toGid, final int messageType
        , final String message, final String fingerPring, Observer observer)
    {
        if(message != null && message.length() > 0)
        {
            // Looked up before the task starts so the group name can be read later in
            // onPostExecute.
            GroupEntity currentChattingGe = YYIMManager.getIMClientManager().getGroupsProvider().getGroupInfoByGid(toGid);
            Log.i(TAG, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$toGid=" + toGid + ", GroupEntity.isWorldChat(toGid)=" + GroupEntity.isWorldChat(toGid));;
            if (GroupEntity.isWorldChat(toGid) || currentChattingGe != null)
            {
                // doInBackground does the network send off the main thread. onPostExecute runs on
                // the main thread, where the toasts and the observers' UI work can happen.
                new AsyncTask<Object, Integer, Integer>()
                {
                    private Observer sucessObs = null;

                    @Override
                    protected Integer doInBackground(Object... params)
                    {
                        // The observer arrives through execute(observer) as params[0] and is kept
                        // in a field so onPostExecute can reach it.
                        if (params != null)
                            sucessObs = (Observer) params[0];
                        return sendChatMessage(activity, messageType, toGid, message, fingerPring);
                    }

                    @Override
                    protected void onPostExecute(Integer code)
                    {
                        // Zero means success. Any other code logs it and shows an error toast, and
                        // the observer is never called, so no local record is written.
                        if (code == 0)
                        {
                            if (sucessObs != null)
                                sucessObs.update(null, null);//一切正常

                            // 非世界频道的消息，在本地添加一条群聊消息提醒
                            if (!GroupEntity.isWorldChat(toGid))
                                AlarmsProvider.addAGroupChatMsgAlarmForLocal(activity, messageType, toGid
                                        , currentChattingGe.getG_name(), message);
                        }
                        else
                        {
                            Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
                            WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                        }
                    }
                }.execute(observer);
            }
            else
            {
                WidgetUtils.showToastLong(activity, "您已不在该群组中，无法发送消息哦！", WidgetUtils.ToastType.WARN);
            }
        }
    }

    /**
     * Every chat send goes through here with persist fixed to true.
     */
    private static int sendChatMessage(Context context, final int messageType, String toGid, String message, String fingerPrint)
    {
        return sendBBSChatMsg_A$TO$SERVER_Message(context, messageType, toGid, message, true, fingerPrint);
    }

    private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, int messageType, String toGid, String message
        , boolean persist, String fingerPrint)
    {
        // Builds the full message body first, then sends that body with the same fingerprint.
        return sendBBSChatMsg_A$TO$SERVER_Message(context, constructGroupChatMsgBodyForSend(context, fingerPrint, messageType, toGid, message)
                , persist, fingerPrint);
    }

    private static int sendBBSChatMsg_A$TO$SERVER_Message(Context context, CMsgBody4Group msgBody, boolean persist, String fingerPrint)
    {
        // The body travels as JSON, with the fixed code 44 passed on to SendDataHelper.
        return sendMessage(context, new Gson().toJson(msgBody), persist, fingerPrint, 44);
    }

    private static int sendMessage(Context context, String message, boolean persist, String fingerPrint, int code)
    {
        // The from field is fixed to "0"; the real sender uid travels inside the body built by
        // constructGroupChatMsgBodyForSend.
        String from = "0";
        return SendDataHelper.sendMessageImpl(context, from, message, persist, fingerPrint, code);
    }

    /**
     * Starts from type, local uid, my nickname in this group, gid, payload and fingerprint. When
     * local user info exists, it adds a JSON map of extra profile fields and replaces the nickname
     * with the profile one. It also sets the group name, avatar URL and channel (when non-empty),
     * plus a JSON device map holding the device model and OS release.
     */
    private static CMsgBody4Group constructGroupChatMsgBodyForSend(Context context, String fingerPrint, int messageType, String toGid, String message)
    {
        CMsgBody4Group cmb = CMsgBody4Group.constructGroupChatMsgBody(messageType, YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid(), GroupsProvider.getMyNickNameInGroupEx(context, toGid), toGid, message, fingerPrint);
        RosterElementEntity2 elementEntity2 = YYIMManager.getIMClientManager().getLocalUserInfo();
        // Without local user info, the body keeps only what constructGroupChatMsgBody set.
        if(elementEntity2 != null){
            Map<String,String> map = new HashMap<>();
            map.put("adminUserId",elementEntity2.getAdminUserId());
            map.put("adminNickname",elementEntity2.getAdminNickname());
            map.put("nowTime",elementEntity2.getNowTime());
            map.put("uedLevel",elementEntity2.getUedLevel());
            map.put("uedMoney",elementEntity2.getUedMoney());
            map.put("uedTotalWinLoss",elementEntity2.getUedTotalWinLoss());
            map.put("uedLastRechargeDate",elementEntity2.getUedLastRechargeDate());
            map.put("uedUsername",elementEntity2.getUedUsername());
            cmb.setUed(new Gson().toJson(map));
            cmb.setN(elementEntity2.getNickname());
            cmb.setG(GroupsProvider.getGroupName(toGid));
            cmb.setH(elementEntity2.getHeadUrl());
            if(!TextUtils.isEmpty(YYIMManager.channel)){
                //设置渠道
                cmb.setQ(YYIMManager.channel);
            }
            //设备信息
            Map<String,String> app = new HashMap<>();
            app.put("d","0");
            app.put("pm", Build.MODEL);
            app.put("pv",Build.VERSION.RELEASE);
            cmb.setApp(new Gson().toJson(app));
        }

        return cmb;
    }
}
