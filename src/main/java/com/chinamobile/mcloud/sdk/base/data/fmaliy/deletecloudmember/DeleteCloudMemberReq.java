package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 移除家庭云成员 (deleteCloudMember)
 */
public class DeleteCloudMemberReq implements Serializable {
    public CommonAccountInfo commonAccountInfo;

    public String cloudID;

    public List<CommonAccountInfo> memberAccountInfo;
}
