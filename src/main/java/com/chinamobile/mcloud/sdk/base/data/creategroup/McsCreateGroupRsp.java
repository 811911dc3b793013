/*
 * Adds a group record to the base response; check isSuccess before reading it.
 */
package com.chinamobile.mcloud.sdk.base.data.creategroup;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;
import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;

/**
 * McsCreateGroupRsp
 */
public class McsCreateGroupRsp extends McsNetRespone {
    public McsShareGroup groupInfo;
}
