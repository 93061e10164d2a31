package com.netease.nimlib.sdk.msg.constant;

/** Stand-in (NetEase NIM): whether a message was sent (Out) or received (In). */
public enum MsgDirectionEnum {
    Out(0), In(1);

    private final int value;

    MsgDirectionEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
