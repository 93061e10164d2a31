/*
 * Sends temporary-chat messages of several types to the server and parses ones received from it.
 * Each public send method picks a numeric type and turns its content into a string, plain or as
 * Gson JSON. It then funnels into sendMessageAsync, which drops empty content and contacts already
 * in the roster and sends the rest on an AsyncTask. The background step builds an MsgBody4Guest
 * for the local user, serializes it and hands it to SendDataHelper addressed to the server uid
 * "0". On result 0 the UI thread runs the caller's observer and then adds a local alarm. For text,
 * contact, location and applet messages, that observer first caches the outgoing entity under the
 * same fingerprint.
 */
package com.alrerix.yyim.logic.chat_guest.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.renvovan.rainbowchat.im.dto.MsgBody4Guest;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.cache.AlarmsProvider;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.im.SendDataHelper;
import com.alrerix.yyim.utils.AppletUtils;

import java.text.MessageFormat;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 临时聊天消息处理帮助类。
 */
public class TMessageHelper {
    private static final String TAG = TMessageHelper.class.getSimpleName();

    /**
     * 解析一条服务器发来的临时聊天消息，并转换成MsgBody4Guest对象。
     *
     * @param guestChatMsgAsJsonStr 从服务器收到的原始消息（JSON）
     * @return 被转为{@link MsgBody4Guest}类型的消息对象
     */
    public static MsgBody4Guest parseTempChatMsg_SERVER$TO$B_Message(String guestChatMsgAsJsonStr)
    {
        System.out.println("!!!!!!收到服务端发过来的临时聊天信息：" + guestChatMsgAsJsonStr);
        // 转换成 MsgBody4Guest 结构对象
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // JSON, so callers can get null back.
        MsgBody4Guest msgBody4Guest = gson.fromJson(guestChatMsgAsJsonStr, MsgBody4Guest.class);
        return msgBody4Guest;
    }

    /**
     * 发送一条文本消息；以"app:"开头的文本被当作按id或名称发送小程序消息。
     */
    public static void sendPlainTextMessageAsync(Activity activity, String tempChatUID, String tempChatName, String message, Observer sucessObsExtra){
        // The "app:" prefix is matched case-insensitively, but the applet key keeps its original
        // case, so "APP:Weather" looks up "Weather".
        if (message.toLowerCase().startsWith("app:")) {
            String applet = "";
            // split(":") drops trailing empty strings, so only one colon followed by a non-empty
            // key yields two parts. For example, "app:abc" gives ["app","abc"]. "app:" gives one
            // part and "app:a:b" gives three, and both leave the key empty.
            String[] splits = message.split(":");
            if (splits.length == 2) {
                applet = splits[1];
            }
            boolean right = false;
            if (!TextUtils.isEmpty(applet)) {
                List<AppletListBean> appletListBeans = AppletUtils.getAppletList();
                if (appletListBeans.size() > 0)
                    for (AppletListBean bean : appletListBeans) {
                        String apkId = bean.appletId;
                        String apkName = bean.appletName;
                        // The key may equal either the applet id or its name. The first match in
                        // list order wins because of the break below.
                        if (apkId.equals(applet) || apkName.equals(applet)) {
                            right = true;
                            AppletMeta meta = new AppletMeta(tempChatUID, apkId, apkName, bean.appletTitle, bean.appletImage, bean.appletUrl);
                            // One fingerprint per send is shared by the protocol packet and the
                            // cached entity, so both carry the same identifier.
                            String fingerPrint = Protocal.genFingerPrint();
                            // Runs only after the server send returns 0. It caches the applet
                            // entity first, then notifies the extra observer.
                            Observer observer = (Observable o, Object arg) -> {
                                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUID, MessageExt.createChatMsgEntity_OUTGO_APPLET(meta, fingerPrint));
                                if (sucessObsExtra != null) {
                                    sucessObsExtra.update(null, null);
                                }
                            };
                            // 9：小程序消息
                            sendMessageAsync(activity, 9, tempChatUID, tempChatName, new Gson().toJson(meta), fingerPrint, observer);
                            break;
                        }
                    }
            }
            // right stays false for an empty key, an empty applet list or no match. In those cases
            // nothing is sent and only the toast appears.
            if (!right) {
                WidgetUtils.showToast(activity, "暂无此小程序");
            }
        } else {
            // Every other text takes this path. Empty text reaches sendMessageAsync, which returns
            // silently, so the observer never runs.
            String fingerPrint = Protocal.genFingerPrint();
            // 0：文本消息
            sendMessageAsync(activity, 0, tempChatUID, tempChatName, message, fingerPrint, (Observable o, Object arg) -> {
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, fingerPrint));
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            });
        }
    }

    /**
     * 发送一条图片消息。
     *
     * @param activity
     *            context上下文，一般都是Activity的实例
     * @param tempChatUIDForInit
     *            要发送消息到的目标的用户uid
     * @param tempChatName
     *            目标用户的昵称
     * @param imageContent
     *            消息的内容
     * @param imageFingerPring
     *            消息的指纹
     * @param sucessObsExtra
     *            消息发送成功时被调用update()的观察者，可为null
     */
    public static void sendImageMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, String imageContent, String imageFingerPring, Observer sucessObsExtra)
    {
        // Image messages use type 1 and the caller's fingerprint. The observer only forwards to
        // sucessObsExtra, and no message-cache entry is written here.
        sendMessageAsync(activity, 1, tempChatUIDForInit, tempChatName, imageContent, imageFingerPring, new Observer(){
            @Override
            public void update(Observable observable, Object data){
                if(sucessObsExtra !=null )
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * 发送一条语音消息。
     *
     * @param activity
     *            context上下文，一般都是Activity的实例
     * @param tempChatUIDForInit
     *            要发送消息到的目标的用户uid
     * @param tempChatName
     *            目标用户的昵称
     * @param voiceContent
     *            消息的内容
     * @param voiceFingerPring
     *            消息的指纹
     * @param sucessObsExtra
     *            消息发送成功时被调用update()的观察者，可为null
     */
    public static void sendVoiceMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, String voiceContent, String voiceFingerPring, Observer sucessObsExtra)
    {
        // Voice messages use type 2 and, like images, write no message-cache entry in this class.
        sendMessageAsync(activity, 2, tempChatUIDForInit, tempChatName, voiceContent, voiceFingerPring, new Observer(){
            @Override
            public void update(Observable observable, Object data){
                if(sucessObsExtra !=null )
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendFileMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, FileMeta fileMeta, String fileMessageFingerPring, Observer sucessObsExtra){
        // File messages use type 5 and send the FileMeta serialized as JSON.
        sendMessageAsync(activity, 5, tempChatUIDForInit, tempChatName, new Gson().toJson(fileMeta), fileMessageFingerPring, new Observer(){
            @Override
            public void update(Observable observable, Object data){
                if(sucessObsExtra !=null )
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendShortVideoMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, FileMeta fileMeta, String fileMessageFingerPring, Observer sucessObsExtra){
        // Short videos also send FileMeta JSON and differ from file messages only by type 6.
        sendMessageAsync(activity, 6, tempChatUIDForInit, tempChatName, new Gson().toJson(fileMeta), fileMessageFingerPring, new Observer(){
            @Override
            public void update(Observable observable, Object data){
                if(sucessObsExtra !=null )
                    sucessObsExtra.update(null, null);
            }
        });
    }

    public static void sendContactMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, ContactMeta content, Observer sucessObsExtra) {
        // Contact cards use type 7 and a freshly generated fingerprint. On success the outgoing
        // entity is cached under that fingerprint before the extra observer runs.
        String fingerPring = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit, MessageExt.createChatMsgEntity_OUTGO_CONTACT(content, fingerPring));
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, 7, tempChatUIDForInit, tempChatName, new Gson().toJson(content), fingerPring, observer);
    }

    public static void sendAppletMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, AppletMeta content, Observer sucessObsExtra) {
        // Applet messages use type 9, the same path as the "app:" text command but with a
        // ready-made AppletMeta.
        String fingerPring = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit, MessageExt.createChatMsgEntity_OUTGO_APPLET(content, fingerPring));
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, 9, tempChatUIDForInit, tempChatName, new Gson().toJson(content), fingerPring, observer);
    }

    public static void sendLocationMessageAsync(Activity activity, String tempChatUIDForInit, String tempChatName, LocationMeta content, Observer sucessObsExtra) {
        // Location messages use type 8 and cache a location entity on success.
        String fingerPring = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                TChatDataHelper.addChatMessageData_outgoing(activity, tempChatUIDForInit, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPring));
                if (sucessObsExtra != null) {
                    sucessObsExtra.update(null, null);
                }
            }
        };
        sendMessageAsync(activity, 8, tempChatUIDForInit, tempChatName, new Gson().toJson(content), fingerPring, observer);
    }

    /**
     *
     * @param activity 界面实例
     * @param fingerPrintOfProtocal 本条数据的指纹
     * @param tempChatUIDForInit 要撤回的对方的userUID
     * @param tempChatName 要撤回的对方的nickname
     * @param content 撤回指令内容对象实例
     */
    public static void sendRevokeMessageAsync(Activity activity, String fingerPrintOfProtocal, String tempChatUIDForInit, String tempChatName, RevokedMeta content, Observer sucessObsExtra) {
        Observer o = new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if(sucessObsExtra !=null )
                    sucessObsExtra.update(null, null);
            }
        };
        // Revoke instructions use type 91 and reuse the caller's fingerprint. They write no
        // message entity, and they still pass the empty-content and roster checks.
        sendMessageAsync(activity, 91, tempChatUIDForInit,  tempChatName, new Gson().toJson(content), fingerPrintOfProtocal, o);
    }

    /**
     * 异步发送一条临时聊天消息：内容为空时不发送；对方已是好友时只提示不发送。
     * 发送成功后调用观察者并加入本地告警数据，失败时提示错误。
     *
     * @param activity 上下文，一般传源Activity的this实例
     * @param msgType 消息类型
     * @param tempChatFriendUID 本次临时聊天对方的的uid
     * @param tempChatFriendName 本次临时聊天对方的nickname
     * @param message 本次消息的内容
     * @param fingerPring 消息指纹
     * @param sucessObs 发送成功时被调用的观察者，可为null
     */
    private static void sendMessageAsync(final Activity activity,final int msgType, final String tempChatFriendUID, final String  tempChatFriendName, final String message, String fingerPring, final Observer sucessObs)
    {
        // 消息内容不能为null或空
        if(message == null || message.length() <= 0)
        {
            // Returns silently: no toast is shown and the success observer is never called.
            return;
        }

        // 对方已经是好友时只提示，不再发送
        if(YYIMManager.getIMClientManager().getFriendsListProvider().isUserInRoster(tempChatFriendUID) == true)
        {
            // A null nickname is shown as "He/She" in the formatted warning.
            WidgetUtils.showToastLong(activity
                    , MessageFormat.format(activity.getString(R.string.temp_chat_has_already_be_friend), (tempChatFriendName==null?"He/She":tempChatFriendName))
                    , WidgetUtils.ToastType.WARN);
            return;
        }

        // doInBackground runs off the UI thread for the blocking send, and onPostExecute runs on
        // the UI thread for observers and toasts.
        new AsyncTask<Object, Integer, Integer>()
        {
            private Observer sucessObs = null;

            @Override
            protected Integer doInBackground(Object... params)
            {
                // execute(sucessObs) wraps the single observer in a one-element array, so
                // params[0] is the caller's observer, possibly null. The field shadows the outer
                // parameter of the same name.
                if (params != null)
                    sucessObs = (Observer) params[0];
                int code = sendChatMessage(activity, msgType, tempChatFriendUID, message, fingerPring);

                return code;
            }

            @Override
            protected void onPostExecute(Integer code)
            {
                // 消息发送成功
                if (code == 0)
                {
                    // Order on success: the observer runs first, then the local alarm is added.
                    if (sucessObs != null)
                    {
                        sucessObs.update(null, null);
                    }

                    // The alarm receives the raw content string, which for non-text types is the
                    // JSON or path that was sent.
                    AlarmsProvider.addATempChatMsgAlarmForLocal(activity, msgType, tempChatFriendUID, tempChatFriendName, message);
                }
                // 消息发送出错
                else
                {
                    // A nonzero code runs no observer and adds no alarm or cache entry; only the
                    // log and the error toast follow.
                    Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
                    WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                }

            }
        }.execute(sucessObs);
    }

    /**
     * 同步发送一条临时聊天消息（带QoS），应在非UI线程中调用。
     *
     * @param context 上下文
     * @param msgType 消息类型
     * @param targetUID 对方的uid
     * @param message 消息内容
     * @param fingerPring 消息指纹
     * @return 发送结果码，0表示成功
     */
    public static int sendChatMessage(final Context context,final int msgType, final String targetUID, final String message, String fingerPring)
    {
        // Always requests QoS; the result code comes straight from SendDataHelper.
        return sendTempChatMsg_A$TO$SERVER_Message(context, msgType, targetUID, message, true, fingerPring);
    }

    /**
     * 组装并发送一条发往服务端的临时聊天消息。
     *
     * @param context 上下文
     * @param recevierChatType 发送消息的类型
     * @param targetUID 对方的uid
     * @param message 发送消息的内容
     * @param QoS 是否需要QoS支持（即应答支持）
     * @return 发送结果码，0表示成功
     *
     * @see #sendTempChatMsg_A$TO$SERVER_Message(Context, MsgBody4Guest, boolean, String)
     */
    private static int sendTempChatMsg_A$TO$SERVER_Message(final Context context, final int recevierChatType, final String targetUID, final String message, boolean QoS, String fingerPring)
    {
        MsgBody4Guest msgDTO = constructTempChatMsgDTOForSend(context, recevierChatType, targetUID, message);
        // Builds the DTO for the local sender first, then sends it through the overload that takes
        // a ready DTO.
        return sendTempChatMsg_A$TO$SERVER_Message(context, msgDTO, QoS, fingerPring);
    }

    /**
     * 发送临时聊天消息到服务器。
     *
     * @param context 上下文
     * @param msgDTO 消息对象
     * @param QoS 是否需要QoS支持（即应答支持）
     * @return 发送结果码，0表示成功
     * @see #constructTempChatMsgDTOForSend(Context, int, String, String)
     */
    private static int sendTempChatMsg_A$TO$SERVER_Message(final Context context, MsgBody4Guest msgDTO, boolean QoS, String fingerPring)
    {
        // 临时聊天消息的接收方是server（uid为"0"），由server转发给真正的聊天对方
        String to_user_uid = "0";

        // The whole MsgBody4Guest becomes the JSON payload. The fingerprint passes through
        // unchanged, so the packet carries the same value the caller caches.
        return SendDataHelper.sendMessageImpl(context, to_user_uid, new Gson().toJson(msgDTO), QoS, fingerPring, 42);
    }

    /**
     * 以本地用户为发送方构造一条临时聊天消息对象。
     *
     * @param context 上下文
     * @param recevierChatType 发送消息的类型
     * @param targetUID 对方的uid
     * @param message 发送消息的内容
     * @return MsgBody4Guest
     */
    private static MsgBody4Guest constructTempChatMsgDTOForSend(Context context,int recevierChatType, final String targetUID, final String message)
    {
        // The sender uid and nickname come from the local user info held by YYIMManager.
        return MsgBody4Guest.constructGuestChatMsgBody(recevierChatType, YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid()
                , YYIMManager.getIMClientManager().getLocalUserInfo().getNickname(), targetUID, message);
    }

    /**
     * 构造一般类型的临时聊天消息DTO对象。
     *
     * @param chatType 消息类型
     * @param B_userUID B的userUID
     * @param A_nickname A的昵称
     * @param A_userUID A的userUID
     * @param messageContent 消息内容
     * @return MsgBody4Guest
     */
    public static MsgBody4Guest constructTempChatMsgDTO(final int chatType, final String B_userUID, final String A_nickname, final String A_userUID , final String messageContent)
    {
        // A is the sender and B the receiver. As in constructTempChatMsgDTOForSend, position 2 is
        // the sender uid, 3 the sender nickname and 4 the receiver uid.
        return MsgBody4Guest.constructGuestChatMsgBody(chatType, A_userUID, A_nickname, B_userUID, messageContent);
    }
}
