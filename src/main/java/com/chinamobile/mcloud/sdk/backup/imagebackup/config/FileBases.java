/*
 * Process-wide holder that passes the manually chosen file list from one screen to another. The
 * list is kept by reference and not copied, and it is null until set.
 */
package com.chinamobile.mcloud.sdk.backup.imagebackup.config;

import com.chinamobile.mcloud.sdk.backup.dbbackup.bean.FileBase;

import java.util.List;

/**
 * 手动备份选中的文件，在选择界面和备份界面之间传递
 */
public class FileBases {

    private static final FileBases sInstance = new FileBases();

    private List<FileBase> backupFileBaseList;

    public static FileBases getInstance() {
        return sInstance;
    }

    public List<FileBase> getBackupFileBaseList() {
        return backupFileBaseList;
    }

    public void setBackupFileBaseList(List<FileBase> list) {
        backupFileBaseList = list;
    }
}
