package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;

import java.util.List;

/**
 * 家庭云成员列表
 */
public class QueryCloudMemberRsp extends BaseRsp {
    public List<CloudMember> cloudMemberList;

    public int totalCount;
}
