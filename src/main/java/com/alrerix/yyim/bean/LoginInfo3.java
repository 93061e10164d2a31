/*
 * Login data that extends the base login info with phone-login fields and a push registration id.
 */
package com.alrerix.yyim.bean;

import com.eva.framework.dto.LoginInfo2;

/**
 * 登录信息：另有登录方式（0 ID登录、1 手机号登录）、国家区号、手机号及推送注册id。
 */
public class LoginInfo3 extends LoginInfo2 {
    private String countryCode;
    private String phone;
    /**
     * 0 means ID login and 1 means phone login; a new object defaults to 0, the ID login.
     */
    private int loginType;
    /**
     * The push registration id sent with the login.
     */
    private String registrationId;

    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public int getLoginType() { return loginType; }
    public void setLoginType(int loginType) { this.loginType = loginType; }
    public String getRegistrationId() { return registrationId; }
    public void setRegistrationId(String registrationId) { this.registrationId = registrationId; }
}
