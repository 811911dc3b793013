/*
 * Response to the album content query. The page of contents sits one level down, in the nested
 * GetDiskResult, and not on the response itself.
 */
package com.chinamobile.mcloud.sdk.base.data.fmaliy.querycontentinfo;

import com.chinamobile.mcloud.sdk.base.data.fmaliy.BaseRsp;
import com.chinamobile.mcloud.sdk.base.data.fmaliy.ContentInfo;

import java.util.List;

/**
 * QueryContentInfoRsp
 */
public class QueryContentInfoRsp extends BaseRsp {
    /**
     * Null unless set, so getGetDiskResult().getContentList() needs a null check at both steps.
     */
    public GetDiskResult getDiskResult;

    public GetDiskResult getGetDiskResult() {
        return getDiskResult;
    }

    public void setGetDiskResult(GetDiskResult getDiskResult) {
        this.getDiskResult = getDiskResult;
    }
    
    /**
     * The contents of one page and the number of all contents of the album.
     */
    public static class GetDiskResult {
        public List<ContentInfo> contentList;
        /**
         * Example: a nodeCount of 45 after a request ending at 40 means items 41 to 45 are still
         * to be fetched.
         */
        public int nodeCount;
    
        public List<ContentInfo> getContentList() {
            return contentList;
        }
    
        public int getNodeCount() {
            return nodeCount;
        }
    }
}
