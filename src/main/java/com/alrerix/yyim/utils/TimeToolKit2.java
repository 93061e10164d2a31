/*
 * Turns Date values and timestamps into display text: relative labels such as 刚刚, 昨天 or N天前, clock
 * times and m:ss durations. The relative formatters read the current time on each call and compare
 * calendar fields of now and the given date in the default time zone. getTimeStringAutoShort2
 * builds on getTimeHH24Human, which calls getTimeSegmentStr for a Chinese day-period prefix, and
 * both consult isChineseLanguage to pick Chinese or numeric forms. The short formatters route
 * their pattern output through getTimeString, which turns a formatting failure into an empty
 * string.
 */
package com.alrerix.yyim.utils;

import com.eva.epc.common.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 跟时间有关的计算工具类.
 */
public class TimeToolKit2 {
    /**
     * Picks the coarsest differing unit by comparing wall-clock fields, not elapsed time: year
     * first, then DAY_OF_YEAR, then hour, then minute. So a date at 23:59 seen at 00:01 the next
     * day gives 昨天 although only two minutes passed.
     */
    public static String format(Date date) {
        Calendar currtimeCal = Calendar.getInstance();
        int curryear = currtimeCal.get(Calendar.YEAR);
        int currday = currtimeCal.get(Calendar.DAY_OF_YEAR);
        int currhour = currtimeCal.get(Calendar.HOUR_OF_DAY);
        int currminute = currtimeCal.get(Calendar.MINUTE);
        int currsecond = currtimeCal.get(Calendar.SECOND);
        Calendar paramCal = Calendar.getInstance();
        paramCal.setTime(date);
        int paramyear = paramCal.get(Calendar.YEAR);
        // A different year wins over everything else, so a date one minute before New Year is
        // shown as a full yyyy年MM月dd日 date.
        if (curryear != paramyear) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
            return sdf.format(date);
        }
        int paramday = paramCal.get(Calendar.DAY_OF_YEAR);
        // Only day numbers are subtracted: day 100 against day 97 gives 3天前 whatever the hours; 8
        // or more days gives MM月dd日.
        int difday = currday - paramday;
        if (difday > 7) {// 距离现在超过7天，则直接显示日期
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            return sdf.format(date);
        }
        if (difday > 0) {
            if (difday == 1) {
                return "昨天";
            }

            return difday + "天前";
        }
        // Reached only when difday is zero or negative, that is the same day of the year or a
        // later one.
        int paramhour = paramCal.get(Calendar.HOUR_OF_DAY);
        int paramminute = paramCal.get(Calendar.MINUTE);
        int difhour = currhour - paramhour;
        if (difhour > 0) {
            // Borrows an hour when the minutes have not caught up: now 10:05 and date 9:50 give
            // difhour 1, so 60 - 50 + 5 = 15分钟前; now 11:05 and date 9:50 give 1小时前.
            if (currminute < paramminute) {
                if (difhour == 1) {// 小时为1小时，但分钟不够1个小时的，用分钟来表示
                    return 60 - paramminute + currminute + "分钟前";
                }
                return difhour - 1 + "小时前";
            }
            return difhour + "小时前";
        }
        int paramsecond = paramCal.get(Calendar.SECOND);
        int difminute = currminute - paramminute;
        if (difminute > 0) {
            // Same borrowing with seconds: now 10:05:10 and date 10:03:40 give difminute 2 with
            // seconds short, so 1分钟前; a difminute of 1 with seconds short is under a minute, hence
            // 刚刚.
            if (currsecond < paramsecond) {
                if (difminute == 1) {// 分钟为1分钟，但秒数不够1分钟的，显示刚刚
                    return "刚刚";
                }
                return difminute - 1 + "分钟前";
            }
            return difminute + "分钟前";
        }
        // Zero or negative minute difference within the same hour.
        return "刚刚";
    }

    /**
     * 根据以秒为单位的时间表示方法，转成分秒表示格式，如以秒为单位时65秒，则将转变为
     * 1:05。
     *
     * @param secondTime 以秒为单位的时间表示。
     * @return 以分秒形式表示的时间表示。
     */
    public static String getMMSSFromSS(int secondTime) {
        // Minutes are not folded into hours, so 3600 gives "60:00" and 600 gives "10:00"; any
        // negative input gives "00:00".
        int iorigin = secondTime;
        if (iorigin < 0)
            return "00:00";
        String result = String.format("%d",
                iorigin / 60)
                + ":"
                + String.format("%02d", iorigin % 60);
        return result;
    }

    /**
     * 把时间戳（毫秒为单位）转成指定格式文本表示的时间
     *
     * @return 成功返回时间文本值，否则返回空字符串
     */
    public static String convertTimstampToDefaultTimeZone(String timestamp, String format) {
        // The text is read as milliseconds through getDateTime; a null timestamp gives "", and the
        // result otherwise depends on getTimeString.
        return (timestamp != null ?
                getTimeString(getDateTime(timestamp), format)
                : "");
    }

    /**
     * 把服务端发来的时间文本（yyyy-MM-dd HH:mm）值转成Date对象
     *
     * @param timestr 时间文本，格式：yyyy-MM-dd HH:mm
     * @return 成功返回日期时间值，否则返回null
     */
    public static Date convertTimeToDate(String timestr) {
        // Uses the default locale and time zone with lenient parsing, so an out-of-range field
        // such as month 13 rolls over instead of failing; only a ParseException becomes null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return formatter.parse(timestr);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 按指定格式把日期格式化为本地时区的时间文本，出错时返回空字符串.
     */
    public static String getTimeString(Date date, String strFormat) {
        try {
            // An invalid pattern makes the constructor throw IllegalArgumentException and a null
            // date makes format throw; both are caught and give "".
            SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
            formatter.setTimeZone(TimeZone.getDefault());
            return formatter.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Converts the text to a long through CommonUtils.getLongValue, then wraps it as a Date via
     * the long overload.
     */
    public static Date getDateTime(String millisecond) {
        return getDateTime(CommonUtils.getLongValue(millisecond));
    }

    public static Date getDateTime(long millisecond) {
        return new Date(millisecond);
    }

    /**
     * 时间简短显示：不同年的显示年月日时分；同一天内1分钟内显示刚刚，否则显示时分；
     * 约24~48小时前显示昨天，约48~72小时前显示前天，其余显示月/日。
     *
     * @param date
     * @return 出错时返回空字符串
     */
    public static String getTimeStringAutoShort(Date date) {
        String timeUIStr = "";
        try {
            // Both calendars use the 0-based Calendar.MONTH, so the month comparison below stays
            // consistent without adjustment.
            GregorianCalendar nowGD = new GregorianCalendar();
            nowGD.setTime(new Date());
            int nyear = nowGD.get(Calendar.YEAR);
            int nmonth = nowGD.get(Calendar.MONTH);
            int nday = nowGD.get(Calendar.DAY_OF_MONTH);

            GregorianCalendar otherGD = new GregorianCalendar();
            otherGD.setTime(date);
            int oyear = otherGD.get(Calendar.YEAR);
            int omonth = otherGD.get(Calendar.MONTH);
            int oday = otherGD.get(Calendar.DAY_OF_MONTH);

            if (nyear == oyear) {
                long x = nowGD.getTimeInMillis() - otherGD.getTimeInMillis();
                // On the same calendar day, a difference under 60 000 ms gives 刚刚, otherwise the
                // HH:mm time.
                if (nmonth == omonth && nday == oday) {//同年、同月、同日情况下
                    if (x < 60 * 1000) {//相差1分钟内
                        timeUIStr = "刚刚";
                    } else {
                        timeUIStr = getTimeString(date, "HH:mm");
                    }
                } else {//同年但不同月、日情况下
                    // Hours are integer-divided, so "昨天" means 24 to 47 whole hours and "前天"
                    // 48 to 71. For example, 24h30m gives 24, which shows "昨天", and exactly 48
                    // hours shows "前天".
                    if (x / (1000 * 60 * 60) >= 24 && x / (1000 * 60 * 60) < 48) {//昨天
                        timeUIStr = "昨天";
                    } else if (x / (1000 * 60 * 60) >= 48 && x / (1000 * 60 * 60) < 72) {//前天
                        timeUIStr = "前天";
                    } else {//更早的日期，显示月/日
                        // Also reached for a different day less than 24 hours back: 23:00
                        // yesterday seen at 01:00 is 2 hours, so it shows M/d rather than 昨天.
                        timeUIStr = getTimeString(date, "M/d");
                    }
                }
            } else {
                // A date from another year gets a two-digit year plus time, e.g. 23/5/7 09:30.
                timeUIStr = getTimeString(date, "yy/M/d HH:mm");
            }
        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
        }

        return timeUIStr;
    }

    /**
     * Unlike getTimeStringAutoShort, this matches calendar days instead of counting hours, so any
     * time on the previous date is 昨天. needShowTime appends the clock time after one space on
     * every branch except today, and needSegment controls the day-period prefix on that appended
     * time; the format is Chinese (M月d日, yy年M月d日) or numeric (M/d, yy/M/d) by isChineseLanguage.
     * Returns "" if anything throws.
     */
    public static String getTimeStringAutoShort2(Date date, boolean needShowTime, boolean needSegment) {
        String timeUIStr = "";
        try {
            boolean isChinese = isChineseLanguage();

            //################################## 获取此刻的年、月、日时间信息 ##################################
            GregorianCalendar nowGD = new GregorianCalendar();
            nowGD.setTime(new Date());
            int nyear = nowGD.get(Calendar.YEAR);
            // Adding 1 gives months 1 to 12; every month comparison below adds 1 the same way.
            int nmonth = nowGD.get(Calendar.MONTH) + 1;
            int nday = nowGD.get(Calendar.DAY_OF_MONTH);

            //################################## 获取date参数的年、月、日 ##################################
            GregorianCalendar otherGD = new GregorianCalendar();
            otherGD.setTime(date);
            int oyear = otherGD.get(Calendar.YEAR);
            int omonth = otherGD.get(Calendar.MONTH) + 1;
            int oday = otherGD.get(Calendar.DAY_OF_MONTH);
            // Built before the branches but used only when the date is not today.
            String timeUiStr2 = needShowTime ? ((isChinese ? " " : " ") + getTimeHH24Human(date, needSegment)) : "";//永远有个空格

            //############## 算法初步判断:时间是在今天、今天之前的某天、更久之前的其他年份 ##############
            if (nyear == oyear) { //########## date年份与此刻年份相同
                long x = nowGD.getTimeInMillis() - otherGD.getTimeInMillis();

                //~~~同年同月同日（即时间显示的是时分）
                if (nmonth == omonth && nday == oday) {
                    // Today always shows the time with the day-period prefix in a Chinese locale,
                    // whatever needShowTime and needSegment say.
                    timeUIStr = getTimeHH24Human(date, true);
                }
                //~~~不是今天：判断是否为昨天、前天，否则显示月日
                else {
                    // Calendars rolled back from now cross month boundaries correctly: on March 1
                    // the yesterday calendar holds the last day of February, so a date on that day
                    // matches 昨天.
                    GregorianCalendar day_yesterday = new GregorianCalendar();
                    day_yesterday.add(Calendar.DAY_OF_MONTH, -1);
                    GregorianCalendar day_2daysAgo = new GregorianCalendar();
                    day_2daysAgo.add(Calendar.DAY_OF_MONTH, -2);

                    if (omonth == (day_yesterday.get(Calendar.MONTH) + 1) && oday == day_yesterday.get(Calendar.DAY_OF_MONTH)) {
                        timeUIStr = "昨天" + timeUiStr2;
                    }
                    else if (omonth == (day_2daysAgo.get(Calendar.MONTH) + 1) && oday == day_2daysAgo.get(Calendar.DAY_OF_MONTH)) {
                        timeUIStr = "前天" + timeUiStr2;
                    } else {
                        timeUIStr = (isChinese ? getTimeString(date, "M月d日") : getTimeString(date, "M/d")) + timeUiStr2;
                    }
                }
            }
            else {//非同年的date，比如，上一年，则直接显示年月日
                // Another year: two-digit year, then the optional clock time.
                timeUIStr = (isChinese ? getTimeString(date, "yy年M月d日") : getTimeString(date, "yy/M/d")) + timeUiStr2;
            }
        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错：" + e.getMessage() + " 【NO】");
        }

        return timeUIStr;
    }

    /**
     * 取得date的24小时制时分文本，并按需在前面加上时间段描述。
     * <p>
     * 比如，06:25会返回"凌晨06:25"；20:40会返回"晚上20:40"（时间段描述仅在中文语言下添加）。
     *
     * @param date
     * @param needTimeSegment 是否需要时间段描述，比如返回："上午 XX:XX" 若为false，则直接返回：XX:XX
     * @return
     */
    private static String getTimeHH24Human(Date date, boolean needTimeSegment) {
        // Stays "" if formatting or the segment lookup throws.
        String r = "";
        try {
            String originTimeStr = getTimeString(date, "HH:mm");

            //时间段描述
            String timeSegmentStr = (needTimeSegment?(isChineseLanguage()? getTimeSegmentStr(originTimeStr):""):"");

            r = timeSegmentStr + originTimeStr;
        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeHH24Human】计算出错：" + e.getMessage() + " 【NO】");
        }

        return r;
    }

    /**
     * 根据传入的时分时间文本表示，返回其所在时间的时间段描述.
     *
     * @param originTimeHHsHmm
     * @return
     */
    private static String getTimeSegmentStr(String originTimeHHsHmm) {
        String timeSegment = "";

        if (originTimeHHsHmm != null && originTimeHHsHmm.length() >= 2) {
            try {
                // Reads the first two characters as the hour; the HH pattern zero-pads, so "06:25"
                // gives 6 and 凌晨. Boundaries: 12 is 上午, 13 is 中午, 18 is 下午, 19 is 晚上. Non-numeric
                // input is caught and gives "".
                int hour = Integer.parseInt(originTimeHHsHmm.substring(0, 2));
                if (hour >= 0 && hour <= 6)//0-6点
                    timeSegment = "凌晨";
                else if (hour > 6 && hour <= 12)//6-12点
                    timeSegment = "上午";
                else if (hour > 12 && hour <= 13)//12-13点
                    timeSegment = "中午";
                else if (hour > 13 && hour <= 18)//13-18点
                    timeSegment = "下午";
                else if (hour > 18 && hour <= 24)//18-24点
                    timeSegment = "晚上";
            } catch (Exception e) {
                System.err.println("【DEBUG-getTimeSegmentStr】计算出错：" + e.getMessage() + " 【NO】");
            }
        }

        return timeSegment;
    }

    /**
     * 当前的app显示语言是否是中文.
     *
     * @return true表示当前的app语言中文，否则false
     */
    private static boolean isChineseLanguage() {
        try {
            Locale locale = Locale.getDefault();
            // Compares only the language code, so any Chinese locale counts regardless of region
            // or script.
            return locale.getLanguage().equals(new Locale("zh").getLanguage());
        } catch (Exception e) {
            System.err.println("【DEBUG-isChineseLanguage】" + e.getMessage());
        }

        // Reached only when the check throws; the fallback is to treat the language as Chinese.
        return true;
    }
}
