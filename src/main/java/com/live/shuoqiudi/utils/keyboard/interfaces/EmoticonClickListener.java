package com.live.shuoqiudi.utils.keyboard.interfaces;

/** Hears taps on the emoticon panel: the emoticon (EmojiBean or EmoticonEntity), its kind (Constants), or the delete key. */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
