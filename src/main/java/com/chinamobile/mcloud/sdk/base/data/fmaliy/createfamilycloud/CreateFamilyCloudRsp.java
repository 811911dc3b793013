/*
 * Response to family cloud creation, carrying the new cloud's ID beyond BaseRsp.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * CreateFamilyCloudRsp
 */
public class CreateFamilyCloudRsp extends BaseRsp {
    public String cloudID;
}
