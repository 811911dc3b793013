package com.chinamobile.mcloud.sdk.base.data.fmaliy.queryfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

import java.io.Serializable;

/**
 * 查询家庭云列表
 */
public class QueryFamilyCloudReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public PageInfo pageInfo;

    public String CloudID;
}
