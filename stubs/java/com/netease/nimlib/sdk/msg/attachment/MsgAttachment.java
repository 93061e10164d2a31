package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

/** Stand-in (NetEase NIM): what a custom message carries, as JSON. */
public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
