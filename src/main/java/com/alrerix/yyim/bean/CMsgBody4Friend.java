/*
 * The body of an outgoing friend-chat message: the inherited fields carry sender, receiver,
 * content and type, and this subclass adds the sender's display and device data, each of which
 * stays null until its setter is called.
 */
package com.alrerix.yyim.bean;

import com.renvovan.rainbowchat.im.dto.MsgBody4Friend;

/**
 * 发出的好友聊天消息正文：另带发送人昵称（n）、头像（h）、渠道（q）、设备信息（app）及用户扩展信息（ued，JSON）。
 */
public class CMsgBody4Friend extends MsgBody4Friend {
    private String n;
    private String h;
    private String q;
    private String app;
    private String ued;

    /**
     * Fills only the inherited fields, from fromUid into f, toUid into t, content into m and
     * msgType into ty. n, h, q, app and ued are left null, so callers must set them before sending
     * if the receiver needs them.
     */
    public static CMsgBody4Friend constructFriendChatMsgBody(String fromUid, String toUid, String content, int msgType) {
        CMsgBody4Friend m = new CMsgBody4Friend();
        m.setF(fromUid);
        m.setT(toUid);
        m.setM(content);
        m.setTy(msgType);
        return m;
    }

    public String getN() { return n; }
    public void setN(String n) { this.n = n; }
    public String getH() { return h; }
    public void setH(String h) { this.h = h; }
    public String getQ() { return q; }
    public void setQ(String q) { this.q = q; }
    public String getApp() { return app; }
    public void setApp(String app) { this.app = app; }
    public String getUed() { return ued; }
    public void setUed(String ued) { this.ued = ued; }
}
