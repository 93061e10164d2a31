package com.live.shuoqiudi.utils.keyboard.utils;

import android.content.Context;

public class EmoticonsKeyboardUtils {

    /** The panels' height until the soft keyboard's is known: 260dp. */
    public static int getDefKeyboardHeight(Context context) {
        return (int) (260 * context.getResources().getDisplayMetrics().density);
    }
}
