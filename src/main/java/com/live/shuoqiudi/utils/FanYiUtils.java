package com.live.shuoqiudi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Translation of the app's texts and the product id sent as "pid". This product is the Chinese one ("1"):
 * its texts are the fallbacks in the code, so its table is empty and nothing needs translating.
 */
public class FanYiUtils {
    private static final String PID = "1";
    private static final Map<String, String> values = new HashMap<>();

    public static String getPid() {
        return PID;
    }

    public static boolean isNeedFanYi() {
        return !values.isEmpty();
    }

    /** The translation of key, or fallback when the table has none. */
    public static String getValue(String key, String fallback) {
        String value = values.get(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    /** The language sent as "langtype" ("en", "vi" …). */
    public static String getLang() {
        return Locale.getDefault().getLanguage();
    }

    public static String getH5Lang() {
        return getLang();
    }

    /** "2024-03-07 星期四" as "2024-03-07 Thursday"; text that holds no date stays as it is. */
    public static String getEnDaeDay(String matchDay) {
        if (matchDay == null || matchDay.length() < 10) return matchDay;
        try {
            String day = matchDay.substring(0, 10);
            return day + " " + new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day));
        } catch (ParseException e) {
            return matchDay;
        }
    }
}
