/*
 * Content id and task id pair that McsSyncUploadTaskList writes out as one liteTaskInfo entry.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

public class McsLiteTaskInfo {
    public String contentID;

    public String taskID;
}
