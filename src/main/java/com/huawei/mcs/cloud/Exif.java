/*
 * Carries the capture time of an uploaded file and checks that such a time is a real 14-digit
 * timestamp.
 */
package com.huawei.mcs.cloud;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 上传文件的拍摄信息；createTime 为 yyyyMMddHHmmss
 */
public class Exif {

    public String createTime;

    /**
     * 14 位 yyyyMMddHHmmss 且是真实的日期时间，例如 "20210304050607"
     */
    public static boolean isValidTime(String time) {
        if (time == null || !time.matches("\\d{14}")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        // Strict parsing rejects out-of-range fields, such as month 13, that lenient parsing would
        // roll over into the next year.
        format.setLenient(false);
        try {
            format.parse(time);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
