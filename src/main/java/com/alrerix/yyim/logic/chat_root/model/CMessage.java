package com.alrerix.yyim.logic.chat_root.model;

/**
 * 被回复（引用）的消息：另带原发送人的 uid 和名字。
 */
public class CMessage extends Message {
    private String uid;
    private String name;

    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
