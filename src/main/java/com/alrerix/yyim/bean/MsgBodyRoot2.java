/*
 * Parses a JSON message body into a subclass that carries extra h and s strings. Any type outside
 * the listed set keeps its other fields, but its content m is replaced by a notice text, so
 * callers get displayable text instead of a payload they cannot handle.
 */
package com.alrerix.yyim.bean;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvovan.rainbowchat.im.dto.MsgBodyRoot;

public class MsgBodyRoot2 extends MsgBodyRoot {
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

    public static MsgBodyRoot2 parseFromSender(String messageContent) {
        try {
            MsgBodyRoot2 msg = new Gson().fromJson(messageContent, MsgBodyRoot2.class);
            // Gson returns null for null or empty input, and this passes that null on.
            if (msg == null) return null;
            // 只保留支持的消息类型，其余替换为提示文字
            switch (msg.getTy()) {
                case 0:
                case 1:
                case 7:
                case 5:
                case 6:
                case 91:
                case 90:
                case 2:
                case 11:
                case 9:
                case 12:
                case 13:
                case 14:
                case 10:
                    break;
                default:
                    msg.setM("该消息暂不支持");
            }
            return msg;
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
