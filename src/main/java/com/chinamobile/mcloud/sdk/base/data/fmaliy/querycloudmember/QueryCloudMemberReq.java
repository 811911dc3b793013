/*
 * Request fields to page through the members of one cloud; filter narrows the set, and pageInfo
 * chooses the page size and page number.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

/**
 * QueryCloudMemberReq
 */
public class QueryCloudMemberReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int filter;
    public PageInfo pageInfo;
}
