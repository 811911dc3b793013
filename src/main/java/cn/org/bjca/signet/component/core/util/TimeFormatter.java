/*
 * Formats epoch milliseconds in the default time zone, using a fresh SimpleDateFormat each call so
 * concurrent calls share no formatter state.
 */
package cn.org.bjca.signet.component.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeFormatter {

    public static String format(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
