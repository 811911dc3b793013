/*
 * Response with one page of cloud members; unlike the other list responses here, its totalCount is
 * a String rather than a number.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudMember;

/**
 * QueryCloudMemberRsp
 */
public class QueryCloudMemberRsp extends BaseRsp {
    public List<CloudMember> cloudMemberList;
    public String totalCount;
}
