package com.netease.nimlib.sdk.msg.model;

/** Stand-in (NetEase NIM): which way a history query runs from its time. */
public enum QueryDirectionEnum {
    QUERY_OLD, QUERY_NEW
}
