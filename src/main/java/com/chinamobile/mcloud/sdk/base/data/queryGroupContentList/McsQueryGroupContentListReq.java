package com.chinamobile.mcloud.sdk.base.data.queryGroupContentList;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsQueryGroupContentListReq
 */
public class McsQueryGroupContentListReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String catalogID;
    public int catalogType;
    public String path;
    public int filterType;
    public int contentSortType;
    public int sortDirection;
    public int startNumber;
    public int endNumber;
}
