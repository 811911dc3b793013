/*
 * Response that splits a catalog listing into two lists, sub-catalogs and contents, together with
 * the path and an int totalCount, added to McsNetRespone.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudCatalogInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudContent;

/**
 * QueryContentListRsp
 */
public class QueryContentListRsp extends McsNetRespone {
    public String path;
    public List<CloudCatalogInfo> cloudCatalogList;
    public List<CloudContent> cloudContentList;
    public int totalCount;
}
