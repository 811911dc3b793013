/*
 * Formats and parses dates with SimpleDateFormat in Locale.CHINA, building a new formatter for
 * each call. It also derives day labels (today, yesterday, month-day or year-month-day) from
 * yyyyMMdd strings. Millisecond inputs are first turned into yyyyMMdd text and then take the
 * string paths. Unparseable input falls back to an empty string, -1, 0 or the input itself,
 * depending on the method.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具：服务端时间多为 yyyyMMddHHmmss 字符串
 */
public class DateUtil {
    /**
     * Chinese weekday names, starting from Sunday.
     */
    private static final String[] WEEKS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** 按 yyyyMMdd 解析后格式化 */
    public static String format(String date, String pattern) {
        return format(date, "yyyyMMdd", pattern);
    }

    public static String format(String date, String fromPattern, String toPattern) {
        Date d = getDateFromString(date, fromPattern);
        // On a parse failure the original text is returned, or an empty string for null, rather
        // than a formatted value.
        return d == null ? (date == null ? "" : date) : format(d, toPattern);
    }

    public static Date getDateFromString(String date, String pattern) {
        if (date == null || pattern == null) {
            return null;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            // Longer input is cut to the pattern's length so that trailing parts are ignored. For
            // example, a 14-digit yyyyMMddHHmmss string parsed with yyyyMMdd keeps only its first
            // 8 characters. Patterns with quoted literals skip the cut, because their length does
            // not match the text they match.
            return sdf.parse(date.length() > pattern.length() && !pattern.contains("'") ? date.substring(0, pattern.length()) : date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static long getMillis(String date, String pattern) {
        Date d = getDateFromString(date, pattern);
        return d == null ? 0 : d.getTime();
    }

    public static String getToday(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static String getYesterday(String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format(c.getTime(), pattern);
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 日期字符串 (yyyyMMdd) 的某个字段 */
    public static int get(String date, int field) {
        return get(date, "yyyyMMdd", field);
    }

    public static int get(String date, String pattern, int field) {
        Date d = getDateFromString(date, pattern);
        if (d == null) {
            return -1;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(field);
    }

    /** 今天/昨天，否则星期几 */
    public static String getWeek(String date) {
        Date d = getDateFromString(date, "yyyyMMdd");
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
        // indices 0..6.
        return WEEKS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** 毫秒时间的某个字段 */
    public static int get(long millis, int field) {
        return get(format(millis, "yyyyMMdd"), field);
    }

    /** 毫秒时间: 今天/昨天，否则星期几 */
    public static String getWeek(long millis) {
        return getWeek(format(millis, "yyyyMMdd"));
    }

    /** 毫秒时间 → 今天/昨天/MM月dd日 (不同年份带年) */
    public static String formatDate(long millis, boolean withWeek) {
        return formatDate(format(millis, "yyyyMMdd"), withWeek);
    }

    /** yyyyMMdd → 今天/昨天/MM月dd日 (不同年份带年) */
    public static String formatDate(String date, boolean withWeek) {
        if (date == null) {
            return "";
        }
        // Only the first 8 characters are compared, so full yyyyMMddHHmmss strings also work.
        // Today and yesterday are tested before the year check, so they take precedence over the
        // month-day form.
        String day = date.length() >= 8 ? date.substring(0, 8) : date;
        String s;
        if (day.equals(getToday("yyyyMMdd"))) {
            s = "今天";
        } else if (day.equals(getYesterday("yyyyMMdd"))) {
            s = "昨天";
        } else if (get(day, Calendar.YEAR) == getCurrentYear()) {
            s = format(day, "MM月dd日");
        } else {
            s = format(day, "yyyy年MM月dd日");
        }
        return withWeek ? s + " " + getWeek(day) : s;
    }

    public static long getStartMillisOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long getEndMillisOfDay(long millis) {
        // Adds 24 hours minus 1 ms to local midnight. On a day with a daylight-saving shift, this
        // is not the day's real last millisecond.
        return getStartMillisOfDay(millis) + 24L * 60 * 60 * 1000 - 1;
    }

    /** 毫秒 → yyyyMMddHHmmss */
    public static String getDateToS(long millis) {
        return format(millis, "yyyyMMddHHmmss");
    }

    /** 秒级时间戳转毫秒 */
    public static long getStandardMillis(long time) {
        // Values below 100000000000 are treated as seconds. Example: 1000 becomes 1000000, while a
        // 13-digit value passes through unchanged.
        return time < 100000000000L ? time * 1000 : time;
    }

    /** 距今的整天数 */
    public static int getDays(long millis) {
        // The result is positive for past days and negative for future ones, and integer division
        // truncates toward zero.
        return (int) ((getStartMillisOfDay(System.currentTimeMillis()) - getStartMillisOfDay(millis)) / (24L * 60 * 60 * 1000));
    }
}
