package com.chinamobile.mcloud.sdk.base.data.querygroup;

import com.chinamobile.mcloud.sdk.base.data.McsAccountInfo;
import com.chinamobile.mcloud.sdk.base.data.McsPageParameter;

import java.io.Serializable;

/**
 * 查询共享群列表 (queryGroup)
 */
public class McsQueryGroupReq implements Serializable {
    public McsAccountInfo accountInfo;

    public McsPageParameter pageParameter;
}
