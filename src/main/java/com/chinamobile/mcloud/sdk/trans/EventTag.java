/*
 * String constants used as event tags for transfer notifications: one sender marker, plus the
 * upload and download tags.
 */
package com.chinamobile.mcloud.sdk.trans;

/**
 * 传输事件的标识：UpdateNotifyEvent.eventTag的取值，以及发送方的来源
 */
public class EventTag {
    /** 发送方：传输动作 */
    public static final String TRANSFER_ACTION = "transfer_action";

    /**
     * Upload tags, for a task that was added, updated, finished or failed.
     */
    public static final String ADD_UPLOAD_TASK = "add_upload_task";
    public static final String UPDATE_UPLOAD = "update_upload";
    public static final String ON_UPLOAD_FINISH = "on_upload_finish";
    public static final String ON_UPLOAD_ERROR = "on_upload_error";
    /** 云端空间不足 */
    public static final String NO_SPACE = "no_space";

    /**
     * Download tags, for a task that finished or failed.
     */
    public static final String ON_DOWNLOAD_FINISH = "on_download_finish";
    public static final String ON_DOWNLOAD_ERROR = "on_download_error";
}
