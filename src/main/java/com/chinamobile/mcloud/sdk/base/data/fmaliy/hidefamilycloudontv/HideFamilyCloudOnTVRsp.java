package com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * HideFamilyCloudOnTVRsp
 */
public class HideFamilyCloudOnTVRsp extends BaseRsp {
}
