/*
 * Request fields to create a family cloud with the given name for the calling account.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * CreateFamilyCloudReq
 */
public class CreateFamilyCloudReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudName;
}
