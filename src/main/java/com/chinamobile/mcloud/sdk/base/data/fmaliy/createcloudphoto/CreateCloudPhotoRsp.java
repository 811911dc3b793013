/*
 * Response to album creation; it adds the new album's ID to BaseRsp. photoID can be read through
 * the public field or through its accessors.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.createcloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;

/**
 * CreateCloudPhotoRsp
 */
public class CreateCloudPhotoRsp extends BaseRsp {
    public String photoID;

    public String getPhotoID() {
        return photoID;
    }

    public void setPhotoID(String photoID) {
        this.photoID = photoID;
    }
}
