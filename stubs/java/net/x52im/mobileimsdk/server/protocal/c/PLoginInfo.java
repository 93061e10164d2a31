package net.x52im.mobileimsdk.server.protocal.c;

/** Stand-in for the IM client SDK: the login packet's content (user id and token). */
public class PLoginInfo {
    private String loginUserId;
    private String loginToken;

    public PLoginInfo(String loginUserId, String loginToken) {
        this.loginUserId = loginUserId;
        this.loginToken = loginToken;
    }

    public String getLoginUserId() { return loginUserId; }
    public String getLoginToken() { return loginToken; }
}
