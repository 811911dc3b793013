/*
 * One row of a transfer list: either a group heading built by title(), or a task row built by one
 * of the task constructors. A task constructor sets exactly one of the upload or download task. A
 * heading row has no task, and a task row has a null title.
 */
package com.chinamobile.mcloud.sdk.trans.bean;

import com.chinamobile.mcloud.sdk.trans.download.DownloadTask;
import com.chinamobile.mcloud.sdk.trans.upload.UploadTask;

/**
 * 传输列表的一项：分组标题（进行中/已完成）或一个上传、下载任务
 */
public class TransListItemInfo {
    /** 分组标题 */
    public static final int TYPE_TITLE = 0;
    /** 任务 */
    public static final int TYPE_TASK = 1;

    private int type;
    private String title;
    private UploadTask uploadTask;
    private DownloadTask downloadTask;

    public static TransListItemInfo title(String title) {
        TransListItemInfo info = new TransListItemInfo();
        info.type = TYPE_TITLE;
        info.title = title;
        return info;
    }

    /**
     * Leaves type at 0, which equals TYPE_TITLE, with no title and no task.
     */
    public TransListItemInfo() {
    }

    public TransListItemInfo(UploadTask uploadTask) {
        this.type = TYPE_TASK;
        this.uploadTask = uploadTask;
    }

    public TransListItemInfo(DownloadTask downloadTask) {
        this.type = TYPE_TASK;
        this.downloadTask = downloadTask;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Null for heading rows and for download rows; the adapters call the matching getter without a
     * check, so a row must belong to the matching adapter.
     */
    public UploadTask getUploadTask() {
        return uploadTask;
    }

    public DownloadTask getDownloadTask() {
        return downloadTask;
    }
}
