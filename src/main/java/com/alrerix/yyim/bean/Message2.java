/*
 * Message subclass adding a string id, idStr. Its three constructors pass their arguments straight
 * to the matching Message constructors, so idStr stays null until setIdStr is called.
 */
package com.alrerix.yyim.bean;

import com.alrerix.yyim.logic.chat_root.model.Message;

public class Message2 extends Message {
    public String getIdStr() {
        return idStr;
    }

    public void setIdStr(String idStr) {
        this.idStr = idStr;
    }

    private String idStr;

    public Message2() {
        super();
    }

    public Message2(String from, String to, long time, String content, int type) {
        super(from, to, time, content, type);
    }

    public Message2(String from, String to, long time, String content, int type, int subType) {
        super(from, to, time, content, type, subType);
    }
}
