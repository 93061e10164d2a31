/*
 * Holds the login name, password, login type, country code and phone, plus an auto-login flag.
 * LoginHelper builds one after a successful HTTP login and passes it to
 * PreferencesToolkits.saveDefaultLoginName. Static helpers convert it to and from JSON with Gson.
 */
package com.alrerix.yyim.logic.main.loginimpl;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;

public class LoginInfoToSave implements Serializable {
    public static final String TAG = LoginInfoToSave.class.getSimpleName();

    private String loginName = null;
    private String loginPsw = null;
    /**
     * Not a constructor parameter, so every new object starts with auto-login on until
     * setAutoLogin changes it.
     */
    private boolean autoLogin = true;
    private int loginType = 0;
    //国家编码
    private String countryCode = "";
    private String phone = null;

    public LoginInfoToSave(String loginName, String loginPsw, int loginType, String countryCode, String phone) {
        this.loginName = loginName;
        this.loginPsw = loginPsw;
        this.loginType = loginType;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setLoginPsw(String loginPsw) {
        this.loginPsw = loginPsw;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginPsw() {
        return loginPsw;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }


    /**
     * 登陆用户信息对象（参数值为null的不要填充）的JSON转换。
     *
     * @param loginInfo 要转换成的登陆用户信息对象
     * @return 转换成的JSON格式的字字符串
     */
    public static String toJSON(LoginInfoToSave loginInfo){
        // Gson's default settings leave out null fields, so a null phone produces no "phone" key.
        return new Gson().toJson(loginInfo);
    }

    /**
     * 将JSON字符串反解出登陆用户信息对象。
     *
     * @param json 用于转换成登陆用户信息对象的JSON格式的字字符串
     * @return 转换成功的登陆用户信息对象
     */
    public static LoginInfoToSave fromJSON(String json){
        try{
            // A null json gives null. Malformed JSON is caught below and also gives null, so
            // callers must check the result for null.
            return new Gson().fromJson(json, LoginInfoToSave.class);
        }
        catch(Exception e){
            Log.w(TAG, e);
            return null;
        }
    }
}
