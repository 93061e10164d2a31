package com.live.shuoqiudi.entity;

/**
 * The H5 pages' login user (the setting "h5_login_user", a RespUserInfo as JSON).
 */
public class UserBean {
    public String code;
    public String msg;
    public String token;
    public UserInfoEntry userinfo;

    public UserInfoEntry getUserinfo() {
        return userinfo;
    }
}
