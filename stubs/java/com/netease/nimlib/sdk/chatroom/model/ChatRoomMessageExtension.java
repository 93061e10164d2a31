package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;
import java.util.Map;

/** Stand-in (NetEase NIM): who sent a received message, as the room knows them. */
public class ChatRoomMessageExtension implements Serializable {
    String senderNick;
    String senderAvatar;
    Map<String, Object> senderExtension;

    public String getSenderNick() {
        return senderNick;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public Map<String, Object> getSenderExtension() {
        return senderExtension;
    }
}
