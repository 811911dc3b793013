/*
 * Plain row holder that CacheDbUtil.insertDbCache copies column by column into
 * HiCloudSdkFileCache.
 */
package com.huawei.mcs.cloud.file.base.db.model;

/**
 * 文件缓存表 HiCloudSdkFileCache 的一行：目录视图中的一个文件
 */
public class FolderViewFileCacheModel {
    public String contentID;
    public String parentCatalogID;
    public String contentName;
    /**
     * Lowercase form of the name, used as the sort key.
     */
    public String contentSort;
    public long contentSize;
    /** 1 图片 2 音频 3 视频 5 其他，-1 未知 */
    public int contentType;
    public String updateTime;
    public String uploadTime;
    public String digest;
    public String fileEtag;
    public String fileVersion;
    public String remoteFullpath;
}
