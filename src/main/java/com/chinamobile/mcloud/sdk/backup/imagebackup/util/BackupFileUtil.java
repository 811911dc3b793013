/*
 * Classifies a file as image or video by the text after the last dot in its path, ignoring case.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.util;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 按扩展名判断备份文件的类型
 */
public class BackupFileUtil {

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mov", "avi", "mkv", "wmv", "flv", "m4v");

    private static String extension(String path) {
        // A null path is treated as having no extension.
        int dot = path == null ? -1 : path.lastIndexOf('.');
        // For example, "IMG_1.JPG" gives "jpg" and "a.tar.mp4" gives "mp4". A path with no dot
        // gives "", which matches neither list.
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImageType(String path) {
        return IMAGE.contains(extension(path));
    }

    public static boolean isVideoType(String path) {
        return VIDEO.contains(extension(path));
    }
}
