/*
 * Request fields to page through the caller's family clouds; the ID field is spelled CloudID, with
 * a capital C.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * QueryFamilyCloudReq
 */
public class QueryFamilyCloudReq {
    public CommonAccountInfo commonAccountInfo;
    public String CloudID;
    public PageInfo pageInfo;
}
