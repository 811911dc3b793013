/*
 * Sorts files newest first, reading each file's modification time from disk on every comparison. A
 * missing file reads as 0 and so sorts last.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.image.util;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;

import java.io.File;
import java.util.Comparator;

/**
 * 按文件修改时间排序，新的在前
 */
public class FileModifyTimeComparator implements Comparator<FileBase> {

    @Override
    public int compare(FileBase a, FileBase b) {
        return Long.compare(new File(b.getPath()).lastModified(), new File(a.getPath()).lastModified());
    }
}
