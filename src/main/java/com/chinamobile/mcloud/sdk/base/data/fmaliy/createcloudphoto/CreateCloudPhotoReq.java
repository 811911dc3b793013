/*
 * Request fields to create an album named photoName in the cloud given by cloudID, for the account
 * in commonAccountInfo.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * CreateCloudPhotoReq
 */
public class CreateCloudPhotoReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String photoName;
}
