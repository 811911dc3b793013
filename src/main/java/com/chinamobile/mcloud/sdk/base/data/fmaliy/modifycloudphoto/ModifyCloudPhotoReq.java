/*
 * Request fields to set a new photoName on the album named by photoID in the cloud named by
 * cloudID.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.modifycloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.CommonAccountInfo;

/**
 * ModifyCloudPhotoReq
 */
public class ModifyCloudPhotoReq {
    public CommonAccountInfo commonAccountInfo;
    public String cloudID;
    public String photoID;
    public String photoName;
}
