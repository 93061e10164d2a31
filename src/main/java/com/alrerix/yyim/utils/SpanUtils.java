/*
 * Turns the text of a TextView into clickable spans. Web addresses found by a regex get an
 * underline plus a CustomUrlSpan. minapp: markers naming an applet from AppletUtils.getAppletList
 * are rewritten to a bracketed applet label carrying a CustomAppletSpan. Match results sit in
 * instance lists between the find step and the join step, and each entry point clears them first,
 * so one instance cannot serve two texts at once. In interceptHyperLink, identifyUrl sets the
 * URL-spanned text, checkIsApplet then copies that text with its spans before rewriting markers,
 * and the movement method is installed last.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.alrerix.yyim.bean.AppletListBean;
import com.alrerix.yyim.logic.chat_root.sendlocation.utils.LocationUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanUtils {
    /**
     * Filled in lockstep with mAppletInfos, so index i in both lists refers to the same applet
     * label; joinAppletText depends on that pairing.
     */
    private final List<AppletListBean> mAppletBeanList = new ArrayList<>();
    private final List<UrlInfo> mAppletInfos = new ArrayList<>();
    private Context mContext;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SpanUtils uniqueInstance;

    public SpanUtils(Context context) {
        mContext = context;
    }

    public static SpanUtils getInstance(Context context) {
        if (uniqueInstance == null) {
            // The first Context passed in is kept for every later caller of the shared instance.
            synchronized (LocationUtils.class) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SpanUtils(context);
                }
            }
        }
        return uniqueInstance;
    }

    public void interceptHyperLink(TextView textView) {
        textView.setText(identifyUrl(textView.getText()));
        checkIsApplet(textView, true, null);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    public void interceptHyperAtLink(TextView textView, SpannableString spannableString) {
        textView.setText(identifyUrl(textView.getText()));
        checkIsApplet(textView, true, spannableString);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());
    }

    public void checkIsApplet(TextView textView, boolean hasSpan, SpannableString spannableString) {
        String urlLabel = textView.getText().toString();
        if (TextUtils.isEmpty(urlLabel))
            return;
        List<AppletListBean> mAppletList = AppletUtils.getAppletList();
        // These early returns happen before the lists are cleared, so the view text and the
        // previous applet results stay as they were.
        if (null == mAppletList || mAppletList.size() <= 0)
            return;
        mAppletBeanList.clear();
        mAppletInfos.clear();
        // The markers are also replaced in a copy of the shown text, which keeps the spans already
        // on it (the URL click spans made just before, emoji images) at their moved places.
        SpannableStringBuilder spanLabel = new SpannableStringBuilder(textView.getText());

        for (AppletListBean appletBean : mAppletList) {
            String appletId = "minapp:" + appletBean.appletId;
            String appletName = "minapp:" + appletBean.appletName;
            // Containment is tested on upper-cased copies, so minapp:Demo also finds an applet
            // named demo; the label is upper-cased too, giving [DEMO-小程序] for that name.
            if (urlLabel.toUpperCase().contains(appletId.toUpperCase()) || urlLabel.toUpperCase().contains(appletName.toUpperCase())) {
                String replaceLabel = "[" + appletBean.appletName + "-小程序]";
                replaceLabel = replaceLabel.toUpperCase();
                // Each marker's matches are found in urlLabel and replaced in spanLabel from the
                // left, shift carrying the length change; urlLabel then follows spanLabel.
                for (String marker : new String[]{appletId, appletName}) {
                    // (?iu) makes matching case-insensitive over Unicode, and Pattern.quote treats
                    // the marker as literal text. Trace: urlLabel a minapp:x b minapp:x, label
                    // [X-小程序] (7 chars) for the 8-char marker. The first match 2..10 is replaced
                    // and shift becomes -1, so the second match 13..21 is replaced at 12..20.
                    Matcher markerMatcher = Pattern.compile("(?iu)" + Pattern.quote(marker)).matcher(urlLabel);
                    int shift = 0;
                    while (markerMatcher.find()) {
                        spanLabel.replace(markerMatcher.start() + shift, markerMatcher.end() + shift, replaceLabel);
                        shift += replaceLabel.length() - (markerMatcher.end() - markerMatcher.start());
                    }
                    // Re-syncing is required because the next marker is matched on urlLabel, whose
                    // positions must line up with spanLabel after the previous replacements.
                    urlLabel = spanLabel.toString();
                }
            }
        }

        if (hasSpan) {
            for (AppletListBean appletBean : mAppletList) {
                String appletName = "[" + appletBean.appletName + "-小程序]";
                // Only the first occurrence of each label gets a range, since indexOf returns one
                // position.
                if (urlLabel.toUpperCase().contains(appletName.toUpperCase())) {
                    mAppletBeanList.add(appletBean);
                    UrlInfo legalUrlInfo = new UrlInfo();
                    int startLabelIndex = urlLabel.toUpperCase().indexOf(appletName.toUpperCase());
                    legalUrlInfo.start = startLabelIndex;
                    legalUrlInfo.end = startLabelIndex + appletName.length();
                    mAppletInfos.add(legalUrlInfo);
                }
            }
            // The result keeps spanLabel's spans and adds the applet spans; on null, meaning no
            // label was found, the view keeps the text it already showed.
            SpannableString appletSpanString = joinAppletText(spanLabel, spannableString);
            if (null != appletSpanString) {
                textView.setText(appletSpanString);
            }
        } else {
            // With hasSpan false the plain string is set, dropping every span, the URL ones
            // included.
            textView.setText(urlLabel);
        }
    }

    Matcher matcher;
    private String pattern = "((http|https|ftp)+://[^\\s]*)|([www]+\\.[^\\s]*)";
    Pattern p = Pattern.compile(pattern);
    //http .. 返回 true
    //任意 www 开头 返回 true
    //aaaaaa   返回false
    LinkedList<String> mStringList = new LinkedList<>();
    LinkedList<UrlInfo> mUrlInfos = new LinkedList<>();
    /**
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of a link outside its
     * span.
     */
    int flag = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE;

    public SpannableStringBuilder identifyUrl(CharSequence text) {
        mStringList.clear();
        mUrlInfos.clear();
        // A null text is treated as empty, which yields an empty builder.
        CharSequence mCharSequence = text == null ? "" : text;
        matcher = p.matcher(mCharSequence);
        while (matcher.find()) {
            UrlInfo urlInfo = new UrlInfo();
            urlInfo.start = matcher.start();
            urlInfo.end = matcher.end();
            // Each match's text and its start-inclusive, end-exclusive range are stored at the
            // same index; the join methods walk both lists together.
            mStringList.add(matcher.group());
            mUrlInfos.add(urlInfo);
        }
        return joinText(null, mCharSequence);
    }

    public void identifyUrlAt(SpannableStringBuilder spannableStringBuilder) {
        mStringList.clear();
        mUrlInfos.clear();
        matcher = p.matcher(spannableStringBuilder);
        while (matcher.find()) {
            UrlInfo urlInfo = new UrlInfo();
            urlInfo.start = matcher.start();
            urlInfo.end = matcher.end();
            mStringList.add(matcher.group());
            mUrlInfos.add(urlInfo);
        }
        SpannableStringBuilder joined = new SpannableStringBuilder();
        joinAtText(joined, spannableStringBuilder);
        // joined holds the same characters in the same order, so its new underline and URL spans
        // can be copied onto the original builder at offset 0, which keeps the spans it already
        // had. With no match joined is empty and nothing is copied.
        TextUtils.copySpansFrom(joined, 0, joined.length(), null, spannableStringBuilder, 0);
    }

    /**
     * 此处为处理含有@有链接的方法，text会同时存在两个类型的，所以这里做了一下处理
     *
     * @param spannableStringBuilder 待加入span的内容
     * @param text                   整个带切割的文本、
     *                               <p>
     *                               PS:这里非常重要，这里要求传进来的spannableStringBuilder为空，text为匹配时的完整文本，这样才能切割位置
     */
    private void joinAtText(SpannableStringBuilder spannableStringBuilder, CharSequence text) {
        // With no matches nothing is appended, unlike joinText, which then copies the whole text.
        if (mStringList.size() > 0) {
            if (mStringList.size() == 1) {
                //处理mStringList中只有一个元素的情况，直接遍历处理一次
                spannableStringBuilder.append(text.toString().substring(0, mUrlInfos.get(0).start));
                String u = mStringList.get(0);
                CustomUrlSpan mAtUrlSpan = new CustomUrlSpan(mContext, u);
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(u, new UnderlineSpan(), flag);
                int end = spannableStringBuilder.length();
                if (start >= 0 && end > 0 && end > start) {
                    spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                }
                spannableStringBuilder.append(text.toString().substring(mUrlInfos.get(0).end));
            } else {
                for (int i = 0; i < mStringList.size(); i++) {
                    String u = mStringList.get(i);
                    CustomUrlSpan mAtUrlSpan = new CustomUrlSpan(mContext, u);
                    //处理mStringList，进行遍历  先加前置
                    if (i == 0) {
                        //处理第一个
                        spannableStringBuilder.append(text.toString().substring(0, mUrlInfos.get(0).start));
                    }
                    //处理最后一个
                    if (i == mStringList.size() - 1) {
                        int start = spannableStringBuilder.length();
                        spannableStringBuilder.append(mStringList.get(i), new UnderlineSpan(), flag);
                        int end = spannableStringBuilder.length();
                        if (start >= 0 && end > 0 && end > start) {
                            spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                        }
                        spannableStringBuilder.append(text.toString().substring(mUrlInfos.get(i).end));
                    }
                    //处理中间的连接 若不是最后一个
                    if (i != mStringList.size() - 1) {
                        int start = spannableStringBuilder.length();
                        spannableStringBuilder.append(mStringList.get(i), new UnderlineSpan(), flag);
                        int end = spannableStringBuilder.length();
                        if (start >= 0 && end > 0 && end > start) {
                            spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                        }
                        spannableStringBuilder.append(text.toString().substring(mUrlInfos.get(i).end, mUrlInfos.get(i + 1).start));
                    }
                }
            }
        }
    }

    private SpannableStringBuilder joinText(CharSequence spannableString, CharSequence text) {
        SpannableStringBuilder spannableStringBuilder;
        if (spannableString != null) {
            spannableStringBuilder = new SpannableStringBuilder(spannableString);
        } else {
            spannableStringBuilder = new SpannableStringBuilder();
        }
        if (mStringList.size() > 0) {
            if (mStringList.size() == 1) {
                //处理mStringList中只有一个元素的情况，直接遍历处理一次
                spannableStringBuilder.append(text.subSequence(0, mUrlInfos.get(0).start));
                String u = mStringList.get(0);
                CustomUrlSpan mAtUrlSpan = new CustomUrlSpan(mContext, u);
                int start = spannableStringBuilder.length();
                spannableStringBuilder.append(u, new UnderlineSpan(), flag);
                int end = spannableStringBuilder.length();
                if (start >= 0 && end > 0 && end > start) {
                    spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                }
                spannableStringBuilder.append(text.subSequence(mUrlInfos.get(0).end, text.length()));
            } else {
                for (int i = 0; i < mStringList.size(); i++) {
                    String u = mStringList.get(i);
                    CustomUrlSpan mAtUrlSpan = new CustomUrlSpan(mContext, u);
                    //处理mStringList，进行遍历  先加前置
                    if (i == 0) {
                        //处理第一个
                        spannableStringBuilder.append(text.subSequence(0, mUrlInfos.get(0).start));
                    }
                    //处理最后一个
                    if (i == mStringList.size() - 1) {
                        int start = spannableStringBuilder.length();
                        spannableStringBuilder.append(mStringList.get(i), new UnderlineSpan(), flag);
                        int end = spannableStringBuilder.length();
                        if (start >= 0 && end > 0 && end > start) {
                            spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                        }
                        spannableStringBuilder.append(text.subSequence(mUrlInfos.get(i).end, text.length()));
                    }
                    //处理中间的连接 若不是最后一个
                    if (i != mStringList.size() - 1) {
                        int start = spannableStringBuilder.length();
                        spannableStringBuilder.append(mStringList.get(i), new UnderlineSpan(), flag);
                        int end = spannableStringBuilder.length();
                        if (start >= 0 && end > 0 && end > start) {
                            spannableStringBuilder.setSpan(mAtUrlSpan, start, end, flag);
                        }
                        spannableStringBuilder.append(text.subSequence(mUrlInfos.get(i).end, mUrlInfos.get(i + 1).start));
                    }
                }
            }
        } else {
            // No link found: the whole text is appended unchanged, spans included.
            spannableStringBuilder.append(text);
        }
        return spannableStringBuilder;
    }

    private SpannableString joinAppletText(CharSequence text, SpannableString spannableString) {
        if (mAppletBeanList.size() > 0) {
            SpannableString mspanString = new SpannableString(text);
            for (int i = 0; i < mAppletInfos.size(); i++) {
                // Bean i and range i were added in the same step of checkIsApplet, so each span
                // opens the applet whose label it covers.
                AppletListBean appletBean = mAppletBeanList.get(i);
                CustomAppletSpan customAppletSpan = new CustomAppletSpan(mContext, appletBean);
                UrlInfo urlInfo = mAppletInfos.get(i);
                int start = urlInfo.start;
                int end = urlInfo.end;
                if (start >= 0 && end > 0 && end > start) {
                    mspanString.setSpan(customAppletSpan, start, end, flag);
                }
            }
            return mspanString;
        }
        return null;
    }

    /**
     * Start is inclusive and end exclusive, as from Matcher.start and end or from indexOf plus the
     * label length.
     */
    class UrlInfo {
        public int start;
        public int end;

        public UrlInfo() {

        }
    }
}
