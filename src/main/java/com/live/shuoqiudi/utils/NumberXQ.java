package com.live.shuoqiudi.utils;

public class NumberXQ {
    /** A number, or its text ("12", "12.0"); anything else is 0. */
    public static int toInt(Object value) {
        if (value instanceof Number) return ((Number) value).intValue();
        if (value == null) return 0;
        try {
            return (int) Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The number's text, "0" for null. */
    public static String toIntToStr(Integer value) {
        return String.valueOf(value == null ? 0 : value);
    }

    public static double getMax(double a, double b) {
        return Math.max(a, b);
    }
}
