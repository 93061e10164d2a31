package com.eva.epc.common.util;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/** Stand-in for the IM vendor's framework (not published): the small helpers that the IM part calls. */
public class CommonUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isStringEmpty(String s) {
        return isStringEmpty(s, false);
    }

    public static boolean isStringEmpty(String s, boolean trim) {
        return s == null || (trim ? s.trim() : s).length() == 0;
    }

    public static int getIntValue(String s) {
        return getIntValue(s, 0);
    }

    public static int getIntValue(String s, int defaultValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long getLongValue(String s) {
        return getLongValue(s, 0L);
    }

    public static long getLongValue(String s, long defaultValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** A byte count as "512B", "1.5K", "2.25M" or "1.02G". */
    public static String getConvenientFileSize(double bytes, int scale) {
        StringBuilder pattern = new StringBuilder("0");
        if (scale > 0) pattern.append('.');
        for (int i = 0; i < scale; i++) pattern.append('#');
        DecimalFormat f = new DecimalFormat(pattern.toString());
        if (bytes < 1024) return f.format(bytes) + "B";
        if (bytes < 1024 * 1024) return f.format(bytes / 1024) + "K";
        if (bytes < 1024L * 1024 * 1024) return f.format(bytes / 1024 / 1024) + "M";
        return f.format(bytes / 1024 / 1024 / 1024) + "G";
    }
}
