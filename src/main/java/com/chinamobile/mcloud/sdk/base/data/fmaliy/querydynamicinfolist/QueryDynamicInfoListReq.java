package com.chinamobile.mcloud.sdk.base.data.fmaliy.querydynamicinfolist;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

import java.io.Serializable;

/**
 * 查询家庭云动态列表
 */
public class QueryDynamicInfoListReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public PageInfo pageInfo;

    public int sort;
}
