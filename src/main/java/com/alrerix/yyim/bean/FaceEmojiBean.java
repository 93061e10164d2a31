/*
 * Holds one face entry by emoteId and key string. The isEmoji and isGroup flags are not set by the
 * constructor, so they start false and change only through their setters.
 */
package com.alrerix.yyim.bean;

public class FaceEmojiBean {
    private String emoteId;/*表情id*/
    private String key;/*代表字符串*/
    private boolean isEmoji;
    private boolean isGroup;

    public void setEmoji(boolean emoji) {
        isEmoji = emoji;
    }

    public boolean isEmoji() {
        return isEmoji;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    public FaceEmojiBean(String emoteId, String key) {
        this.emoteId = emoteId;
        this.key = key;
    }

    public String getEmoteId() {
        return emoteId;
    }

    public void setEmoteId(String emoteId) {
        this.emoteId = emoteId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
