/*
 * Wraps one share group record as the create request body.
 */
package com.chinamobile.mcloud.sdk.base.data.creategroup;

import com.chinamobile.mcloud.sdk.base.data.McsShareGroup;

/**
 * McsCreateGroupReq
 */
public class McsCreateGroupReq {
    public McsShareGroup groupInfo;
}
