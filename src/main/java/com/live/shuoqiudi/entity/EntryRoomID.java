/*
 * A reply carrying a room id as a string, read through getCode and getRoomid.
 */
package com.live.shuoqiudi.entity;

public class EntryRoomID {
    public String code;
    public String msg;
    public String roomid;

    public String getCode() {
        return code;
    }

    public String getRoomid() {
        return roomid;
    }
}
