package com.live.shuoqiudi.utils.keyboard.data;

/** A picture emoticon and the text it stands for. */
public class EmoticonEntity {
    private final String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
