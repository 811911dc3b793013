/*
 * Body of a directory listing: subdirectories are read from catalogList as catalogInfo entries,
 * and files from contentList as contentInfo entries.
 */
package com.chinamobile.mcloud.sdk.base.data.getdisk;

import com.chinamobile.mcloud.sdk.base.data.McsCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.McsContentInfo;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.io.Serializable;
import java.util.List;

/**
 * 个人云目录列表：子目录和文件
 */
@Root(name = "getDiskResult", strict = false)
public class McsGetDiskResult implements Serializable {
    /**
     * Left null rather than empty when the reply has no catalogList element, so check for null
     * before iterating.
     */
    @ElementList(name = "catalogList", entry = "catalogInfo", required = false)
    public List<McsCatalogInfo> catalogList;

    @ElementList(name = "contentList", entry = "contentInfo", required = false)
    public List<McsContentInfo> contentList;
}
