package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for calendarview's day (not served by the registry): the members the app calls. */
public class Calendar {
    /**
     * Unlike the library's Calendar, scheme, scheme color and schemes have no getters here, and it
     * has no lunar or week fields.
     */
    private int year, month, day, schemeColor;
    private String scheme;
    private final List<Scheme> schemes = new ArrayList<>();

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public void addScheme(Scheme scheme) { schemes.add(scheme); }
    public void addScheme(int color, String text) { schemes.add(new Scheme(color, text)); }

    @Override
    public String toString() {
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }

    public static class Scheme {
        private int color;
        private String text;

        public Scheme() {
        }

        public Scheme(int color, String text) {
            this.color = color;
            this.text = text;
        }
    }
}
