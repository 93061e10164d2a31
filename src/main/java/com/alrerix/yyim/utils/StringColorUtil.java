/*
 * Builds a SpannableStringBuilder over a source string with foreground colors on chosen ranges,
 * meant to be used as one fill call followed by getResult. Each fill call replaces the held
 * builder with a fresh copy of the source, so spans from an earlier fill are dropped rather than
 * combined. A fill returns this on success and null when its input is rejected, so a chained
 * getResult call needs the null case handled.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.HashMap;
import java.util.List;

/**
 * 文本着色工具类
 */
public class StringColorUtil {
    /**
     * Used only to turn color resource ids into color values in fillColor and fillColorByIndex.
     */
    private Context mContext;
    /**
     * Holds the builder from the most recent successful fill; stays null until one succeeds, and a
     * rejected fill leaves it unchanged.
     */
    private SpannableStringBuilder spBuilder;

    public StringColorUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Colors only the first occurrence of keyStr, and color is a resource id resolved through the
     * context, not a packed ARGB value. For example, source "abcab" with key "ab" colors offsets 0
     * to 2 only.
     */
    public StringColorUtil fillColor(String source, String keyStr, int color) {
        if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(keyStr) && source.contains(keyStr)) {
            int start = source.indexOf(keyStr);
            int end = start + keyStr.length();
            spBuilder = new SpannableStringBuilder(source);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(color));
            // INCLUSIVE_INCLUSIVE means text later inserted at either edge of the range also takes
            // the color.
            spBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            return null;
        }
        return this;
    }

    /**
     * Colors the first occurrence of each key with one fixed color; the map's values are never
     * read. Keys are cast to String, so a key of any other type throws ClassCastException.
     */
    public StringColorUtil fillColorByStr(String source, HashMap keyMaps) {
        if (!TextUtils.isEmpty(source)) {
            spBuilder = new SpannableStringBuilder(source);
            for (Object keyStr : keyMaps.keySet()) {
                if (!TextUtils.isEmpty((String) keyStr) && source.contains((String) keyStr)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#369be9"));
                    int start = source.indexOf(keyStr.toString());
                    int end = start + keyStr.toString().length();
                    spBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            return null;
        }
        return this;
    }

    /**
     * Each entry carries its own half-open range [start, end) and color resource id, so an entry
     * with start equal to end adds an empty span.
     */
    public StringColorUtil fillColorByIndex(String source, List<KeyStringInfo> keyInfos) {
        if (!TextUtils.isEmpty(source)) {
            spBuilder = new SpannableStringBuilder(source);
            for (KeyStringInfo keyStr : keyInfos) {
                int start = keyStr.getStart();
                int end = keyStr.getEnd();
                // Only entries with 0 <= start <= end <= source.length() are applied; others are
                // skipped silently.
                if(start >= 0 && end <= source.length() && start <= end) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(mContext.getResources().getColor(keyStr.getColor()));
                    spBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else {
            return null;
        }
        return this;
    }

    /**
     * Returns the builder from the last successful fill, or null if none has succeeded yet.
     */
    public SpannableStringBuilder getResult() {
        if (null != spBuilder) {
            return spBuilder;
        } else {
            return null;
        }
    }

    /**
     * One span request: start and end offsets into the source and a color resource id, read by
     * fillColorByIndex.
     */
    public static class KeyStringInfo {
        int start;
        int end;
        int color;

        public KeyStringInfo(int s, int e, int co) {
            start = s;
            end = e;
            color = co;
        }

        public int getStart() {
            return start;
        }

        public void setStart(int start) {
            this.start = start;
        }

        public int getEnd() {
            return end;
        }

        public void setEnd(int end) {
            this.end = end;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
