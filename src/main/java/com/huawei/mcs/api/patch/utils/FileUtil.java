/*
 * Static helpers that return a file name's extension and a file's size, giving null or 0 for
 * missing input instead of throwing.
 */
package com.huawei.mcs.api.patch.utils;

import java.io.File;

/**
 * 本地文件的类型（扩展名）和长度
 */
public class FileUtil {

    /**
     * @return 最后一个点之后的扩展名（大小写不变），没有扩展名时为 null
     */
    public static String getFileTypeString(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        // No dot, or a trailing dot as in report., yields null; archive.tar.gz yields gz.
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    public static long getFileLength(String filePath) {
        if (filePath == null) {
            return 0;
        }
        File file = new File(filePath);
        // Directories and missing paths both return 0, the same as an empty file.
        return file.isFile() ? file.length() : 0;
    }
}
