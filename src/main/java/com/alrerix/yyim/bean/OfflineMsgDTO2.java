/*
 * One offline message as delivered by the server. The class declares no setters, so its fields can
 * be filled only reflectively or from inside the class, and callers read them through the getters.
 */
package com.alrerix.yyim.bean;

/**
 * 一条离线消息：发送人（user_uid、nickName、头像 h）、聊天类型（chat_type，2 为群聊）、群（group_id、group_name）、
 * 消息类型与内容（msg_type、msg_content）、指纹（msg_content2）、引用的指纹（parent_fp）及时间（history_time2，毫秒）。
 */
public class OfflineMsgDTO2 {
    private String user_uid;
    private String nickName;
    private String h;
    /**
     * A String, not a number, so the group check compares text against 2.
     */
    private String chat_type;
    private String group_id;
    private String group_name;
    private int msg_type;
    private String msg_content;
    private String msg_content2;
    private String parent_fp;
    /**
     * Milliseconds since the epoch, but held as a String, so it must be parsed before any time
     * arithmetic.
     */
    private String history_time2;

    public String getUser_uid() { return user_uid; }
    public String getNickName() { return nickName; }
    public String getH() { return h; }
    public String getChat_type() { return chat_type; }
    public String getGroup_id() { return group_id; }
    public String getGroup_name() { return group_name; }
    public int getMsg_type() { return msg_type; }
    public String getMsg_content() { return msg_content; }
    public String getMsg_content2() { return msg_content2; }
    public String getParent_fp() { return parent_fp; }
    public String getHistory_time2() { return history_time2; }

    @Override
    public String toString() {
        // For logging: shows sender, chat type, group, type and fingerprint, but leaves out
        // content, nickname and avatar.
        return "[from=" + user_uid + ", chat_type=" + chat_type + ", group_id=" + group_id + ", msg_type=" + msg_type
                + ", fp=" + msg_content2 + "]";
    }
}
