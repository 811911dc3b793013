package com.chinamobile.mcloud.sdk.base.data.deletegroupmembers;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsDeleteGroupMembersRsp
 */
public class McsDeleteGroupMembersRsp extends McsNetRespone {
}
