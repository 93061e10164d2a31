package com.live.shuoqiudi.entity;

public class SensitiveResp {
    public String code;
    public String msg;
    public String data;
}
