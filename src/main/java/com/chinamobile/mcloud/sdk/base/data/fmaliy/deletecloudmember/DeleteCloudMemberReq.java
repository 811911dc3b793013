/*
 * Request fields to remove members from a cloud; each member is given by its own account info
 * entry.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudmember;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * DeleteCloudMemberReq
 */
public class DeleteCloudMemberReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public List<CommonAccountInfo> memberAccountInfo;
}
