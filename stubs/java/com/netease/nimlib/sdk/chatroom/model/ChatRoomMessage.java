package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/** Stand-in (NetEase NIM): a chat room's message, sent (Out) or received (In) with its sender's nickname. */
public class ChatRoomMessage implements Serializable {
    String uuid;
    String sessionId;
    String fromAccount;
    String fromNick;
    MsgTypeEnum msgType;
    MsgDirectionEnum direct;
    String content;
    MsgAttachment attachment;
    int subtype;
    Map<String, Object> remoteExtension;
    ChatRoomMessageExtension chatRoomMessageExtension;
    long serverId;
    long time;

    public static ChatRoomMessage outgoing(String roomId, MsgTypeEnum type, String content, MsgAttachment attachment) {
        ChatRoomMessage m = new ChatRoomMessage();
        m.uuid = UUID.randomUUID().toString();
        m.sessionId = roomId;
        m.msgType = type;
        m.direct = MsgDirectionEnum.Out;
        m.content = content;
        m.attachment = attachment;
        m.time = System.currentTimeMillis();
        return m;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getFromNick() {
        return fromNick;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public MsgDirectionEnum getDirect() {
        return direct;
    }

    public String getContent() {
        return content;
    }

    /**
     * This stub always gives null, unlike NIM, which returns the push text set on the message.
     */
    public String getPushContent() {
        return null;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public int getSubtype() {
        return subtype;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public ChatRoomMessageExtension getChatRoomMessageExtension() {
        return chatRoomMessageExtension;
    }

    public long getServerId() {
        return serverId;
    }

    public long getTime() {
        return time;
    }

    /** The message as the relay carries it; the sender's account and nickname are the relay's to add. */
    public JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject().put("uuid", uuid).put("room", sessionId).put("type", msgType.name()).put("subtype", subtype)
                .put("time", time);
        if (content != null) o.put("content", content);
        if (attachment != null) o.put("attachment", attachment.toJson(true));
        if (remoteExtension != null) o.put("ext", new JSONObject(remoteExtension));
        return o;
    }

    /** A message the relay brought: this user's own (Out) or another's (In, with the sender's room nickname). */
    public static ChatRoomMessage fromJson(JSONObject o, String myAccount) throws JSONException {
        ChatRoomMessage m = new ChatRoomMessage();
        m.uuid = o.getString("uuid");
        m.sessionId = o.getString("room");
        m.fromAccount = o.optString("from");
        m.fromNick = o.optString("nick");
        m.msgType = MsgTypeEnum.valueOf(o.getString("type"));
        m.subtype = o.optInt("subtype");
        m.content = o.optString("content", null);
        m.time = o.optLong("time");
        m.serverId = o.optLong("id");
        m.direct = m.fromAccount.equals(myAccount) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        JSONObject ext = o.optJSONObject("ext");
        if (ext != null) {
            m.remoteExtension = new HashMap<>();
            for (Iterator<String> keys = ext.keys(); keys.hasNext(); ) {
                String key = keys.next();
                m.remoteExtension.put(key, ext.get(key));
            }
        }
        if (m.direct == MsgDirectionEnum.In) {
            m.chatRoomMessageExtension = new ChatRoomMessageExtension();
            m.chatRoomMessageExtension.senderNick = m.fromNick;
            m.chatRoomMessageExtension.senderAvatar = o.optString("avatar");
        }
        return m;
    }

    @Override
    public String toString() {
        return "ChatRoomMessage{" + sessionId + " " + fromNick + ": " + content + "}";
    }
}
