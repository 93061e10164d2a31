package com.live.shuoqiudi.utils.keyboard.emoji;

/** A text emoji of the panel. */
public class EmojiBean {
    public final String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
