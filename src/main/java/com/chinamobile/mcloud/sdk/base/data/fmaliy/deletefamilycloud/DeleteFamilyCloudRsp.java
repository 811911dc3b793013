package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * DeleteFamilyCloudRsp
 */
public class DeleteFamilyCloudRsp extends BaseRsp {
}
