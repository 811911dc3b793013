/*
 * Static string helpers that need no instance state. One precompiled phone pattern backs both the
 * phone check and the masking, so masking only touches text that passes the check. The remaining
 * helpers take null input without throwing, except that safeStringFormat needs a non-null context.
 */
package com.chinamobile.mcloud.sdk.common.util;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 字符串工具：手机号判断与打码、超长省略、安全比较与格式化
 */
public class CloudSdkStringUtil {
    /**
     * Full-string match: exactly 11 digits, the first of which is 1.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 11位、以1开头的手机号
     */
    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * 手机号打码：保留前3位和后4位，中间4位替换为mask，如138****0001；不是手机号时原样返回
     */
    public static String fuzzySensitiveText(String text, String mask) {
        if (!isPhoneNumber(text)) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.substring(0, 3));
        for (int i = 0; i < 4; i++) {
            sb.append(mask);
        }
        // substring(7) keeps indices 7 to 10, the last four digits; a two-character mask such as
        // "**" gives 3 + 8 + 4 = 15 characters.
        return sb.append(text.substring(7)).toString();
    }

    /**
     * 超过maxLength个字符时截断并接上omit
     */
    public static String formatOmitString(String text, String omit, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        // For example, "abcdefg" with maxLength 5 and omit "..." becomes "abcde..."; a negative
        // maxLength makes substring throw.
        return text.substring(0, maxLength) + omit;
    }

    public static boolean safeEquals(String a, String b) {
        // Two nulls count as equal; a single null is unequal to anything.
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 格式化字符串资源，参数为null时按空串
     */
    public static String safeStringFormat(Context context, int resId, String... args) {
        // A null varargs array formats with no arguments, and each null entry becomes an empty
        // string instead of the text "null".
        Object[] values = new Object[args == null ? 0 : args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = args[i] == null ? "" : args[i];
        }
        return context.getString(resId, values);
    }

    /**
     * 去掉所有空白字符
     */
    public static String removeAllSpaces(String text) {
        // \s matches only ASCII whitespace (space, tab, line breaks, form feed), so other Unicode
        // spaces stay.
        return text == null ? null : text.replaceAll("\\s", "");
    }
}
