package com.live.shuoqiudi.entity;

/**
 * A login or user reply.
 */
public class RespUserInfo {
    public String code;
    public String msg;
    public String token;
    public UserInfoEntry userinfo;
}
