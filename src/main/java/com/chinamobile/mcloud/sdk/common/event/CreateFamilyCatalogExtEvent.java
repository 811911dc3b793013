/*
 * Event wrapping the new CloudCatalogInfo; the field is public, so receivers read it directly and
 * could also replace it.
 */
package com.chinamobile.mcloud.sdk.common.event;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;

/**
 * 新建了家庭文件夹
 */
public class CreateFamilyCatalogExtEvent {
    public CloudCatalogInfo newCatalogInfo;

    public CreateFamilyCatalogExtEvent(CloudCatalogInfo newCatalogInfo) {
        this.newCatalogInfo = newCatalogInfo;
    }
}
