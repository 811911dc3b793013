/*
 * Request to set a member's nickname within a group, identified by account and group ID.
 */
package com.chinamobile.mcloud.sdk.base.data.groupupdatemember;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsGroupUpdateMemberReq
 */
public class McsGroupUpdateMemberReq {
    public McsAccountInfo accountInfo;
    public String groupID;
    public String nickName;
}
