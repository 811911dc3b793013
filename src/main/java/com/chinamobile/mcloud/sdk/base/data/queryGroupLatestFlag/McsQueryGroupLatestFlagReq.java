/*
 * Request holder whose only field is the operating account.
 */
package com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

/**
 * McsQueryGroupLatestFlagReq
 */
public class McsQueryGroupLatestFlagReq {
    public McsAccountInfo operateAccount;
}
