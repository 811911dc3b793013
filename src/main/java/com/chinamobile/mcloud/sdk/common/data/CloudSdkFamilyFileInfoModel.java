/*
 * Serializable holder for one list entry, carrying either a catalog object or a content object
 * through plain getters and setters. Neither setter clears the other field, so keeping only one
 * non-null is up to the caller.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

import java.io.Serializable;

/**
 * 家庭云文件列表中的一项：目录（catalogInfo）或文件（contentInfo），二者只有一个不为空
 */
public class CloudSdkFamilyFileInfoModel implements Serializable {

    private CloudCatalogInfo catalogInfo;

    private CloudContent contentInfo;

    public CloudCatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(CloudCatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public CloudContent getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(CloudContent contentInfo) {
        this.contentInfo = contentInfo;
    }
}
