/*
 * Request parameters for listing the files of one activity: the activity id, the thumbnail style
 * wanted for images and the paging parameters. Each value is set through its setter, and toString
 * shows all three.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;

public class McsPDSActivityListFileReq implements Serializable {

    /**
     * Paging parameters for this request. The field stays null until setPageInfo is called.
     */
    private PageInfoParam pageInfo;

    private String imageThumbnailStyle;

    private String activityId;

    public String getActivityId() {
        return activityId;
    }

    public String getImageThumbnailStyle() {
        return imageThumbnailStyle;
    }

    public PageInfoParam getPageInfo() {
        return pageInfo;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setImageThumbnailStyle(String imageThumbnailStyle) {
        this.imageThumbnailStyle = imageThumbnailStyle;
    }

    public void setPageInfo(PageInfoParam pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        return "McsPDSActivityListFileReq{" +
                "activityId='" + activityId + '\'' +
                ", imageThumbnailStyle='" + imageThumbnailStyle + '\'' +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
