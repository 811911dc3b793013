/*
 * Request fields to page through an account's family news items; sort is an int ordering flag.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * QueryDynamicInfoListReq
 */
public class QueryDynamicInfoListReq {
    public CommonAccountInfo commonAccountInfo;
    public PageInfo pageInfo;
    public int sort;
}
