package com.live.shuoqiudi.entity;

public class InformationCategoryResp {
    public String code;
    public String msg;
    public Object data;
}
