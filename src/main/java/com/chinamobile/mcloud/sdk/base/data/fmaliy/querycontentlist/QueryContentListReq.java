/*
 * Request fields to list one page of a catalog, located by cloud, cloud type, catalog ID, catalog
 * type and path, and sorted by a key and a direction.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentlist;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * QueryContentListReq
 */
public class QueryContentListReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int cloudType;
    public String catalogID;
    public int catalogType;
    public String path;
    public int contentSortType;
    public int sortDirection;
    public PageInfo pageInfo;
}
