/*
 * Request for one group's members: the account, a group id and McsPageParameter paging, all null
 * until set.
 */
package com.chinamobile.mcloud.sdk.base.data.querygroupmembers;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;

/**
 * McsQueryGroupMembersReq
 */
public class McsQueryGroupMembersReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public McsPageParameter pageParameter;
}
