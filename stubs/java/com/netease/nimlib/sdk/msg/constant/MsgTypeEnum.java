package com.netease.nimlib.sdk.msg.constant;

/** Stand-in (NetEase NIM): a message's kind. */
public enum MsgTypeEnum {
    undef, text, image, audio, video, location, file, notification, tip, custom
}
