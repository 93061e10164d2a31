/*
 * A reply with a boolean isVip flag beside code and msg.
 */
package com.live.shuoqiudi.entity;

public class CheckIsVipBean {
    public String code;
    public String msg;
    public boolean isVip;
}
