package com.live.shuoqiudi.utils.keyboard;

/** What a tap on the emoticon panel is: a text emoji, or a big picture. */
public class Constants {
    public static final int EMOTICON_CLICK_TEXT = 1;
    public static final int EMOTICON_CLICK_BIGIMAGE = 2;
}
