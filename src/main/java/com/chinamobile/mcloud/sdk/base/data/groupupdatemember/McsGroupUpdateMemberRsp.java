package com.chinamobile.mcloud.sdk.base.data.groupupdatemember;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * McsGroupUpdateMemberRsp
 */
public class McsGroupUpdateMemberRsp extends McsNetRespone {
}
