/*
 * Request fields to set a new cloudName on the family cloud named by cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifyfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * ModifyFamilyCloudReq
 */
public class ModifyFamilyCloudReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String cloudName;
}
