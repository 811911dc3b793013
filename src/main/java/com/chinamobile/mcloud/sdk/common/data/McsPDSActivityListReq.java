/*
 * Request parameters for listing activities: the thumbnail styles wanted, a file limit and the
 * paging parameters.
 */
package com.chinamobile.mcloud.sdk.common.data;

import java.io.Serializable;
import java.util.Arrays;

public class McsPDSActivityListReq implements Serializable {

    /**
     * The setter stores the caller's array reference. Changes the caller makes to that array
     * afterwards show up in this request.
     */
    private String[] imageThumbnailStyleList;
    /**
     * Stays 0 until setFileLimit is called.
     */
    private int fileLimit;
    private PageInfoParam pageInfo;

    public int getFileLimit() {
        return fileLimit;
    }

    public String[] getImageThumbnailStyleList() {
        return imageThumbnailStyleList;
    }

    public PageInfoParam getPageInfo() {
        return pageInfo;
    }

    public void setFileLimit(int fileLimit) {
        this.fileLimit = fileLimit;
    }

    public void setImageThumbnailStyleList(String[] imageThumbnailStyleList) {
        this.imageThumbnailStyleList = imageThumbnailStyleList;
    }

    public void setPageInfo(PageInfoParam pageInfo) {
        this.pageInfo = pageInfo;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array contents, or "null" when no array was set.
        return "McsPDSActivityListReq{" +
                "imageThumbnailStyleList=" + Arrays.toString(imageThumbnailStyleList) +
                ", fileLimit=" + fileLimit +
                ", pageInfo=" + pageInfo +
                '}';
    }
}
