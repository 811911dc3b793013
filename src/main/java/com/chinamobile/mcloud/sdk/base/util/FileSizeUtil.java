/*
 * Converts a byte count into B, KB, MB or GB as a double, rounded half-up to two decimals, using
 * 1024-based units.
 */
package com.chinamobile.mcloud.sdk.base.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件大小换算
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * 字节数换算为指定单位，保留两位小数
     */
    public static double formatFileSize(long size, int sizeType) {
        double divisor;
        switch (sizeType) {
            case SIZETYPE_KB:
                divisor = 1024d;
                break;
            case SIZETYPE_MB:
                divisor = 1024d * 1024;
                break;
            case SIZETYPE_GB:
                divisor = 1024d * 1024 * 1024;
                break;
            // Unknown types, and SIZETYPE_B, divide by 1. Example: 1536 bytes as SIZETYPE_KB gives
            // 1.5, while 1000 bytes as SIZETYPE_MB gives about 0.00095, which rounds to 0.0.
            default:
                divisor = 1d;
                break;
        }
        return new BigDecimal(size / divisor).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
