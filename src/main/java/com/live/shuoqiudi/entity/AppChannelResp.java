/*
 * A reply naming the app's channel, along with code and msg.
 */
package com.live.shuoqiudi.entity;

public class AppChannelResp {
    public String code;
    public String msg;
    public String channel_name;
}
