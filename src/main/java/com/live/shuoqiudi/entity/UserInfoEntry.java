/*
 * The user record, mostly public fields the parser or callers set directly; only token and
 * nickname also have setters.
 */
package com.live.shuoqiudi.entity;

/**
 * The login user (kept as JSON in the setting "login_user").
 */
public class UserInfoEntry {
    public int id;
    public String token;
    public String nickname;
    public String mobile;
    public String head;
    public int level;
    public String levelName;
    public String username;
    public String code;
    public String msg;
    public String im_account;
    public String im_pwd;

    public int getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Token and nickname are the only fields changed through setters; others are assigned
     * directly.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, null ones as "null".
        return "UserInfoEntry{" + "id=" + id + ", " + "token=" + token + ", " + "nickname=" + nickname + ", " + "mobile=" + mobile + ", " + "head=" + head + ", " + "level=" + level + ", " + "levelName=" + levelName + ", " + "username=" + username + ", " + "code=" + code + ", " + "msg=" + msg + ", " + "im_account=" + im_account + ", " + "im_pwd=" + im_pwd + "}";
    }
}
