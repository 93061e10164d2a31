package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

/** Stand-in (NetEase NIM): the room entered. */
public class EnterChatRoomResultData implements Serializable {
    private final String roomId;

    public EnterChatRoomResultData(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
