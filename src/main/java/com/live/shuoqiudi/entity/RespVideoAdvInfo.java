/*
 * A video ad reply: an int pos, a code url, and the ad's head and foot lines.
 */
package com.live.shuoqiudi.entity;

public class RespVideoAdvInfo {
    public String code;
    public String msg;
    public AdvDataBean data;

    public static class AdvDataBean {
        public int pos;
        public String codeUrlNew;
        public String tips_head;
        public String tips_foot;
    }
}
