/*
 * One row of the upload task table as read and written by the table helper; field names follow the
 * columns except remoteURL, which is stored as remoteUrl.
 */
package com.huawei.mcs.cloud.trans.base.db.model;

/**
 * 上传任务表 HiCloudSdkUploadTask 的一行：断点续传所需的服务端任务信息
 */
public class HiCloudSdkUploadTaskModel {
    /** 0 手机上传 */
    public int type;
    public String remotePath;
    public String remoteURL;
    public String localPath;
    public String contentID;
    public String parentCatalogID;
    public String taskID;
    public String contentName;
    public String contentSuffix;
    public long size;
    public String etag;
    public String fileVersion;
    public String digest;
    public String createTime;
    /** 过期时间 yyyyMMddHHmmss，过期的任务被清理 */
    public String clearTime;
    /** 10000 表示本地已删除，待清理 */
    public int state;
}
