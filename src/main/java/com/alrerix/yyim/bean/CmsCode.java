/*
 * A plain holder for an SMS verification code request or check, with no logic of its own.
 */
package com.alrerix.yyim.bean;

/**
 * 短信验证码请求/校验：手机号（含国家区号）、验证码及业务类型（REGISTER 注册、REPASSWORD 找回密码）。
 */
public class CmsCode {
    private String phone;
    private String code;
    /**
     * countryCode is kept apart from phone, so the full number is the two combined.
     */
    private String countryCode;
    /**
     * Chooses which flow the code serves; the class comment names REGISTER and REPASSWORD as its
     * values.
     */
    private String businessType;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getBusinessType() { return businessType; }
    public void setBusinessType(String businessType) { this.businessType = businessType; }
}
