/*
 * Decodes raw card bytes into a little-endian integer or into a formatted date string.
 */
package com.lanmenix.nfc;

import java.util.Locale;

/**
 * 卡数据的转换
 */
public class cardTool {

    /**
     * 字节数组转整数，低字节在前（与 M1 卡账号的读法相同）
     */
    public static int byte2int(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            // Only the first four bytes count. {0x34, 0x12} gives 0x1234, and a fourth byte of
            // 0x80 or more makes the result negative.
            value |= (b[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /**
     * 两字节的压缩日期转为字符串：低字节在前，高 7 位为 2000 年起的年数，其后 4 位为月，低 5 位为日
     *
     * @param type 1 为 yyyy-MM-dd，其它为 yyyyMMdd
     */
    public static String GetDateFromByteArray(byte[] b, int type) {
        int value = byte2int(b);
        // Bytes 21 02 read as 0x0221, which gives year field 1, month 1 and day 1, so the result
        // is 2001-01-01.
        int year = 2000 + ((value >> 9) & 0x7F);
        int month = (value >> 5) & 0x0F;
        int day = value & 0x1F;
        return String.format(Locale.US, type == 1 ? "%04d-%02d-%02d" : "%04d%02d%02d", year, month, day);
    }
}
