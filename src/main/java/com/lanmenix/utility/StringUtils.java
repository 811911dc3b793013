package com.lanmenix.utility;

/**
 * String helpers of the older code; the same checks as StringUtil2 under the older names.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String str) {
        return StringUtil2.isEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !StringUtil2.isEmpty(str);
    }

    public static String toString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static String getTime(String time) {
        return StringUtil2.formatTime(time);
    }
}
