/*
 * Converts chat text into spannable text for display. Each token matching the emoji pattern is
 * looked up by its full text among the faces supplied by the IM client's face data provider, and a
 * match is covered by an ImageSpan holding a resized copy of that face's image. The colour
 * variants then tint the first occurrence of each key in the supplied map. replaceEmoticonsColorAt
 * also rewrites applet references into bracketed labels, records where those labels sit in two
 * static lists that it resets on every call, and covers each recorded range with a
 * CustomAppletSpan before URL detection runs.
 */
package com.alrerix.yyim.logic.chat_root.face;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.logic.chat_root.model.FaceEntity;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.AppletUtils;
import com.alrerix.yyim.utils.CustomAppletSpan;
import com.alrerix.yyim.utils.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiUtil {
    /**
     * Matches "[/", one or more word characters, then "]", for example "[/smile]"; the whole
     * token, brackets included, is the description looked up in the face data.
     */
    private static Pattern eMojiPattern = Pattern.compile("\\[/\\w+\\]");
    /**
     * Filled together with mAppletInfos by replaceEmoticonsColorAt: entry i of both lists
     * describes the same applet, so the two must stay the same size and order.
     */
    private static List<AppletListBean> mAppletBeanList = new ArrayList<>();
    //小程序位置集合
    private static List<UrlInfo> mAppletInfos = new ArrayList<>();

    /**
     * Returns a new Drawable built from the face image's ConstantState, so setting bounds to width
     * by height leaves the drawable held by FaceEntity unchanged; returns null if the description
     * is empty, has no matching face, the face has no image, or the image has no constant state.
     */
    public static Drawable getEmojiDrawableByDesc(Context context, String name, int width, int height) {
        Drawable iEmojiDrawable = getIEmojiDrawableByDesc(name);
        Drawable mAtTvDrawable = null;
        if (iEmojiDrawable != null) {
            Drawable.ConstantState constantState = iEmojiDrawable.getConstantState();
            if (constantState != null) {
                mAtTvDrawable = constantState.newDrawable();
            }
            if (mAtTvDrawable != null) {
                mAtTvDrawable.setBounds(0, 0, width, height);
            }
        }
        return mAtTvDrawable;
    }

    private static Drawable getIEmojiDrawableByDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        FaceEntity entity = getIEmojiByDesc(desc);
        Drawable sFDrawable = null;
        if (entity != null) {
            sFDrawable = entity.getImage();
        }
        return sFDrawable;
    }

    /**
     * Linear search over the provider's current face list; the first entry whose description
     * equals desc exactly (case-sensitive) is returned, otherwise null.
     */
    public static FaceEntity getIEmojiByDesc(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }
        for (FaceEntity e : YYIMManager.getIMClientManager().getFaceDataProvider().getFaceDatas()) {
            if (desc.equals(e.getDesc())) {
                return e;
            }
        }
        return null;
    }


    /**
     * Null content is treated as empty. Tokens without a known face stay as plain text; a known
     * token keeps its characters and is only drawn as the image over the range from..to.
     */
    public static SpannableString replaceEmoticons(Context context, String content, int width, int height, int verticalAlignment) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        SpannableString tempSpannable = new SpannableString(content);
        Matcher matcher = eMojiPattern.matcher(content);
        while (matcher.find()) {
            int from = matcher.start();
            int to = matcher.end();
            String emojiStr = content.substring(from, to);
            Drawable drawable = EmojiUtil.getEmojiDrawableByDesc(context, emojiStr, width, height);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
                tempSpannable.setSpan(imageSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return tempSpannable;
    }


    public static SpannableString replaceEmoticonsColor(Context context, String content, int width, int height, int verticalAlignment, HashMap map) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        SpannableString tempSpannable = new SpannableString(content);
        Matcher matcher = eMojiPattern.matcher(content);
        while (matcher.find()) {
            int from = matcher.start();
            int to = matcher.end();
            String emojiStr = content.substring(from, to);
            Drawable drawable = EmojiUtil.getEmojiDrawableByDesc(context, emojiStr, width, height);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
                tempSpannable.setSpan(imageSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // Only the map's keys are used and each key must be a String for the cast. indexOf tints
        // only the first occurrence: content "hi @Ann, @Ann" with key "@Ann" is tinted from 3 to
        // 7, and the second "@Ann" stays plain.
        for (Object temp : map.keySet()) {
            if (!TextUtils.isEmpty((String) temp)) {
                if (!content.contains((String) temp)) {
                    continue;
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#369be9"));
                int start = content.indexOf(temp.toString());
                tempSpannable.setSpan(colorSpan, start, start + temp.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        return tempSpannable;
    }

    /**
     * Order matters: applet references are rewritten first, so emoji spans, applet offsets and the
     * highlight all refer to the rewritten text, not to the text passed in.
     */
    public static SpannableStringBuilder replaceEmoticonsColorAt(Context context, String content, int
            width, int height, int verticalAlignment, HashMap map) {
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        List<AppletListBean> appletList = AppletUtils.getAppletList();
        // Cleared on every call, so a call with no applet list applies no offsets left by an
        // earlier text.
        mAppletBeanList.clear();
        mAppletInfos.clear();
        if (appletList != null && appletList.size() > 0) {
            for (AppletListBean bean : appletList) {
                // An applet is referenced as "minapp:" followed by either its id or its name,
                // matched without regard to case.
                String tempId = "minapp:" + bean.appletId;
                String tempName = "minapp:" + bean.appletName;
                if (content.toUpperCase().contains(tempId.toUpperCase()) || content.toUpperCase().contains(tempName.toUpperCase())) {
                    // The label is upper-cased, so with appletId "42" and appletName "Demo", "open
                    // minapp:42" becomes "open [DEMO-小程序]".
                    String finalTempName = ("[" + bean.appletName + "-小程序]").toUpperCase();
                    // quote and quoteReplacement keep regex metacharacters and "$" in ids or names
                    // literal; the match ignores case, as the check above does.
                    content = content.replaceAll("(?iu)" + Pattern.quote(tempId), Matcher.quoteReplacement(finalTempName))
                            .replaceAll("(?iu)" + Pattern.quote(tempName), Matcher.quoteReplacement(finalTempName));
                }
            }

            // Second pass over the rewritten text; it also picks up labels that were already in
            // the content as "[name-小程序]" without a minapp reference.
            for (AppletListBean bean : appletList) {
                String tempName = ("[" + bean.appletName + "-小程序]");
                if (content.toUpperCase().contains(tempName.toUpperCase())) {
                    mAppletBeanList.add(bean);
                    // Only the first occurrence of each label is recorded. In the example above
                    // start is 5 and end is 5 + 10 = 15, the length of "[Demo-小程序]".
                    int start = content.toUpperCase().indexOf(tempName.toUpperCase());
                    UrlInfo info = new UrlInfo();
                    info.start = start;
                    info.end = start + tempName.length();
                    mAppletInfos.add(info);
                }
            }
        }
        SpannableStringBuilder tempSpannable = new SpannableStringBuilder(content);
        Matcher matcher = eMojiPattern.matcher(content);
        while (matcher.find()) {
            int from = matcher.start();
            int to = matcher.end();
            String emojiStr = content.substring(from, to);
            Drawable drawable = EmojiUtil.getEmojiDrawableByDesc(context, emojiStr, width, height);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
                tempSpannable.setSpan(imageSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The index i pairs a recorded range with the bean added at the same time, so each span
        // opens the applet whose label it covers.
        if (mAppletInfos != null && mAppletInfos.size() > 0) {
            if (mAppletBeanList != null && mAppletBeanList.size() > 0) {
                for (int i = 0; i < mAppletInfos.size(); i++) {
                    CustomAppletSpan mCustomSpan = null;
                    mCustomSpan = new CustomAppletSpan(context, mAppletBeanList.get(i));
                    UrlInfo urlInfo = mAppletInfos.get(i);
                    int start = urlInfo.start;
                    int end = urlInfo.end;
                    // Ranges that are negative or empty are skipped rather than passed to setSpan.
                    if (start >= 0 && end > 0 && end > start) {
                        tempSpannable.setSpan(mCustomSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        // Runs after the emoji and applet spans have been set on the builder.
        SpanUtils.getInstance(context).identifyUrlAt(tempSpannable);
        // Keys are searched in the rewritten content, so a key is matched against the text as
        // displayed after the applet labels are substituted.
        for (Object temp : map.keySet()) {
            if (!TextUtils.isEmpty((String) temp)) {
                if (!content.contains((String) temp)) {
                    continue;
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#369be9"));
                int start = content.indexOf(temp.toString());
                tempSpannable.setSpan(colorSpan, start, start + temp.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return tempSpannable;
    }

    /**
     * Offsets into the rewritten content: start is the first character of a label and end is one
     * past its last, matching the exclusive span range.
     */
    static class UrlInfo {
        public int start;
        public int end;
    }


    /**
     * 高亮关键字 已注册的表情包声明符
     *
     * @param text 原文本
     * @param map  其键为需要高亮的关键字
     */
    public static SpannableString replaceEmoticonsColor(Context context, SpannableString text, int width, int height, int verticalAlignment, HashMap map) {
        // A null or empty input is returned as the same object. Otherwise the copy keeps any spans
        // already on text, and new spans are added at positions found in text.toString().
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        SpannableString tempSpannable = new SpannableString(text);
        Matcher matcher = eMojiPattern.matcher(text);
        while (matcher.find()) {
            int from = matcher.start();
            int to = matcher.end();
            String emojiStr = text.toString().substring(from, to);
            Drawable drawable = EmojiUtil.getEmojiDrawableByDesc(context, emojiStr, width, height);
            if (drawable != null) {
                ImageSpan imageSpan = new ImageSpan(drawable, verticalAlignment);
                tempSpannable.setSpan(imageSpan, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        for (Object temp : map.keySet()) {
            if (!TextUtils.isEmpty((String) temp)) {
                if (!text.toString().contains((String) temp)) {
                    continue;
                }
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#369be9"));
                int start = text.toString().indexOf(temp.toString());
                tempSpannable.setSpan(colorSpan, start, start + temp.toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return tempSpannable;
    }

}
