/*
 * Response with one page of albums and a total count; both can be read through the public fields
 * or through the accessors.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycloudphoto;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import java.util.List;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.CloudPhoto;

/**
 * QueryCloudPhotoRsp
 */
public class QueryCloudPhotoRsp extends BaseRsp {
    public List<CloudPhoto> cloudPhotoList;
    /**
     * A boxed Integer, so it stays null when no total is set, and unboxing it to int would then
     * throw NullPointerException.
     */
    public Integer totalCount;

    public List<CloudPhoto> getCloudPhotoList() {
        return cloudPhotoList;
    }

    public void setCloudPhotoList(List<CloudPhoto> cloudPhotoList) {
        this.cloudPhotoList = cloudPhotoList;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
