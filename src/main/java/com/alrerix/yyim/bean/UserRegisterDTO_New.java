/*
 * Submission data for registering by phone and for resetting a password, with one class used for
 * both forms. It is Serializable, so it can be put into an Intent or Bundle between screens.
 */
package com.alrerix.yyim.bean;

import java.io.Serializable;

/**
 * 注册（手机号、验证码、密码、性别）及重设密码（手机号、新密码两次）的提交数据；注册成功后服务端填入 user_uid。
 */
public class UserRegisterDTO_New implements Serializable {
    /**
     * Empty when submitted; the server fills it once registration succeeds.
     */
    private String user_uid;
    private String phone;
    private String countryCode;
    private String code;
    /**
     * The password chosen at registration.
     */
    private String user_psw;
    private String user_sex;
    /**
     * password and repassword are the new password typed twice in the reset form; the registration
     * form uses user_psw instead.
     */
    private String password;
    private String repassword;

    public String getUser_uid() { return user_uid; }
    public void setUser_uid(String user_uid) { this.user_uid = user_uid; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getUser_psw() { return user_psw; }
    public void setUser_psw(String user_psw) { this.user_psw = user_psw; }
    public String getUser_sex() { return user_sex; }
    public void setUser_sex(String user_sex) { this.user_sex = user_sex; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getRepassword() { return repassword; }
    public void setRepassword(String repassword) { this.repassword = repassword; }
}
