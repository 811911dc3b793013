/*
 * Request fields to delete the family cloud named by cloudID, sent for the given account.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletefamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * DeleteFamilyCloudReq
 */
public class DeleteFamilyCloudReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
}
