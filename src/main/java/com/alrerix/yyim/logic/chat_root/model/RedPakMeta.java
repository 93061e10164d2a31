package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 红包消息（ty=10）的内容：红包id（walletId）、发红包的人、金额、类型、个数、祝福语，
 * 及领取状态（status）、所在群（gid）和消息指纹。
 */
public class RedPakMeta implements Serializable {
    private String walletId;
    private String userId;
    private String amount;
    private String walletType;
    private String num;
    private String description;
    private String nickname;
    private String headUrl;
    private String name;
    private String gid;
    private String fingerprint;
    private int status;

    public RedPakMeta(String walletId, String userId, String amount, String walletType, String num,
                      String description, String nickname, String headUrl) {
        this.walletId = walletId;
        this.userId = userId;
        this.amount = amount;
        this.walletType = walletType;
        this.num = num;
        this.description = description;
        this.nickname = nickname;
        this.headUrl = headUrl;
    }

    public String getWalletId() { return walletId; }
    public String getUserId() { return userId; }
    public String getAmount() { return amount; }
    public String getWalletType() { return walletType; }
    public String getNum() { return num; }
    public String getDescription() { return description; }
    public String getNickname() { return nickname; }
    public String getHeadUrl() { return headUrl; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGid() { return gid; }
    public void setGid(String gid) { this.gid = gid; }
    public String getFingerprint() { return fingerprint; }
    public void setFingerprint(String fingerprint) { this.fingerprint = fingerprint; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }

    public String toJSON() {
        return new Gson().toJson(this);
    }

    /** 解析失败时返回 null。 */
    public static RedPakMeta fromJSON(String json) {
        try {
            return new Gson().fromJson(json, RedPakMeta.class);
        } catch (Exception e) {
            return null;
        }
    }
}
