/*
 * Reads a photo's capture time from EXIF, either by file path or through a content URI, and
 * returns it as a digits-only string. Any failure to open or parse the image is logged and yields
 * an empty string.
 */
package com.chinamobile.mcloud.sdk.base.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.InputStream;

/**
 * 图片工具：读取照片EXIF中的拍摄时间
 */
public class PictureUtil {
    private static final String TAG = "PictureUtil";

    /**
     * 拍摄时间，格式yyyyMMddHHmmss；文件没有拍摄时间或读不出时为""
     */
    public static String getImageShotTime(String path) {
        try {
            return format(new ExifInterface(path));
        } catch (Exception e) {
            Logger.e(TAG, "getImageShotTime " + e.getMessage());
            return "";
        }
    }

    /**
     * 有uri时从uri读取（分区存储下的图片），否则按路径读取
     */
    public static String getImageShotTime(Context context, String path, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return getImageShotTime(path);
        }
        // try-with-resources closes the stream after ExifInterface has read it. openInputStream
        // may return null, which is treated as having no time.
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
            return in == null ? "" : format(new ExifInterface(in));
        } catch (Exception e) {
            Logger.e(TAG, "getImageShotTime " + e.getMessage());
            return "";
        }
    }

    private static String format(ExifInterface exif) {
        String time = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (TextUtils.isEmpty(time)) {
            // Falls back to the general DateTime tag when the original capture time is absent.
            time = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        // EXIF的"yyyy:MM:dd HH:mm:ss"去掉分隔符
        return TextUtils.isEmpty(time) ? "" : time.replaceAll("[^0-9]", "");
    }
}
