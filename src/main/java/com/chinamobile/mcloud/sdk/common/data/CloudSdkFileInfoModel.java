/*
 * Holds one list entry as a folder part of type C and a file part of type T behind plain getters
 * and setters; the multi-select adapters treat an entry as a folder when getCatalogInfo() is
 * non-null and otherwise as a file, and Serializable lets the entry travel whole.
 */
package com.chinamobile.mcloud.sdk.common.data;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

import java.io.Serializable;

/**
 * 文件列表中的一项：目录（catalogInfo）或文件（contentInfo），二者只有一个不为空；C/T为目录和文件的信息类型（个人云或共享群）
 */
public class CloudSdkFileInfoModel<C extends McsCatalogInfo, T extends McsContentInfo> implements Serializable {

    private C catalogInfo;

    private T contentInfo;

    public C getCatalogInfo() {
        return catalogInfo;
    }

    public void setCatalogInfo(C catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public T getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(T contentInfo) {
        this.contentInfo = contentInfo;
    }
}
