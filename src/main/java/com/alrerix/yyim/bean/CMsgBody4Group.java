/*
 * The body of an outgoing group-chat message, extending the base group body with the group name
 * and the sender's display and device data; every added field stays null until set.
 */
package com.alrerix.yyim.bean;

import com.renvovan.rainbowchat.im.dto.MsgBody4Group;

/**
 * 发出的群聊消息正文：另带群名（g）、发送人昵称（n）、头像（h）、渠道（q）、设备信息（app）及用户扩展信息（ued，JSON）。
 */
public class CMsgBody4Group extends MsgBody4Group {
    private String g;
    private String n;
    private String h;
    private String q;
    private String app;
    private String ued;

    /**
     * Sets the type, sender uid, nickname (through the inherited setter, separate from n), target
     * group id in t, content and parentFp, the fingerprint of a quoted message. g, n, h, q, app
     * and ued are left for the caller to fill.
     */
    public static CMsgBody4Group constructGroupChatMsgBody(int msgType, String fromUid, String nickName, String toGid, String content, String parentFp) {
        CMsgBody4Group m = new CMsgBody4Group();
        m.setTy(msgType);
        m.setF(fromUid);
        m.setNickName(nickName);
        m.setT(toGid);
        m.setM(content);
        m.setParentFp(parentFp);
        return m;
    }

    public String getG() { return g; }
    public void setG(String g) { this.g = g; }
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
