/*
 * Request for listing groups: the account plus McsPageParameter paging, both public and null until
 * set.
 */
package com.chinamobile.mcloud.sdk.base.data.querygroup;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;

/**
 * McsQueryGroupReq
 */
public class McsQueryGroupReq {
    public McsAccountInfo accountInfo;
    public McsPageParameter pageParameter;
}
