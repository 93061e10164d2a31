package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 名片消息（ty=7）的内容：被推荐用户的 uid、昵称及头像地址。
 */
public class ContactMeta implements Serializable {
    private String uid;
    private String nickName;
    private String headUrl;

    public ContactMeta(String uid, String nickName, String headUrl) {
        this.uid = uid;
        this.nickName = nickName;
        this.headUrl = headUrl;
    }

    public String getUid() { return uid; }
    public String getNickName() { return nickName; }
    public String getHeadUrl() { return headUrl; }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /** 解析失败时返回 null。 */
    public static ContactMeta fromJSON(String json) {
        try {
            return new Gson().fromJson(json, ContactMeta.class);
        } catch (Exception e) {
            return null;
        }
    }
}
