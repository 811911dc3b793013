/*
 * Request fields for the account in commonAccountInfo to leave the cloud named by cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.quitfamilycloud;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * QuitFamilyCloudReq
 */
public class QuitFamilyCloudReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
}
