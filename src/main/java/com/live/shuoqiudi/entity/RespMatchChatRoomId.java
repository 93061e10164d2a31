/*
 * A reply carrying the match chat room id as a string.
 */
package com.live.shuoqiudi.entity;

public class RespMatchChatRoomId {
    public String code;
    public String msg;
    public String roomid;
}
