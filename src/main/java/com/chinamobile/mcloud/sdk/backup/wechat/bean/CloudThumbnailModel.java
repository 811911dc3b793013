/*
 * A plain holder for one cloud thumbnail record. Setters fill all seven fields, but only contentID
 * and fileVersion have getters. There are no checks: unset strings stay null and fileVersion stays
 * 0.
 */
package com.chinamobile.mcloud.sdk.backup.wechat.bean;

/**
 * cloud_file表中一条云端文件缩略图记录
 */
public class CloudThumbnailModel {
    private String contentID;
    private String digest;
    private long fileVersion;
    private String rootCatalogId;
    private String updateTime;
    private String bigPicUrl;
    private String name;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public void setRootCatalogId(String rootCatalogId) {
        this.rootCatalogId = rootCatalogId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setBigPicUrl(String bigPicUrl) {
        this.bigPicUrl = bigPicUrl;
    }

    public void setName(String name) {
        this.name = name;
    }
}
