/*
 * Extends the group message body with extra h and s strings, plus factories for building a body
 * and for parsing one from JSON.
 */
package com.alrerix.yyim.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvovan.rainbowchat.im.dto.MsgBody4Group;

public class MsgBody4Group2 extends MsgBody4Group {
    private String h;
    private String s;

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    /**
     * Delegates to constructGroupChatMsgBody with type 90, sender "0", an empty nickname, and null
     * parentFp and h.
     */
    public static MsgBody4Group2 constructGroupSystenMsgBody(String toGid, String message) {
        return constructGroupChatMsgBody(90, "0", "", toGid, message, null,null);
    }

    /**
     * Copies each argument into the matching setter; s is not set and stays null.
     */
    public static MsgBody4Group2 constructGroupChatMsgBody(int ty, String f, String nickName, String toGid, String m, String parentFp,String h) {
        MsgBody4Group2 msg = new MsgBody4Group2();
        msg.setF(f);
        msg.setNickName(nickName);
        msg.setT(toGid);
        msg.setM(m);
        msg.setTy(ty);
        msg.setParentFp(parentFp);
        msg.setH(h);
        return msg;
    }

    /**
     * Yields null for malformed JSON or null input; unlike MsgBodyRoot2, the type is not checked.
     */
    public static MsgBody4Group2 parseFromSender(String messageContent) {
        try {
            return new Gson().fromJson(messageContent, MsgBody4Group2.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
