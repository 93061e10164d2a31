package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

/** Stand-in (NetEase NIM): a room's notification (someone came in, left …) and who did it. */
public class ChatRoomNotificationAttachment implements MsgAttachment {
    NotificationType type;
    String operatorNick;

    public NotificationType getType() {
        return type;
    }

    public String getOperatorNick() {
        return operatorNick;
    }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":\"" + type + "\",\"operatorNick\":\"" + operatorNick + "\"}";
    }
}
