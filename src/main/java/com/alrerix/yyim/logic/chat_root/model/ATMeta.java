/*
 * Holds the payload of a message whose msgType is 12: the original text, a group id and the
 * selected group members. Message.getTextObject builds it from the message text through fromJSON.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;
import com.alrerix.yyim.bean.GroupMemberEntity2;

import java.io.Serializable;
import java.util.List;

/**
 * 艾特其他用户
 */
public class ATMeta implements Serializable {
    private String origin_text;

    private String gid;

    /**
     * Null when the JSON has no select_obj key; callers should check before iterating.
     */
    private List<GroupMemberEntity2> select_obj;

    public ATMeta(String origin_text, String gid, List<GroupMemberEntity2> select_obj) {
        this.origin_text = origin_text;
        this.gid = gid;
        this.select_obj = select_obj;
    }

    public String getOrigin_text() {
        return origin_text;
    }

    public void setOrigin_text(String origin_text) {
        this.origin_text = origin_text;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public List<GroupMemberEntity2> getSelect_obj() {
        return select_obj;
    }

    public void setSelect_obj(List<GroupMemberEntity2> select_obj) {
        this.select_obj = select_obj;
    }

    public static ATMeta fromJSON(String jsonStr)
    {
        // Gson matches JSON keys to the field names exactly as written (origin_text, gid,
        // select_obj), and null input yields null.
        return new Gson().fromJson(jsonStr, ATMeta.class);
    }

}
