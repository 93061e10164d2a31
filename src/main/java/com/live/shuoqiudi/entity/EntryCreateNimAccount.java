/*
 * A reply to creating an account, giving accid, uid, nickname and token; the getters only return
 * the public fields.
 */
package com.live.shuoqiudi.entity;

public class EntryCreateNimAccount {
    public String code;
    public String msg;
    public String accid;
    public String uid;
    public String nickname;
    public String token;

    public String getAccid() {
        return accid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getToken() {
        return token;
    }
}
