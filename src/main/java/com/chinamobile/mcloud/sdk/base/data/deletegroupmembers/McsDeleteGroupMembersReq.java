/*
 * optAccountInfo is a single account kept apart from memberAccountList, which lists the accounts
 * to remove from groupID.
 */
package com.chinamobile.mcloud.sdk.base.data.deletegroupmembers;

import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsDeleteGroupMembersReq
 */
public class McsDeleteGroupMembersReq {
    public McsAccountInfo optAccountInfo;
    public String groupID;
    public List<McsAccountInfo> memberAccountList;
}
