/*
 * Reads a local file's size in bytes and last-modified time into an immutable FileInfo, or returns
 * null when the path is null or no file exists there.
 */
package com.huawei.tep.utils;

import java.io.File;

/**
 * 本地文件的信息（大小、修改时间）
 */
public class FileInfoUtil {

    public static class FileInfo {
        private final long size;
        private final long mtime;

        FileInfo(long size, long mtime) {
            this.size = size;
            this.mtime = mtime;
        }

        public long getSize() {
            return size;
        }

        /** 最后修改时间（毫秒） */
        public long getMtime() {
            return mtime;
        }
    }

    /** 文件不存在时为null */
    public static FileInfo getFileInfo(String path) {
        File file = path == null ? null : new File(path);
        // A null path is treated like a missing file rather than throwing.
        if (file == null || !file.exists()) {
            return null;
        }
        return new FileInfo(file.length(), file.lastModified());
    }
}
