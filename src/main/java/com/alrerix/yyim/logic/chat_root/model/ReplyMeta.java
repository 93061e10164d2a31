/*
 * Reply payload for type-11 messages: two CMessage values, from and to, plus a gid string, which
 * MessageExt serializes to JSON and reads back with fromJSON.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;

public class ReplyMeta implements Serializable {

    private CMessage from;
    private CMessage to;
    private String gid;

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public ReplyMeta(CMessage from, CMessage to, String gid) {
        this.from = from;
        this.to = to;
        this.gid = gid;
    }

    public CMessage getFrom() {
        return from;
    }

    public void setFrom(CMessage from) {
        this.from = from;
    }

    public CMessage getTo() {
        return to;
    }

    public void setTo(CMessage to) {
        this.to = to;
    }

    /**
     * Any Gson exception becomes null, so callers check for null instead of catching.
     */
    public static ReplyMeta fromJSON(String json){
        try{
            return new Gson().fromJson(json, ReplyMeta.class);
        }catch (Exception e){
            return null;
        }
    }
}
