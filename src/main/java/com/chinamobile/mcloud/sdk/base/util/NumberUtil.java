/*
 * Number helpers: size constants in powers of 1024, lenient parsing that returns a default on bad
 * input, a shared random source, and formatting of byte counts as short strings such as 1.5K.
 * readableFileSize picks a unit by comparing the size against the constants. It then formats
 * through getDecimalFormat, which keeps one DecimalFormat per pattern in a static map shared by
 * every caller.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 数字处理工具类
 */
public class NumberUtil {

    // 1KB
    public final static int KB = 1024;

    // 1MB
    public final static int MB = KB * KB;

    // 1GB
    public static final long GB = MB * KB;

    // 1TB
    public static final long TB = GB * KB;
    /**
     * Keyed by pattern string. Entries are never removed, so each distinct pattern is built once
     * and then reused.
     */
    private static Map<String, DecimalFormat> FORMAT_CACHES = new HashMap<String, DecimalFormat>();
    private static Random mRandom;

    /**
     * 将double数值读成某种格式的字符串
     */
    public static String getDecimalFormat(double dn, String format) {
        DecimalFormat formater = FORMAT_CACHES.get(format);
        if (formater == null) {
            formater = new DecimalFormat(format);
            FORMAT_CACHES.put(format, formater);
        }

        return formater.format(dn);
    }

    public static Random getRandom() {
        // 优先使用SecureRandom, 创建失败时退回到普通Random
        if (mRandom == null || !(mRandom instanceof SecureRandom)) {
            try {
                // mRandom is replaced whenever it is not a SecureRandom, so after a fallback to a
                // time-seeded Random the next call tries SecureRandom again.
                mRandom = new SecureRandom();
            } catch (Exception e) {
                mRandom = new Random(System.currentTimeMillis());
            }
        }
        return mRandom;
    }

    public static int parseInt(String numberStr) {
        return parseInt(numberStr, 0);
    }

    public static int parseInt(String numberStr, int defaultValue) {
        try {
            return Integer.parseInt(numberStr);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String numberStr) {
        // The default here is -1, while parseInt falls back to 0.
        return parseLong(numberStr, -1);
    }

    public static long parseLong(String numberStr, int defaultValue) {
        long retVal = defaultValue;
        try {
            retVal = Long.parseLong(numberStr);
        } catch (Exception e) {
        }

        return retVal;
    }

    /**
     * 返回可读的文件大小,单位KB、MB、GB、TB
     */
    public static String readableFileSize(String fileSize) {
        try {
            // Null or non-numeric text throws NumberFormatException, which is caught here to
            // return the empty string.
            return readableFileSize(Long.parseLong(fileSize));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    public static String readableFileSize(double size) {
        String fileSize = "";
        try {
            if (size <= 0) {
                fileSize = "0.0M";
            } else if (size < KB) {
                // Every size below 1024 gives 1.0K, because size / KB is then at most 1. For
                // example, 500 gives 0.49, so the result is 1.0K.
                fileSize = (size / KB <= 1) ? "1.0K" : (int) size / KB + ".0K";
            } else if (size < MB) {
                // Uses one decimal place. For example, 1536 gives 1536 / 1024 = 1.5, shown as
                // 1.5K, and 5242880 in the next branch gives 5.0M.
                fileSize = getDecimalFormat(size / KB, "#0.0") + "K";
            } else if (size < GB) {
                fileSize = getDecimalFormat(size / MB, "#0.0") + "M";
            } else if (size < TB) {
                fileSize = getDecimalFormat(size / GB, "#0.0") + "G";
            } else {
                fileSize = getDecimalFormat(size / TB, "#0.0") + "T";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileSize;
    }
}
