/*
 * Formats a backup timestamp relative to now, in the default time zone, as Chinese date text.
 */
package com.chinamobile.mcloud.sdk.backup.contacts.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 备份时间的显示格式
 */
public class DateUtil {

    /**
     * 今天显示“今天 HH:mm”，今年显示“M月d日”，更早显示“yyyy年M月d日”
     */
    public static String formatTime3(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(time);
        }
        // The year already matches here, so an equal day of the year means today; any earlier day
        // this year gives month-and-day text.
        if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return new SimpleDateFormat("今天 HH:mm", Locale.CHINA).format(time);
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(time);
    }
}
