package com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * QuitFamilyCloudRsp
 */
public class QuitFamilyCloudRsp extends BaseRsp {
}
