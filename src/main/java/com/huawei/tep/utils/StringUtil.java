/*
 * Null-or-empty checks; isEmpty also treats a string of only whitespace as empty.
 */
package com.huawei.tep.utils;

/**
 * 字符串判空
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
