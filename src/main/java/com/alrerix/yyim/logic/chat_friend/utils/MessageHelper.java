/*
 * Sends one-to-one chat content and control messages, and parses the notices that come back. Each
 * content send method picks a fingerprint, either a fresh one from Protocal.genFingerPrint or one
 * the caller passes in. It then hands a type code and payload to the private sendMessageAsync.
 * That method looks up the friend, builds the message body on a background thread, sends it
 * through sendChatMessage to SendDataHelper.sendMessageImpl, and runs the given observer only when
 * the result code is 0. The other send methods call sendMessageImpl directly and return its code
 * at once, and the parse methods log and deserialize JSON or return their argument.
 */
package com.alrerix.yyim.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.RestHashMap;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.im.dto.CMDBody4AddFriendRequest;
import com.renvovan.rainbowchat.im.dto.CMDBody4ProcessFriendRequest;
import com.renvovan.rainbowchat.im.dto.MsgBody4Friend;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.bean.CMsgBody4Friend;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.cache.AlarmsProvider;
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

/**
 * Stateless holder of static helpers; every method builds its own Gson, so calls share no state
 * here.
 */
public class MessageHelper {
    private static final String TAG = "MessageHelper";

    /**
     * Deserializes the JSON with a new Gson; malformed JSON makes Gson throw a
     * JsonSyntaxException, and a null string yields null. The raw JSON is printed to standard
     * output first.
     */
    public static RosterElementEntity2 parseProcessAdd$Friend$Req_SERVER$TO$A_REJECT_RESULTMessage(String json) {
        System.out.println("!!!!!!收到服务端发过来的好加友被拒信息：" + json);
        return new Gson().fromJson(json, RosterElementEntity2.class);
    }

    /**
     * Same parsing as the method above, with a different log line.
     */
    public static RosterElementEntity2 parseProcessAdd$Friend$Req_friend$Info$Server$To$ClientMessage(String json) {
        System.out.println("!!!!!!收到服务端发过来的新好友信息：" + json);
        return new Gson().fromJson(json, RosterElementEntity2.class);
    }

    /**
     * Same parsing again; the log line says the JSON is a forwarded add-friend request.
     */
    public static RosterElementEntity2 parseAddFriendRequestInfo_server$to$b(String json) {
        System.out.println("!!!!!!收到服务端转发的加好友请求：" + json);
        return new Gson().fromJson(json, RosterElementEntity2.class);
    }

    /**
     * Logs the uid and returns it unchanged; nothing is parsed.
     */
    public static String pareseRecieveOnlineNotivication(String userUid) {
        System.out.println("!!!!!!!!!!!!》》收到用户" + userUid + "的上线通知！");
        return userUid;
    }

    /**
     * Logs the uid and returns it unchanged, like the online variant.
     */
    public static String pareseRecieveOfflineNotivication(String userUid) {
        System.out.println("!!!!!!!!!!!!《《收到用户" + userUid + "的下线通知！");
        return userUid;
    }

    /**
     * A message starting with "app:" in any letter case is sent as an applet card instead of plain
     * text. isReSend picks the fingerprint: true reuses fingerPrint and only notifies the caller
     * on success, while false makes a new one and also adds an outgoing row to the local chat
     * list.
     */
    public static void sendPlainTextMessageAsync(final Activity activity, final String friendUID, final String message, String fingerPrint, final Observer sucessObsExtra, final Boolean isReSend) {
        // toLowerCase makes "APP:x" and "app:x" take the same path.
        if (message.toLowerCase().startsWith("app:")) {
            boolean isFindSuccess = false;
            // Exactly one colon is needed: "app:weather" splits to two parts, giving "weather".
            // "app:a:b" gives three parts and "app:" gives one (the trailing empty part is
            // dropped), so both leave name empty and end in the toast.
            String[] messagers = message.split(":");
            String name = messagers.length == 2 ? messagers[1] : "";
            if (!TextUtils.isEmpty(name)) {
                List<AppletListBean> appletList = AppletUtils.getAppletList();
                // An empty applet list skips the search, so isFindSuccess stays false and the
                // toast is shown.
                if (appletList.size() > 0) {
                    for (AppletListBean bean : appletList) {
                        String appletId = bean.appletId;
                        String appletName = bean.appletName;
                        // Either the applet id or its display name may be typed after the prefix.
                        if (appletId.equals(name) || appletName.equals(name)) {
                            AppletMeta meta = new AppletMeta(friendUID, appletId, appletName, bean.appletTitle, bean.appletImage, bean.appletUrl);
                            // Computed inside the loop so the observer and the send share one
                            // fingerprint.
                            final String finalFgP = isReSend ? fingerPrint : Protocal.genFingerPrint();
                            // Runs only when sendMessageAsync gets result code 0.
                            Observer observer = (arg0, arg1) -> {
                                if (!isReSend)
                                    ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_APPLET(meta, finalFgP));
                                if (sucessObsExtra != null)
                                    sucessObsExtra.update(null, null);
                            };
                            // Sent with type code 9, the same code sendAppletMessageAsync uses,
                            // with the AppletMeta as JSON.
                            sendMessageAsync(activity, 9, friendUID, new Gson().toJson(meta), finalFgP, observer);
                            isFindSuccess = true;
                            // Only the first matching applet is sent.
                            break;
                        }
                    }
                }
            }
            // Posted with runOnUiThread so the toast is shown on the UI thread whatever thread
            // called this method.
            if (!isFindSuccess)
                activity.runOnUiThread(() -> WidgetUtils.showToast(activity, "暂无此小程序"));
        } else {
            // Plain text goes out as type code 0 with the raw string as payload.
            final String finalFgP = isReSend ? fingerPrint : Protocal.genFingerPrint();
            sendMessageAsync(activity, 0, friendUID, message, finalFgP, new Observer() {
                @Override
                public void update(Observable arg0, Object arg1) {
                    // A resend skips adding a second outgoing row and only notifies the caller.
                    if (!isReSend)
                        ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_TEXT(message, finalFgP));
                    if (sucessObsExtra != null)
                        sucessObsExtra.update(null, null);
                }
            });
        }
    }

    /**
     * Uses the caller's fingerprint unchanged and adds no local row. On success it only forwards
     * to sucessObsExtra. Type code 1.
     */
    public static void sendImageMessageAsync(final Activity activity, final String friendUID, final String message, String fingerPrint, final Observer sucessObsExtra) {
        sendMessageAsync(activity, 1, friendUID, message, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Same pattern as the image method, with type code 2.
     */
    public static void sendVoiceMessageAsync(final Activity activity, final String friendUID, final String message, String fingerPrint, final Observer sucessObsExtra) {
        sendMessageAsync(activity, 2, friendUID, message, fingerPrint, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Always makes a fresh fingerprint, so this path has no resend. On success it adds the gift
     * row under the same fingerprint before notifying the caller. Type code 3.
     */
    public static void sendGift$For$SendMessageAsync(final Activity activity, final String friendUID, final String giftIdent, final Observer sucessObsExtra) {
        final String finalFgP = Protocal.genFingerPrint();
        sendMessageAsync(activity, 3, friendUID, giftIdent, finalFgP, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$SEND(giftIdent, finalFgP));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * Same as the method above, but with type code 4 and the matching local entity factory.
     */
    public static void sendGift$For$GetMessageAsync(final Activity activity, final String friendUID, final String giftIdent, final Observer sucessObsExtra) {
        final String finalFgP = Protocal.genFingerPrint();
        sendMessageAsync(activity, 4, friendUID, giftIdent, finalFgP, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_GIFT$FOR$GET(giftIdent, finalFgP));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        });
    }

    /**
     * The FileMeta is sent as JSON under the caller's fingerprint with type code 5. No local row
     * is added here.
     */
    public static void sendFileMessageAsync(final Activity activity, final String friendUID, final FileMeta content, String fingerPrint, final Observer sucessObsExtra) {
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, 5, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Identical to sendFileMessageAsync except for type code 6.
     */
    public static void sendShortVideoMessageAsync(final Activity activity, final String friendUID, final FileMeta content, String fingerPrint, final Observer sucessObsExtra) {
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };
        sendMessageAsync(activity, 6, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * The fingerprint is made before the observer so the local row and the sent message carry the
     * same value. Type code 7.
     */
    public static void sendContactMessageAsync(final Activity activity, final String friendUID, final ContactMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_CONTACT(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 7, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow as the contact method for an AppletMeta, with type code 9.
     */
    public static void sendAppletMessageAsync(final Activity activity, final String friendUID, final AppletMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_APPLET(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 9, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow for a RedPakMeta, with type code 10.
     */
    public static void sendRedPakMessageAsync(final Activity activity, final String friendUID, final RedPakMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_REDPAK(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 10, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow for an ATMeta, with type code 12.
     */
    public static void sendATMessageAsync(final Activity activity, final String friendUID, final ATMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_AT(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 12, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow for a ReplyMeta, with type code 11.
     */
    public static void sendReplyMessageAsync(final Activity activity, final String friendUID, final ReplyMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_REPLY(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 11, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow for a MultiTypeMeta, with type code 13.
     */
    public static void sendMultiImgMessageAsync(final Activity activity, final String friendUID, final MultiTypeMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_MULTI(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 13, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * Same flow for a LocationMeta, with type code 8.
     */
    public static void sendLocationMessageAsync(final Activity activity, final String friendUID, final LocationMeta content, final Observer sucessObsExtra) {
        final String fingerPrint = Protocal.genFingerPrint();
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 将该消息显示在聊天界面中
                ChatDataHelper.addChatMessageData_outgoing(activity, friendUID, MessageExt.createChatMsgEntity_OUTGO_LOCATION(content, fingerPrint));
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 8, friendUID, new Gson().toJson(content), fingerPrint, observer);
    }

    /**
     * The id of the message being revoked is passed as the fingerprint, not a new one. The
     * RevokedMeta goes out as JSON with type code 91, and no local row is added.
     */
    public static void sendRevokeMessageAsync(final Activity activity, final String messageId, final String friendUID, RevokedMeta meta, final Observer sucessObsExtra) {
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                if (sucessObsExtra != null)
                    sucessObsExtra.update(null, null);
            }
        };

        sendMessageAsync(activity, 91, friendUID, new Gson().toJson(meta), messageId, observer);
    }

    /**
     * A null or empty message returns at once with no send, no callback and no toast. The friend
     * lookup runs on the calling thread. The build and send run in doInBackground, and the result
     * is handled in onPostExecute, which AsyncTask runs on the main thread.
     */
    private static void sendMessageAsync(final Activity activity, final int messageType, final String friendUID, final String message, final String finalFgP, final Observer observer) {
        if (message != null && message.length() > 0) {
            // 根据聊天对象的id取出好友信息
            RosterElementEntity2 currentChattingUser = YYIMManager.getIMClientManager()
                    .getFriendsListProvider().getFriendInfoByUid(friendUID);

            // Only uids found in the local friends list are sent to; any other uid gets the
            // warning toast below.
            if (currentChattingUser != null) {
                // * 异步方式执行，避免UI线程阻塞
                new AsyncTask<Object, Integer, Integer>() {
                    // Holds the observer passed through execute(observer), since doInBackground
                    // cannot see it any other way.
                    private Observer sucessObs = null;

                    @Override
                    protected Integer doInBackground(Object... params) {
                        // params is the one-element array from execute(observer); its element may
                        // be null when the caller gave no observer.
                        if (params != null)
                            this.sucessObs = (Observer) params[0];

                        // -2 is returned when no body could be built; onPostExecute treats it like
                        // any other non-zero code.
                        int code = -2;
                        // 构造发送给对方设备的聊天消息的实体对象（不同于ChatMsgEntity哦，后者是本地UI上消息列表所需要的实体）
                        CMsgBody4Friend msgBody = null;
                        try {

                            // Built with the local user's uid as sender, then decorated below with
                            // the local profile.
                            msgBody = CMsgBody4Friend
                                    .constructFriendChatMsgBody(YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid(),
                                            friendUID, message, messageType);
                            RosterElementEntity2 uEntity = YYIMManager.getIMClientManager().getLocalUserInfo();
                            // If local user info is missing, the bare body is sent without
                            // profile, channel or device fields.
                            if (null != uEntity) {
                                // The eight profile values are copied into a map and stored on the
                                // body as a single JSON string.
                                Map<String, Object> map = new HashMap<>();
                                map.put("adminUserId", uEntity.getAdminUserId());
                                map.put("adminNickname", uEntity.getAdminNickname());
                                map.put("nowTime", uEntity.getNowTime());
                                map.put("uedLevel", uEntity.getUedLevel());
                                map.put("uedMoney", uEntity.getUedMoney());
                                map.put("uedTotalWinLoss", uEntity.getUedTotalWinLoss());
                                map.put("uedLastRechargeDate", uEntity.getUedLastRechargeDate());
                                map.put("uedUsername", uEntity.getUedUsername());

                                msgBody.setUed(new Gson().toJson(map));
                                msgBody.setH(uEntity.getHeadUrl());

                                // The channel is set only when it is non-empty, so an empty
                                // channel leaves that field untouched.
                                String channel = YYIMManager.channel;
                                if (!TextUtils.isEmpty(channel))
                                    msgBody.setQ(channel);

                                // Device data goes into a second JSON string: "d" is fixed at "0",
                                // "pm" holds the device model and "pv" the OS release.
                                Map<String, String> app = new HashMap<>();
                                app.put("d", "0");
                                app.put("pm", Build.MODEL);
                                app.put("pv", Build.VERSION.RELEASE);

                                msgBody.setApp(new Gson().toJson(app));
                                msgBody.setN(uEntity.getNickname());
                            }
                        } catch (Exception e) {
                        }
                        // msgBody stays null only if constructFriendChatMsgBody threw. An
                        // exception in the later decoration leaves a partly filled body that is
                        // still sent.
                        if (msgBody == null)
                            return code;
                        // 提交给SendDataHelper进行发送
                        code = MessageHelper.sendChatMessage(activity, currentChattingUser.getUser_uid(), msgBody, finalFgP);
                        return code;

                    }

                    @Override
                    protected void onPostExecute(Integer code) {
                        // 0 is the only success code. The observer runs first, which in most
                        // callers adds the outgoing row, and then a local alarm is added with the
                        // friend's remark name and avatar.
                        if (code == 0) {
                            if (this.sucessObs != null)
                                this.sucessObs.update(null, null);

                            // 为本地添加一条聊天消息提醒
                            AlarmsProvider.addChatMsgAlarmForLocal(activity, messageType, currentChattingUser.getUser_uid(),
                                    currentChattingUser.getNickNameWithRemark(), message, currentChattingUser.getHeadUrl());

                        }
                        // 发送失败则提示用户
                        else {
                            // Any non-zero code, including -2 from a failed build, is logged and
                            // shown to the user as a send error toast.
                            Log.e(TAG, "网络发送数据失败，错误码：code=" + code);
                            WidgetUtils.showToast(activity, activity.getString(R.string.chat_message_send_error), WidgetUtils.ToastType.ERROR);
                        }
                    }
                }.execute(observer);
            } else {
                // Shown when friendUID is not in the friends list; nothing is sent.
                WidgetUtils.showToastLong(activity, "ID:" + friendUID + " is not your lover, please check it!", WidgetUtils.ToastType.WARN);
            }
        }
    }

    /**
     * Serializes the body with Gson and sends it to opponentUserUid with type code 3 and the given
     * fingerprint. The returned code is what sendMessageAsync checks against 0.
     */
    public static int sendChatMessage(Context context, String opponentUserUid, MsgBody4Friend msgBody4Friend, String fingerPrint) {
        return SendDataHelper.sendMessageImpl(context, opponentUserUid,
                new Gson().toJson(msgBody4Friend), true, fingerPrint, 3);
    }

    /**
     * Addressed to uid "0" with type code 5; this overload passes no fingerprint.
     */
    public static int sendAddFriendRequestToServerMessage(Context context, CMDBody4AddFriendRequest bodyObject) {
        return SendDataHelper.sendMessageImpl(context, "0", new Gson().toJson(bodyObject), true, 5);
    }

    /**
     * Sends gid and forbidStatus as a two-key JSON object built by RestHashMap chaining, addressed
     * to "0" with type code 60.
     */
    public static int sendForbid(Context context, String gid, String forbidStatus) {
        Log.d("sendForbid", gid + ",s" + forbidStatus);
        return SendDataHelper.sendMessageImpl(context, "0", new Gson().toJson(RestHashMap
                .n().p("gid", gid)
                .p("forbidStatus", forbidStatus)), true, 60);
    }

    /**
     * Sends the five receipt fields as one JSON object to "0" with type code 84 and returns the
     * send code.
     */
    public static int sendHasReadMsg(Context context, String type, String userId, String targetId, String time, String fingerprint) {
        Log.d("sendHasReadMsg", "发送已读回执: " + time);
        return SendDataHelper.sendMessageImpl(context, "0", new Gson().toJson(RestHashMap
                .n().p("type", type)
                .p("userId", userId)
                .p("targetId", targetId)
                .p("time", time)
                .p("fingerprint", fingerprint)), true, 84);
    }

    /**
     * Fills the request body from the local user's uid, the target and the greeting text, then
     * uses the overload above. getLocalUserInfo must return non-null here.
     */
    public static int sendAddFriendRequestToServerMessage(Context context, String targetUserUid, String toHello) {
        CMDBody4AddFriendRequest bodyObject = new CMDBody4AddFriendRequest();
        bodyObject.setLocalUserUid(YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid());
        bodyObject.setFriendUserUid(targetUserUid);
        bodyObject.setDesc(toHello);
        return sendAddFriendRequestToServerMessage(context, bodyObject);
    }


    /**
     * Sends the processing body to "0" with type code 8.
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_AGREEMessage(Context context, CMDBody4ProcessFriendRequest bodyObject) {
        return SendDataHelper.sendMessageImpl(context,"0"
                , new Gson().toJson(bodyObject), true, 8);
    }

    /**
     * Same as the agree method but with type code 9.
     */
    public static int sendProcessAdd$Friend$Req_B$To$Server_REJECTMessage(Context context, CMDBody4ProcessFriendRequest bodyObject) {
        return SendDataHelper.sendMessageImpl(context,"0"
                , new Gson().toJson(bodyObject), true, 9);
    }

    /**
     * Passes jsonExtra through unchanged to the friend with type code 14.
     */
    public static int sendVideoAndVoice$EndChatting_from$a(Context context, String friendUID, String jsonExtra) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , jsonExtra, true, 14);
    }

    /**
     * The payload is only the local user's uid; type code 15.
     */
    public static int sendVideoAndVoice$SwitchToVoiceOnly_from$a(Context context, String friendUID) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid(), true, 15);
    }

    /**
     * Same payload as the voice-only switch, with type code 16.
     */
    public static int sendVideoAndVoice$SwitchToVoiceAndVideo_from$a(Context context, String friendUID) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , YYIMManager.getIMClientManager().getLocalUserInfo().getUser_uid(), true, 16);
    }

    /**
     * Forwards jsonExtra to the friend with type code 17.
     */
    public static int sendVideoAndVoiceRequest$Requestting_from$a(Context context, String friendUID, String jsonExtra) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , jsonExtra, true, 17);
    }

    /**
     * Forwards jsonExtra with type code 18.
     */
    public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, String friendUID, String jsonExtra) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , jsonExtra, true, 18);
    }

    /**
     * Forwards jsonExtra with type code 19.
     */
    public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, String friendUID, String jsonExtra) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , jsonExtra, true, 19);
    }

    /**
     * Forwards jsonExtra with type code 20.
     */
    public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, String friendUID, String jsonExtra) {
        return SendDataHelper.sendMessageImpl(context, friendUID
                , jsonExtra, true, 20);
    }

    /**
     * Returns the sender uid unchanged; no parsing or logging happens here.
     */
    public static String pareseVideoAndVoice$EndChatting_from$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoice$SwitchToVoiceAndVideo_from$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoice$SwitchToVoiceOnly_from$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoiceRequest$Abort_from$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoiceRequest$Accept_to$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoiceRequest$Reject_to$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns its argument unchanged.
     */
    public static String pareseVideoAndVoiceRequest$Requestting_from$a(String fromUserUid) {


        return fromUserUid;
    }

    /**
     * Returns the error code string unchanged, without logging or parsing.
     */
    public static String parseAddFriendRequestResponse_for$error_server$to$a(String errorCode) {


        return errorCode;
    }



}
