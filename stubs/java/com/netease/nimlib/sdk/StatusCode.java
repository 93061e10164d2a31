package com.netease.nimlib.sdk;

/** Stand-in (NetEase NIM): the client's online states. */
public enum StatusCode {
    INVALID("未定义"), UNLOGIN("未登录"), NET_BROKEN("网络连接已断开"), CONNECTING("正在连接服务器"), LOGINING("正在登录中"),
    LOGINED("已成功登录"), KICKOUT("被其他端的登录踢掉");

    private final String desc;

    StatusCode(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    /** States after which the client doesn't log in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
