/*
 * Response with one page of DynamicInfo news items and an int totalCount, which stays 0 unless
 * set, added to BaseRsp.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.DynamicInfo;

/**
 * QueryDynamicInfoListRsp
 */
public class QueryDynamicInfoListRsp extends BaseRsp {
    public List<DynamicInfo> dynamicInfoList;
    public int totalCount;
}
