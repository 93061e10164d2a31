/*
 * A reply whose data is a single string, along with code and msg.
 */
package com.live.shuoqiudi.entity;

public class ChatResp {
    public String code;
    public String msg;
    public String data;
}
