/*
 * Request holder of the operating account and a group id, both null until set.
 */
package com.chinamobile.mcloud.sdk.base.data.updateGroupLatestReadStatus;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsUpdateGroupLatestReadStatusReq
 */
public class McsUpdateGroupLatestReadStatusReq {
    public McsAccountInfo operateAccount;
    public String groupID;
}
