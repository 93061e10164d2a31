/*
 * Event carrying a room id string, set by its constructor.
 */
package com.live.shuoqiudi.event;

public class EventChangeChatRoom {
    public String roomid;

    public EventChangeChatRoom(String roomid) {
        this.roomid = roomid;
    }
}
