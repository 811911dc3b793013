/*
 * trim strips every character up to U+0020, so text made only of spaces, tabs or newlines counts
 * as blank.
 */
package com.chinamobile.mcloud.sdk.family.movie.lib.utils;

/**
 * 字符串判断
 */
public class StringUtil {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
