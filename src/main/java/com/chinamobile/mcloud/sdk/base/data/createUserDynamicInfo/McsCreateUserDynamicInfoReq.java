/*
 * Wraps a single news record as the request body; it is null when not set.
 */
package com.chinamobile.mcloud.sdk.base.data.createUserDynamicInfo;

import com.chinamobile.mcloud.sdk.base.data.McsUserDynamicInfo;

/**
 * McsCreateUserDynamicInfoReq
 */
public class McsCreateUserDynamicInfoReq {
    public McsUserDynamicInfo userDynamicInfo;
}
