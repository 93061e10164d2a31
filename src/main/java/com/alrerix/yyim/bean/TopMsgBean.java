/*
 * Holds message content, msgFp and topId; all three are set by the constructor and can be changed
 * through setters, and nothing here checks them for null.
 */
package com.alrerix.yyim.bean;

public class TopMsgBean {
    private String msgContent;
    private String msgFp;
    private String topId;

    public TopMsgBean(String msgContent, String msgFp, String topId) {
        this.msgContent = msgContent;
        this.msgFp = msgFp;
        this.topId = topId;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgFp() {
        return msgFp;
    }

    public void setMsgFp(String msgFp) {
        this.msgFp = msgFp;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }
}
