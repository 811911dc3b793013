package com.chinamobile.mcloud.sdk.base.data.fmaliy.getuserinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ServiceDiskInfo;

/**
 * 家庭云用户信息
 */
public class GetUserInfoRsp extends BaseRsp {
    public ServiceDiskInfo serviceDiskInfo;
}
