package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.PageInfo;

import java.io.Serializable;

/**
 * 查询家庭云成员 (queryCloudMember)
 */
public class QueryCloudMemberReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public String cloudID;

    public int filter;

    public PageInfo pageInfo;
}
