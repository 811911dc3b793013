/*
 * Response adding the user's total and used space, held in a ServiceDiskInfo, to BaseRsp.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;

/**
 * GetUserInfoRsp
 */
public class GetUserInfoRsp extends BaseRsp {
    public ServiceDiskInfo serviceDiskInfo;
}
