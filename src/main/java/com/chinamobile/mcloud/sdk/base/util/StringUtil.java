/*
 * Small string checks: several emptiness variants, detection of forbidden file-name characters,
 * masking of 11-character phone numbers, and an all-digit test.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {
    /** 名称中不允许出现的字符 */
    private static final Pattern ERROR_CODE = Pattern.compile("[\\\\/:*?\"<>|]");

    public static boolean isNullOrEmpty(String str) {
        // Also treats the literal text null as empty, in any letter case and with surrounding
        // spaces.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否含有文件名不允许的字符
     */
    public static boolean isErrorCodeStr(String str) {
        return str != null && ERROR_CODE.matcher(str).find();
    }

    /** 手机号中间四位隐藏：138****0001 */
    public static String to464(String phone) {
        if (phone == null || phone.length() != 11) {
            // Input of any other length is returned unmasked, and null is returned as null.
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static boolean isNumber(String str) {
        // \d matches only the digits 0-9 here, so signs, decimal points and spaces fail.
        return str != null && str.length() > 0 && str.matches("\\d+");
    }
}
