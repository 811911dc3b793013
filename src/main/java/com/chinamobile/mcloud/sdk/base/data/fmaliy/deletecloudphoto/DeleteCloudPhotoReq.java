/*
 * Request fields to delete the album named by photoID from the cloud named by cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.deletecloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * DeleteCloudPhotoReq
 */
public class DeleteCloudPhotoReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String photoID;
}
