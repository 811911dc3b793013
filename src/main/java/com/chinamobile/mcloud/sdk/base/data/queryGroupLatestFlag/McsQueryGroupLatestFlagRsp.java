package com.chinamobile.mcloud.sdk.base.data.queryGroupLatestFlag;

import com.chinamobile.mcloud.sdk.base.data.McsNetRespone;

/**
 * 共享群新动态标记
 */
public class McsQueryGroupLatestFlagRsp extends McsNetRespone {
    public String isNewRemind;
}
