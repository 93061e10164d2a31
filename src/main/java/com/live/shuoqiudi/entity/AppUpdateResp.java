/*
 * A reply with only code and msg and no payload.
 */
package com.live.shuoqiudi.entity;

public class AppUpdateResp {
    public String code;
    public String msg;
}
