/*
 * Adds memberList and totalMemberCount to McsNetRespone; the count is a separate field and is not
 * derived from the size of the list.
 */
package com.chinamobile.mcloud.sdk.base.data.querygroupmembers;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.McsGroupMember;

/**
 * McsQueryGroupMembersRsp
 */
public class McsQueryGroupMembersRsp extends McsNetRespone {
    public List<McsGroupMember> memberList;
    public int totalMemberCount;
}
