/*
 * Extends the group member DTO with headUrl, lastBit and manage_mark strings and an int position
 * for @ mentions, each exposed through a plain getter and setter.
 */
package com.alrerix.yyim.bean;

import com.renvovan.rainbowchat.http.logic.dto.GroupMemberEntity;

public class GroupMemberEntity2 extends GroupMemberEntity {
    protected String headUrl;
    protected String lastBit;
    protected String manage_mark;
    /**
     * Primitive int, so it reads 0 until setAtMsgPos is called.
     */
    private int atMsgPos;// 被 @ 的位置

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getLastBit() {
        return lastBit;
    }

    public void setLastBit(String lastBit) {
        this.lastBit = lastBit;
    }

    public int getAtMsgPos() {
        return atMsgPos;
    }

    public void setAtMsgPos(int atMsgPos) {
        this.atMsgPos = atMsgPos;
    }

    public String getManage_mark() {
        return manage_mark;
    }

    public void setManage_mark(String manage_mark) {
        this.manage_mark = manage_mark;
    }
}
