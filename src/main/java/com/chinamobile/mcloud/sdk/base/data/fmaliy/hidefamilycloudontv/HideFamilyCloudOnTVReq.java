/*
 * Request fields to set the int TV visibility flag hiddenOnTV on the cloud named by cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.hidefamilycloudontv;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * HideFamilyCloudOnTVReq
 */
public class HideFamilyCloudOnTVReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public int hiddenOnTV;
}
