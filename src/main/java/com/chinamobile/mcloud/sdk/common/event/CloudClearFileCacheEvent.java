/*
 * Event carrying a single catalogId, set only through the constructor and read through
 * getCatalogId.
 */
package com.chinamobile.mcloud.sdk.common.event;

/**
 * 目录内容有变化（如移动文件后），通知文件列表丢弃该目录的缓存
 */
public class CloudClearFileCacheEvent {

    private String catalogId;

    public CloudClearFileCacheEvent(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getCatalogId() {
        return catalogId;
    }
}
