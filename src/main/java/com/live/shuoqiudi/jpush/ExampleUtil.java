package com.live.shuoqiudi.jpush;

public class ExampleUtil {
    /** null, "" and text of blanks only count as empty. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
