/*
 * Holds the parameters for listing a group's contents: account, group and catalog ids, a path,
 * filter and sort codes, and a start/end number window; unset fields stay null or 0.
 */
package com.chinamobile.mcloud.sdk.base.data.queryGroupContentList;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsQueryGroupContentListReq
 */
public class McsQueryGroupContentListReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String catalogID;
    public long catalogType;
    public String path;
    public long filterType;
    public long contentSortType;
    public long sortDirection;
    public long startNumber;
    public long endNumber;
}
