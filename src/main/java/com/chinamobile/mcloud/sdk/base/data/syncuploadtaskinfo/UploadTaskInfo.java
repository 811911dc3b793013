/*
 * Reads one uploadTaskInfo element: a task id, an upload URL and a fileUploadInfos element, which
 * FileUploadInfoList unwraps into per-file progress.
 */
package com.chinamobile.mcloud.sdk.base.data.syncuploadtaskinfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 一个上传任务：任务ID、上传地址和其中各文件的进度
 */
@Root(name = "uploadTaskInfo", strict = false)
public class UploadTaskInfo {
    @Element(name = "taskID", required = false)
    public String taskID;

    @Element(name = "uploadURL", required = false)
    public String uploadURL;

    @Element(name = "fileUploadInfos", required = false)
    public FileUploadInfoList fileUploadInfos;
}
