package com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;

import java.io.Serializable;

/**
 * 查询共享群是否有新动态
 */
public class McsQueryGroupLatestFlagReq implements Serializable {
    public McsAccountInfo operateAccount;
}
