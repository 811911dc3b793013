package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

import java.io.Serializable;

/**
 * 文件列表中的一项：目录（catalogInfo）或文件（contentInfo），二者只有一个不为空
 */
public class CloudSdkFileInfoModel implements Serializable {

    private McsCatalogInfo catalogInfo;

    private McsContentInfo contentInfo;

    public McsCatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(McsCatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public McsContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(McsContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}
