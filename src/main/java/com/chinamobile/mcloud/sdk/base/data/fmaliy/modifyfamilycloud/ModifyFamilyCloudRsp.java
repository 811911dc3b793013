package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * ModifyFamilyCloudRsp
 */
public class ModifyFamilyCloudRsp extends BaseRsp {
}
