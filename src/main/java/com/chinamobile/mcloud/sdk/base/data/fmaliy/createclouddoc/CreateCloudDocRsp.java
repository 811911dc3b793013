/*
 * Response to creating a document library; it extends BaseRsp with the catalog record of the new
 * library.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createclouddoc;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;

/**
 * CreateCloudDocRsp
 */
public class CreateCloudDocRsp extends BaseRsp {
    /**
     * Stays null unless the parser or setCatalogInfo fills it.
     */
    public CloudCatalogInfo catalogInfo;

    public CloudCatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(CloudCatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }
}
