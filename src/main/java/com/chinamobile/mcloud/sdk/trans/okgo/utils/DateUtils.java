/*
 * Formats millisecond timestamps in the default locale and time zone, with a new SimpleDateFormat
 * per call because that class is not thread-safe.
 */
package com.chinamobile.mcloud.sdk.trans.okgo.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 传输日志用的时间格式
 */
public class DateUtils {

    /** 按天：20240131 */
    public static String formatDate1(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(time));
    }

    /** 精确到毫秒：2024-01-31 08:30:15.123 */
    public static String formatDate3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date(time));
    }
}
